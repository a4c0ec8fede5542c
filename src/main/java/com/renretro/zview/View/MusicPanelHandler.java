/*
 * Dispatches messages for MusicPanel: 1 refreshes the album art, 5 (a tap on a page) toggles the
 * pager, 6 returns the pager to the control page, and other codes are ignored.
 */
package com.renretro.zview.View;

import android.os.Handler;
import android.os.Message;

class MusicPanelHandler extends Handler {
    final MusicPanel panel;

    MusicPanelHandler(MusicPanel panel) {
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            this.panel.updateAlbumArt();
            break;
        case 5:
            this.panel.togglePager();
            break;
        case 6:
            this.panel.pager.setCurrentItem(1);
            break;
        default:
            break;
        }
    }
}
