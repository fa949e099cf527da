/*
 * Checks the plugin calls that the Unity game makes, run on Robolectric's simulated Android:
 * clipboard text, the read-external-storage permission check and request, and local notifications
 * scheduled through AlarmManager and posted by NotificationReceiver. Before each test the launcher
 * intent starts UnityAppControllerActivity, which through its Unity base becomes
 * UnityPlayer.currentActivity, the activity the permission request is checked on. Scheduled alarms
 * are read back from the alarm manager's shadow. Since they never fire by themselves, deliver
 * sends an alarm's pending intent and drains the main looper so the receiver runs. Tests that
 * expect a posted notification first call inBackground, because the receiver is expected to post
 * nothing while the app is in the foreground.
 */
package jp.co.rentaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import jp.co.rentaro.libpermissionmanager.RequestPermissionManager;
import jp.co.rentaro.plugin.libclipboard.ClipBoard;
import jp.co.rentaro.plugin.liblocalnotification.SetLocalNotification;
import jp.co.rentaro.plugin.libreceiver.NotificationReceiver;
import jp.co.rentaro.unityplugins.UnityAppControllerActivity;

import com.unity3d.player.UnityPlayer;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so each one starts with the game activity already created, started
	 * and resumed by setup(), and UnityPlayer.currentActivity set.
	 */
	@Before
	public void launchApp() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), UnityAppControllerActivity.class);
		Robolectric.buildActivity(UnityAppControllerActivity.class, launch).setup();
	}

	@Test
	public void clipboardGivesBackTheLastTextSet() {
		// Nothing has been copied yet, so an empty string is expected rather than null.
		assertEquals("", ClipBoard.getText());
		ClipBoard.setText("first");
		assertEquals("first", ClipBoard.getText());
		ClipBoard.setText("second");
		assertEquals("second", ClipBoard.getText());
	}

	@Test
	public void permissionIsCheckedAndAskedForReadExternalStorage() {
		// No permission has been granted yet, so the check is expected to be false until the
		// shadow grants READ_EXTERNAL_STORAGE.
		assertFalse(RequestPermissionManager.IsPermission());
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		assertTrue(RequestPermissionManager.IsPermission());

		// The request goes to UnityPlayer.currentActivity, which launchApp set, and the test pins
		// its request code and its single permission.
		RequestPermissionManager.RequestPermission();
		ShadowActivity.PermissionsRequest request = shadowOf(UnityPlayer.currentActivity).getLastRequestedPermission();
		assertEquals(4096, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
	}

	@Test
	public void localPushInSecondsSetsOneWakeUpAlarmPerKey() {
		// before and after bracket both calls, giving the window in which the alarm's trigger time
		// must fall.
		long before = System.currentTimeMillis();
		// Both calls use key 7, so the second call, 60 seconds out, replaces this 30 second alarm
		// and only one alarm is left.
		SetLocalNotification.LocalPush("old", "tick", "text", "", "", false, 30, 7);
		SetLocalNotification.LocalPush("title", "tick", "text", "", "", false, 60, 7);
		long after = System.currentTimeMillis();

		List<ScheduledAlarm> alarms = alarms();
		assertEquals(1, alarms.size());
		ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Seconds are turned into milliseconds from now: 60 × 1000 = 60000, so with before = 1000
		// the trigger must lie between 61000 and after + 60000.
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= after + 60000);
		// The alarm's pending intent targets NotificationReceiver and carries the title and key
		// from the second call as extras.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotificationReceiver.class.getName(), broadcast.getComponent().getClassName());
		assertEquals("title", broadcast.getStringExtra(NotificationReceiver.TITLE));
		assertEquals(7, broadcast.getIntExtra(NotificationReceiver.KEY, 0));
	}

	@Test
	public void localPushAtDateSchedulesOnlyTheGivenForm() {
		// A dash-separated date schedules nothing; only the yyyy/MM/dd HH:mm:ss form is accepted.
		SetLocalNotification.LocalPush("title", "tick", "text", "", "", false, "2030-01-02 03:04:05", 1);
		assertTrue(alarms().isEmpty());

		SetLocalNotification.LocalPush("title", "tick", "text", "", "", false, "2030/01/02 03:04:05", 1);
		// GregorianCalendar counts months from zero, so 0 is January, and it uses the default time
		// zone, which the date string is expected to be read in as well.
		assertEquals(new GregorianCalendar(2030, 0, 2, 3, 4, 5).getTimeInMillis(), alarms().get(0).getTriggerAtMs());
	}

	@Test
	public void receiverPostsTheScheduledNotificationInTheBackground() throws Exception {
		// Marks the process as cached so that the receiver sees the app as being in the background
		// and posts.
		inBackground();
		SetLocalNotification.LocalPush("title", "tick", "text", "sub", "info", false, 10, 3);
		// Key 4 passes empty sub text and info, to check that empty strings leave those extras
		// unset.
		SetLocalNotification.LocalPush("bare", "tick", "text", "", "", false, 20, 4);
		// Both alarms are delivered at once, without waiting out their 10 and 20 second delays.
		deliver(alarms().get(0));
		deliver(alarms().get(1));

		Notification notification = notification(3);
		assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("text", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("tick", notification.tickerText);
		assertEquals("sub", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
		assertEquals("info", notification.extras.getString(Notification.EXTRA_INFO_TEXT));
		// The small icon must resolve to the drawable named notify_small in the app's resources.
		assertEquals("notify_small", app.getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
		assertNotNull(notification.getLargeIcon());
		// The same channel id that UnityAppControllerActivity creates on API 26 and later.
		assertEquals("training_channel", notification.getChannelId());
		assertNotNull(notificationManager().getNotificationChannel("training_channel"));
		// Tapping the notification must open the game activity.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UnityAppControllerActivity.class.getName(),
				app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

		Notification bare = notification(4);
		assertNull(bare.extras.get(Notification.EXTRA_SUB_TEXT));
		assertNull(bare.extras.get(Notification.EXTRA_INFO_TEXT));
	}

	@Test
	public void receiverPostsNothingWhileTheAppIsInTheForeground() throws Exception {
		// No inBackground call, so the app counts as foreground: the alarm is delivered, but no
		// notification is expected.
		SetLocalNotification.LocalPush("title", "tick", "text", "", "", false, 10, 5);
		deliver(alarms().get(0));
		assertNull(notification(5));
	}

	@Test
	public void localPushCancelRemovesOnlyThatKeysAlarmAndNotification() throws Exception {
		inBackground();
		SetLocalNotification.LocalPush("one", "tick", "text", "", "", false, 10, 1);
		SetLocalNotification.LocalPush("two", "tick", "text", "", "", false, 20, 2);
		deliver(alarms().get(0));
		assertNotNull(notification(1));

		// Cancelling key 1 must remove both its posted notification and its alarm, while key 2's
		// alarm stays.
		SetLocalNotification.LocalPushCancel(1);
		assertNull(notification(1));
		List<ScheduledAlarm> left = alarms();
		assertEquals(1, left.size());
		assertEquals(2, shadowOf(left.get(0).operation).getSavedIntent().getIntExtra(NotificationReceiver.KEY, 0));
	}

	/**
	 * Alarms still scheduled in the shadow alarm manager.
	 */
	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The notification posted with this key as its id, or null if there is none.
	 */
	private Notification notification(int key) {
		return shadowOf(notificationManager()).getNotification(key);
	}

	/**
	 * Replaces the process list with this app alone at cached importance, so a check on its
	 * importance sees it in the background.
	 */
	private void inBackground() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	// AlarmManager's part when the alarm is due: Robolectric does not fire alarms as time passes.
	private void deliver(ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		// Broadcasts are dispatched on the main looper; idling it runs NotificationReceiver before
		// the caller looks for notifications.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
