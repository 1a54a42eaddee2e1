/*
 * A Thread whose run starts the camera screen through the given activity, building the intent from
 * the given context.
 */
package com.nortatia.englearner.Activity.EvvivoCamera.CameraHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the camera screen from the given activity.
 */
public class EvvivoCameraThread extends Thread {

    private Context mContext;
    private Activity mActivity;

    public EvvivoCameraThread(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        // The context supplies the package for the explicit intent, while startActivity goes
        // through mActivity.
        Intent cameraIntent = new Intent(mContext, EvvivoCameraActivity.class);
        mActivity.startActivity(cameraIntent);
    }
}
