package app.dalvavik.signs.model;

import app.dalvavik.signs.common.MultiItem;

public class ToggleItem extends MultiItem {

    private int index;
    private boolean checked = false;

    /**
     * View type 0. Index identifies the option, and checked starts false.
     */
    public ToggleItem(int index) {
        super(0);
        this.index = index;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIndex() {
        return index;
    }
}
