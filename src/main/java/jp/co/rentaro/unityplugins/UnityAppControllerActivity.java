package jp.co.rentaro.unityplugins;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's Unity activity, which a local notification opens when tapped.
 */
public class UnityAppControllerActivity extends UnityPlayerActivity {
}
