/*
 * Base Activity that logs messages under the HTML5Log tag, putting a fixed notice in place of null
 * text, and passes TMPCPlay on to the subclass's playVideo after logging.
 */
package com.dalretra.base;

import android.app.Activity;
import android.util.Log;

public abstract class WebActivity extends Activity {

    /**
     * Name string kept for callers; nothing shown here reads it.
     */
    public static String JAVASCRIPT_INTERFACE = "javatojs";

    public void printHTML5ErrorLog(String error) {
        if (error == null) {
            Log.e("HTML5Log", "error log is null.");
        } else {
            Log.e("HTML5Log", error);
        }
    }

    public void printHTML5DebugLog(String debug) {
        if (debug == null) {
            Log.d("HTML5Log", "debug log is null.");
        } else {
            Log.d("HTML5Log", debug);
        }
    }

    public void TMPCPlay(String url) {

        Log.e("TMPC", "TMPC player started.");
        this.playVideo(url);
    }

    public abstract void playVideo(String url);
}
