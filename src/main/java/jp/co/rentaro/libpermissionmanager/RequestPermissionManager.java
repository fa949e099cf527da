/*
 * Lets Unity script code, which has no activity at hand, run the permission check and request
 * against UnityPlayer.currentActivity.
 */
package jp.co.rentaro.libpermissionmanager;

import com.unity3d.player.UnityPlayer;

public class RequestPermissionManager {
    public static boolean IsPermission() {
        return PermissionManager.IsPermission(UnityPlayer.currentActivity);
    }

    public static void RequestPermission() {
        PermissionManager.RequestPermission(UnityPlayer.currentActivity);
    }
}
