/*
 * Holds Gson-read text lists for each fortune topic and turns a NameFortune into four sections,
 * each picking one text by its topic score. The random methods pick a text with no score involved.
 */
package app.dalvavik.signs.model;

import app.dalvavik.signs.util.ListUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FortuneContent {

    @SerializedName("love")
    private List<String> loveItems;
    @SerializedName("wealth")
    private List<String> wealthItems;
    @SerializedName("health")
    private List<String> healthItems;
    @SerializedName("career")
    private List<String> careerItems;

    public List<ReadingSection> buildSections(NameFortune source) {
        List<ReadingSection> items = new ArrayList<>();
        items.add(new ReadingSection("Love", pickItem(loveItems, source.getLoveScore())));
        items.add(new ReadingSection("Wealth", pickItem(wealthItems, source.getWealthScore())));
        items.add(new ReadingSection("Career", pickItem(careerItems, source.getCareerScore())));
        items.add(new ReadingSection("Health", pickItem(healthItems, source.getHealthScore())));
        return items;
    }

    /**
     * The pick is deterministic: a score of 80 with three texts gives index 80 % 3 = 2, so the
     * same score always gets the same text from the same list. When ListUtils.isEmpty reports the
     * list empty, the text is "".
     */
    private String pickItem(List<String> items, int score) {
        return ListUtils.isEmpty(items) ? "" : items.get(score % items.size());
    }

    /**
     * Uses a new Random on each call, so results vary between calls; an empty list gives "".
     */
    public String randomWealth() {
        return ListUtils.isEmpty(wealthItems) ? "" : wealthItems.get(new Random().nextInt(wealthItems.size()));
    }

    public String randomCareer() {
        return ListUtils.isEmpty(careerItems) ? "" : careerItems.get(new Random().nextInt(careerItems.size()));
    }

    public String randomLove() {
        return ListUtils.isEmpty(loveItems) ? "" : loveItems.get(new Random().nextInt(loveItems.size()));
    }
}
