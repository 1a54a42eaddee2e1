/*
 * Runs the app's Cordova plugins and camera control on one Robolectric activity, against a
 * RestServer at the app's restURL. It prints each plugin result and each screen or dialog that
 * follows. Four history actions are played, the history is listed, one action is deleted and
 * target 12 is listed again. Then the Vuforia screen is opened, the SDK is initialised, book 7 is
 * scanned six times and the camera screen is opened. printScreen must follow each step that opens
 * something, because it takes that screen or dialog off the queue; a skipped one would be printed
 * after a later step.
 */
package com.nortatia.englearner;

import static com.nortatia.englearner.CordovaHost.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nortatia.englearner.Activity.EvvivoCamera.EvvivoAppControl;
import com.nortatia.englearner.Activity.EvvivoCamera.Vars;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import restserver.RestServer;

/**
 * The start: does the hosts' part (Cordova's web layer, the camera scene that reports a scanned
 * book) on an activity under Robolectric, and prints what comes back and each screen that opens.
 * It is not a test: README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Set at the start of start and read by printScreen to find the screens this activity starts.
     */
    private Activity activity;

    private void call(CordovaPlugin plugin, String action, Object... args) throws Exception {
        PluginResult result = CordovaHost.call(plugin, action, args);
        // StatusMessages is indexed by the result's status ordinal, so the line shows the status
        // name followed by the result's message.
        System.out.println(plugin.getServiceName() + " " + action + " " + java.util.Arrays.toString(args) + " -> "
                + PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage());
    }

    /** Waits for the next screen or dialog and prints it. */
    private void printScreen() throws Exception {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        // Unlike the peek above, this removes the intent from the queue, so the next wait needs a
        // new screen to end.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) {
            System.out.println("  screen opened: " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        } else if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            System.out.println("  dialog shown: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // Clears the latest dialog so the next wait does not end at once on the same one.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server listens at the same URL the app reads from its resources, so the plugins'
        // requests go to it.
        String restURL = activity.getString(R.string.restURL);
        RestServer server = new RestServer(restURL);
        System.out.println("REST server stand-in at " + restURL);

        CordovaPlugin history = CordovaHost.plugin(activity, "HistoryPlugin");
        call(history, "playHistoryAction", 12, 1);
        printScreen();
        call(history, "playHistoryAction", 12, 2);
        printScreen();
        call(history, "playHistoryAction", 13, 4);
        printScreen();
        call(history, "playHistoryAction", 13, 9);
        printScreen();
        call(history, "getHistoryList");
        call(history, "getHistoryListDetail", 12);
        // The detail of target 12 is printed before and after deleting its action 1, so the
        // removed row shows up as a difference.
        call(history, "deleteHistoryTarget", 12, 1);
        call(history, "getHistoryListDetail", 12);

        CordovaPlugin vuforia = CordovaHost.plugin(activity, "VuforiaPlugin");
        call(vuforia, "openVuforia");
        printScreen();

        EvvivoAppControl control = EvvivoAppControl.getInstance();
        control.initSDK(activity, activity.getBaseContext());
        System.out.println("initSDK -> screen " + Vars.screenWidth + "x" + Vars.screenHeight + " dpi " + Vars.screenDPI
                + ", device " + Vars.deviceMan + " " + Vars.deviceName + ", " + Vars.deviceOSVersion);
        // With DEMO_SCAN_COUNT at 5, scans 1 to 5 return true, and scan 6 returns false and brings
        // up the not-activated dialog, which printScreen below prints.
        for (int scan = 1; scan <= 6; scan++) {
            System.out.println("onTargetRecognition book 7, scan " + scan + " -> " + control.onTargetRecognition(activity, activity, "7"));
        }
        printScreen();
        control.openCameraThread(activity, activity);
        // print without a newline, so the screen line that printScreen writes follows on the same
        // line.
        System.out.print("openCameraThread");
        printScreen();
        server.stop();
    }
}
