/*
 * Keeps one shared object that owns an SQLite database, opened through Database3Helper, and passes
 * history records of image targets and their actions to and from that helper. Callers open the
 * database with startDatabase, call the insert, update, remove or query methods, then close it
 * with deinitDB. Each data method first hands the open handle to the helper, and returns early or
 * returns an empty list when no database is open. playAction fetches an action through
 * ActionsHandler when online and reports failure in an alert; when offline it loads one stored
 * record and starts a display activity chosen by its target_type.
 */
package com.nortatia.englearner.Activity.EvvivoCamera.HistoryHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.nortatia.englearner.Activity.DisplayHandler.SlideshowActivity;
import com.nortatia.englearner.Activity.DisplayHandler.VideoActivity;
import com.nortatia.englearner.Activity.DisplayHandler.WebsiteActivity;
import com.nortatia.englearner.Activity.EvvivoCamera.ActionsHandler.ActionsHandler;
import com.nortatia.englearner.Activity.EvvivoCamera.ActionsHandler.ActionsHandlerDelegate;
import com.nortatia.englearner.Activity.EvvivoCamera.EvvivoAppControl;
import com.nortatia.englearner.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryHandler implements ActionsHandlerDelegate {

	/**
	 * Created on the first getInstance call and then kept, so the database handle and activity
	 * fields are shared by every caller in the process.
	 */
	private static HistoryHandler _instance = null;

	public static HistoryHandler getInstance() {
		if (_instance == null) {
			_instance = new HistoryHandler();
		}
		return _instance;
	}

	private final String TAG = "HistoryHandler";
	
	/**
	 * Database name given to Database3Helper when a version 3 database is opened.
	 */
	public final String db_name = "SnappSQL";
	
	/**
	 * These strings are compared with a record's target_type in doPlayHistoryAction; photoframe,
	 * recorder, audio and on-texture object types match no case there, so they launch nothing.
	 */
	public final static String WEBSITE_TARGET_STRING = "Website";
	public final static String PHOTOFRAME_TARGET_STRING = "Photoframe";
	public final static String SLIDESHOW_TARGET_STRING = "Slideshow";
	public final static String RECORDER_TARGET_STRING = "RecordAudio";
	public final static String AUDIO_TARGET_STRING = "PlayAudio";
	public final static String MAP_TARGET_STRING = "Map";
	public final static String VIDEO_TARGET_STRING = "Video";
	public final static String ONTEXTURE_VIDEO_TARGET_STRING = "OnTextureVideo";
	public final static String ONTEXTURE_OBJECT_TARGET_STRING = "OnTextureObject";
	public final static String PANORAMA_TARGET_STRING = "Panorama";
	
	/**
	 * Null means no database is open, and each data method checks this before using the helper.
	 */
	protected SQLiteDatabase db;

	/**
	 * Only VERSION_3 causes startDatabase to open anything; with VERSION_1 the version is recorded
	 * but db is left as it was.
	 */
	public static enum DBVersion {
		VERSION_1, VERSION_3
	};

	private Database3Helper db3Helper;
	/**
	 * Set by the last startDatabase call; deinitDB reads it to decide whether the helper must also
	 * be closed.
	 */
	public DBVersion currentDBVer;

	public SQLiteDatabase getDatabase() {
		return db;
	}
	
	public void startDatabase(Context ctx) {
		startDatabase(ctx, DBVersion.VERSION_3);
	}

	 public void startDatabase(Context ctx, DBVersion ver) {
		 
	 	currentDBVer = ver;
	 	// Only version 3 databases are opened; an already open database is reused
	 	if ((db == null || !db.isOpen()) && currentDBVer == DBVersion.VERSION_3) {
	 		// A new helper is made each time a database is opened, replacing any earlier one.
	 		db3Helper = new Database3Helper(ctx, db_name);
	 		db = db3Helper.getWritableDatabase();
	 	}
	 }

	/**
	 * Nulling both fields lets a later startDatabase open a fresh connection; nothing happens when
	 * no database is open.
	 */
	public void deinitDB() {
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
			if (currentDBVer == DBVersion.VERSION_3) {
				db3Helper.close();
				db3Helper = null;
			}

		}
	}
	
	/**
	 * Table name passed to every helper call that writes or removes rows.
	 */
	public final String table_name = "image_target";
	
	/**
	 * A missing database, title or target ID makes this a silent no-op; the other fields are
	 * passed on even when null.
	 */
	public void insertOrUpdateImageData(String title, String targetID, String actionID, String actionTitle, String type, String handleData, String handleExtra) {
		
		Log.i(TAG, "insertOrUpdateImageData");
		
		if (db == null) {return;}
		if (title == null || targetID == null) {return;}
	
		// The helper works on whatever handle it was last given, so the current one is set before
		// every call.
		db3Helper.setDatabase(db);
		db3Helper.insertOrUpdateImageData(table_name, title, targetID, actionID, actionTitle, type, handleData, handleExtra);
		
	}

	public void updateImageThumbnail(String targetID, String actionID, String actionTitle, String thumbPath) {
		
		Log.i(TAG, "updateImageThumbnail");
		
		if (db == null) {return;}
		// Only the target ID is required; a null action ID or thumbnail path is passed on
		// unchanged.
		if (targetID == null) {return;}
		
		db3Helper.setDatabase(db);
		db3Helper.updateImageThumbnail(table_name, targetID, actionID, actionTitle, thumbPath);
		
	}
	
	public void removeImageData(String target_id, String action_id) {
		
		Log.i(TAG, "removeImageData: " + target_id + action_id);
		
		if (db == null) {return;}
		// A null action_id is still passed to the helper.
		if (target_id == null) {return;}
		
		db3Helper.setDatabase(db);
		db3Helper.removeImageData(table_name, target_id, action_id);
		
	}
	
	public ArrayList<HashMap<String, Object>> getHistoryListArray() {
		
		ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String,Object>>();
		
		// An empty, non-null list is returned when the database is closed, so callers can loop
		// without a null check.
		if (db == null) return array;
		
		db3Helper.setDatabase(db);
		array = db3Helper.getHistoryListArray();
		
		return array;
		
	}
	
	public ArrayList<HashMap<String, Object>> getHistoryListDetail(int target_id) {
		
		ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String,Object>>();
		
		if (db == null) return array;
		
		db3Helper.setDatabase(db);
		// -1 is passed in place of an action ID, whereas playAction passes a real one to fetch a
		// single action.
		array = db3Helper.getHistoryListDetail(target_id, -1);
		
		return array;
		
	}
	
	/**
	 * Activity from the latest playAction call; it starts display activities and shows the failure
	 * dialog.
	 */
	Activity mActivity;
	
	public void playAction(Activity activity, int target_id, int action_id, boolean isOnline) {
		
		mActivity = activity;
		
		if (isOnline) {
    		// IDs are sent as strings and this object is the delegate, so the outcome returns
    		// through onHandleActionFailed or onHandleActionSuccess.
    		ActionsHandler actionsHandler = new ActionsHandler(this, activity, String.valueOf(target_id), String.valueOf(action_id));
    		actionsHandler.handleActionRequest();
    	}
    	else {
    		if (db == null) return;
    		
    		db3Helper.setDatabase(db);
    		ArrayList<HashMap<String, Object>> array = db3Helper.getHistoryListDetail(target_id, action_id);
    		// Playback happens only when exactly one stored row matches; zero or several rows
    		// leave nothing started.
    		if (array.size()==1) {
    			HashMap<String, Object> actionObject = array.get(0);
    			Log.i(TAG, actionObject.toString());
    			doPlayHistoryAction(actionObject);
    		}
    	}
	}
	
	private void doPlayHistoryAction(HashMap<String, Object> actionObject) {
		if (actionObject != null) {
			
			String type = (String)actionObject.get("target_type");
			// A type that matches no case falls out of the switch and nothing is launched.
			switch (type) {
				case VIDEO_TARGET_STRING:
				// Both video kinds open the same player, with target_handle as the video path.
				case ONTEXTURE_VIDEO_TARGET_STRING:
					String videoURL = (String)actionObject.get("target_handle");
					Intent videoIntent = new Intent(mActivity.getBaseContext(), VideoActivity.class);
					videoIntent.putExtra("videoPath",videoURL);
					mActivity.startActivity(videoIntent);
					break;
				// Panorama and website records both open the web view, with target_handle as the
				// URL.
				case PANORAMA_TARGET_STRING:
				case WEBSITE_TARGET_STRING:
					String websiteURL = (String)actionObject.get("target_handle");
					Intent webIntent = new Intent(mActivity.getBaseContext(), WebsiteActivity.class);
	                webIntent.putExtra("url",websiteURL);
	                mActivity.startActivity(webIntent);
					break;
				case SLIDESHOW_TARGET_STRING:
					Intent slideIntent = new Intent(mActivity.getBaseContext(), SlideshowActivity.class);
					// Paths and captions are matched by position, so "a.jpg;b.jpg" with "One;Two"
					// gives a.jpg with One and b.jpg with Two.
					ArrayList<String>  imagePath =  strSplit((String)actionObject.get("target_handle"),";");
					slideIntent.putStringArrayListExtra("imagePath", imagePath);
					ArrayList<String>  imageCaption =  strSplit((String)actionObject.get("target_extra"),";");
					slideIntent.putStringArrayListExtra("imageCaption", imageCaption);
					mActivity.startActivity(slideIntent);
					break;
				case MAP_TARGET_STRING:
				    JSONObject object = null;
					try {
						// target_handle must be a JSON object holding all four map fields; a
						// missing field throws JSONException, which is caught below so nothing
						// starts.
						object = new JSONObject((String)actionObject.get("target_handle"));
						String map_title = object.getString("map_title");
						String map_content = object.getString("map_content");
						String map_latitude = object.getString("map_latitude");
						String map_longitude = object.getString("map_longitude");
						// With the map app present, a marker intent is built from
						// latitude,longitude, the URI-encoded title and content, and the app name
						// as source; otherwise a web map URL opens in WebsiteActivity.
						if(isAppInstalled("com.baidu.BaiduMap")){ 
							// Intent.getIntent parses the "intent:" URI string and throws
							// URISyntaxException if it is malformed.
							Intent intent = Intent.getIntent("intent://map/marker?location="+map_latitude+","+map_longitude+"&" +
																		"title="+Uri.encode(map_title)+"&content="+Uri.encode(map_content)+"&" +
																		"coord_type=bd09ll&src="+
																		EvvivoAppControl.getInstance().appName+"#Intent;" +
																		"scheme=bdapp;package=com.baidu.BaiduMap;end"); 
							mActivity.startActivity(intent);
						}else{
							 Intent intent = new Intent(mActivity.getBaseContext(), WebsiteActivity.class);
		                     String mapUrl = "http://m.amap.com/?q="+map_latitude + "," + map_longitude+"&"+"name="+Uri.encode(map_title);
		                     intent.putExtra("url",mapUrl);
		                     mActivity.startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				break;
			}
		
		}
	}
	
	// Checks whether an app is installed by looking for its data directory
	private boolean isAppInstalled(String packageName) {
	    return new File("/data/data/" + packageName).exists();
	 }

	
	private ArrayList<String> strSplit(String string, String sSep) {

		// split takes a regular expression, but ";" has no special meaning there; trailing empty
		// pieces are dropped, so "a;b;" gives [a, b].
		String [] stringArr = string.split(sSep);
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < stringArr.length; i++) {
			arrayList.add(stringArr[i]);
		}
		
		return arrayList;
	
	}

	@Override
	public void onHandleActionFailed(String requestKey) {
		Log.i(TAG, "onHandleActionFailed");
		// Posting through runOnUiThread builds the dialog on the UI thread whichever thread the
		// callback arrives on.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mActivity)
				.setTitle(EvvivoAppControl.getInstance().appName)
			    .setMessage(R.string.target_play_fail)
			    .setNeutralButton(R.string.confirmButton, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	// The only button closes the dialog; nothing is retried.
			        	dialog.cancel();
			        }
			    })
			    .show();
			}
		});
	}

	@Override
	public void onHandleActionSuccess(String result, String targetID, String actionID, String requestKey) {
		
	}
}
