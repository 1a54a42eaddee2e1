/*
 * Fetches the detail of one action attached to an image target from the REST server, turns the
 * JSON reply into an ImageTargetHandler and hands it to DownloadTargetHelper. A caller builds an
 * ActionsHandler with its delegate, activity and the two IDs, then calls handleActionRequest.
 * ServerRequest answers through onServerRequestSuccess or onServerRequestFailed, routed by the
 * request key. On success the delegate is told first, then handleActionData parses the body by
 * action_type and handleAction packs the fields into a map for the download step. A missing or
 * malformed required field is reported to the delegate as
 * onHandleActionFailed("handleActionData").
 */
package com.nortatia.englearner.Activity.EvvivoCamera.ActionsHandler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nortatia.englearner.Activity.ConnectionHandler.ServerRequest;
import com.nortatia.englearner.Activity.ConnectionHandler.ServerRequestDelegate;
import com.nortatia.englearner.Activity.EvvivoCamera.DownloadHelper.DownloadTargetHelper;
import com.nortatia.englearner.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionsHandler implements ServerRequestDelegate{
    final String TAG = "ActionsHandler";

    private ActionsHandlerDelegate delegate;

    private Activity mActivity;
    private Context mContext;

    /**
     * Both IDs are kept as strings for the URL, but targetID must also parse as an int, because
     * handleActionData converts it and a non-numeric value ends in a failure report.
     */
    String targetID;
    String actionID;

    private int connectionTimeout = 10000;

    public ActionsHandler(ActionsHandlerDelegate delegate,Activity mActivity,String targetID,String actionID){
        this.delegate = delegate;
        this.mActivity = mActivity;
        // The base context is used only to read the restURL string resource; the activity itself
        // is kept for DownloadTargetHelper.
        this.mContext = mActivity.getBaseContext();
        this.targetID = targetID;
        this.actionID = actionID;
    }

    public void handleActionRequest(){

        // The URL is the restURL resource followed by wt_action_detail/, the target ID and the
        // action ID as the aid query parameter; for targetID "12" and actionID "34" it ends in
        // wt_action_detail/12?aid=34.
        String url = mContext.getString(R.string.restURL) +"wt_action_detail/" + targetID + "?aid="+actionID;

        Log.i(TAG, "url: " + url);

        // Both callbacks compare against this key, so it must stay the same string as in those
        // checks.
        ServerRequest s = new ServerRequest(this,"handleOnClickedActionButton");

        s.performGetCall(url,connectionTimeout);

    }

    @Override
    public void onServerRequestFailed(String requestKey){
        // Failures for other keys are ignored; the delegate receives the request key itself as the
        // error text.
        if( requestKey == "handleOnClickedActionButton") {
            delegate.onHandleActionFailed(requestKey);
        }
    }

    @Override
    public void onServerRequestSuccess(String result,String requestKey) {
        Log.i(TAG,"onServerRequestSuccess");
        if( requestKey == "handleOnClickedActionButton") {
            // The delegate gets success before the body is parsed. It can therefore also receive
            // onHandleActionFailed("handleActionData") when the body reports success other than 1
            // or cannot be handled.
            delegate.onHandleActionSuccess(result,targetID,actionID,requestKey);
            handleActionData(result);
        }
    }

    /**
     * Parses the reply in three nested try blocks. The outer one covers the JSON text, the success
     * flag, the target fields and the target ID. The middle one covers actionData with its nid and
     * action_title. The inner one covers the data object, action_type and the getters each type
     * requires. Any of them reports onHandleActionFailed("handleActionData") and stops, so
     * handleAction runs only when all required reads pass.
     */
    public void handleActionData(String HttpResult){
        Log.d(TAG, "[onServerRequestComplete] " + HttpResult);
        try {
            JSONObject resultObj = new JSONObject(HttpResult);
            // check the request succeeded
            if (resultObj.getInt("success") == 1) {
                // Target
                ImageTargetHandler ith = new ImageTargetHandler();
                // A targetID that is not an integer throws NumberFormatException here, which the
                // outer catch turns into a failure report.
                ith.imageTargetID = Integer.parseInt(targetID);
                ith.targetTitle = resultObj.getString("targetTitle");
                ith.targetImagePath = resultObj.getString("targetImage");
                // Handle Action
                try {
                    JSONObject actionObj = resultObj.getJSONObject("actionData");
                    // nid arrives as a string and must hold an integer; otherwise the middle catch
                    // reports failure.
                    ith.actionID = Integer.parseInt(actionObj.getString("nid"));
                    ith.actionTitle = actionObj.getString("action_title");

                    // ## Action Data
                    try {
                        // If action_type then matches none of the cases, targetType stays
                        // TARGET_UNDEFINED and handleAction still runs, where no case matches
                        // either, so nothing is downloaded and no failure is reported.
                        JSONObject dataObj = actionObj.getJSONObject("data");

                        // Type
                        switch (actionObj.getString("action_type")) {
                            case "Video":
                                ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_VIDEO;
                                // Data
                                ith.targetData = dataObj.getString("url");
                                break;
                            case "Slideshow":
                                ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_SLIDESHOW;
                                // Data
                                JSONArray urlArr = dataObj.getJSONArray("url");
                                // Both arrays are required; a missing key throws into the inner
                                // catch.
                                JSONArray captionArr = dataObj.getJSONArray("caption");

                                String[] urlPlainArr = new String[urlArr.length()];
                                String[] captionPlainArr = new String[captionArr.length()];
                                // The loop runs over the URL count and reads the caption at the
                                // same index. With three URLs and two captions, getString(2) on
                                // the caption array throws and the action fails; with more
                                // captions than URLs, the extra slots of captionPlainArr stay
                                // null.
                                for (int k = 0; k < urlArr.length(); k++) {
                                    urlPlainArr[k] = urlArr.getString(k);
                                    captionPlainArr[k] = "" + captionArr.getString(k);
                                }
                                ith.targetData = urlPlainArr;
                                // Extra Data
                                ith.targetDataExtra = captionPlainArr;
                                break;
                            case "Website":
                                ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_WEBSITE;
                                // Data
                                ith.targetData = dataObj.getString("url");
                                break;
                            case "Map":
                                ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_MAP;
                                // Data -
                                JSONObject targetDataExtra = new JSONObject();
                                // Fields are copied until the first missing one; the error is only
                                // logged and the partial object is still used, so these fields
                                // never fail a Map action. A reply without map_latitude yields an
                                // object holding only map_title and map_content.
                                try {
                                    targetDataExtra.put("map_title", dataObj.getString("map_title"));
                                    targetDataExtra.put("map_content", dataObj.getString("map_content"));
                                    targetDataExtra.put("map_latitude", dataObj.getString("map_latitude"));
                                    targetDataExtra.put("map_longitude", dataObj.getString("map_longitude"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "[onServerRequestComplete] " + "Map fail");
                                    Log.e(TAG, "[onServerRequestComplete] " + e.getMessage());
                                }
                                // Data
                                ith.targetData = targetDataExtra.toString();
                                break;
                            case "Photoframe":
                                ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_PHOTOFRAME;
                                // Data
                                ith.targetData = dataObj.getString("frame");
                                break;
                            case "RecordAudio":
                                ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_RECORDER;
                                // Data
                                if (dataObj.has("url")) {
                                    // get keeps the raw JSON value, which need not be a string;
                                    // without url, targetData stays null, while a missing
                                    // audio_url becomes an empty string.
                                    ith.targetData = dataObj.get("url");
                                }// Extra Data
                                if (dataObj.has("audio_url")) {
                                    ith.targetDataExtra = dataObj.get("audio_url");
                                } else {
                                    ith.targetDataExtra = "";
                                }
                                break;
                            case "PlayAudio":
                                ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_AUDIO;
                                // Data
                                ith.targetData = dataObj.getString("url");
                                break;
                            case "Panorama":
                                ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_PANORAMA_SPHERE;
                                // The keys are checked in the order sphere, html, zip and the
                                // first present one wins, switching the type to its HTML or ZIP
                                // variant; when none is present the type stays
                                // TARGET_IS_PANORAMA_SPHERE with targetData null.
                                if (dataObj.has("sphere")) {
                                    // Data
                                    ith.targetData = dataObj.getString("sphere");
                                } else if (dataObj.has("html")) {
                                    // Data
                                    ith.targetData = dataObj.getString("html");
                                    ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_PANORAMA_HTML;
                                } else if (dataObj.has("zip")) {
                                    // Data
                                    ith.targetData = dataObj.getString("zip");
                                    ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_PANORAMA_ZIP;
                                }
                                break;
                            case "OnTextureVideo":
                                // url is required and throws into the inner catch when missing;
                                // the placement fields below are optional in the same way as the
                                // Map fields.
                                ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_ON_TEXTURE_VIDEO;
                                // Data
                                ith.targetData = dataObj.getString("url");

                                // Data - Extra
                                JSONObject videoTargetDataExtra = new JSONObject();
                                // translation and rotation are nested as JSON objects, not
                                // strings, so they keep their structure in the serialised extra
                                // data.
                                try {
                                    videoTargetDataExtra.put("video_scale", dataObj.getString("video_scale"));
                                    videoTargetDataExtra.put("translation", dataObj.getJSONObject("translation"));
                                    videoTargetDataExtra.put("rotation", dataObj.getJSONObject("rotation"));
                                    videoTargetDataExtra.put("transparent_video", dataObj.getString("transparent_video"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "[onServerRequestComplete] " + "OnTextureVideo fail");
                                    Log.e(TAG, "[onServerRequestComplete] " + e.getMessage());
                                }
                                // Extra Data
                                ith.targetDataExtra = videoTargetDataExtra.toString();
                                break;
                            case "3DObject":
                                ith.targetType = ImageTargetHandler.TargetType.TARGET_IS_3D_OBJECT;
                                // Data
                                ith.targetData = dataObj.getString("3d_object");

                                // Data - Extra
                                JSONObject objectTargetDataExtra = new JSONObject();
                                // The server keys 3d_scale and 3d_animation_name are stored as
                                // object_scale and object_animation_name; a missing field stops
                                // the copying but not the action.
                                try {
                                    objectTargetDataExtra.put("object_scale", dataObj.getString("3d_scale"));
                                    objectTargetDataExtra.put("object_animation_name", dataObj.getString("3d_animation_name"));
                                    objectTargetDataExtra.put("translation", dataObj.getJSONObject("translation"));
                                    objectTargetDataExtra.put("rotation", dataObj.getJSONObject("rotation"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "[onServerRequestComplete] " + "OnTextureVideo fail");
                                    Log.e(TAG, "[onServerRequestComplete] " + e.getMessage());
                                }
                                // Extra Data
                                ith.targetDataExtra = objectTargetDataExtra.toString();
                                break;
                        }
                        // Reached only if every required getter for the chosen type succeeded. Any
                        // throw above skips this step and the delegate is told of the failure.
                        handleAction(ith);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "[onServerRequestComplete] " + e.getMessage());
                        delegate.onHandleActionFailed("handleActionData");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "[onServerRequestComplete] " + e.getMessage());
                    delegate.onHandleActionFailed("handleActionData");
                }
            } else {
                // A success value other than 1 counts as failure; a missing or non-numeric success
                // throws instead and reaches the outer catch with the same report.
                Log.i(TAG, "success = 0");
                delegate.onHandleActionFailed("handleActionData");
            }

        } catch( Exception e){
            e.printStackTrace();
            Log.e(TAG, "[onServerRequestComplete] " + e.getMessage());
            delegate.onHandleActionFailed("handleActionData");
        }
    }
    /**
     * Packs the parsed action into a map for DownloadTargetHelper.handleData: keys shared by all
     * types first, then type-specific keys. Only types with a case below are handed on; any other
     * type, TARGET_UNDEFINED included, returns without a call.
     */
    private void handleAction( ImageTargetHandler ith ){

        // A new helper is created for each action, bound to the stored activity.
        DownloadTargetHelper downloadTargetHelper = new DownloadTargetHelper(mActivity);

        HashMap<String, Object> data = new HashMap<>();
        // IDs go into the map as strings, so 12 becomes "12".
        data.put("target_id", String.valueOf(ith.imageTargetID));
        data.put("target_title",ith.targetTitle);
        data.put("action_id", String.valueOf(ith.actionID));
        data.put("action_title", String.valueOf(ith.actionTitle));
        data.put("thumbnailPath",ith.targetImagePath);
        // The enum itself is stored so the receiver can tell apart types that share key names.
        data.put("targetType",ith.targetType);

        switch( ith.targetType ){
            case TARGET_IS_VIDEO:
                data.put("videoPath",ith.targetData.toString());
                downloadTargetHelper.handleData(data);
                break;
            case TARGET_IS_SLIDESHOW:
                // These casts hold because handleActionData stores String arrays for slideshows.
                String[] imagePath = (String[])ith.targetData;
                String[] imageCaption = (String[])ith.targetDataExtra;
                data.put("imagePath",imagePath);
                data.put("imageCaption",imageCaption);
                downloadTargetHelper.handleData(data);
                break;
            case TARGET_IS_WEBSITE:
                data.put("website",ith.targetData.toString());
                downloadTargetHelper.handleData(data);
                break;
            case TARGET_IS_MAP:
                data.put("map_data",ith.targetData.toString());
                downloadTargetHelper.handleData(data);
                break;
            case TARGET_IS_PANORAMA_SPHERE:
                // The sphere panorama uses the same ontexture_data key as the on-texture types;
                // String.valueOf turns a null targetData, as left by a Panorama without any data
                // key, into the text "null" rather than throwing.
                data.put("ontexture_data", String.valueOf(ith.targetData));
                downloadTargetHelper.handleData(data);
                break;
            case TARGET_IS_PANORAMA_HTML:
                data.put("panorama",ith.targetData.toString());
                downloadTargetHelper.handleData(data);
                break;
            case TARGET_IS_PANORAMA_ZIP:
                data.put("panorama_zip",ith.targetData.toString());
                downloadTargetHelper.handleData(data);
                break;
            // 3D objects and on-texture videos share both keys, with targetType telling them
            // apart; the extra value is the JSON string built in handleActionData.
            case TARGET_IS_3D_OBJECT:
            case TARGET_IS_ON_TEXTURE_VIDEO:
                data.put("ontexture_data", String.valueOf(ith.targetData));
                data.put("ontexture_extra", String.valueOf(ith.targetDataExtra));
                downloadTargetHelper.handleData(data);
                break;
        }

    }

}
