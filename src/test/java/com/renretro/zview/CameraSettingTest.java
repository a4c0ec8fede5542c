/*
 * Robolectric tests for the camera picture-size preference and for how CameraActivity reads it
 * back. Before each test the CameraManager singleton is cleared through PrefScreen.setStatic and
 * the shadow camera is given a fixed list of supported picture sizes. The first test reads the
 * ListPreference entries, summary and stored value, then opens CameraActivity and checks the size
 * and crop it chose.
 */
package com.renretro.zview;

import static org.junit.Assert.*;

import android.content.Context;
import android.hardware.Camera;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.renretro.zview.Utility.CameraManager;
import com.renretro.zview.setting.CameraSettingActivity;
import com.renretro.zview.setting.PrefScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The camera's picture-size setting, filled from the camera, as the cover camera reads it. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void cameraSizes() throws Exception {
		// Reset so that no CameraManager built in an earlier test carries over into this one.
		PrefScreen.setStatic(CameraManager.class, "instance", null);
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// 1920x1080 is 16:9, while 4000x3000, 2048x1536 and 640x480 are all 4:3 (4000/3000 =
		// 2048/1536 = 1.333); the test expects 2048x1536 to be the one chosen.
		parameters.set("picture-size-values", "1920x1080,4000x3000,2048x1536,640x480");
		camera.setParameters(parameters);
		camera.release();
	}

	@Test
	public void theScreenOffersTheFirstSmall43SizeAsSquareAndTheCameraCropsToIt() {
		CameraSettingActivity screen = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
		ListPreference ratio = (ListPreference) screen.findPreference(app.getString(R.string.pref_camera_key_ratio));
		assertEquals(1, ratio.getEntries().length);
		// 1536 is the shorter side of 2048x1536, so the square crop is 1536x1536, while the stored
		// value S-2048*1536 keeps the full capture size.
		assertEquals("1536\u00d71536 (1:1)", ratio.getEntries()[0].toString());
		assertEquals("1536\u00d71536 (1:1)", ratio.getSummary().toString());
		String key = app.getString(R.string.pref_camera_key_ratio);
		assertEquals("S-2048*1536", PreferenceManager.getDefaultSharedPreferences(app).getString(key, "NONE"));

		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		camera.preview.surfaceCreated(camera.preview.getHolder());
		// Calling surfaceCreated by hand drives the preview setup, after which the crop flag and
		// the capture size are read.
		assertTrue(camera.cropSquare);
		assertEquals(2048, camera.pictureWidth);
		assertEquals(1536, camera.pictureHeight);
	}

	@Test
	public void aCameraWithNoSmall43SizeKeepsTheAutomaticEntry() throws Exception {
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// Only a 16:9 size and a large 4:3 size remain, so no entry qualifies and the preference
		// keeps its automatic entry, stored as NONE.
		parameters.set("picture-size-values", "1920x1080,4000x3000");
		camera.setParameters(parameters);
		camera.release();
		CameraSettingActivity screen = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
		ListPreference ratio = (ListPreference) screen.findPreference(app.getString(R.string.pref_camera_key_ratio));
		assertEquals("Automatic (1:1)", ratio.getSummary().toString());
		assertEquals("NONE", ratio.getValue());
	}
}
