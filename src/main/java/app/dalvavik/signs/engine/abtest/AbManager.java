package app.dalvavik.signs.engine.abtest;

/**
 * Entry for A/B set-up on a version change; the group itself lives in EngineSettings.
 */
public class AbManager {

    private AbManager() {
    }

    /**
     * 有新的版本时重新分配 A/B 用户类型
     */
    public void reinitConfig() {
        EngineSettings.getInstance().setupTestUser();
    }

    private static class Holder {
        private static final AbManager INSTANCE = new AbManager();
    }

    public static AbManager getInstance() {
        return Holder.INSTANCE;
    }
}
