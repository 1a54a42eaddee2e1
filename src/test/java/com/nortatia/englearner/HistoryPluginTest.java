/*
 * Tests the history plug-in under Robolectric by seeding rows through HistoryHandler and reading
 * them back through the plug-in's actions, called the way the web layer calls them. Each test gets
 * a fresh activity and plug-in from setUp, which stores three actions for two targets in a fixed
 * order that the expected orderings depend on. store opens the singleton's database on the
 * activity, writes one row and closes it again. list requires an OK status and parses the message
 * as a JSON array. The share test installs MediaProvider so the picture's gallery copy gets a
 * known URI that the test can compare.
 */
package com.nortatia.englearner;

import static com.nortatia.englearner.CordovaHost.call;
import static com.nortatia.englearner.CordovaHost.plugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortatia.englearner.Activity.EvvivoCamera.HistoryHandler.HistoryHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryPluginTest {

    private Activity activity;
    private CordovaPlugin history;

    /** Two targets in the history: 12 with two actions, 13 with one, stored in this order. */
    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Looks the service up by name in res/xml/config.xml; CordovaHost throws
        // IllegalArgumentException if no plug-in of that name is registered.
        history = plugin(activity, "HistoryPlugin");
        // The order matters: 12/2 is written last, so target 12 is the newest and "At the zoo" is
        // its newest action, while 12/1 is the oldest row.
        store("12", "1", "The lion", "Video", "v.mp4");
        store("13", "3", "City guide", "Website", "http://a/");
        store("12", "2", "At the zoo", "Slideshow", "a.png");
    }

    private void store(String target, String action, String title, String type, String handle) {
        HistoryHandler handler = HistoryHandler.getInstance();
        handler.startDatabase(activity);
        // The first argument is built from the target ID, so each target gets its own distinct
        // value; the last argument is left null for these rows.
        handler.insertOrUpdateImageData("Target " + target, target, action, title, type, handle, null);
        // Closing after every write means each store call opens and closes the database once, and
        // the plug-in reads with no connection left open here.
        handler.deinitDB();
    }

    private JSONArray list(String action, Object... args) throws Exception {
        PluginResult result = call(history, action, args);
        // If the action sent no result, CordovaHost.call returns null and getStatus throws
        // NullPointerException, so that case fails here as well.
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        return new JSONArray(result.getMessage());
    }

    @Test
    public void historyListHasOneEntryPerTargetNewestFirst() throws Exception {
        // Three rows collapse to two entries. Target 12 comes first because its last write, 12/2,
        // is newer than 13/3, and it carries the title of that newest action.
        JSONArray list = list("getHistoryList");

        assertEquals(2, list.length());
        assertEquals("12", list.getJSONObject(0).getString("target_id"));
        assertEquals("At the zoo", list.getJSONObject(0).getString("action_title"));
        assertEquals("13", list.getJSONObject(1).getString("target_id"));
    }

    @Test
    public void detailListsEveryActionOfTheTarget() throws Exception {
        // The target is passed as the int 12 while it was stored as the string "12", so the lookup
        // has to match across that difference. Both actions come back newest first: 2, then 1.
        JSONArray detail = list("getHistoryListDetail", 12);

        assertEquals(2, detail.length());
        assertEquals("2", detail.getJSONObject(0).getString("action_id"));
        assertEquals("Slideshow", detail.getJSONObject(0).getString("target_type"));
        assertEquals("1", detail.getJSONObject(1).getString("action_id"));
    }

    @Test
    public void storingAnActionAgainUpdatesItsRowAndMakesItNewest() throws Exception {
        // Storing 12/1 again keeps the detail at two rows, so the existing row is updated rather
        // than duplicated. Its new handle appears first in the detail, and its title becomes
        // target 12's entry in the list.
        store("12", "1", "The lion", "Video", "new.mp4");

        JSONArray detail = list("getHistoryListDetail", 12);
        assertEquals(2, detail.length());
        assertEquals("new.mp4", detail.getJSONObject(0).getString("target_handle"));
        assertEquals("The lion", list("getHistoryList").getJSONObject(0).getString("action_title"));
    }

    @Test
    public void deleteRemovesOnlyThatAction() throws Exception {
        // The arguments are strings here, while the detail test passes an int.
        assertEquals(PluginResult.Status.OK.ordinal(), call(history, "deleteHistoryTarget", "12", "2").getStatus());

        JSONArray detail = list("getHistoryListDetail", 12);
        assertEquals(1, detail.length());
        assertEquals("1", detail.getJSONObject(0).getString("action_id"));
        // After 12/2 is removed, 12/1 is target 12's only row, and it is older than 13/3. Target
        // 12 therefore drops to second place and shows "The lion".
        JSONArray all = list("getHistoryList");
        assertEquals(2, all.length());
        assertEquals("The lion", all.getJSONObject(1).getString("action_title"));
    }

    /** Stands in for the system media provider, which Robolectric lacks. */
    public static class MediaProvider extends ContentProvider {
        static final Uri IMAGE = Uri.parse("content://media/external/images/media/7");

        @Override public boolean onCreate() { return true; }
        /**
         * Every insert returns the same IMAGE URI whatever values it is given. The other
         * operations return null or zero.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return IMAGE; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void shareSendsTheGalleryCopyOfThePicture() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the resolver's media requests to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Writes to the IMAGE URI go to an in-memory stream, so copying the picture into the
        // gallery can succeed without real storage.
        shadowOf(activity.getContentResolver()).registerOutputStream(MediaProvider.IMAGE, new ByteArrayOutputStream());
        File picture = new File(activity.getFilesDir(), "target_12_1_thumb");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picture's bytes are copied from the animals.png resource found next to the
            // RestServer class on the test classpath.
            out.write(restserver.RestServer.class.getResourceAsStream("animals.png").readAllBytes());
        }

        assertEquals(PluginResult.Status.OK.ordinal(), call(history, "shareHistoryTarget", picture.getPath()).getStatus());

        // getNextStartedActivity removes the intent it returns, so the assertNull below sees only
        // activities started after this point.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(MediaProvider.IMAGE, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A missing file still yields OK, but nothing is started.
        assertEquals(PluginResult.Status.OK.ordinal(), call(history, "shareHistoryTarget", "/no/such.png").getStatus());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
