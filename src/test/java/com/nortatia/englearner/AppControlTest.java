/*
 * Robolectric tests of EvvivoAppControl and the Cordova plugins, each on a fresh activity built in
 * setUp. They observe effects through shadows: the queue of started intents, the latest alert
 * dialog, the shadowed camera and connectivity service, and the ActivationSQL database opened
 * directly. The tests cover the Vuforia plugin starting the Unity screen, the camera preview, and
 * the demo scan allowance with its dialog. They also cover activated books and the id -1, the
 * screen and device values initSDK stores in Vars, language switching and the online check.
 */
package com.nortatia.englearner;

import static com.nortatia.englearner.CordovaHost.call;
import static com.nortatia.englearner.CordovaHost.plugin;
import static com.nortatia.englearner.CordovaHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.nortatia.englearner.Activity.ActivationHandler.ActivationHandler;
import com.nortatia.englearner.Activity.EvvivoCamera.CameraHandler.EvvivoCameraActivity;
import com.nortatia.englearner.Activity.EvvivoCamera.EvvivoAppControl;
import com.nortatia.englearner.Activity.EvvivoCamera.Vars;
import com.nortatia.englearner.Activity.VuforiaUnityCamera.CustomUnityPlayerActivity;
import com.nortatia.englearner.Modules.CommonFunction;

import java.util.Locale;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppControlTest {

    private Activity activity;
    /**
     * Obtained from getInstance when the test object is built and used by every test method.
     */
    private EvvivoAppControl control = EvvivoAppControl.getInstance();

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so it can start screens and
        // show dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void openVuforiaStartsTheUnityCameraScreen() throws Exception {
        CordovaPlugin vuforia = plugin(activity, "VuforiaPlugin");

        assertEquals(PluginResult.Status.OK.ordinal(), call(vuforia, "openVuforia").getStatus());
        // Taking the intent off the queue means the check below sees only what closeVuforia
        // starts.
        assertEquals(CustomUnityPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // closeVuforia gives no result and starts no screen.
        assertNull(call(vuforia, "closeVuforia"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraScreenRunsThePreview() {
        // Registers camera 0 so that Camera.open under Robolectric has a camera to return.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        control.openCameraThread(activity, activity);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvvivoCameraActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started screens itself, so the camera screen is built from
        // the intent that was started.
        EvvivoCameraActivity camera = Robolectric.buildActivity(EvvivoCameraActivity.class, intent).setup().get();
        // The content view's only child is the SurfaceView set in onCreate.
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        // The fake holder does not create a surface on its own, so the callbacks are driven by
        // hand to run surfaceCreated.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera sits in a private field, so it is read by reflection.
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(camera, "camera")).isPreviewing());
    }

    /** The message of the dialog shown, waiting for it when one is expected. */
    private String dialogMessage(boolean expected) throws InterruptedException {
        if (expected) {
            // ActivationThread shows the dialog from its own thread, so an expected dialog may
            // arrive after the call has returned.
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        // Runs the tasks posted to the main looper, so a dialog posted through runOnUiThread is
        // shown before it is read.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void scansPassWithinTheDemoAllowanceThenAskForActivation() throws Exception {
        // Counts 1 to 5 are each within DEMO_SCAN_COUNT, which is 5, so every scan passes and no
        // dialog appears.
        for (int scan = 1; scan <= ActivationHandler.DEMO_SCAN_COUNT; scan++) {
            assertTrue(control.onTargetRecognition(activity, activity, "7"));
        }
        assertNull(dialogMessage(false));

        // The sixth scan brings the count to 6, over the allowance, so the call returns false and
        // the not-activated dialog names book 7.
        assertFalse(control.onTargetRecognition(activity, activity, "7"));
        assertEquals(activity.getString(R.string.book_not_activated, 7), dialogMessage(true));
    }

    @Test
    public void activatedBookAndMinusOneAlwaysPass() throws Exception {
        // The UPDATE below changes only an existing row, and this first scan comes before it.
        assertTrue(control.onTargetRecognition(activity, activity, "8"));
        // Opens the same file that ActivationHandler uses, by its name ActivationSQL.
        SQLiteDatabase db = activity.openOrCreateDatabase("ActivationSQL", Context.MODE_PRIVATE, null);
        db.execSQL("UPDATE book_activation SET activated = 1 WHERE book_id = 8");
        db.close();

        // Six rounds, one more than the allowance, so book 8 passing every time shows that
        // activation lifts the limit; -1 passes alongside it.
        for (int scan = 1; scan <= ActivationHandler.DEMO_SCAN_COUNT + 1; scan++) {
            assertTrue(control.onTargetRecognition(activity, activity, "8"));
            assertTrue(control.onTargetRecognition(activity, activity, "-1"));
        }
        assertNull(dialogMessage(false));
        db = activity.openOrCreateDatabase("ActivationSQL", Context.MODE_PRIVATE, null);
        // No row is ever written for -1, so its scans are not counted.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "book_activation", "book_id = -1"));
        db.close();
    }

    @Test
    public void initSdkFillsScreenAndDeviceData() {
        control.initSDK(activity, activity.getBaseContext());

        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Vars.screenWidth);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, Vars.screenHeight);
        assertEquals(activity.getResources().getDisplayMetrics().densityDpi, Vars.screenDPI);
        assertEquals(Build.MODEL, Vars.deviceName);
        assertEquals(Build.VERSION.SDK_INT, Vars.deviceSDK);
        assertEquals("Android " + Build.VERSION.RELEASE, Vars.deviceOSVersion);
    }

    @Test
    public void switchLanguageChangesTheShownStrings() {
        // Each pair is a language code and the confirm button's expected text after switching to
        // it; gb and xx both give the simplified Chinese label.
        String[][] cases = { { "en", "OK" }, { "zh", "確定" }, { "gb", "确定" }, { "xx", "确定" } };
        Locale[] locales = { Locale.ENGLISH, Locale.TRADITIONAL_CHINESE, Locale.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE };
        for (int i = 0; i < cases.length; i++) {
            control.switchLanguage(activity, cases[i][0]);
            assertEquals(locales[i], control.getLanguage(activity));
            // Reading a string resource after each switch shows that the activity's resources
            // follow the new locale.
            assertEquals(cases[i][1], activity.getString(R.string.confirmButton));
        }
    }

    @Test
    public void onlineOnlyWithANetwork() {
        // Robolectric starts with an active network, so both checks report online.
        assertTrue(control.isOnline(activity));
        assertTrue(CommonFunction.isNetworkConnected(activity));

        // Removing the active network makes both checks report offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(control.isOnline(activity));
        assertFalse(CommonFunction.isNetworkConnected(activity));
    }
}
