/*
 * Holds the user's VIP level and a table of display prices by product id, as a singleton created
 * on first use. The level lives in a LiveData so observers see changes. Each setVipLevel call also
 * writes the level to user preferences under key_vip_status, and the constructor restores it from
 * there, defaulting to 1. Prices start as hard-coded strings and can be replaced with formatted
 * ones through putPrice.
 */
package app.dalvavik.signs;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.dalvavik.signs.util.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class VipManager {

    private MutableLiveData<Integer> vipStatus = new MutableLiveData<> ();
    private MutableLiveData<Boolean> vipFlag = new MutableLiveData<> ();
    private PrefsHelper prefs;
    private Map<String,String> priceTable;
    private String defaultPrice;

    /**
     * MutableLiveData.setValue asserts the main thread, so the first getInstance call, and every
     * setVipLevel call, must happen on the main thread.
     */
    private VipManager(){
        initPriceTable();
        prefs = PrefsHelper.getUserPrefs();
        vipStatus.setValue(prefs.getInt("key_vip_status",1));

    }


    private void initPriceTable() {
        priceTable = new HashMap<> ();

        priceTable.put("year_pay1","USD 94.99/year");
        priceTable.put("month_pay1","USD 14.99/month");
        priceTable.put("month_pay2","USD 16.99/month");
        priceTable.put("month_pay3","USD 21.99/month");

        priceTable.put("month_pay4","USD 11.99/month");
        priceTable.put("month_pay_11.99","USD 11.99/month");
        priceTable.put("month_pay_5.99","USD 5.99/month");
        priceTable.put("month_pay_7.99","USD 7.99/month");
        priceTable.put("month_pay_9.99","USD 9.99/month");
        priceTable.put("month_pay_0.99","USD 0.99/month");
        priceTable.put("month_pay_1.99","USD 1.99/month");
        priceTable.put("month_pay_2.99","USD 2.99/month");
        priceTable.put("month_pay_3.99","USD 3.99/month");
        priceTable.put("month_pay_4.99","USD 4.99/month");

        priceTable.put("week_pay1", "USD 1.99/week");
        priceTable.put("week_pay2", "USD 6.99/week");
        priceTable.put("week_pay3", "USD 11.99/week");
        priceTable.put("week_pay4", "USD 4.99/week");
        priceTable.put("week_pay5", "USD 8.99/week");

        defaultPrice = "USD 7.99/month";
    }

    /**
     * Only two ids are matched; any other id falls through to 94.99, so "month_pay_5.99" also
     * returns 94.99, and a null id throws, as a switch on a String does.
     */
    public static float getPriceValue(String productId){
        switch (productId) {
            case "year_pay1":
                return 94.99f;
            case "month_pay1":
                return 14.99f;
        }
        return 94.99f;
    }

    public void setVipLevel2() {
        vipStatus.setValue(2);
        prefs.putInt("key_vip_status",2);
    }

    public void setVipLevel3() {
        vipStatus.setValue(3);
        prefs.putInt("key_vip_status",3);

    }


    public void setVipLevel4() {
        vipStatus.setValue(4);
        prefs.putInt("key_vip_status",4);
    }

    public void setVipLevel1() {
        vipStatus.setValue(1);
        prefs.putInt("key_vip_status",1);
    }

    /**
     * Level 1 is the stored default; 2, 3 and 4 count as VIP, so after setVipLevel1 this returns
     * false.
     */
    public static boolean isVip(){
        Integer value = getInstance().vipStatus.getValue();
        return value != null && value > 1;
    }


    /**
     * A null formatted price is ignored and the existing text stays; a repeated id replaces the
     * earlier entry.
     */
    public void putPrice(String id,String formatted){
        if (formatted != null) {
            priceTable.put(id, formatted);
        }
    }

    /**
     * Null or empty text is ignored, keeping the previous default.
     */
    public void setDefaultPrice(String defaultPrice) {
        if (!TextUtils.isEmpty(defaultPrice)) {
            this.defaultPrice = defaultPrice;
        }
    }

    /**
     * Unknown ids return null; defaultPrice is not consulted here.
     */
    public static String getPriceText(String id) {
        return getInstance().priceTable.get(id);
    }

    public static MutableLiveData<Integer> getVipStatusLiveData() {
        return getInstance().vipStatus;
    }

    public static MutableLiveData<Boolean> getVipFlagLiveData(){
        return getInstance().vipFlag;
    }

    public static VipManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder defers construction to the first getInstance call, and JVM class initialization makes
     * that creation happen once across threads.
     */
    private static class Holder {
        private static final VipManager INSTANCE = new VipManager();
    }

}
