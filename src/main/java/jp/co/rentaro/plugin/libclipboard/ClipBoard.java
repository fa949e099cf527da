/*
 * Writes and reads plain text on the system clipboard for the current Unity activity, using the
 * ClipData API from Honeycomb on and the older text methods before it.
 */
package jp.co.rentaro.plugin.libclipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class ClipBoard {
	//　コピーペーストするテキストの設定（クリップボードに保存）
	public static void setText(final String text) {
		// Captured as final so the posted Runnable can use it; setText returns before the
		// clipboard is actually written on the UI thread.
		final Activity activity = UnityPlayer.currentActivity;
		// メインスレッドで行う必要があるためUIスレッドで実行
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//　クリップボードマネージャーの取得
				ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// API getPrimaryClip、setPrimaryClipはAPI11以上のものなのでSDKバージョンによって切り分け
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// The label only describes the clip; the text is its single item, which
					// getText later reads back as item 0.
					ClipData clipData = ClipData.newPlainText("text_data", text);
					cm.setPrimaryClip(clipData);
				} else {
					cm.setText(text);
				}
			}
		});

	}

	// クリップボードの文字列の取得
	public static String getText() {
		String text;
		// クリップボードマネージャーの取得
		ClipboardManager cm = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// クリップデータはテキストとは限らないので先頭のアイテムをテキストに変換
			ClipData clipData = cm.getPrimaryClip();
			// Only the first item is read; an empty clipboard makes getPrimaryClip return null,
			// which gives empty text.
			text = clipData == null ? "" : clipData.getItemAt(0).coerceToText(UnityPlayer.currentActivity).toString();
		} else {
			// The older API returns null when the clipboard holds no text, mapped to an empty
			// string as in the newer branch.
			CharSequence cs = cm.getText();
			text = cs == null ? "" : cs.toString();
		}
		return text;
	}
}
