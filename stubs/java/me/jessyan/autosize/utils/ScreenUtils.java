/*
 * Stand-in for AndroidAutoSize's me.jessyan.autosize.utils.ScreenUtils (the library is not
 * served): the status bar height from the system dimension. Only the member the app calls is
 * here.
 */
package me.jessyan.autosize.utils;

import android.content.res.Resources;

public class ScreenUtils {

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
