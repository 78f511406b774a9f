/*
 * Describes one home screen entry. It is either the aging card, built with no arguments, or a
 * feature card whose title, description and icon resources are looked up from its type.
 */
package app.dalvavik.signs.model;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.MultiItem;

public class HomeItem extends MultiItem {

    public int type;
    public int titleRes;
    public int descRes;
    public int iconRes;
    public boolean free;
    public boolean developing;

    // 按 type - 2 取标题、描述和图标
    private static final int[][] ITEM_DATA = {
            {R.string.baby_title, R.string.baby_describe, R.drawable.ic_home_baby},
            {R.string.future_title, R.string.future_describe, R.drawable.ic_home_future},
            {R.string.beauty_title, R.string.beauty_describe, R.drawable.ic_home_beauty},
            {R.string.comic_title, R.string.comic_describe, R.drawable.ic_home_comic},
            {R.string.hand_title, R.string.hand_describe, R.drawable.ic_home_palm},
    };

    public HomeItem() {
        super(4097);
        type = 1;
    }

    public HomeItem(int type, boolean free) {
        super(4098);
        this.type = type;
        // Valid types are 2 to 6; type 6 reads row 4, the palm entry, and any other type throws
        // ArrayIndexOutOfBoundsException.
        int[] data = ITEM_DATA[type - 2];
        titleRes = data[0];
        descRes = data[1];
        iconRes = data[2];
        this.free = free;
    }
}
