package com.nortatia.englearner.Activity.VuforiaUnityCamera;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity camera screen, which runs the Vuforia camera.
 */
public class CustomUnityPlayerActivity extends UnityPlayerActivity {
}
