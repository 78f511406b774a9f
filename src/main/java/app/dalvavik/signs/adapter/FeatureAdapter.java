/*
 * Lists a "try" banner followed by three feature cards whose text depends on whether the user is a
 * VIP. The VIP state is read into a field at construction and again in refreshVip, which redraws
 * all rows. Bind reads that cached flag rather than asking VipManager. Non-VIP users see one
 * shared description on every card plus a free-trial label. VIP users see each card's own
 * description.
 */
package app.dalvavik.signs.adapter;

import android.view.ViewGroup;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.common.BaseRecyclerAdapter;
import app.dalvavik.signs.common.BaseViewHolder;
import app.dalvavik.signs.common.MultiItem;
import app.dalvavik.signs.util.ResourceUtils;

import java.util.ArrayList;

public class FeatureAdapter extends BaseRecyclerAdapter<MultiItem> {

    /**
     * Read once; ResourceUtils is given "" as the fallback text.
     */
    private String commonDesc;
    /**
     * Cached, so it stays stale after a level change until refreshVip is called.
     */
    private boolean vip;

    public FeatureAdapter() {
        commonDesc = loadCommonDesc();
        vip = VipManager.isVip();
        items = new ArrayList<>();
        // Type 4101 is the number createItemViewHolder maps to the try layout; FeatureItem rows
        // are created with 4098 and fall to the feature layout.
        items.add(new MultiItem(4101));
        items.add(new FeatureItem(R.string.baby_title, R.string.baby_describe, R.drawable.ic_feature_baby, R.drawable.bg_btn_solid_blue));
        items.add(new FeatureItem(R.string.future_title, R.string.future_describe, R.drawable.ic_feature_future, R.drawable.bg_btn_solid_purple));
        items.add(new FeatureItem(R.string.beauty_title, R.string.beauty_describe, R.drawable.ic_feature_beauty, R.drawable.bg_btn_solid_gold));
    }

    public void refreshVip() {
        vip = VipManager.isVip();
        notifyDataSetChanged();
    }

    private String loadCommonDesc() {
        return ResourceUtils.getString(R.string.feature_common_desc, "");
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 4101) {
            return createTryHolder(parent);
        } else {
            return createFeatureHolder(parent);
        }
    }

    private BaseViewHolder<MultiItem> createTryHolder(ViewGroup parent) {
        return new BaseViewHolder<MultiItem>(parent, R.layout.item_feature_try) {
            @Override
            public void bind(MultiItem item, int position) {
                // The price description is set on every bind, then shown or hidden below according
                // to the flag.
                setText(R.id.tv_price_describe, ResourceUtils.getString(R.string.feature_try_for_free_desc, ""));
                // Both branches set visibility and button text because a recycled holder keeps
                // whatever the previous bind left.
                if (vip) {
                    hide(R.id.tv_title, R.id.tv_price_describe);
                    setTextRes(R.id.tv_try_for_free, R.string.try_now);
                } else {
                    show(R.id.tv_title, R.id.tv_price_describe);
                    setTextRes(R.id.tv_try_for_free, R.string.feature_try_for_free);
                }
            }
        };
    }

    private BaseViewHolder<FeatureItem> createFeatureHolder(ViewGroup parent) {
        return new BaseViewHolder<FeatureItem>(parent, R.layout.item_feature_common) {
            @Override
            public void bind(FeatureItem item, int position) {
                setTextRes(R.id.more_content_title, item.titleRes);
                setImageRes(R.id.more_content_icon, item.iconRes);
                setBackgroundRes(R.id.more_content_card_bg, item.bgRes);
                // Each branch sets both the description and the trial label, so a card rebound
                // after refreshVip switches fully between the two states.
                if (vip) {
                    setTextRes(R.id.more_content_desc, item.descRes);
                    hide(R.id.tv_free_trail);
                } else {
                    setText(R.id.more_content_desc, commonDesc);
                    show(R.id.tv_free_trail);
                }
            }
        };
    }

    /**
     * A card row made of string, drawable and background resource ids, always with type 4098.
     */
    private static class FeatureItem extends MultiItem {

        int titleRes;
        int descRes;
        int iconRes;
        int bgRes;

        FeatureItem(int titleRes, int descRes, int iconRes, int bgRes) {
            super(4098);
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.iconRes = iconRes;
            this.bgRes = bgRes;
        }
    }
}
