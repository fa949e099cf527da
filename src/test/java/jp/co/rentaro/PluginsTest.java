package jp.co.rentaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import jp.co.rentaro.libpermissionmanager.RequestPermissionManager;
import jp.co.rentaro.plugin.libclipboard.ClipBoard;
import jp.co.rentaro.unityplugins.UnityAppControllerActivity;

import com.unity3d.player.UnityPlayer;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
	@Before
	public void launchApp() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), UnityAppControllerActivity.class);
		Robolectric.buildActivity(UnityAppControllerActivity.class, launch).setup();
	}

	@Test
	public void clipboardGivesBackTheLastTextSet() {
		ClipBoard.setText("first");
		assertEquals("first", ClipBoard.getText());
		ClipBoard.setText("second");
		assertEquals("second", ClipBoard.getText());
	}

	@Test
	public void permissionIsCheckedAndAskedForReadExternalStorage() {
		assertFalse(RequestPermissionManager.IsPermission());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		assertTrue(RequestPermissionManager.IsPermission());

		RequestPermissionManager.RequestPermission();
		ShadowActivity.PermissionsRequest request = shadowOf(UnityPlayer.currentActivity).getLastRequestedPermission();
		assertEquals(4096, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
	}
}
