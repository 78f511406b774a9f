/*
 * Keeps a test SIM state code in memory and writes every change to the "sp_name_test" preferences
 * as well. The code is read once, when the single instance is built; after that, reads use the
 * field and each setter updates the field and the storage together.
 */
package app.dalvavik.signs.ui.test_setting;

import app.dalvavik.signs.util.PrefsHelper;

public class SimStateStore {

    private PrefsHelper preferences = PrefsHelper.getPrefs("sp_name_test");
    /**
     * Codes are 0 for unset, 1 for no SIM and 2 for SIM present; TestActivity uses them directly
     * as indexes into its three option labels.
     */
    private int simState = preferences.getInt("sp_key_sim", 0);

    private SimStateStore() {
    }

    /**
     * The instance is built only on the first getInstance call, and JVM class initialization
     * ensures it is created once even across threads.
     */
    private static final class SingletonHolder {
        private static final SimStateStore INSTANCE = new SimStateStore();
    }

    public static SimStateStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getSimState() {
        return simState;
    }

    public void resetSimState() {
        simState = 0;
        preferences.putInt("sp_key_sim", 0);
    }

    public void setHasSim() {
        simState = 2;
        preferences.putInt("sp_key_sim", 2);
    }

    public void setNoSim() {
        simState = 1;
        preferences.putInt("sp_key_sim", 1);
    }

}
