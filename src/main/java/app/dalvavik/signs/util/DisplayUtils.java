/*
 * Thin wrappers around the AndroidAutoSize helpers that supply the app context for dp and sp
 * conversions.
 */
package app.dalvavik.signs.util;

import app.dalvavik.signs.App;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.ScreenUtils;

public class DisplayUtils {

    public static int dpToPx(float dp) {
        return AutoSizeUtils.dp2px(App.getAppContext(), dp);
    }

    public static int spToPx(float sp) {
        return AutoSizeUtils.sp2px(App.getAppContext(), sp);
    }

    public static int getScreenWidth() {
        // This width is the target size BitmapUtils uses when downsampling decoded images.
        return AutoSizeConfig.getInstance().getScreenWidth();
    }

    public static int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }
}
