/*
 * Full-screen subscription screen that loops an intro video, lets the user pick a monthly or
 * yearly plan and starts a purchase for the chosen plan. onViewReady sets up the player, views and
 * animations and subscribes to VipManager LiveData. Subscription changes refresh the price texts,
 * and once the user is VIP the screen closes, possibly after a rating dialog. The monthSelected
 * flag is shared between selectPlan, the policy text and performBuy, so the purchased product
 * always matches the highlighted plan.
 */
package app.dalvavik.signs.ui.purchase;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.engine.adjust.AdjustTracker;
import app.dalvavik.signs.engine.billing.BillingManager;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.engine.player.PlayerHelper;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.util.DisplayUtils;
import app.dalvavik.signs.util.ResourceUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.b.a.c.StatisticUploader;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

public class PurchaseNewActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PurchaseNewActivity.class));
    }

    @BindView(R.id.purchase_video)
    PlayerView mPlayerView;
    @BindView(R.id.layout_reason)
    LinearLayout mReasonLayout;
    @BindView(R.id.ll_buy_month)
    LinearLayout mLlBuyMonth;
    @BindView(R.id.dot_buy_month)
    View mBuyMonthDot;
    @BindView(R.id.tv_buy_month)
    TextView mTvBuyMonth;
    @BindView(R.id.ll_buy_year)
    LinearLayout mLlBuyYear;
    @BindView(R.id.dot_buy_year)
    View mBuyYearDot;
    @BindView(R.id.tv_buy_year)
    TextView mTvBuyYear;
    @BindView(R.id.tv_continue)
    TextView mTvContinue;
    @BindView(R.id.iv_arrow)
    ImageView mIvArrow;
    @BindView(R.id.bg_high_light)
    View mBgHighLight;
    @BindView(R.id.tv_buy_policy)
    TextView mTvBuyPolicy;

    private SimpleExoPlayer player;
    /**
     * False means the yearly plan is selected; onViewReady selects it explicitly.
     */
    private boolean monthSelected;
    // The repeating animations, cancelled in onDestroy.
    private ObjectAnimator highLightAnim;
    private ObjectAnimator goScaleAnim;
    private ObjectAnimator arrowAnim;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_new;
    }

    @Override
    protected void onViewReady() {

        // The player is created here and used later by onStart and onDestroy.
        player = PlayerHelper.createPlayer(this);
        player.prepare(PlayerHelper.buildRawMediaSource(R.raw.purchase_intro));
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        mPlayerView.setUseController(false);
        mPlayerView.setPlayer(player);

        setupPlayerLayout();
        // Starts on the yearly plan, and this also fills in the policy text for year_pay1.
        selectPlan(false);
        startAnimations();
        updateMonthPrice();
        mTvBuyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // Both observers are tied to this activity's lifecycle, so LiveData only delivers changes
        // while the screen is active.
        VipManager.getVipFlagLiveData().observe(this, this::onSubscriptionChanged);
        VipManager.getVipStatusLiveData().observe(this, this::onVipStatusChanged);

        StatisticUploader.uploadBehavior("subscribe_show", "enter_app");
    }

    private void onSubscriptionChanged(Boolean vipFlag) {
        updateMonthPrice();
        updatePolicyText();
    }

    /**
     * The value passed in is ignored; VipManager.isVip() decides, and a non-VIP status leaves the
     * screen open.
     */
    private void onVipStatusChanged(Integer vipStatus) {
        if (VipManager.isVip()) {
            if (RatingHelper.canShowRating(4)) {
                // Rating code 4 is used for a completed purchase, as opposed to code 1 on close;
                // finish runs once the dialog completes.
                RateDialogFragment.showWithCode(getSupportFragmentManager(), 4, this::finish);
            } else {
                finish();
            }
        }
    }


    private void setupPlayerLayout() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPlayerView.getLayoutParams();
        // Forces the video to a 6:5 aspect ratio and hides the reason list to make room for it.
        layoutParams.dimensionRatio = "6:5";
        mReasonLayout.setVisibility(View.GONE);
    }


    private void startAnimations() {
        // The glare strip sweeps from -40dp to 300dp, easing in and out each 1600 ms cycle; the
        // 800 ms delay applies only to the first run.
        highLightAnim = ObjectAnimator.ofFloat(
                mBgHighLight, "translationX", DisplayUtils.dpToPx(-40.0F), DisplayUtils.dpToPx(300.0F));
        highLightAnim.setRepeatCount(ValueAnimator.INFINITE);
        highLightAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        highLightAnim.setStartDelay(800);
        highLightAnim.setDuration(1600).start();

        // Pulses width 1.0 → 1.02 → 0.99 → 1.0 every 800 ms, matching the arrow's period so both
        // move together.
        goScaleAnim = ObjectAnimator.ofFloat(mTvContinue, "scaleX", 1.0f, 1.02f, 0.99f, 1.0f);
        goScaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        goScaleAnim.addUpdateListener(this::onScaleUpdate);
        goScaleAnim.setInterpolator(new LinearInterpolator());
        goScaleAnim.setDuration(800).start();

        arrowAnim = ObjectAnimator.ofFloat(
                mIvArrow, "translationX", 0, DisplayUtils.dpToPx(12.0F), 0);
        arrowAnim.setRepeatCount(ValueAnimator.INFINITE);
        arrowAnim.setInterpolator(new LinearInterpolator());
        arrowAnim.setDuration(800).start();
    }

    /**
     * Copies the animated scaleX value into scaleY so the button pulses evenly in both directions.
     */
    private void onScaleUpdate(ValueAnimator animator) {
        mTvContinue.setScaleY((float) animator.getAnimatedValue());
    }

    private void updateMonthPrice() {
        // The month label always shows the month_pay1 price, whichever plan is selected.
        String monthPrice = VipManager.getPriceText("month_pay1");
        mTvBuyMonth.setText(ResourceUtils.getString(R.string.first_price, monthPrice));
    }

    private void updatePolicyText() {
        // The policy text follows the selected plan, e.g. the yearly price when monthSelected is
        // false.
        String priceText = VipManager.getPriceText(getPayKey());
        // Html.fromHtml turns markup in the string into spans; the LinkMovementMethod set in
        // onViewReady makes its links tappable.
        mTvBuyPolicy.setText(Html.fromHtml(ResourceUtils.getString(R.string.buy_policy, priceText)));
    }

    private String getPayKey() {
        return monthSelected ? "month_pay1" : "year_pay1";
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the looping video each time the screen becomes visible.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so BillingManager can finish a purchase flow that this activity
        // started.
        BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }



    // Back press is ignored on this screen.
    @Override
    public void onBackPressed() {
    }

    @OnClick
    void onClose() {
        // Applies the function config before leaving, whether or not the rating dialog appears.
        AbConfig.getInstance().applyFunctionConfig();

        StatisticUploader.uploadBehavior("close_subscribe_show", "click", "enter_app");
        if (RatingHelper.canShowRating(1)) {
            RateDialogFragment.showWithCode(getSupportFragmentManager(), 1, this::finish);
        } else {
            finish();
        }
    }

    @OnClick
    void buyMonthClick() {
        selectPlan(true);
    }

    @OnClick
    void buyYearClick() {
        selectPlan(false);
    }

    /**
     * Exactly one option gets the stroke background and selected dot; passing 0 removes the other
     * option's background.
     */
    private void selectPlan(boolean isMonth) {
        if (isMonth){
            mLlBuyMonth.setBackgroundResource(R.drawable.bg_btn_stroke);
            mLlBuyYear.setBackgroundResource(0);
            mBuyMonthDot.setSelected(true);
            mBuyYearDot.setSelected(false);
        } else {
            mLlBuyMonth.setBackgroundResource(0);
            mLlBuyYear.setBackgroundResource(R.drawable.bg_btn_stroke);
            mBuyMonthDot.setSelected(false);
            mBuyYearDot.setSelected(true);
        }
        monthSelected = isMonth;
        updatePolicyText();
    }

    @OnClick
    void performBuy() {
        // Buys the product matching the highlighted plan, tagged with the source "enter_app".
        BillingManager.purchase(this, "enter_app", getPayKey());
        AdjustTracker.trackEvent("rvspy0");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and stops the infinitely repeating animators, which would otherwise
        // keep running against views that no longer exist.
        player.release();
        highLightAnim.cancel();
        goScaleAnim.cancel();
        arrowAnim.cancel();
    }
}
