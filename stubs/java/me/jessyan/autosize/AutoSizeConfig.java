/*
 * Stand-in for AndroidAutoSize's me.jessyan.autosize.AutoSizeConfig (the library is not served).
 * It adapts nothing; it holds the log switch and reports the screen width from the display
 * metrics. Only the members the app calls are here.
 */
package me.jessyan.autosize;

import android.content.res.Resources;

public class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private boolean log = true;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
