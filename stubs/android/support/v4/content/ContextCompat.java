// Stand-in for the Android support library's ContextCompat (not served here): the one called
// member, handed on to the framework's own Context.checkSelfPermission.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		// The support library's version works below API 23; this one needs API 23.
		return context.checkSelfPermission(permission);
	}
}
