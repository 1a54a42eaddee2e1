/*
 * Shows a one-button dialog on the activity's UI thread, titled with the app name and saying that
 * the given book is not activated; running it as a Thread only posts the dialog.
 */
package com.nortatia.englearner.Activity.ActivationHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nortatia.englearner.Activity.EvvivoCamera.EvvivoAppControl;
import com.nortatia.englearner.R;

/**
 * Opens the activation screen for a book: a dialog on the activity's UI thread saying that the
 * book is not activated.
 */
public class ActivationThread extends Thread {

    private Activity mActivity;
    private int bookID;

    public ActivationThread(Context mContext, Activity mActivity, int bookID) {
        this.mActivity = mActivity;
        this.bookID = bookID;
    }

    @Override
    public void run() {
        // run executes on this worker thread, so the dialog is built and shown through
        // runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mActivity)
                .setTitle(EvvivoAppControl.getInstance().appName)
                .setMessage(mActivity.getString(R.string.book_not_activated, bookID))
                .setNeutralButton(R.string.confirmButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The button only closes the dialog.
                        dialog.cancel();
                    }
                })
                .show();
            }
        });
    }
}
