/*
 * Keeps two facts in user preferences, whether the user rated the app and how many times the
 * rating dialog appeared, and uses them to decide whether to show rating prompts.
 * canShowRatingDialog allows a single showing ever, while canShowRating ignores the count and
 * defers to AbConfig.
 */
package app.dalvavik.signs.engine.rating;

import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.util.Logger;
import app.dalvavik.signs.util.PrefsHelper;

/**
 * 评价辅助类
 */
public class RatingHelper {

    public static void markRated() {
        PrefsHelper.getUserPrefs().putBoolean("already_click_rating", true);
    }

    public static void countRatingDialogShown() {
        PrefsHelper prefsHelper = PrefsHelper.getUserPrefs();
        int times = prefsHelper.getInt("show_rating_dialog_count", 0);
        // Each call adds one, and canShowRatingDialog turns false after the first.
        prefsHelper.putInt("show_rating_dialog_count", times + 1);
    }

    /**
     * 是否可以展示评价对话框
     *
     * @return true 可以
     */
    public static boolean canShowRatingDialog() {
        PrefsHelper prefsHelper = PrefsHelper.getUserPrefs();
        //已经打分
        boolean already_click_rating = prefsHelper.getBoolean("already_click_rating");
        if (already_click_rating) {
            Logger.logInfo("已经评分过");
            return false;
        }
        //已经展示过评价弹窗
        int shownCount = prefsHelper.getInt("show_rating_dialog_count", 0);
        // Any count of one or more blocks the dialog, so it is offered at most once unless the
        // stored count is reset.
        if (shownCount > 0) {
            Logger.logInfo("已经展示过评分弹窗");
            return false;
        }
        return true;
    }

    public static boolean canShowRating(int needShowRate) {
        PrefsHelper preferences = PrefsHelper.getUserPrefs();
        //已经打分
        boolean already_click_rating = preferences.getBoolean("already_click_rating");
        if (already_click_rating) {
            Logger.logInfo("已经评分过");
            return false;
        }
        AbConfig settings = AbConfig.getInstance();
        // needShowRate goes unchanged to AbConfig, which alone decides once the rated flag is
        // unset.
        return settings.containsRate(needShowRate);
    }

}
