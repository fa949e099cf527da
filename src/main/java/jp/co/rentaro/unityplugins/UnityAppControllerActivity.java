package jp.co.rentaro.unityplugins;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's Unity activity, which a local notification opens when tapped.
 */
public class UnityAppControllerActivity extends UnityPlayerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// NotificationReceiver posts to this channel on API 26 and later; creating it again changes nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The id ties NotificationReceiver's posts to this channel; a new id would make a new
			// channel, and users' settings for the old one would not carry over.
			NotificationChannel channel = new NotificationChannel("training_channel", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
			getSystemService(NotificationManager.class).createNotificationChannel(channel);
		}
	}
}
