/*
 * Handles the install referrer broadcast. It maps the referrer extra to a channel label, stores
 * the label in user preferences, and reports the label and the raw referrer through
 * StatisticUploader. It then passes the intent to AdjustTracker. The label starts as "Unknown" and
 * keeps that value when there are no extras or when the referrer is missing or is the text "null".
 */
package app.dalvavik.signs.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.dalvavik.signs.engine.adjust.AdjustTracker;
import app.dalvavik.signs.util.Logger;
import app.dalvavik.signs.util.PrefsHelper;

import com.b.a.c.StatisticUploader;

public class GAReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String source = "Unknown";
        if (extras != null) {
            String referrer = extras.getString("referrer");
            Logger.logInfoTagged("GAReceiver", "gaReferrer = " + referrer);
            // Three exact referrer strings each map to their own label; any other non-null
            // referrer falls through to the last branch.
            if (referrer != null && !referrer.equalsIgnoreCase("null")) {
                if (TextUtils.equals(referrer, "utm_source=google-play&utm_medium=organic")) {
                    source = "Organic";
                } else if (TextUtils.equals(referrer, "utm_source=(not%20set)&utm_medium=(not%20set)")) {
                    source = "Facebook";
                } else if (TextUtils.equals(referrer, "utm_campaign=&utm_medium=")) {
                    source = "Snapchat";
                } else {
                    source = "Adwords";
                }
            }
            // A missing referrer is stored and uploaded as an empty string, while the label stays
            // "Unknown".
            if (referrer == null) referrer = "";
            saveChannel(source, referrer);
            StatisticUploader.uploadExtension(referrer);
        }
        // Runs even when there are no extras, and then reports "Unknown".
        StatisticUploader.uploadBehavior("buy_channel", source);
        AdjustTracker.getInstance().sendReferrer(context, intent);
    }

    /**
     * Writes only when the label differs from the stored one, which defaults to "Unknown". So a
     * repeat broadcast with the same label keeps the first stored referrer, and an "Unknown"
     * result on a fresh install writes nothing.
     */
    private void saveChannel(String source, String referrer) {
        PrefsHelper prefsHelper = PrefsHelper.getUserPrefs();
        String buyChannel = prefsHelper.getString("buy_channel", "Unknown");
        if (!TextUtils.equals(buyChannel, source)) {
            prefsHelper.putString("buy_channel", source);
            prefsHelper.putString("ga_referrer", referrer);
        }

    }
}
