/*
 * Assigns this install an A/B test user type once and keeps it in the "ab_test" preferences so
 * later launches reuse it. The singleton constructor reads the stored type and, only when it is
 * empty, draws one at random; setUserType overrides it and persists the new value.
 */
package app.dalvavik.signs.engine.abtest;

import android.text.TextUtils;

import app.dalvavik.signs.util.ListUtils;
import app.dalvavik.signs.util.Logger;
import app.dalvavik.signs.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EngineSettings {

    // 用户类型，可选的都在 AbTestType 定义
    private String userType;

    private PrefsHelper prefs = PrefsHelper.getPrefs("ab_test");

    private EngineSettings() {
        userType = prefs.getString("user_type");
        if (TextUtils.isEmpty(userType)) {
            setupTestUser(); // 首次使用分配用户类型
        }
        Logger.logInfo("AbTest用户类型为：" + userType);
    }

    public void setupTestUser() {
        // Each type appears weight times, so the uniform pick below is weight-proportional:
        // weights 1 and 1 give each type a 1-in-2 chance.
        List<String> list = buildUserTypeList();
        // With no entries, as when every weight is 0, nothing is stored and userType keeps its
        // previous value.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        int r = new Random().nextInt(list.size());
        userType = list.get(r);
        prefs.putString("user_type", userType);
        Logger.logInfo("setupTestUser：" + userType);
    }

    private static List<String> buildUserTypeList() {
        List<String> result = new ArrayList<>();
        for (AbTestType type : AbTestType.TYPES) {
            for (int i = 0; i < type.weight; ++i) {
                result.add(type.name);
            }
        }
        return result;
    }

    public void setUserType(String userType) {
        this.userType = userType;
        prefs.putString("user_type", userType);
    }

    public String getUserType() {
        return userType;
    }

    private static class Holder {
        private static final EngineSettings INSTANCE = new EngineSettings();
    }

    public static EngineSettings getInstance() {
        return Holder.INSTANCE;
    }

}
