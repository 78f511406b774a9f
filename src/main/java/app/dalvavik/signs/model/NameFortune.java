package app.dalvavik.signs.model;

import app.dalvavik.signs.common.MultiItem;

public class NameFortune extends MultiItem {

    private String mName;
    private String birthday;

    private int loveScore;
    private int wealthScore;
    private int careerScore;
    private int healthScore;

    public NameFortune(String name, String birthday) {
        super(4099);
        this.mName = name;
        this.birthday = birthday;

        // The same name and birthday always give the same scores, and swapping the two changes them.
        // Each hash byte gives one score in 75..98: a byte of 48 gives 48 % 24 = 0, so 75. The
        // 0xff mask keeps bytes non-negative.
        int hashValue = name.hashCode() * 31 + birthday.hashCode();
        loveScore = 75 + (hashValue & 0xff) % 24;
        wealthScore = 75 + ((hashValue >> 8) & 0xff) % 24;
        careerScore = 75 + ((hashValue >> 16) & 0xff) % 24;
        healthScore = 75 + ((hashValue >> 24) & 0xff) % 24;
    }

    public String getName() {
        return mName;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getLoveScore() {
        return loveScore;
    }

    public int getWealthScore() {
        return wealthScore;
    }

    public int getCareerScore() {
        return careerScore;
    }

    public int getHealthScore() {
        return healthScore;
    }
}
