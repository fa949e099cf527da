/*
 * Walks through the plugin calls one game session makes and prints each result instead of
 * asserting it: permission check and request, a clipboard round trip, two local notifications
 * scheduled by delay and by date, delivery of one in the background, and a cancel. The shared
 * format both builds the date string passed to LocalPush and prints alarm trigger times, so
 * printed times read in the form the plugin accepts. Delivery works as in the tests: the process
 * is marked cached, an alarm's intent is sent and the main looper drained.
 */
package jp.co.rentaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import com.unity3d.player.UnityPlayer;

import jp.co.rentaro.libpermissionmanager.RequestPermissionManager;
import jp.co.rentaro.plugin.libclipboard.ClipBoard;
import jp.co.rentaro.plugin.liblocalnotification.SetLocalNotification;
import jp.co.rentaro.plugin.libreceiver.NotificationReceiver;
import jp.co.rentaro.unityplugins.UnityAppControllerActivity;

/**
 * Plays the Unity side under Robolectric: starts the app as Android's launcher does, then makes the
 * calls that the game's C# scripts make. Not a test: run it with mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The date form LocalPush accepts, read and written in the default time zone.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	@Test
	public void playTheGame() throws Exception {
		// Unity's part: start the game's activity, which becomes UnityPlayer.currentActivity.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, UnityAppControllerActivity.class);
		// After setup, UnityPlayer.currentActivity is this activity, which RequestPermission asks
		// through.
		Robolectric.buildActivity(UnityAppControllerActivity.class, launch).setup();

		// Nothing has been granted yet, so this is expected to print false.
		System.out.println("IsPermission() -> " + RequestPermissionManager.IsPermission());
		RequestPermissionManager.RequestPermission();
		ShadowActivity.PermissionsRequest request = shadowOf(UnityPlayer.currentActivity).getLastRequestedPermission();
		System.out.println("RequestPermission() asked for " + String.join(", ", request.requestedPermissions)
				+ " with request code " + request.requestCode);

		ClipBoard.setText("Copied from the game");
		System.out.println("ClipBoard.getText() -> " + ClipBoard.getText());

		// 3600000 ms is one hour: 60 × 60 × 1000.
		String inAnHour = format.format(new Date(System.currentTimeMillis() + 3600000));
		// Key 1 uses the seconds form and key 2 the date form; the keys differ, so both alarms
		// stay scheduled.
		SetLocalNotification.LocalPush("Stamina is full", "Stamina", "Come back and play", "", "", false, 10, 1);
		SetLocalNotification.LocalPush("Daily bonus", "Bonus", "Your bonus is waiting", "", "", false, inAnHour, 2);
		System.out.println("LocalPush in 10 seconds (key 1) and at " + inAnHour + " (key 2); alarms set:");
		printAlarms();

		// The app goes to the background; the first alarm is delivered as AlarmManager does when it
		// is due (Robolectric does not let time pass, so this stands in for the delay).
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		// The alarm sent here must be key 1's, due in 10 seconds, since key 1's notification is
		// read next.
		alarmManager().getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are looked up by key, which is used as the notification id.
		Notification posted = shadowOf(notifications).getNotification(1);
		System.out.println("Delivered key 1; NotificationReceiver posted: title \"" + posted.extras.getString(Notification.EXTRA_TITLE)
				+ "\", text \"" + posted.extras.getString(Notification.EXTRA_TEXT) + "\", channel " + posted.getChannelId());

		// Cancelling key 1 is expected to leave no notifications and only key 2's alarm.
		SetLocalNotification.LocalPushCancel(1);
		System.out.println("LocalPushCancel(1); notifications left: "
				+ shadowOf(notifications).getAllNotifications().size() + "; alarms left:");
		printAlarms();
	}

	/**
	 * Fetched afresh on each call; the shadow keeps the alarm list between calls.
	 */
	private org.robolectric.shadows.ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void printAlarms() {
		for (ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
			System.out.println("  key " + shadowOf(alarm.operation).getSavedIntent().getIntExtra(NotificationReceiver.KEY, 0)
					+ " at " + format.format(new Date(alarm.getTriggerAtMs())));
		}
		// Prints none when no alarm is left, such as after both keys are cancelled.
		if (alarmManager().getScheduledAlarms().isEmpty()) {
			System.out.println("  none");
		}
	}
}
