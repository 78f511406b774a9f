/*
 * Shows the scan result: the palm photo with a score, above a list in one of two modes. In
 * purchase mode, tapping an item opens the purchase dialog and logs the tapped position. In common
 * mode the list has no click handling and the bottom line is visible. The finish button, the back
 * icon and the back key all go through finishWithRating, which may show a rating dialog before
 * MainActivity starts. If the user becomes VIP while this page is visible, the pager goes back one
 * page.
 */
package app.dalvavik.signs.ui.scan.hand;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.adapter.HandCommonAdapter;
import app.dalvavik.signs.adapter.HandPurchaseAdapter;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.common.BaseRecyclerAdapter;
import app.dalvavik.signs.common.ItemClickHelper;
import app.dalvavik.signs.common.MultiItem;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.purchase.HandPurchaseDialog;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.util.DisplayUtils;
import app.dalvavik.signs.widget.CustomFontTextView;
import app.dalvavik.signs.widget.RoundImageView;
import app.dalvavik.signs.widget.ZoomConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.b.a.c.StatisticUploader;

import java.util.Random;

public class HandResultFragment extends BaseFragment<HandActivity>
        implements ItemClickHelper.OnItemClickListener {

    /**
     * Used only to pick the score shown in setPhoto.
     */
    private Random random = new Random();
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.tv_result)
    CustomFontTextView tvResult;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_hand)
    RoundImageView ivHand;
    @BindView(R.id.sv_mian)
    NestedScrollView mScrollView;
    @BindView(R.id.tv_finish)
    ZoomConstraintLayout mBtnFinish;
    @BindView(R.id.line_bottom)
    LinearLayout mLine_bottom;

    public static HandResultFragment newInstance() {
        return new HandResultFragment();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        ((ViewGroup.MarginLayoutParams) mIvBack.getLayoutParams()).topMargin = DisplayUtils.getStatusBarHeight();
        VipManager.getVipStatusLiveData().observe(this, this::onVipStatusChanged);
    }

    private void onVipStatusChanged(Integer vipStatus) {
        // Reacts only while this page is visible, so VIP changes seen in the background don't move
        // the pager.
        if (VipManager.isVip() && visibleToUser) {
            activity.goPrevPage();
        }
    }

    @OnClick
    void onFinishClick() {
        finishWithRating();
    }

    @OnClick
    void onBackClick() {
        finishWithRating();
    }

    private void goToMain() {
        MainActivity.start(activity);
    }

    /**
     * Checks run in order: VIP users with a rating dialog allowed see it first. Otherwise users
     * who can scan may see the rating with code 2. In both dialog cases exitAction goes to the
     * dialog instead of running here, and in every other case it runs at once.
     */
    private void finishWithRating() {
        Runnable exitAction = this::goToMain;
        if (VipManager.isVip() && RatingHelper.canShowRatingDialog()) {
            RateDialogFragment.showOnClose(getParentFragmentManager(), exitAction);
        } else if (activity.canScan() && RatingHelper.canShowRating(2)) {
            RateDialogFragment.showWithCode(getParentFragmentManager(), 2, exitAction);
        } else {
            exitAction.run();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    public void setPhoto(Bitmap bitmap) {
        ivHand.setImageBitmap(bitmap);
        // shows a random score from 85 to 99
        tvResult.setText(String.valueOf(random.nextInt(15) + 85));
    }

    @Override
    public boolean handleBackPressed() {
        finishWithRating();
        // Returning true consumes the back key, so the pager doesn't also handle it.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hand_result;
    }

    public void setListMode(boolean listMode) {
        // Scrolls back to the top so the page always opens at its start.
        mScrollView.scrollTo(0, 0);
        if (!listMode) {
            rv_list.setAdapter(new HandPurchaseAdapter());
            mLine_bottom.setVisibility(View.GONE);
            // The helper is built after the adapter is set, because it reads that adapter and
            // casts it to BaseRecyclerAdapter.
            ItemClickHelper helper = new ItemClickHelper(rv_list,
                    (BaseRecyclerAdapter) rv_list.getAdapter());
            helper.setOnItemClickListener(this);
        } else {
            rv_list.setAdapter(new HandCommonAdapter());
            mLine_bottom.setVisibility(View.VISIBLE);
        }
        // A new layout manager is set on every call, in both modes.
        rv_list.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void onItemClick(View view, int position, MultiItem item) {
        HandPurchaseDialog.show(getParentFragmentManager(), activity.getName(), false);
        // The logged position is 1-based, so tapping the first item logs "1".
        logResultClick(position + 1);
    }

    private void logResultClick(int position) {
        StatisticUploader.uploadBehavior("click_get_result",  String.valueOf(position));
    }
}
