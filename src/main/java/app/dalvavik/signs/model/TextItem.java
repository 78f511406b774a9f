package app.dalvavik.signs.model;

import app.dalvavik.signs.common.MultiItem;

public class TextItem extends MultiItem {

    public boolean highlighted;
    public String text;
    public int titleRes;
    public int startValue;
    public int endValue;

    /**
     * View type 1, used for an untitled row.
     */
    public TextItem() {
        super(1);
    }

    /**
     * View type 2. This one carries a title and text, while the other view type 2 constructor
     * carries a start and end value instead.
     */
    public TextItem(int textRes, String s) {
        super(2);
        titleRes = textRes;
        text = s;
    }

    public TextItem(int textRes, int startValue, int endValue) {
        super(2);
        this.titleRes = textRes;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
