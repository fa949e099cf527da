/*
 * Handles the alarm broadcast set up by SetLocalNotification: it reads the notification fields
 * from the extras, checks whether the app's own process is in the foreground, and only when it is
 * not, builds and posts a notification whose tap launches the stored activity class. The key extra
 * is both the notification id and the tap PendingIntent's request code.
 */
package jp.co.rentaro.plugin.libreceiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知のセットレシーバー<br>
 * AlarmManagerからレシーバーが呼ばれるとテータの取得を行い<br>
 * アプリがinactiveの時に通知を発行する<br>
 *
 */
public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * 発行したい通知のタイトル<br>
	 */
	public static String TITLE = "TITLE";

	/**
	 * Ticker<br>
	 * 通知の簡潔な要約<br>
	 */
	public static String TICKER = "TICKER";

	/**
	 * メッセージテキスト<br>
	 * 通知のメインテキスト<br>
	 */
	public static String TEXT = "TEXT";

	/**
	 *　サブテキスト<br>
	 *　メインテキストのサブテキスト<br>
	 */
	public static String SUBTEXT = "SUBTEXT";

	/**
	 *　インフォーメーション<br>
	 *　通知の右側に表示される<br>
	 */
	public static String INFO = "INFO";

	/**
	 * サウンド<br>
	 * 通知発行時の音・バイブの有無<br>
	 */
	public static String SOUND = "SOUND";

	/**
	 * キー<br>
	 * 通知のキー　他のローカル通知と関連付けるのに必要<br>
	 */
	public static String KEY = "KEY";

	/**
	 * Activityクラス名
	 */
	public static String CLASS = "CLASS";

	@Override
	public void onReceive(Context context, Intent intent) {

    	String title = intent.getStringExtra(TITLE);
    	String ticker = intent.getStringExtra(TICKER);
    	String text = intent.getStringExtra(TEXT);
    	String subtext = intent.getStringExtra(SUBTEXT);
    	String infomation = intent.getStringExtra(INFO);
    	boolean sound = intent.getBooleanExtra(SOUND, false);
    	int keyId = intent.getIntExtra(KEY, 0);
		String className = intent.getStringExtra(CLASS);

		String pkgName = context.getPackageName();
		List<String> runAppNameList = new ArrayList<String>();
		// アプリの一覧
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only foreground processes are kept; the app counts as open when one has a process name
		// equal to the package name, the default process name.
		List<ActivityManager.RunningAppProcessInfo> runAppInfoList = am.getRunningAppProcesses();
		// アプリの状態をバックグラウンドかどうか判断
		for (ActivityManager.RunningAppProcessInfo runAppInfo : runAppInfoList) {
			// Only foreground processes are collected.
			if (runAppInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				runAppNameList.add(runAppInfo.processName);
			}
		}

		// Stays true unless the app was found in the foreground, the only case that skips posting.
		boolean isTaskKill = true;
		for (String pName : runAppNameList)
		{
			if(pName.equals(pkgName)) {
				isTaskKill = false;
			}
		}
		// 通知の発行
		if(isTaskKill) {
			// PackageManagerの取得
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai;
			try {
				ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return;
			}

			// アイコンの取得
			int notify_small_id = context.getResources().getIdentifier("notify_small", "drawable", pkgName);
			int notify_large_id = ai.icon;
			Bitmap large = BitmapFactory.decodeResource(context.getResources(), notify_large_id);
			// 通知押した後に起動する場所を言う処理

			Intent notifyIntent = new Intent(Intent.ACTION_MAIN);
			notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notifyIntent.setClassName(pkgName, className);
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			// keyId as request code with FLAG_CANCEL_CURRENT gives each key its own tap intent,
			// replacing the previous one for that key.
			PendingIntent contentIntent = PendingIntent.getActivity(context, keyId, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			// 通知の発行
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Notification.Builder nb = new Notification.Builder(context);
				nb.setContentIntent(contentIntent);
				nb.setSmallIcon(notify_small_id);
				nb.setLargeIcon(large);
				nb.setTicker(ticker);
				nb.setContentTitle(title);
				nb.setContentText(text);
				// Sub text and info are set only when non-null and non-empty, so an empty string
				// leaves that line off.
				if (subtext != null) {
					if(!subtext.isEmpty()){
						nb.setSubText(subtext);
					}
				}
				if (infomation != null) {
					if(!infomation.isEmpty()){
						nb.setContentInfo(infomation);
					}
				}

				nb.setWhen(System.currentTimeMillis());
				nb.setAutoCancel(true);

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					nb.setChannelId("training_channel");
				}

				// DEFAULT_ALL turns on the default sound, vibration and lights; with sound false
				// none of them is set.
				if (sound) {
					nb.setDefaults(Notification.DEFAULT_ALL);
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Posting with keyId replaces an earlier notification of the same key, and
				// setAutoCancel removes it when tapped.
				notificationManager.notify(keyId, nb.build());
			}
		}
	}
}
