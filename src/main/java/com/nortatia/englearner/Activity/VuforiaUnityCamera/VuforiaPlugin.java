/*
 * Cordova plugin entry that, for the action openVuforia, launches the Unity camera activity
 * through VuforiaStartingThread and reports success to JavaScript. Other actions get no callback,
 * yet execute still returns true, which Cordova treats as a handled action.
 */
package com.nortatia.englearner.Activity.VuforiaUnityCamera;

import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class VuforiaPlugin extends CordovaPlugin {
    final String TAG = "VuforiaPlugin";
    private CallbackContext callbackContext;

    public VuforiaPlugin(){
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException{
        Log.d(TAG, "[execute] Enter: " + action);
        this.callbackContext = callbackContext;

        if(action.equals("openVuforia")){
            toNextView();
            // Success is sent right after the launch request, not when the camera closes.
            this.callbackContext.success();
        }

        return true;
    }

    private void toNextView(){
        VuforiaStartingThread vt = new VuforiaStartingThread(cordova.getActivity());
        vt.start();
    }
}
