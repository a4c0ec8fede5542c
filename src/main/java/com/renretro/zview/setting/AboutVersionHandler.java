/*
 * Shows the latest version on AboutActivity from a JSON array carried in a Message. Only messages
 * with what 1 and arg1 14 are read, and the Version field of the array's first element is written
 * to latestVersionView.
 */
package com.renretro.zview.setting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AboutVersionHandler extends Handler {

    final AboutActivity activity;

    /**
     * Handler showing the version received as JSON
     * @param activity The AboutActivity instance
     */
    AboutVersionHandler(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.arg1 == 14) {
                    try {
                        // msg.obj must be a JSONArray. An empty array or a missing Version field
                        // throws JSONException, which is logged and leaves the view unchanged.
                        JSONArray myJsonData = (JSONArray) msg.obj;
                        JSONObject singleItem = myJsonData.getJSONObject(0);
                        String version = singleItem.getString("Version").toString();
                        // For example, [{"Version":"1.4"}] shows "v1.4".
                        activity.latestVersionView.setText("v" + version);
                    } catch (JSONException e) {
                        Log.e("JSON", "C: Error", e);
                    }
                }
        }
    }

}
