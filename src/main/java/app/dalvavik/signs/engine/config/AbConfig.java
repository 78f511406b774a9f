/*
 * Copies two remotely fetched business configs from AbConfigManager into user preferences. Getters
 * read them back, passing the same defaults the writers use. applyPurchaseConfig and
 * applyFunctionConfig each return early when their config is null. Otherwise they store the
 * fields, then upload a "setup_config" behavior event carrying the config's "type" field. Until an
 * apply method has stored a key, its getter hands its default to storage.getInt.
 */
package app.dalvavik.signs.engine.config;

import android.text.TextUtils;

import app.dalvavik.signs.util.Logger;
import app.dalvavik.signs.util.PrefsHelper;

import com.talmetec.sdk.config.AbConfigManager;
import com.talmetec.sdk.config.model.BusinessConfig;
import com.b.a.c.StatisticUploader;

public class AbConfig {

    /**
     * The holder class defers building the singleton until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final AbConfig INSTANCE = new AbConfig();
    }

    public static AbConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PrefsHelper storage;

    private AbConfig() {
        storage = PrefsHelper.getUserPrefs();
    }

    public void applyPurchaseConfig() {
        final AbConfigManager manager = AbConfigManager.getInstance();
        BusinessConfig config = manager.getBusinessConfig("187165220862623744");
        if (config == null) return;
        Logger.logInfoTagged("AbConfig", "应用配置成功： " + config);
        // An absent or empty "video" field stores 1, the same fallback getVideoType uses.
        storage.putInt("video_type", readIntOrDefault(config, "video", 1));
        StatisticUploader.uploadBehavior("setup_config", "apply_purchase", config.getField("type"));
    }

    public void applyFunctionConfig() {
        final AbConfigManager manager = AbConfigManager.getInstance();
        BusinessConfig config = manager.getBusinessConfig("127428188690214912");
        if (config == null) return;
        Logger.logInfoTagged("AbConfig", "应用配置成功： " + config);
        storage.putInt("old_config", readInt(config, "age"));
        storage.putInt("baby_config", readInt(config, "baby"));
        storage.putInt("face_config", readInt(config, "face"));
        storage.putInt("beauty_config", readInt(config, "beauty"));
        // Palm and emoji fall back to -1 rather than 0, matching getPalmConfig and getEmojiConfig.
        storage.putInt("palm", readIntOrDefault(config, "palm", -1));
        storage.putInt("emoji", readIntOrDefault(config, "emoji", -1));
        applyContainRates(config.getField("rate"));
        StatisticUploader.uploadBehavior("setup_config", "apply_function", config.getField("type"));
    }

    private int readInt(BusinessConfig config, String key) {
        return readIntOrDefault(config, key, 0);
    }

    /**
     * A null config or empty field yields defaultValue, and any other text goes to
     * Integer.parseInt. So "3" gives 3, while "3a" throws NumberFormatException out of the apply
     * method before the later fields are stored.
     */
    private int readIntOrDefault(BusinessConfig config, String key, int defaultValue) {
        String value = config == null ? "" : config.getField(key);
        return !TextUtils.isEmpty(value) ? Integer.parseInt(value) : defaultValue;
    }

    // Marks every ";"-separated rate value as contained
    private void applyContainRates(String raw) {
        if (TextUtils.isEmpty(raw)) return;
        // For raw "4;5" this writes contain_rate_4 and contain_rate_5 as true. No key is ever set
        // back to false, so stars from an earlier config stay marked.
        String[] keys = raw.split(";");
        for (String key : keys) {
            storage.putBoolean("contain_rate_" + key, true);
        }
    }

    public int getOldConfig() {
        return storage.getInt("old_config", 0);
    }

    public int getBabyConfig() {
        return storage.getInt("baby_config", 0);
    }

    public int getFaceConfig() {
        return storage.getInt("face_config", 0);
    }

    public int getBeautyConfig() {
        return storage.getInt("beauty_config", 0);
    }

    public int getEmojiConfig() {
        return storage.getInt("emoji", -1);
    }

    public int getPalmConfig() {
        return storage.getInt("palm", -1);
    }

    public int getVideoType() {
        return storage.getInt("video_type", 1);
    }

    /**
     * Matches only keys stored from the exact decimal text, so an entry " 5" with a leading space
     * is not found for star 5.
     */
    public boolean containsRate(int star) {
        return storage.getBoolean("contain_rate_" + star);
    }
}
