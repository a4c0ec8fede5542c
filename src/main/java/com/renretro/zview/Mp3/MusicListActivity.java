/*
 * Top-level music browser that shows one action-bar tab for each page of SectionsPagerAdapter and
 * keeps the tabs in step with a ViewPager. Selecting a tab moves the pager in onTabSelected, and
 * swiping a page reaches the action bar through ActionBarPageListener. A NowPlayingView is
 * embedded in the layoutNowPlaying container. updateNowPlaying shows that view and the now-playing
 * menu item only while MusicController reports a prepared track. The view's periodic updates start
 * in onResume and stop in onPause.
 */
package com.renretro.zview.Mp3;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renretro.zview.R;

public class MusicListActivity extends android.support.v4.app.FragmentActivity implements ActionBar.TabListener {

    /**
     * Holds the most recently created instance until it is destroyed; onCreate also uses it as the
     * listener for every tab.
     */
    public static MusicListActivity instance;

    /**
     * This screen's own menu. It is set in onCreateOptionsMenu, and updateNowPlaying
     * dereferences it, so it must not run before the menu exists.
     */
    Menu optionsMenu = null;

    /**
     * Supplies the page count and page titles that onCreate turns into tabs.
     */
    SectionsPagerAdapter pagerAdapter;

    /**
     * Driven by onTabSelected, and reports page changes back to the action bar through
     * ActionBarPageListener.
     */
    ViewPager viewPager;

    RelativeLayout nowPlayingLayout;

    /**
     * Built in onCreate and added into nowPlayingLayout. Its updates must be stopped in onPause to
     * match the start in onResume.
     */
    NowPlayingView nowPlayingView;

    Context context;

    /**
     * Reads the prepared state from the MusicController singleton and hides both the menu item and
     * the strip when no track is prepared, so no song info is shown without a loaded track. When a
     * track is prepared, the strip gets the current song and its time text.
     */
    public void updateNowPlaying() {
        MusicController controller = MusicController.getInstance(context, contentResolver);
        boolean visible = controller.isPrepared();
        optionsMenu.findItem(R.id.action_nowplaying).setVisible(visible);
        if (visible) {
            nowPlayingLayout.setVisibility(View.VISIBLE);
            nowPlayingView.setSongInfo(controller.getCurrentSong());
            nowPlayingView.setPlayingTime(controller.getTimeText());
        } else {
            nowPlayingLayout.setVisibility(View.GONE);
        }
    }

    ContentResolver contentResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        context = this;

        // Set before the tabs are built, because the loop below passes instance as each tab's
        // listener.
        instance = this;
        contentResolver = getContentResolver();
        // The result is discarded. The call is made so that the controller is obtained with this
        // context and resolver before the views below are built.
        MusicController.getInstance(context, contentResolver);

        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        nowPlayingLayout = (RelativeLayout) findViewById(R.id.layoutNowPlaying);
        nowPlayingView = new NowPlayingView(context, contentResolver);
        LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nowPlayingLayout.addView(nowPlayingView.getView(), prm);
        pagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ActionBarPageListener(this, actionBar));

        // Adds one tab per adapter page, in page order, so a tab's position equals its page index;
        // onTabSelected relies on that.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(instance));
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still refers to this activity, so destroying an older instance
        // after a newer one was created keeps the newer reference.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.music_list, menu);
        optionsMenu = menu;
        updateNowPlaying();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_nowplaying:
            Intent intent = new Intent(getApplicationContext(), NowPlayingActivity.class);
            startActivity(intent);
            break;
        }
        // Reports every item as handled, including ids other than the now-playing action.
        return true;
    }

    @Override
    protected void onPause() {
        nowPlayingView.stopUpdates();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Refreshes the strip and menu item only when a MusicService instance exists.
        if (MusicService.instance != null) {
            updateNowPlaying();
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Paired with stopUpdates in onPause, so the strip refreshes only while the screen is in
        // the foreground.
        nowPlayingView.startUpdates();
        nowPlayingView.updatePlayButton();
        super.onResume();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        // Works because the tabs were added in page order in onCreate.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
    }
}
