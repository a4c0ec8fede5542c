/*
 * Exercises the two clock-background pickers with real native bitmaps. The pictures step writes
 * small one-colour PNGs plus files that are not pictures under external storage, and serves
 * FakeImages rows under the "media" authority, so the folder list comes from those rows. Each test
 * opens a picker, decodes its thumbnails on the AsyncTask pool through bindAll, clicks a cell and
 * saves from the menu. The choice is then checked by centre-pixel colour in the preview, in
 * ZViewService.pendingBitmap and in what BackgroundImage reads back. Gallery picks go through a
 * crop request whose output is the temp file; saving leaves its bytes in the back file and deletes
 * it.
 */
package com.renretro.zview.setting;

import com.renretro.zview.ReadOnlyProvider;

import static com.renretro.zview.setting.PrefScreen.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.*;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.ZViewService;
import com.renretro.zview.Utility.BackgroundImage;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/** The two clock-background pickers: built-in pictures, gallery folders and camera pictures, saved for BackgroundImage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockBackgroundTest {
	Application app = RuntimeEnvironment.getApplication();
	File sdcard = Environment.getExternalStorageDirectory();
	/**
	 * Where saving writes the chosen background, and the file these tests expect BackgroundImage
	 * to read.
	 */
	File back = new File(sdcard, "ZView/zView_back_image.png");
	/**
	 * The crop request's output file, which saving copies into back and then deletes.
	 */
	File temp = new File(sdcard, "ZView/Temp/temp.png");

	/** Test stand-in for the media store's images: _data, bucket and date taken. */
	public static class FakeImages extends ReadOnlyProvider {
		/**
		 * Set by pictures before the provider is created, because onCreate copies the rows only
		 * once. Each row is path, bucket and date taken.
		 */
		static String[][] rows = {};
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens a database that lives only in memory, so every provider instance
			// starts with exactly the current rows.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table images (_id integer primary key, _data, bucket_display_name, datetaken integer)");
			for (String[] r : rows)
				db.execSQL("insert into images (_data, bucket_display_name, datetaken) values (?,?,?)", r);
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The projection, selection and sort order go straight to SQLite against the images
			// table and the uri is ignored, so the screens' queries may only name these columns.
			return db.query("images", projection, selection, args, null, null, sortOrder);
		}
	}

	static File png(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		// Every pixel gets the one colour, and PNG is lossless, so the centre pixel colorOf reads
		// is that colour after decoding.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	File trip, beach, broken;

	@Before
	public void pictures() throws Exception {
		AppState.brand = "NA";
		// AppState and pendingBitmap are static; clearing pendingBitmap here and after each test
		// keeps one test's save from satisfying another's assertions.
		ZViewService.pendingBitmap = null;
		trip = png(new File(sdcard, "Pictures/Trips/trip.png"), 0xff102030);
		// broken has a picture extension and a media row but cannot be decoded.
		broken = new File(sdcard, "Pictures/Trips/broken.jpg");
		Files.write(broken.toPath(), "not a picture".getBytes());
		beach = png(new File(sdcard, "DCIM/Camera/beach.JPG"), 0xff405060);
		// dunes.png exists only on disk with no row. notes.txt and the directory named folder.jpg
		// check that the camera file listing keeps only picture files.
		png(new File(sdcard, "DCIM/Camera/dunes.png"), 0xff708090);
		Files.write(new File(sdcard, "DCIM/Camera/notes.txt").toPath(), "x".getBytes());
		new File(sdcard, "DCIM/Camera/folder.jpg").mkdirs();
		// The ZView and Temp rows point at the app's own files, which the folder list must leave
		// out.
		FakeImages.rows = new String[][] {
				{ trip.getPath(), "Trips", "3" }, { broken.getPath(), "Trips", "2" },
				{ beach.getPath(), "Camera", "1" }, { back.getPath(), "ZView", "4" }, { temp.getPath(), "Temp", "5" } };
		Robolectric.setupContentProvider(FakeImages.class, "media");
		// The native graphics set up their JNI references on first use, which is not safe from
		// several loading threads at once: use them once here first.
		BitmapFactory.decodeFile(trip.getPath());
		BitmapFactory.decodeResource(app.getResources(), R.drawable.bg1);
	}

	@After
	public void clear() {
		ZViewService.pendingBitmap = null;
	}

	static int colorOf(Bitmap b) {
		// The centre pixel is away from any edge the screens might draw or scale, and for these
		// one-colour pictures it gives their colour.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Binds every cell, then waits (at most 10 s) until the background loads are over; none may fail. */
	static void bindAll(GridView grid) throws InterruptedException {
		// The pool's active count and queue show whether thumbnail loads are still running.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final ArrayList<Throwable> failures = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on worker threads reach the default handler rather than this thread,
		// so they are collected here and shown by the final assertion.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(e));
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			adapter.getView(i, null, grid);
		// At least 5 rounds of 40 ms run, then more while a load is active or queued, up to 250
		// rounds. Every round runs the main looper, so results the loads post are applied.
		for (int i = 0; i < 5 || (i < 250 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())); i++) {
			Thread.sleep(40);
			idle();
		}
		// The earlier handler is put back before the assertion, so that later tests keep normal
		// crash reporting.
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertEquals("[]", failures.toString());
	}

	/** The action bar's menu, with the spinner the screen fills. */
	static Spinner spinner(Activity a) {
		RoboMenu menu = new RoboMenu(a);
		// The spinner lives in the action bar's menu, so the test fills a RoboMenu itself to reach
		// it.
		a.onCreateOptionsMenu(menu);
		return (Spinner) menu.findItem(R.id.ui_spinner).getActionView();
	}

	static void select(Spinner s, int position) {
		// Calling the listener directly runs the selection handler at once, with no layout or
		// looper pass in between.
		s.getOnItemSelectedListener().onItemSelected(s, null, position, 0);
	}

	@Test
	public void aBuiltInBackgroundIsCachedPreviewedAndSavedWhereTheCoverReadsIt() throws Exception {
		ClockBackgroundActivity screen = Robolectric.buildActivity(ClockBackgroundActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.camera_sub_gridView);
		assertEquals(9, grid.getAdapter().getCount());
		bindAll(grid);
		// Built-in thumbnails are cached under their resource id written as a string.
		for (int id : screen.backgroundResources)
			assertNotNull(screen.getCachedBitmap(String.valueOf(id)));

		grid.performItemClick(null, 2, 0);
		Bitmap preview = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.camera_sub_preview)).getDrawable()).getBitmap();
		assertEquals(0xff1e5f3a, colorOf(preview));
		// Saving finishes the screen, hands the bitmap to the service through pendingBitmap, and
		// writes the file BackgroundImage reads.
		shadowOf(screen).clickMenuItem(R.id.ui_save);
		assertTrue(screen.isFinishing());
		assertEquals(0xff1e5f3a, colorOf(ZViewService.pendingBitmap));
		assertEquals(0xff1e5f3a, colorOf(BackgroundImage.getBackgroundBitmap(app)));
	}

	@Test
	public void aGalleryPictureIsCroppedIntoTheTempFileAndSaved() throws Exception {
		ClockBackgroundActivity screen = Robolectric.buildActivity(ClockBackgroundActivity.class).setup().get();
		Spinner folders = spinner(screen);
		assertEquals(3, folders.getAdapter().getCount()); // default, camera, Trips; ZView and Temp left out
		assertEquals("Trips", screen.bucketNames.get(2));
		select(folders, 1);
		assertEquals(1, screen.items.size()); // the localized camera entry lists bucket "Camera"
		select(folders, 2);
		GridView grid = (GridView) screen.findViewById(R.id.camera_sub_gridView);
		// The Trips bucket has two rows, trip and broken.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(trip.getPath(), screen.items.get(0));
		// The picture that cannot be decoded leaves no entry and no crash.
		bindAll(grid);
		assertNotNull(screen.getCachedBitmap(trip.getPath()));
		assertNull(screen.getCachedBitmap(broken.getPath()));

		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The crop result comes back with request code 10, and receiveResult below replays a
		// result for this same intent.
		assertEquals(10, started.requestCode);
		Intent crop = started.intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(trip), crop.getData());
		assertEquals(Uri.fromFile(temp), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		png(temp, 0xffaa5500); // what the crop screen writes
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
		shadowOf(screen).clickMenuItem(R.id.ui_save);
		assertFalse(temp.exists());
		// back holds the same bytes as a fresh PNG of the cropped colour, so saving copied the
		// temp file unchanged.
		assertArrayEquals(Files.readAllBytes(back.toPath()), Files.readAllBytes(png(temp, 0xffaa5500).toPath()));
		assertEquals(0xffaa5500, colorOf(BackgroundImage.getBackgroundBitmap(app)));
		assertEquals(0xffaa5500, colorOf(ZViewService.pendingBitmap));
	}

	@Test
	public void withoutAChoiceSaveWritesNothingAndTheDefaultBackgroundStays() throws Exception {
		ClockBackgroundActivity screen = Robolectric.buildActivity(ClockBackgroundActivity.class).setup().get();
		shadowOf(screen).clickMenuItem(R.id.ui_save);
		// Without a choice no back file appears, and BackgroundImage falls back to its default
		// picture.
		assertFalse(back.exists());
		assertEquals(0xff1e5a5f, colorOf(BackgroundImage.getBackgroundBitmap(app))); // bg6
	}

	@Test
	public void theSecondPickerListsCameraPicturesAndSavesTheCroppedOrBuiltInChoice() throws Exception {
		ClockBackgroundSettingActivity screen = Robolectric.buildActivity(ClockBackgroundSettingActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.camera_sub_gridView);
		bindAll(grid);
		assertNotNull(screen.getCachedBitmap(String.valueOf(R.drawable.bg9)));

		Spinner source = spinner(screen);
		assertEquals(app.getString(R.string.pref_camera), source.getAdapter().getItem(1).toString());
		select(source, 1);
		assertEquals(2, grid.getAdapter().getCount()); // pictures only: no text file, no folder
		assertTrue(screen.pictureList.contains(beach.getPath()));
		bindAll(grid);
		assertNotNull(screen.getCachedBitmap(beach.getPath()));

		// The index is looked up through pictureList because the order of a directory listing is
		// not specified.
		grid.performItemClick(null, screen.pictureList.indexOf(beach.getPath()), 0);
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(beach), crop.getData());
		assertEquals(Uri.fromFile(temp), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		png(temp, 0xff405060);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
		shadowOf(screen).clickMenuItem(R.id.ui_save);
		assertEquals(0xff405060, colorOf(BackgroundImage.getBackgroundBitmap(app)));

		ClockBackgroundSettingActivity again = Robolectric.buildActivity(ClockBackgroundSettingActivity.class).setup().get();
		((GridView) again.findViewById(R.id.camera_sub_gridView)).performItemClick(null, 7, 0);
		shadowOf(again).clickMenuItem(R.id.ui_save);
		assertEquals(0xff2e2e2e, colorOf(BackgroundImage.getBackgroundBitmap(app))); // bg8
	}

	@Test
	public void cancellingTheSecondPickerDropsThePickedPicture() throws Exception {
		ClockBackgroundSettingActivity screen = Robolectric.buildActivity(ClockBackgroundSettingActivity.class).setup().get();
		png(temp, 0xff405060); // a picture picked earlier
		// Cancelling deletes the temp file and writes no background.
		shadowOf(screen).clickMenuItem(R.id.ui_cancel);
		assertFalse(temp.exists());
		assertFalse(back.exists());
	}
}
