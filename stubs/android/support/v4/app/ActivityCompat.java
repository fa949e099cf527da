// Stand-in for the Android support library's ActivityCompat (not served here): the one called
// member, handed on to the framework's own Activity.requestPermissions.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// The support library's version falls back below API 23; this one needs API 23.
		activity.requestPermissions(permissions, requestCode);
	}
}
