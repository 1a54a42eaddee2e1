package com.nortatia.englearner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/**
 * Does Cordova's part for tests and the example: creates a plug-in from res/xml/config.xml,
 * initialises it on an activity and calls its actions as the web layer would.
 */
public class CordovaHost {

    /** The registered plug-in of that name, initialised with CordovaInterfaceImpl on the activity. */
    public static CordovaPlugin plugin(Activity activity, String service) throws Exception {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        for (PluginEntry entry : parser.getPluginEntries()) {
            if (entry.service.equals(service)) {
                CordovaPlugin plugin = (CordovaPlugin) Class.forName(entry.pluginClass).getConstructor().newInstance();
                plugin.privateInitialize(service, new CordovaInterfaceImpl(activity), null, parser.getPreferences());
                return plugin;
            }
        }
        throw new IllegalArgumentException(service + " is not registered");
    }

    /** Calls the action and returns the result it sent back, or null when it sent none. */
    public static PluginResult call(CordovaPlugin plugin, String action, Object... args) throws Exception {
        final PluginResult[] result = new PluginResult[1];
        CallbackContext callbackContext = new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result[0] = pluginResult;
            }
        };
        plugin.execute(action, new JSONArray(args), callbackContext);
        return result[0];
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
