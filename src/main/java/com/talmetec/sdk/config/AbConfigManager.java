/*
 * Fetches A/B business configs from the server through ApiClient. It keeps the latest non-empty
 * result in memory, keyed by businessId, and also saves it to the ab.config file. fetchFromServer
 * is asynchronous, so getBusinessConfig returns null until a non-empty reply has arrived. The
 * singleton is created lazily on the first getInstance call.
 */
package com.talmetec.sdk.config;

import android.util.ArrayMap;

import com.talmetec.sdk.SdkCore;
import com.talmetec.sdk.config.model.BusinessConfig;
import com.talmetec.sdk.config.model.ConfigRequest;
import com.talmetec.sdk.network.ApiClient;
import com.b.a.d.FileUtils;
import com.b.a.d.ListUtils;
import com.b.a.d.LogUtils;

import java.util.List;

/**
 * 服务器返回的业务id，配置
 */
public class AbConfigManager {

    /**
     * Evaluated when the class loads, so SdkCore.init must have run before this class is touched,
     * or getAppInfo fails.
     */
    private static String TAG = SdkCore.getAppInfo().appPrefix+"Config";

    private ArrayMap<String, BusinessConfig> businessConfigs = new ArrayMap<>();

    private AbConfigManager() {
    }

    /**
     * 更新本地配置
     */
    private void updateConfigs(List<BusinessConfig> list) {
        if (ListUtils.isNullOrEmpty(list)) {
            return;
        }
        // Each non-empty reply replaces the whole map, so business ids missing from it disappear.
        // When an id appears twice, the last entry wins.
        businessConfigs.clear();
        for (BusinessConfig config : list) {
            LogUtils.info(TAG, config.toString());
            businessConfigs.put(config.businessId, config);
        }
    }

    public void fetchFromServer() {
        LogUtils.info(TAG, "向服务器请求更新ab配置");
        ApiClient.getInstance().requestAbConfig(ConfigRequest.create())
                .subscribe(list -> onConfigFetched(list), e -> logFetchError(e));
    }

    /**
     * A null or empty list leaves both the file cache and the in-memory map untouched.
     */
    private void onConfigFetched(List list) {
        if (ListUtils.isNullOrEmpty(list)) {
            // 不刷新本地缓存
            LogUtils.info(TAG, "服务器返回配置为空");
        } else {
            // 刷新本地缓存
            FileUtils.saveObject("ab.config", list);
            LogUtils.info(TAG, "服务器返回AB配置，刷新本地缓存 -------> ");
            updateConfigs(list);
        }
    }

    private static void logFetchError(Throwable e) {
        LogUtils.warn(TAG, "服务器请求出错：" + e.toString());
    }

    public BusinessConfig getBusinessConfig(String businessId) {
        return businessConfigs == null ? null : businessConfigs.get(businessId);
    }

    /** ************************************* Instance ********************************************** */

    private static class InstanceHolder {
        private static final AbConfigManager INSTANCE = new AbConfigManager();
    }

    public static AbConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
