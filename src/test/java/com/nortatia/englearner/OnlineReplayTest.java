/*
 * Tests replaying history actions whose content is fetched from a local RestServer started at the
 * app's restURL, and tests ActionsHandler parsing server bodies directly. play asks the plug-in to
 * replay an action, then runs the main looper until an activity start or an alert dialog appears,
 * for up to ten seconds. It returns the started intent, or null when only a dialog or nothing
 * appeared. storedRow reads one stored row back through HistoryHandler. handle feeds a hand-built
 * success body to an ActionsHandler whose delegate is the HistoryHandler singleton, then returns
 * whatever activity that started.
 */
package com.nortatia.englearner;

import static com.nortatia.englearner.CordovaHost.call;
import static com.nortatia.englearner.CordovaHost.plugin;
import static com.nortatia.englearner.CordovaHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.nortatia.englearner.Activity.DisplayHandler.SlideshowActivity;
import com.nortatia.englearner.Activity.DisplayHandler.VideoActivity;
import com.nortatia.englearner.Activity.DisplayHandler.WebsiteActivity;
import com.nortatia.englearner.Activity.EvvivoCamera.ActionsHandler.ActionsHandler;
import com.nortatia.englearner.Activity.EvvivoCamera.ActionsHandler.ActionsHandlerDelegate;
import com.nortatia.englearner.Activity.EvvivoCamera.HistoryHandler.HistoryHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineReplayTest {

    private Activity activity;
    private CordovaPlugin history;
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        history = plugin(activity, "HistoryPlugin");
        // The server is started on the same base URL the app reads from R.string.restURL, so the
        // app's requests reach it. tearDown stops it.
        server = new RestServer(activity.getString(R.string.restURL));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent play(int target, int action) throws Exception {
        // The returned result is ignored; the outcome is awaited below through the activity and
        // dialog shadows.
        call(history, "playHistoryAction", target, action);
        // waitUntil's boolean is dropped. If neither an activity nor a dialog appears within ten
        // seconds, getNextStartedActivity returns null and the caller's assertions decide the
        // outcome.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        // Unlike peekNextStartedActivity in the condition, this removes the intent from the
        // shadow's queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertFailureDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.target_play_fail), shadowOf(dialog).getMessage().toString());
    }

    /**
     * Scans every row of the target for an action_id equal to the action's string form. A later
     * match overwrites an earlier one, and null is returned when none matches.
     */
    private HashMap<String, Object> storedRow(int target, int action) {
        HistoryHandler handler = HistoryHandler.getInstance();
        handler.startDatabase(activity);
        HashMap<String, Object> row = null;
        for (HashMap<String, Object> item : handler.getHistoryListDetail(target)) {
            if (item.get("action_id").equals(String.valueOf(action))) {
                row = item;
            }
        }
        handler.deinitDB();
        return row;
    }

    @Test
    public void videoIsFetchedStoredAndShown() throws Exception {
        // Action 12/1 is served as a video. Besides starting VideoActivity with the served URL,
        // the replay stores a history row whose thumbnail is written to a real file.
        Intent intent = play(12, 1);

        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.example.com/lion.mp4", intent.getStringExtra("videoPath"));
        JSONArray list = new JSONArray(call(history, "getHistoryList").getMessage());
        JSONObject entry = list.getJSONObject(0);
        assertEquals("The lion", entry.getString("action_title"));
        assertEquals("Animals", entry.getString("target_title"));
        assertTrue(new File(entry.getString("target_thumb")).isFile());
    }

    @Test
    public void slideshowPicturesAreDownloadedAndShown() throws Exception {
        // Both pictures must be saved under the app's files directory. The captions are passed
        // through with the literal backslash-n unchanged; SlideshowActivity turns it into a line
        // break.
        Intent intent = play(12, 2);

        assertEquals(SlideshowActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<String> paths = intent.getStringArrayListExtra("imagePath");
        assertEquals(2, paths.size());
        for (String path : paths) {
            assertTrue(path.startsWith(activity.getFilesDir().getPath()) && new File(path).isFile());
        }
        assertEquals(Arrays.asList("The lion\\nsleeps", "The elephant"), intent.getStringArrayListExtra("imageCaption"));
    }

    @Test
    public void unknownActionShowsTheFailureDialog() throws Exception {
        // The server has no action 9 for target 12, so no screen starts and the failure dialog is
        // shown instead.
        assertNull(play(12, 9));
        assertFailureDialog();
    }

    @Test
    public void serverDownShowsTheFailureDialog() throws Exception {
        // With the server stopped before the request, the fetch fails and ends in the same failure
        // dialog.
        server.stop();
        assertNull(play(12, 1));
        assertFailureDialog();
    }

    @Test
    public void bodyWithoutSuccessReportsHandleActionData() {
        final ArrayList<String> failures = new ArrayList<String>();
        ActionsHandlerDelegate delegate = new ActionsHandlerDelegate() {
            public void onHandleActionFailed(String error) { failures.add(error); }
            public void onHandleActionSuccess(String result, String targetID, String actionID, String tag) { }
        };
        // A body whose success is 0 makes handleActionData report exactly one failure, with the
        // string "handleActionData", to the delegate.
        new ActionsHandler(delegate, activity, "12", "9").handleActionData("{\"success\":0}");

        assertEquals(Arrays.asList("handleActionData"), failures);
    }

    private Intent handle(String target, String action, String actionType, String data) throws Exception {
        String base = activity.getString(R.string.restURL);
        // The body carries the fields handleActionData reads: success 1, the target title, a
        // thumbnail URL on the local server, and an actionData object holding the action's nid,
        // title, type and type-specific data.
        JSONObject body = new JSONObject().put("success", 1).put("targetTitle", "T").put("targetImage", base + "files/city.png")
                .put("actionData", new JSONObject().put("nid", action).put("action_title", "A")
                        .put("action_type", actionType).put("data", new JSONObject(data)));
        // HistoryHandler is passed where a delegate goes, so a successful parse both stores the
        // row and starts the screen that storedRow and the returned intent check.
        new ActionsHandler(HistoryHandler.getInstance(), activity, target, action).handleActionData(body.toString());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachActionTypeIsStoredAndShownAsItsKind() throws Exception {
        Intent website = handle("20", "1", "Website", "{\"url\":\"https://www.example.com/\"}");
        assertEquals(WebsiteActivity.class.getName(), website.getComponent().getClassName());
        assertEquals("https://www.example.com/", website.getStringExtra("url"));

        // The map action becomes a web page. Latitude 25.0 and longitude 121.5 form q=25.0,121.5,
        // and map_title becomes name=Hall. The row keeps the type "Map".
        Intent map = handle("20", "2", "Map", "{\"map_title\":\"Hall\",\"map_content\":\"c\",\"map_latitude\":\"25.0\",\"map_longitude\":\"121.5\"}");
        assertEquals(WebsiteActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("http://m.amap.com/?q=25.0,121.5&name=Hall", map.getStringExtra("url"));
        assertEquals("Map", storedRow(20, 2).get("target_type"));

        // For a panorama, the html field is used as the page URL.
        Intent panorama = handle("20", "3", "Panorama", "{\"html\":\"https://www.example.com/pano.html\"}");
        assertEquals("https://www.example.com/pano.html", panorama.getStringExtra("url"));
        assertEquals("Panorama", storedRow(20, 3).get("target_type"));

        // Shared translation and rotation fields, reused in both the on-texture video and the 3D
        // object data.
        String placement = "\"translation\":{\"x\":1},\"rotation\":{\"y\":2}";
        Intent onTexture = handle("20", "4", "OnTextureVideo", "{\"url\":\"https://www.example.com/a.mp4\",\"video_scale\":\"2\","
                + placement + ",\"transparent_video\":\"1\"}");
        assertEquals(VideoActivity.class.getName(), onTexture.getComponent().getClassName());
        assertEquals("OnTextureVideo", storedRow(20, 4).get("target_type"));
        // The stored extra is a JSON string that keeps video_scale as the string "2".
        assertEquals("2", new JSONObject((String) storedRow(20, 4).get("target_extra")).getString("video_scale"));

        // A 3DObject action starts no screen. It is stored under the type OnTextureObject, with
        // the object's URL as its handle and 3d_animation_name renamed to object_animation_name in
        // the extra.
        assertNull(handle("20", "5", "3DObject", "{\"3d_object\":\"https://www.example.com/a.obj\",\"3d_scale\":\"3\","
                + "\"3d_animation_name\":\"walk\"," + placement + "}"));
        HashMap<String, Object> object = storedRow(20, 5);
        assertEquals("OnTextureObject", object.get("target_type"));
        assertEquals("https://www.example.com/a.obj", object.get("target_handle"));
        assertEquals("walk", new JSONObject((String) object.get("target_extra")).getString("object_animation_name"));
    }
}
