// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (Unity's engine can't be had here):
// the engine's part that the plugins rely on, making the started activity UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
