/*
 * Supplies a fixed list of seventeen comic-effect thumbnails and keeps exactly one of them
 * checked. The constructor checks the first item. setSelectedPosition moves the check to another
 * item and redraws all rows. getCurrentPosition reports where the checked item sits. Each row
 * shows its background view only while its item is checked.
 */
package app.dalvavik.signs.adapter;

import android.view.ViewGroup;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseRecyclerAdapter;
import app.dalvavik.signs.common.BaseViewHolder;
import app.dalvavik.signs.model.ToggleItem;

import java.util.ArrayList;

public class ComicFilterAdapter extends BaseRecyclerAdapter<ToggleItem> {

    /**
     * Always one of the items and the only one whose checked flag is set.
     */
    private ToggleItem selectedItem;

    public ComicFilterAdapter() {
        items = new ArrayList<>();
        items.add(new ToggleItem(R.drawable.comic_effect_0));
        items.add(new ToggleItem(R.drawable.comic_effect_1));
        items.add(new ToggleItem(R.drawable.comic_effect_2));
        items.add(new ToggleItem(R.drawable.comic_effect_3));
        items.add(new ToggleItem(R.drawable.comic_effect_4));
        items.add(new ToggleItem(R.drawable.comic_effect_5));
        items.add(new ToggleItem(R.drawable.comic_effect_6));
        items.add(new ToggleItem(R.drawable.comic_effect_7));
        items.add(new ToggleItem(R.drawable.comic_effect_8));
        items.add(new ToggleItem(R.drawable.comic_effect_9));

        items.add(new ToggleItem(R.drawable.comic_effect_10));
        items.add(new ToggleItem(R.drawable.comic_effect_11));
        items.add(new ToggleItem(R.drawable.comic_effect_12));
        items.add(new ToggleItem(R.drawable.comic_effect_13));
        items.add(new ToggleItem(R.drawable.comic_effect_14));
        items.add(new ToggleItem(R.drawable.comic_effect_15));
        items.add(new ToggleItem(R.drawable.comic_effect_16));

        items.get(0).setChecked(true);
        selectedItem = items.get(0);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ToggleItem>(parent, R.layout.item_comic_filter) {
            @Override
            public void bind(ToggleItem item, int position) {
                setImageRes(R.id.iv_filter, item.getImageRes());
                if (item.isChecked()) {
                    setVisible(R.id.iv_Bg, true);
                } else {
                    setVisible(R.id.iv_Bg, false);
                }
            }
        };
    }

    /**
     * Selecting the current item does nothing; otherwise, with item 0 selected,
     * setSelectedPosition(3) unchecks item 0, checks item 3 and redraws every row. A position
     * outside 0 to 16 throws from items.get.
     */
    public void setSelectedPosition(int position) {
        if (!selectedItem.equals(items.get(position))) {
            selectedItem.setChecked(false);
            items.get(position).setChecked(true);
            selectedItem = items.get(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Found by searching the list, so this is 0 right after construction.
     */
    public int getCurrentPosition() {
        return items.indexOf(selectedItem);
    }
}
