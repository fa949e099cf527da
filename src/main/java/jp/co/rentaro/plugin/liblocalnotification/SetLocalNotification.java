/*
 * Schedules and cancels local notifications through AlarmManager. Each LocalPush overload turns
 * its time argument, seconds from now or a yyyy/MM/dd HH:mm:ss string, into a Calendar and, when
 * that succeeds, hands it to the Calendar overload, which packs the fields into a broadcast Intent
 * for NotificationReceiver and registers a wake-up alarm. The overloads without an Activity use
 * the current Unity activity and a fixed launch class name. The integer key links the alarm, the
 * posted notification's id and LocalPushCancel.
 */
package jp.co.rentaro.plugin.liblocalnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.co.rentaro.plugin.libreceiver.NotificationReceiver;

public class SetLocalNotification {
	// 通知を発行する関数
	// time ... 通知を実際に発行する現在時間から”何秒後“の設定
	public static void LocalPush(String title, String ticker, String text, String subtext, String info, boolean sound, int time, int key) {
		Calendar setDate = setTime(time);
		// Only the string form can yield null, on a parse failure, and then nothing is scheduled.
		if(setDate != null) {
			LocalPush(UnityPlayer.currentActivity, title, ticker, text, subtext, info, sound, setDate, key, "jp.co.rentaro.unityplugins.UnityAppControllerActivity");
		}
	}

	// time ... 通知を実際に発行する”日時を直接指定“、yyyy/MM/dd HH:mm:ssの形式で指定してください
	public static void LocalPush(String title, String ticker, String text, String subtext, String info, boolean sound, String time, int key) {
		Calendar setDate = setTime(time);
		if(setDate != null) {
			LocalPush(UnityPlayer.currentActivity, title, ticker, text, subtext, info, sound, setDate, key, "jp.co.rentaro.unityplugins.UnityAppControllerActivity");
		}
	}

	// time ... 通知を実際に発行する現在時間から”何秒後“の設定
	public static void LocalPush(Activity activity, String title, String ticker, String text, String subtext, String info, boolean sound, int time, int key, String className) {
		Calendar setDate = setTime(time);
		if(setDate != null) {
			LocalPush(activity, title, ticker, text, subtext, info, sound, setDate, key, className);
		}
	}

	// time ... 通知を実際に発行する”日時を直接指定“、yyyy/MM/dd HH:mm:ssの形式で指定してください
	public static void LocalPush(Activity activity, String title, String ticker, String text, String subtext, String info, boolean sound, String time, int key, String className) {
		Calendar setDate = setTime(time);
		if(setDate != null) {
			LocalPush(activity, title, ticker, text, subtext, info, sound, setDate, key, className);
		}
	}

	// ローカル通知を発行する一番終端（呼び出し最終）の処理
	public static void LocalPush(Activity activity, String title, String ticker, String text, String subtext, String info, boolean sound, Calendar time, int key, String className) {
		// コンテキストの取得
		Context context = activity.getApplicationContext();
		// 発行時にBroadCastするレシーバーのインテントを作成
		Intent setIntent = new Intent(context, NotificationReceiver.class);
		// 通知発行に必要なデータをセット
		setIntent.putExtra(NotificationReceiver.KEY, key);
		setIntent.putExtra(NotificationReceiver.TITLE, title);
		setIntent.putExtra(NotificationReceiver.TICKER, ticker);
		setIntent.putExtra(NotificationReceiver.TEXT, text);
		setIntent.putExtra(NotificationReceiver.SUBTEXT, subtext);
		setIntent.putExtra(NotificationReceiver.INFO, info);
		setIntent.putExtra(NotificationReceiver.SOUND, sound);
		setIntent.putExtra(NotificationReceiver.CLASS, className);
		// The key is the request code, so each key owns one PendingIntent; FLAG_CANCEL_CURRENT
		// cancels an earlier one for the same key, so the latest schedule for a key is the one
		// that fires.
		PendingIntent sender = PendingIntent.getBroadcast(context, key, setIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// AlermManagerのインスタンス取得
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 登録
		am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), sender);
	}

	public static void LocalPushCancel(int key) {
		LocalPushCancel(UnityPlayer.currentActivity, key);
	}

	// ローカル通知のキャンセル
	public static void LocalPushCancel(Activity activity, int key) {
		// コンテキストの取得
		Context context = activity.getApplicationContext();
		// 発行時にBroadCastするレシーバーのインテントを作成
		Intent setIntent = new Intent(context, NotificationReceiver.class);
		// Same key and receiver class as in LocalPush; extras are not part of Intent matching, so
		// this matches the scheduled PendingIntent and AlarmManager.cancel can remove it.
		PendingIntent sender = PendingIntent.getBroadcast(context, key, setIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// AlermManagerのインスタンス取得
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// キャンセル
		am.cancel(sender);
		// 通知済みの通知があるかもしれないのでキャンセル
		NotificationManager notifyMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver posts with the key as notification id, so this also removes a notification
		// that has already fired.
		notifyMan.cancel(key);
	}

	// 通知のセットタイミングを決める
	// 現在時間からの秒数指定の形式
	static Calendar setTime(int time) {
		Calendar setDate;
		setDate = Calendar.getInstance();
		setDate.setTimeInMillis(System.currentTimeMillis());
		// For example time = 90 gives the current moment plus 90 seconds; zero or a negative value
		// gives a time not after now.
		setDate.add(Calendar.SECOND, time);
		return setDate;
	}

	// 通知のセットタイミングを決める
	// yyyy/MM/dd HH:mm:ss指定の形式
	static Calendar setTime(String time) {
		Calendar setDate = null;
		// Parsed with the default locale and time zone, so the string is read as local time.
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date date = df.parse(time);
			// 取得した日時を格納
			setDate = Calendar.getInstance();
			setDate.setTime(date);
		} catch (ParseException e) {
			// On a bad string the trace is printed and setDate stays null, which the callers treat
			// as nothing to schedule.
			e.printStackTrace();
		}
		return setDate;
	}
}
