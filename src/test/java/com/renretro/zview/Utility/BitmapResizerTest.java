/*
 * Checks that one shared BitmapResizer, run under Robolectric with native graphics, decodes a
 * sequence of pictures each scaled to its own requested size, so that state left from a large
 * decode never shrinks a later small one. The pictures come either from PNG bytes built in memory
 * or from drawable resources.
 */
package com.renretro.zview.Utility;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.renretro.zview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/** One resizer decodes picture after picture, each downsampled toward its own target. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapResizerTest {
	BitmapResizer resizer = new BitmapResizer(RuntimeEnvironment.getApplication());

	/**
	 * Encodes a blank ARGB_8888 bitmap of the given size as lossless PNG, giving the decoder real
	 * bytes to read the bounds from.
	 */
	static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void aTurnedPictureIsSampledForItsTurnedSizeAndASmallOneAfterALargeOneStaysWhole() {
		// 400x100 turned is 100x400, the target itself.
		Bitmap turned = resizer.decodeByteArrayScaled(png(400, 100), 100, 400, false);
		assertEquals(100, turned.getWidth());
		assertEquals(400, turned.getHeight());
		// This large decode only leaves the resizer's state from a big picture before the small
		// one, and its result is not checked.
		resizer.decodeByteArrayScaled(png(800, 800), 100, 100, false);
		// A 60x60 picture is already below the 100x100 target, so it must come back at 60 and not
		// be sampled down by the previous ratio.
		assertEquals(60, resizer.decodeByteArrayScaled(png(60, 60), 100, 100, false).getWidth());
	}

	@Test
	public void aSmallResourceAfterALargeOneStaysWhole() {
		assertEquals(40, resizer.decodeResourceScaled(R.drawable.bg1, 40, 40, false).getWidth());
		// With a 150 target this resource comes back at its own width of 64, so smaller pictures
		// are neither enlarged nor sampled by the earlier 40 target.
		assertEquals(64, resizer.decodeResourceScaled(R.drawable.btn_camera_on, 150, 150, false).getWidth());
	}
}
