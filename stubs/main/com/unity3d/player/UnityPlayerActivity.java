// Stand-in for the Unity engine's player screen (com.unity3d.player.UnityPlayerActivity), which is
// not rebuilt here: a plain Activity, so that the app's subclass can be started.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
