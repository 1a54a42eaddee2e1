/*
 * Cordova plugin that gives JavaScript access to the stored history. execute picks a branch by the
 * action name. Each database branch opens the shared HistoryHandler database, makes one call,
 * closes it again and then replies through the callback context. Lists come back as a JSON array
 * with one object per record. shareHistoryTarget turns an image file into a media store entry and
 * opens a share chooser.
 */
package com.nortatia.englearner.Activity.EvvivoCamera.HistoryHandler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.nortatia.englearner.Activity.EvvivoCamera.EvvivoAppControl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPlugin extends CordovaPlugin {

	 
	/**
	 * Saved on each call, but every reply below uses the callbackContext parameter.
	 */
	private CallbackContext callbackContext;
    final String TAG = "HistoryPlugin";

    /**
     * Executes the request.
     * 
     * @param action
     *            The action to execute.
     * @param args
     *            JSONArray of arguments for the plugin.
     * @param callbackContext
     *            The callback context used when calling back into JavaScript.
     * @return Always true.
     * @throws JSONException
     */

    @Override
    public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {

        Log.d(TAG, "[execute] Enter: " + action);
        this.callbackContext = callbackContext;
        HistoryHandler handler = HistoryHandler.getInstance();
        if(action.equals("getHistoryList")) {
        	
        	// Opening and closing around the single call keeps the database open only for the
        	// length of this request.
        	handler.startDatabase(this.cordova.getActivity().getApplicationContext());
        	ArrayList<HashMap<String, Object>> array = handler.getHistoryListArray();
        	handler.deinitDB();

        	JSONArray jsonArray = new JSONArray();
        	for (int i = 0; i < array.size(); i++) {
        		HashMap<String, Object> item = array.get(i);
        		// Each record's keys become the keys of one JSON object.
        		JSONObject jsonObject = new JSONObject(item);
        		jsonArray.put(jsonObject);
        	}
        	
        	Log.i(TAG, jsonArray.toString());
        	
        	callbackContext.success(jsonArray);
        } else if(action.equals("getHistoryListDetail")) {
        	
        	// getInt throws JSONException when the argument is missing or not a number, and that
        	// exception leaves execute.
        	int target_id = args.getInt(0);
        	
        	handler.startDatabase(this.cordova.getActivity().getApplicationContext());
        	ArrayList<HashMap<String, Object>> array = handler.getHistoryListDetail(target_id);
        	handler.deinitDB();

        	JSONArray jsonArray = new JSONArray();
        	for (int i = 0; i < array.size(); i++) {
        		HashMap<String, Object> item = array.get(i);
        		JSONObject jsonObject = new JSONObject(item);
        		jsonArray.put(jsonObject);
        	}
        	
        	callbackContext.success(jsonArray);
        } else if(action.equals("shareHistoryTarget")) {
        	
        	String share_path = args.getString(0);
        	
        	File imgFile = new  File(share_path);
    		// A missing file skips sharing, but success is still reported below.
    		if(imgFile.exists()){

    		    Bitmap b = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
    		    
    		    Intent share = new Intent(Intent.ACTION_SEND);
    		    share.setType("image/jpeg");

    		    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    		    b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    		  // insertImage saves the decoded bitmap to the media store and returns a content URI
    		  // string, which becomes the shared stream.
    		  String path = MediaStore.Images.Media.insertImage(cordova.getActivity().getBaseContext().getContentResolver(), b,"Title", null);
    		  Uri imageUri =  Uri.parse(path);
    		  share.putExtra(Intent.EXTRA_STREAM, imageUri);
    		  cordova.getActivity().startActivity(Intent.createChooser(share, "Select"));
    		}
    		
        	callbackContext.success();
        } else if(action.equals("playHistoryAction")) {
        	
        	int target_id = args.getInt(0);
        	int action_id = args.getInt(1);
        	
        	handler.startDatabase(this.cordova.getActivity().getApplicationContext());
        	// Online state is checked on each call, choosing between remote fetching and the
        	// stored record.
        	handler.playAction(cordova.getActivity(), target_id, action_id, EvvivoAppControl.getInstance().isOnline(this.cordova.getActivity().getBaseContext()));
        	handler.deinitDB();
        	
        	callbackContext.success();
        } else if (action.equals("deleteHistoryTarget")) {
        	
        	// IDs are read as strings here, unlike the integers read for playHistoryAction.
        	String target_id = args.getString(0);
        	String action_id = args.getString(1);
        	
        	handler.startDatabase(this.cordova.getActivity().getApplicationContext());
        	handler.removeImageData(target_id, action_id);
        	handler.deinitDB();
        	
        	callbackContext.success();
        }
        // An unrecognised action gets no success or error reply, yet true is still returned.
        return true;
    }
	

}
