/*
 * Opens CustomUnityPlayerActivity as soon as it is constructed, through the given activity's base
 * context, on the constructing thread.
 */
package com.nortatia.englearner.Activity.VuforiaUnityCamera;

import android.app.Activity;
import android.content.Intent;

public class VuforiaStartingThread extends Thread  {

    public VuforiaStartingThread(Activity activity){
        Intent cameraIntent = new Intent(activity.getBaseContext(),    CustomUnityPlayerActivity.class);
        activity.startActivity(cameraIntent);
    }
}
