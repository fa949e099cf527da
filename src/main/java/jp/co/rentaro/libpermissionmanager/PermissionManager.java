/*
 * Checks and requests the READ_EXTERNAL_STORAGE runtime permission for an activity through the
 * support library compat helpers; a caller checks IsPermission first and requests only when it
 * returns false.
 */
package jp.co.rentaro.libpermissionmanager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionManager {

    /**
     * Request code 1 << 12 = 4096, handed back to the activity's permission result callback so
     * this answer can be told apart from other requests.
     */
    public static final int PERMISSION_READ_EXTERNAL_STORAGE_CODE = 1 << 12;

    public static boolean IsPermission(Activity activity) {
        int result = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        if(result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static void RequestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_EXTERNAL_STORAGE_CODE);
    }
}
