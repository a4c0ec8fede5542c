/*
 * Robolectric tests for the notification-center, quick-menu and favourites setting screens. Each
 * screen saves through its menu, and the result is then read back by the cover-side class:
 * NotificationSvc, QuicMenuView2 or FavoritesView. Before every test, FakeContacts is registered
 * as the com.android.contacts provider with eight names. Rows 0–7 are therefore Ann to Hal, with
 * ids 1–8 and numbers 5550100–5550107. A test can remove names from the static list before
 * reopening a screen to imitate deleted contacts.
 */
package com.renretro.zview.setting;

import com.renretro.zview.ReadOnlyProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.*;

import com.renretro.zview.AppState;
import com.renretro.zview.R;
import com.renretro.zview.Service.NotificationSvc;
import com.renretro.zview.View.FavoritesView;
import com.renretro.zview.View.QuicMenuView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Notification-center apps, quick-menu items and favourite contacts, as the cover reads them. */
@RunWith(RobolectricTestRunner.class)
public class SelectionSettingsTest {
	Application app = RuntimeEnvironment.getApplication();

	/** Test stand-in for the contacts provider: phone rows (_id, number, name, photo) in name order. */
	public static class FakeContacts extends ReadOnlyProvider {
		/**
		 * Static so a test can change what the provider answers between openings; the list order
		 * is the row order.
		 */
		static ArrayList<String> names = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (projection == null) // the cover's photo lookup by number: none
				return new MatrixCursor(new String[] { "photo_uri" });
			// Values are placed by position whatever the projection names, so the caller must ask
			// for id, number, name and photo in that order. For example, Ann becomes (1,
			// "5550100", "Ann", null).
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < names.size(); i++)
				c.addRow(new Object[] { i + 1, "555010" + i, names.get(i), null });
			return c;
		}
	}

	@Before
	public void contacts() {
		AppState.brand = "NA";
		FakeContacts.names.clear();
		for (String n : new String[] { "Ann", "Ben", "Cy", "Dee", "Eve", "Fay", "Gus", "Hal" })
			FakeContacts.names.add(n);
		Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
	}

	@Test
	public void notificationCenterChoicesDecideWhichAppsTheListenerKeeps() {
		SettingNotificationCenter screen = Robolectric.buildActivity(SettingNotificationCenter.class).setup().get();
		CheckBox kakao = (CheckBox) screen.findViewById(R.id.chk_kakao_center);
		assertTrue(kakao.isChecked());
		// Kakao starts checked; unchecking it and saving turns filtering off for com.kakao.talk
		// only, while the other three packages stay on.
		kakao.performClick();
		shadowOf(screen).clickMenuItem(R.id.save);
		assertTrue(screen.isFinishing());

		// The service is only built, not created; the filter check is made against what the screen
		// saved.
		NotificationSvc listener = Robolectric.buildService(NotificationSvc.class).get();
		assertFalse(listener.Centerfiltering("com.kakao.talk"));
		assertTrue(listener.Centerfiltering("com.google.android.gm"));
		assertTrue(listener.Centerfiltering("com.google.android.talk"));
		assertTrue(listener.Centerfiltering("com.android.mms"));
		// A newly opened screen shows Kakao unchecked, so the choice was stored rather than kept
		// in the first screen.
		assertFalse(((CheckBox) Robolectric.buildActivity(SettingNotificationCenter.class).setup().get()
				.findViewById(R.id.chk_kakao_center)).isChecked());
	}

	/**
	 * A fresh menu is built for each tap so it reads the items saved so far. The tap lands at the
	 * horizontal centre, 110 dp above the centre of the window_size square, with dp converted by
	 * densityDpi / 160 (110 px at 160 dpi). It returns the screenId the tap set, or -1 if nothing
	 * was hit.
	 */
	int tapTopMenuItem() {
		QuicMenuView2 menu = new QuicMenuView2(app, null);
		float density = app.getResources().getDisplayMetrics().densityDpi / 160f;
		int centre = (int) app.getResources().getDimension(R.dimen.window_size) / 2;
		float y = centre - (int) (110 * density);
		long t = SystemClock.uptimeMillis();
		AppState.screenId = -1;
		menu.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centre, y, 0));
		menu.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, centre, y, 0));
		return AppState.screenId;
	}

	@Test
	public void quickMenuItemsAreSavedOnlyWithExactlySixAndTheCoverMenuShowsThem() {
		assertEquals(100, tapTopMenuItem()); // idle comes first by default
		BookmarkSettingActivity screen = Robolectric.buildActivity(BookmarkSettingActivity.class).setup().get();
		CheckBox idle = (CheckBox) screen.findViewById(R.id.setting_bookmark_cb_idle);
		CheckBox weather = (CheckBox) screen.findViewById(R.id.setting_bookmark_cb_weather);
		assertTrue(idle.isChecked());
		assertFalse(weather.isChecked());

		// Clicking a row's layout toggles its checkbox. Without idle only five items are checked,
		// so saving is refused with the failure toast and the screen stays open.
		screen.findViewById(R.id.setting_bookmark_lay_idle).performClick();
		assertFalse(idle.isChecked());
		shadowOf(screen).clickMenuItem(R.id.ui_save);
		assertEquals(app.getString(R.string.pref_bookmark_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// Adding weather brings the count back to six, so the same save now succeeds.
		screen.findViewById(R.id.setting_bookmark_lay_weather).performClick();
		shadowOf(screen).clickMenuItem(R.id.ui_save);
		assertTrue(screen.isFinishing());
		assertEquals(app.getString(R.string.save), ShadowToast.getTextOfLatestToast());
		// Without idle, the music item takes the top place.
		assertEquals(101, tapTopMenuItem());
	}

	SettingFavoritesList openFavorites() {
		return Robolectric.buildActivity(SettingFavoritesList.class).setup().get();
	}

	/**
	 * The row view is built from the adapter and clicked directly, so the click listener on the
	 * row itself is what is tested.
	 */
	void tapRow(SettingFavoritesList screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.lstContact);
		list.getAdapter().getView(row, null, list).performClick();
	}

	/**
	 * A new FavoritesView reads the saved favourites. Each entry is printed as image path, a
	 * space, then summary, which the assertions show hold the name and number (for example "Cy
	 * 5550102").
	 */
	ArrayList<String> coverFavorites() {
		ArrayList<String> names = new ArrayList<String>();
		for (Object o : new FavoritesView(app).favorites)
			names.add(((ClockBackgroundItem) o).getImagePath() + " " + ((ClockBackgroundItem) o).getSummary());
		return names;
	}

	@Test
	public void atMostSixFavouritesAreAddedRemovedAndSavedForTheCoverFavourites() {
		SettingFavoritesList screen = openFavorites();
		LinearLayout chips = (LinearLayout) screen.findViewById(R.id.addContainer);
		// The seventh tap, on Gus, is refused with the failure toast, so only six chips exist and
		// Gus stays unselected.
		for (int row = 0; row < 7; row++)
			tapRow(screen, row);
		assertEquals(app.getString(R.string.pref_bookmark_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(6, chips.getChildCount());
		assertFalse(((ClockBackgroundItem) screen.contacts.get(6)).isSelected());

		// Unselecting Ben and removing Ann's chip leaves Cy, Dee, Eve and Fay, which is four
		// chips.
		tapRow(screen, 1); // Ben off again
		chips.getChildAt(0).performClick(); // Ann's chip
		assertEquals(4, chips.getChildCount());
		shadowOf(screen).clickMenuItem(R.id.save);
		assertTrue(screen.isFinishing());
		assertEquals("[Cy 5550102, Dee 5550103, Eve 5550104, Fay 5550105]", coverFavorites().toString());

		// Reopened, the saved favourites come back as chips that remove themselves.
		screen = openFavorites();
		chips = (LinearLayout) screen.findViewById(R.id.addContainer);
		assertEquals(4, chips.getChildCount());
		// Row 2 is Cy, selected again from the saved list; clicking Cy's chip also clears the
		// row's selection.
		assertTrue(((ClockBackgroundItem) screen.contacts.get(2)).isSelected());
		chips.getChildAt(0).performClick();
		assertFalse(((ClockBackgroundItem) screen.contacts.get(2)).isSelected());
		shadowOf(screen).clickMenuItem(R.id.save);
		assertEquals("[Dee 5550103, Eve 5550104, Fay 5550105]", coverFavorites().toString());
	}

	@Test
	public void everyFavouriteWhoseContactIsGoneIsDroppedAndTheRestUncheckTheirOwnChip() {
		SettingFavoritesList screen = openFavorites();
		tapRow(screen, 6);
		tapRow(screen, 7);
		tapRow(screen, 4);
		shadowOf(screen).clickMenuItem(R.id.save);
		// Gus and Hal vanish from the provider after saving, which leaves Ann to Fay; Eve is still
		// at row 4.
		FakeContacts.names.remove("Gus");
		FakeContacts.names.remove("Hal");
		screen = openFavorites();
		assertEquals("[Eve 5550104]", coverFavorites().toString());
		LinearLayout chips = (LinearLayout) screen.findViewById(R.id.addContainer);
		// Eve's row toggles her off, and her chip goes with her, which leaves no chips.
		tapRow(screen, 4);
		assertEquals(0, chips.getChildCount());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void favouriteChipsMakeRoomAtTheScreensOwnDensity() {
		SettingFavoritesList screen = openFavorites();
		// One chip is enough to push the contact list down by the chip area's height.
		tapRow(screen, 0);
		ListView list = (ListView) screen.findViewById(R.id.lstContact);
		assertEquals(105, ((RelativeLayout.LayoutParams) list.getLayoutParams()).topMargin); // 70 dp at 1.5
	}
}
