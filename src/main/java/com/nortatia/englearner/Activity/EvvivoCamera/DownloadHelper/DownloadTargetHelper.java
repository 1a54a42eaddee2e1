/*
 * Takes one action map holding string ids and titles, a TargetType and that type's own fields.
 * handleData first downloads, on the calling thread, the thumbnail and, for a slideshow, each
 * picture. It maps the type to a history type string, a handle and an optional extra. It then
 * posts one task to the UI thread that opens the history database, stores the row, sets its
 * thumbnail, plays the action and closes the database. A download failure stops it before anything
 * is stored.
 */
package com.nortatia.englearner.Activity.EvvivoCamera.DownloadHelper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.nortatia.englearner.Activity.EvvivoCamera.ActionsHandler.ImageTargetHandler;
import com.nortatia.englearner.Activity.EvvivoCamera.HistoryHandler.HistoryHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Takes one action as ActionsHandler hands it on: downloads its thumbnail and slideshow pictures
 * into the app's files, stores it in the history and shows it from there. It runs on the thread
 * that delivered the server's answer; the history and the screen are handled on the UI thread.
 */
public class DownloadTargetHelper {
    final String TAG = "DownloadTargetHelper";

    /**
     * Supplies the files directory for downloads and the UI thread for the history work.
     */
    private Activity mActivity;

    public DownloadTargetHelper(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void handleData(HashMap<String, Object> data) {
        final String targetID = (String) data.get("target_id");
        final String actionID = (String) data.get("action_id");
        final String targetTitle = (String) data.get("target_title");
        final String actionTitle = (String) data.get("action_title");
        // Base of every local file name for this action. Target 12 with action 3 gives
        // target_12_3, with target_12_3_thumb for the thumbnail and target_12_3_0, target_12_3_1
        // and so on for slideshow pictures. Scanning the same action again therefore overwrites
        // the same files.
        String fileName = "target_" + targetID + "_" + actionID;

        String type = null;
        String handle = null;
        String extra = null;
        // Final so that the UI-thread task can read it; it is set only when the download succeeds.
        final String thumbPath;
        try {
            // The thumbnail is fetched first, so a failed thumbnail skips the whole action.
            thumbPath = download((String) data.get("thumbnailPath"), fileName + "_thumb");
            // Each case picks the history type and which map field becomes the handle; only the
            // slideshow downloads further files.
            switch ((ImageTargetHandler.TargetType) data.get("targetType")) {
                case TARGET_IS_VIDEO:
                    type = HistoryHandler.VIDEO_TARGET_STRING;
                    handle = (String) data.get("videoPath");
                    break;
                case TARGET_IS_SLIDESHOW:
                    type = HistoryHandler.SLIDESHOW_TARGET_STRING;
                    String[] imagePath = (String[]) data.get("imagePath");
                    String[] localPath = new String[imagePath.length];
                    for (int i = 0; i < imagePath.length; i++) {
                        // Pictures are fetched one by one, so an error on any of them drops the
                        // action, while files already written stay on disk.
                        localPath[i] = download(imagePath[i], fileName + "_" + i);
                    }
                    // Two pictures give ".../target_12_3_0;.../target_12_3_1"; the captions are
                    // joined in the same order, so the i-th caption goes with the i-th picture.
                    handle = TextUtils.join(";", localPath);
                    extra = TextUtils.join(";", (String[]) data.get("imageCaption"));
                    break;
                case TARGET_IS_WEBSITE:
                    type = HistoryHandler.WEBSITE_TARGET_STRING;
                    handle = (String) data.get("website");
                    break;
                case TARGET_IS_MAP:
                    type = HistoryHandler.MAP_TARGET_STRING;
                    handle = (String) data.get("map_data");
                    break;
                // The three panorama kinds share one history type and differ only in which field
                // is used as the handle.
                case TARGET_IS_PANORAMA_SPHERE:
                    type = HistoryHandler.PANORAMA_TARGET_STRING;
                    handle = (String) data.get("ontexture_data");
                    break;
                case TARGET_IS_PANORAMA_HTML:
                    type = HistoryHandler.PANORAMA_TARGET_STRING;
                    handle = (String) data.get("panorama");
                    break;
                case TARGET_IS_PANORAMA_ZIP:
                    type = HistoryHandler.PANORAMA_TARGET_STRING;
                    handle = (String) data.get("panorama_zip");
                    break;
                // On-texture video and 3D object both keep their on-texture data as the handle and
                // their on-texture extra as the extra.
                case TARGET_IS_ON_TEXTURE_VIDEO:
                    type = HistoryHandler.ONTEXTURE_VIDEO_TARGET_STRING;
                    handle = (String) data.get("ontexture_data");
                    extra = (String) data.get("ontexture_extra");
                    break;
                case TARGET_IS_3D_OBJECT:
                    type = HistoryHandler.ONTEXTURE_OBJECT_TARGET_STRING;
                    handle = (String) data.get("ontexture_data");
                    extra = (String) data.get("ontexture_extra");
                    break;
            }
        } catch (IOException e) {
            // Nothing is stored or shown for an action whose files could not be downloaded.
            Log.e(TAG, "[handleData] " + e.getMessage());
            return;
        }

        // type, handle and extra are assigned inside the switch, so final copies are needed for
        // the task below to capture them.
        final String targetType = type;
        final String handleData = handle;
        final String handleExtra = extra;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HistoryHandler handler = HistoryHandler.getInstance();
                // The database is opened here and closed at the end of this same task.
                handler.startDatabase(mActivity.getApplicationContext());
                handler.insertOrUpdateImageData(targetTitle, targetID, actionID, actionTitle, targetType, handleData, handleExtra);
                handler.updateImageThumbnail(targetID, actionID, actionTitle, thumbPath);
                // The ids arrive as strings and playAction takes ints, so they must be numeric
                // here.
                handler.playAction(mActivity, Integer.parseInt(targetID), Integer.parseInt(actionID), false);
                handler.deinitDB();
            }
        });
    }

    /**
     * Copies the file at url into the app's files under the given name and returns its path.
     */
    private String download(String url, String name) throws IOException {
        // The file goes into the app's private files directory, and an existing file of that name
        // is replaced.
        File file = new File(mActivity.getFilesDir(), name);
        InputStream in = new URL(url).openStream();
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        // Copies buffer by buffer until read reports the end with -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        // The absolute path is what handleData stores in the history.
        return file.getAbsolutePath();
    }
}
