/*
 * Holds app-wide camera settings in a lazily created shared instance and fills the static screen
 * and device fields of Vars. The screen values in Vars stay at their defaults until initSDK runs
 * with an activity that has a window. onTargetRecognition uses ActivationHandler's database to
 * decide whether a recognised book may be shown or the activation flow must start instead.
 * switchLanguage changes the stored locale, the JVM default locale and the app resources' locale
 * together.
 */
package com.nortatia.englearner.Activity.EvvivoCamera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.nortatia.englearner.Activity.ActivationHandler.ActivationHandler;
import com.nortatia.englearner.Activity.ActivationHandler.ActivationThread;
import com.nortatia.englearner.Activity.EvvivoCamera.CameraHandler.EvvivoCameraThread;

import java.lang.reflect.Method;
import java.util.Locale;

public class EvvivoAppControl{
    private String TAG = "EvvivoAppControl";

    public static enum cameraType{
        DYNAMIC_TARGET,
        NEWS_TARGET,
        CBEEBIES_TARGET
    }
    private static EvvivoAppControl _instance;
    public String appName = "";

    public boolean isRequestResultGot = false;
    public String  requestResult = "";

    // Data for History action icon

    public int historyViewVideoButton = -1;
    public int historyViewSlideshowButton = -1;
    public int historyViewWebsiteButton = -1;
    public int historyViewPanoramaButton = -1;
    public int historyViewAudioButton = -1;
    public int historyViewRecorderButton = -1;
    public int historyViewMapButton = -1;
    public int historyViewPhotoframeButton = -1;

    public Locale currentAppLang;

    public cameraType sdkType;

    public boolean isTrackData;

    public boolean needResetScan;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static EvvivoAppControl getInstance(){
        if(_instance ==null){
            _instance= new EvvivoAppControl();
        }
        return _instance;
    }

    public EvvivoAppControl(){

        currentAppLang = Locale.SIMPLIFIED_CHINESE;
        sdkType = cameraType.DYNAMIC_TARGET;
        isTrackData = true;
        needResetScan = false;
    }

    /**
     * Shortcut that keeps data tracking on.
     */
    public void initSDK( Activity c, Context baseC ){

        initSDK(c,baseC,true);
    }

    /**
     * Only stores the tracking flag and measures the screen; the activity's WindowManager is
     * queried, so it must already have a window.
     */
    public void initSDK( Activity c, Context baseC, boolean mIsTrackData ){
        isTrackData = mIsTrackData;
        // screen's dimension
        getScreenDimension(c, baseC);
    }

    /**
     * Override setting
     */
    public void overrideBaseUrl( String url ){
        // Writes a static Vars field, so the new URL holds for every reader in the process.
        Vars.baseUrl = url;
    }

    public void overridePublicUrl( String url ){
        Vars.publicUrlBase = url;
    }

    public void openCameraThread(Context mContext,Activity myActivity){
        EvvivoCameraThread t = new EvvivoCameraThread(mContext,myActivity);
        t.run();
    }

    public void openHistoryThread(Context mContext,Activity myActivity){
    }

    public void openGPSThread(Context mContext,Activity myActivity,String debugMessage){
    }

    /**
     * Returns true when the recognised book may be shown. message must be an integer string, or
     * Integer.valueOf throws NumberFormatException; -1 skips all counting and returns true.
     * Otherwise the result is false only when the book is not activated and checkDemoScannedCount
     * rejects the new count, and then ActivationThread is started.
     */
    public boolean onTargetRecognition( Context mContext, Activity myActivity, String message ){
        Log.i(TAG, "onTargetRecognition");
        // ## untrack data
        int bookID = Integer.valueOf(message);
        boolean result = true;
        if( bookID == -1 ){
            result = true;
        }else{
            //Get Current Count
            ActivationHandler.getInstance().startDatabase(mContext);
            // The database is opened before counting and closed at the end of this branch; the
            // count rises on every scan, activated or not.
            int currentCnt = ActivationHandler.getInstance().addScanningCountByID(bookID);
            Log.i(TAG, "onTargetRecognition: "+currentCnt);
            if (!ActivationHandler.getInstance().isBookActivated(bookID) && !ActivationHandler.getInstance().checkDemoScannedCount(currentCnt)) {
                Log.i(TAG, "toActivationView");

                ActivationThread at = new ActivationThread(mContext,myActivity, Integer.parseInt(message));
                at.start();

                result = false;
            }
            ActivationHandler.getInstance().deinitDB();
        }
        return result;
    }

    /**
     * Get the Screen Dimension from current view
     * @param c (Activity)
     * @param baseC (Context)
     */
    private void getScreenDimension(Activity c, Context baseC){
        // Window metrics give the usable area; getActualScreenDimension then overwrites
        // Vars.screenWidth and screenHeight with the real display size, while DPI and densities
        // still come from these metrics.
        DisplayMetrics dm_app = new DisplayMetrics();
        c.getWindowManager().getDefaultDisplay().getMetrics(dm_app);

        Vars.screenWidth = dm_app.widthPixels;
        Vars.screenHeight = dm_app.heightPixels;

        this.getActualScreenDimension(c, baseC);

        Vars.screenDPI = dm_app.densityDpi;
        Vars.screenDensity = dm_app.density;
        Vars.screenScaledDensity = dm_app.scaledDensity;
        Vars.deviceName = android.os.Build.MODEL;
        Vars.deviceMan = android.os.Build.MANUFACTURER;
        Vars.deviceOSVersion = "Android " + android.os.Build.VERSION.RELEASE;
        Vars.deviceSDK = android.os.Build.VERSION.SDK_INT;  // Android API Level

        // The size bits of screenLayout are compared with LARGE, so LARGE and XLARGE count as
        // tablets while SMALL and NORMAL do not.
        int screenLayout = baseC.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Vars.isTablet = (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Get the ACTUAL dimension on screen
     * @param c (Activity)
     * @param baseC (Context)
     */
    private void getActualScreenDimension(Activity c, Context baseC){
        // On API 17 and up getRealMetrics reports the whole display including system bars; older
        // versions call getRawWidth and getRawHeight by reflection. A NoSuchMethodException skips
        // the assignments, leaving the values getScreenDimension already set.
        int width = 0;
        int height = 0;
        DisplayMetrics dm_app = new DisplayMetrics();
        Display screenDisplay = c.getWindowManager().getDefaultDisplay();

        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                screenDisplay.getRealMetrics(dm_app);

                width = dm_app.widthPixels;
                height = dm_app.heightPixels;
            } else {
                // pre-17 use reflection to get the actual screen physical dimensions
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                try {
                    width = (Integer) mGetRawW.invoke(screenDisplay);
                    height = (Integer) mGetRawH.invoke(screenDisplay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Vars.screenWidth = width;
            Vars.screenHeight = height;
        } catch (NoSuchMethodException e){
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, rounded to
     * 5.
     */
    public int dpTopx(int dp, float density){
        return Math.round(dp * density);
    }

    /**
     * A network that is still connecting counts as online; with no active network the result is
     * false.
     */
    public boolean isOnline(Context c) {
        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Maps en to English, zh to traditional Chinese and gb to simplified Chinese; any other code
     * falls back to simplified Chinese, and a null code throws NullPointerException.
     */
    public void switchLanguage( Context c, String langCode ){
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        if (langCode.equals("en")) {
            locale = Locale.ENGLISH;
        }else if (langCode.equals("zh")) {
            locale = Locale.TRADITIONAL_CHINESE;
        }else if (langCode.equals("gb")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        switchLanguage(c, locale);
    }
    public void switchLanguage( Context c, Locale locale ){
        currentAppLang = locale;

        // ## Switch app locale
        Locale.setDefault(locale);
        // The fresh Configuration carries only the locale into updateConfiguration.
        Configuration config = new Configuration();
        config.locale = locale;
        c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
    }

    /**
     * Reads the locale from the context's resources, not from currentAppLang.
     */
    public Locale getLanguage( Context c ){
        Configuration config = c.getResources().getConfiguration();
        return config.locale;
    }
}
