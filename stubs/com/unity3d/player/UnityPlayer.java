// Stand-in for Unity's com.unity3d.player.UnityPlayer (Unity's engine can't be had here): only the
// static field that the plugins read, the activity that the game runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
