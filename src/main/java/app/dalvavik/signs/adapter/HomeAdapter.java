/*
 * Builds the home screen list and its two kinds of cards. loadItems decides from AbConfig values,
 * or from the TestActivity.showHomeItems flag, which entries appear and in what order.
 * createItemViewHolder then picks a card layout for each view type. The aging card runs a looping
 * slider animation that fades a result image in and out until the user grabs the slider. The other
 * cards show text, an icon and badge flags taken straight from HomeItem.
 */
package app.dalvavik.signs.adapter;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseRecyclerAdapter;
import app.dalvavik.signs.common.BaseViewHolder;
import app.dalvavik.signs.common.MultiItem;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.model.HomeItem;
import app.dalvavik.signs.ui.test_setting.TestActivity;
import com.b.a.c.StatisticUploader;

import java.util.ArrayList;

public class HomeAdapter extends BaseRecyclerAdapter<HomeItem> {

    public HomeAdapter() {
        loadItems();
    }

    /**
     * Rebuilds the list from scratch on each call. A config value below 0 hides an entry unless
     * showHomeItems is set, 0 shows it without the free mark, and above 0 shows it marked free.
     * For example, palmConfig 0 adds type 6 with free false, and palmConfig -1 with the flag on
     * adds that same item. The order of the checks fixes the card order: aging, palm, comic, baby,
     * future, beauty.
     */
    public void loadItems() {
        items = new ArrayList<>();

        AbConfig config = AbConfig.getInstance();
        // 添加aging入口
        int oldConfig = config.getOldConfig();
        if (oldConfig >= 0 || TestActivity.showHomeItems) {
            // The aging entry uses the no-argument HomeItem, which carries no free flag, so
            // oldConfig only decides whether it is shown.
            items.add(new HomeItem());
        }

        // 添加palm入口
        int palmConfig = config.getPalmConfig();
        if (palmConfig >= 0 || TestActivity.showHomeItems) {
            items.add(new HomeItem(6, palmConfig > 0));
        }

        // 添加comic入口
        int emojiConfig = config.getEmojiConfig();
        if (emojiConfig >= 0 || TestActivity.showHomeItems) {
            items.add(new HomeItem(5, emojiConfig > 0));
        }

        // 添加baby入口
        int babyConfig = config.getBabyConfig();
        if (babyConfig >= 0 || TestActivity.showHomeItems) {
            items.add(new HomeItem(2, babyConfig > 0));
        }

        // 添加future入口
        int faceConfig = config.getFaceConfig();
        if (faceConfig >= 0 || TestActivity.showHomeItems) {
            items.add(new HomeItem(3, faceConfig > 0));
        }

        // 添加beauty入口
        int beautyConfig = config.getBeautyConfig();
        if (beautyConfig >= 0 || TestActivity.showHomeItems) {
            items.add(new HomeItem(4, beautyConfig > 0));
        }

        // Needed because items now points at a new list; without it the RecyclerView keeps showing
        // the old entries.
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // 4097 matches the value the no-argument HomeItem passes to MultiItem, so only the aging
        // entry gets the slider card; every other view type gets the common card.
        if (viewType == 4097) {
            return createOlderViewHolder(parent);
        }

        return createCommonViewHolder(parent);
    }

    private BaseViewHolder<MultiItem> createOlderViewHolder(ViewGroup parent) {
        return new BaseViewHolder<MultiItem>(parent, R.layout.item_home_older) {

            // One animator per view holder, created on the first bind and kept on later binds, so
            // rebinding does not stack animations or attach listeners.
            private ValueAnimator animator;

            @Override
            public void bind(MultiItem item, int position) {
                ImageView resultImage = findView(R.id.iv_result);
                SeekBar olderBar = findView(R.id.sb_old_level);

                // 来回循环播放进度动画，用户拖动时停止
                if (animator == null) {
                    // Counts from 0 to 100 over 3000 ms, then back down to 0 because of REVERSE,
                    // forever. Each frame sets the slider progress, which fires onProgressChanged
                    // and so drives the image alpha.
                    animator = ValueAnimator.ofInt(0, 100).setDuration(3000);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    animator.addUpdateListener(frame -> setProgressFromAnimator(olderBar, frame));
                    animator.start();
                    // Paused while the card is off the window, as when the home screen is gone,
                    // and resumed when it is back. A cancelled animator does not resume.
                    itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            animator.resume();
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            animator.pause();
                        }
                    });
                }

                // Set again on every bind, replacing the previous listener. Progress 0 leaves the
                // result image invisible, 50 gives alpha 0.5, and 100 makes it fully opaque.
                olderBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                        resultImage.setAlpha(progress / 100.0f);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Cancelling ends the loop for good on this holder, since the animator is
                        // only created while the field is null.
                        if (animator != null && animator.isRunning()) {
                            animator.cancel();
                        }

                        // 上传事件，用户进行滑动操作
                        StatisticUploader.uploadBehavior("check_older_face");
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }

            private static void setProgressFromAnimator(SeekBar aging, ValueAnimator animation) {
                int progress = (int)animation.getAnimatedValue();
                aging.setProgress(progress);
            }
        };
    }

    private BaseViewHolder<HomeItem> createCommonViewHolder(ViewGroup parent) {
        return new BaseViewHolder<HomeItem>(parent, R.layout.item_home_common) {
            @Override
            public void bind(HomeItem item, int position) {
                setTextRes(R.id.main_content_title, item.titleRes);
                setTextRes(R.id.main_content_desc, item.descRes);
                setImageRes(R.id.main_content_icon, item.iconRes);
                setVisible(R.id.iv_free_mask, item.free);
                setVisible(R.id.iv_developing, item.developing);
            }
        };
    }
}
