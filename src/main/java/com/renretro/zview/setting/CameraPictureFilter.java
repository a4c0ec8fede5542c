/*
 * FileFilter used to list picture files in the camera folder; the activity reference is stored but
 * accept looks only at the file.
 */
package com.renretro.zview.setting;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the picture files of the camera folder: plain files ending in .jpg, .jpeg or .png, in
 * any case.
 */
class CameraPictureFilter implements FileFilter {

    final ClockBackgroundSettingActivity activity;

    CameraPictureFilter(ClockBackgroundSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File file) {
        // Lower-casing with Locale.US keeps the suffix test independent of the device locale, e.g.
        // IMG_1.JPG passes as .jpg.
        String name = file.getName().toLowerCase(Locale.US);
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
    }
}
