/*
 * Opens the camera when its SurfaceView's surface is created and shows the preview there, then
 * stops and releases it when the surface goes. onCreate registers the activity as the holder
 * callback, so these methods run.
 */
package com.nortatia.englearner.Activity.EvvivoCamera.CameraHandler;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera screen: the device camera's preview on a SurfaceView, running while the surface
 * exists.
 */
public class EvvivoCameraActivity extends Activity implements SurfaceHolder.Callback {
    final String TAG = "EvvivoCameraActivity";

    /**
     * Set only between surfaceCreated and surfaceDestroyed.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // The preview display must be set before startPreview for frames to appear on the
            // surface.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // Only logged; a camera that was opened is still released in surfaceDestroyed.
            Log.e(TAG, "[surfaceCreated] " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Null if the surface is destroyed before a camera was assigned.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Cleared so that a later destroy does not release the same camera twice.
            camera = null;
        }
    }
}
