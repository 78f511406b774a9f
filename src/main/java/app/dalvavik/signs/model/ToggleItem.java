package app.dalvavik.signs.model;

import app.dalvavik.signs.common.MultiItem;

public class ToggleItem extends MultiItem {

    private int imageRes;
    private boolean checked = false;

    /**
     * View type 0. The drawable imageRes identifies the option, and checked starts false.
     */
    public ToggleItem(int imageRes) {
        super(0);
        this.imageRes = imageRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getImageRes() {
        return imageRes;
    }
}
