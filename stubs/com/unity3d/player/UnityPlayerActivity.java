// Stand-in for the Unity engine's UnityPlayerActivity (no engine here): a plain Activity that
// MyUnityActivity extends.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
