package app.dalvavik.signs.model;

import app.dalvavik.signs.common.MultiItem;

public class TextItem extends MultiItem {

    public boolean expanded;
    public String text;
    public int titleRes;
    public int imageRes;
    public int contentRes;

    /**
     * View type 1, used for an untitled row.
     */
    public TextItem() {
        super(1);
    }

    /**
     * View type 2. This one carries a title and text, while the other view type 2 constructor
     * carries an image and content resource instead.
     */
    public TextItem(int titleRes, String text) {
        super(2);
        this.titleRes = titleRes;
        this.text = text;
    }

    public TextItem(int titleRes, int imageRes, int contentRes) {
        super(2);
        this.titleRes = titleRes;
        this.imageRes = imageRes;
        this.contentRes = contentRes;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
