/*
 * Shows three fixed upsell rows for wealth, career and love, each with an image, a description and
 * action buttons. Row 0 alone shows the first button and a continuously shaking icon; the other
 * rows show the second button. Both buttons forward the tap to the row's own itemView, so the
 * row's click listener handles them.
 */
package app.dalvavik.signs.adapter;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseRecyclerAdapter;
import app.dalvavik.signs.common.BaseViewHolder;
import app.dalvavik.signs.model.TextItem;
import app.dalvavik.signs.util.DisplayUtils;

import java.util.ArrayList;

public class HandPurchaseAdapter extends BaseRecyclerAdapter<TextItem> {

    public HandPurchaseAdapter() {
        refreshItems();
    }

    public void refreshItems() {
        // items is null on the first call from the constructor; later calls refill the same list.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        // Uses TextItem's image-and-content form, unlike the text form in the other hand adapter.
        items.add(new TextItem(R.string.hand_result_wealth, R.drawable.undraw_savings_dwkw, R.string.hand_purchase_wealth));
        items.add(new TextItem(R.string.hand_result_career, R.drawable.undraw_business_deal_cpi9, R.string.hand_purchase_career));
        items.add(new TextItem(R.string.hand_result_love, R.drawable.undraw_love_xfcv, R.string.hand_purchase_love));
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    private BaseViewHolder createHolder(ViewGroup parent) {
        return new BaseViewHolder<TextItem>(parent, R.layout.item_scan_hand_purchase) {

            // The shake started by this holder's last bind of row 0, cancelled on the next bind.
            private ValueAnimator shakeAnimator;

            @Override
            public void bind(TextItem item, int position) {
                setTextRes(R.id.tv_action, item.titleRes);
                // Here imageRes is used as a drawable id and contentRes as a string id.
                setImageRes(R.id.iv_pic, item.imageRes);
                setTextRes(R.id.tv_content, item.contentRes);
                setTextRes(R.id.tv_action2, item.titleRes);

                ImageView iv = findView(R.id.iv_action);
                // Stops the previous shake before deciding again. Without this, a holder rebound
                // from row 0 to row 1 would keep shaking, and rebinding row 0 would stack a second
                // animator.
                if (shakeAnimator != null) {
                    shakeAnimator.cancel();
                    iv.setTranslationX(0);
                }

                findView(R.id.cl_btn_try).setOnClickListener(v -> onFirstTryClick(v));
                findView(R.id.cl_btn_try2).setOnClickListener(v -> onSecondTryClick(v));

                // Only the row at position 0 gets the shake, each time it is bound.
                if (position == 0) {
                    setVisible(R.id.cl_btn_try, true);
                    setVisible(R.id.cl_btn_try2, false);
                    startShakeAnimation(iv);
                } else {
                    setVisible(R.id.cl_btn_try, false);
                    setVisible(R.id.cl_btn_try2, true);
                }
            }

            private void onFirstTryClick(View v) {
                // performClick calls whatever click listener is set on itemView; with none, the
                // tap has no further effect.
                itemView.performClick();
            }

            private void onSecondTryClick(View v) {
                itemView.performClick();
            }


            private void startShakeAnimation(ImageView iv) {
                // Shakes 6dp either side of the icon's laid-out place, whenever it is started.
                ValueAnimator animator = ValueAnimator
                        .ofFloat(-DisplayUtils.dpToPx(6.0F), DisplayUtils.dpToPx(6.0F));
                shakeAnimator = animator;
                // The icon reverses at each end, so one swing out and back takes 600 ms, repeated
                // until the next bind cancels it.
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setDuration(300);
                animator.addUpdateListener(animation -> updateShake(iv, animation));
                animator.start();
            }

            private void updateShake(ImageView iv, ValueAnimator animation) {
                // The animated value is a boxed Float, so the cast unboxes it before use as a
                // translation.
                iv.setTranslationX((float) animation.getAnimatedValue());
            }
        };
    }
}
