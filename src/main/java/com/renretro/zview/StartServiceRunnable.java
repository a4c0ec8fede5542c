package com.renretro.zview;

import android.content.Intent;

import com.renretro.zview.Mp3.MusicService;
import com.renretro.zview.Service.ZViewService;

class StartServiceRunnable implements Runnable {
    final MainActivity activity;

    StartServiceRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run()
    {
        // Runs start on ZViewService first, then starts MusicService with an explicit intent.
        ZViewService.start(this.activity.context);
        this.activity.startService(new Intent(this.activity.context, MusicService.class));
    }
}
