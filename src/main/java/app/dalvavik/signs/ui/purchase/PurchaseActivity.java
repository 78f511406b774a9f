/*
 * Full-screen subscription offer. It has an intro video with no playback controls, a policy text
 * showing the yearly price with clickable links, a close control and a buy control. It observes
 * two VipManager LiveData values: a flag change rebuilds the policy text, and a status change that
 * makes the user VIP closes the screen, possibly after a rating dialog with code 4. The player is
 * created in onViewReady and released in onDestroy.
 */
package app.dalvavik.signs.ui.purchase;

import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.engine.billing.BillingManager;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.engine.player.PlayerHelper;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.util.ResourceUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.b.a.c.StatisticUploader;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

public class PurchaseActivity extends BaseActivity {

    @BindView(R.id.purchase_video)
    PlayerView mPlayerView;
    @BindView(R.id.tv_buy_policy)
    TextView mTvBuyPolicy;

    private SimpleExoPlayer player;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase;
    }

    @Override
    protected void onViewReady() {
        // The player is created here and released in onDestroy, so onDestroy expects onViewReady
        // to have run.
        player = PlayerHelper.createPlayer(this);
        player.prepare(PlayerHelper.buildRawMediaSource(R.raw.purchase_intro));
        player.setPlayWhenReady(true);
        // repeat the whole intro video
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Controls are hidden, so the user cannot pause or seek the intro.
        mPlayerView.setUseController(false);
        mPlayerView.setPlayer(player);

        showBuyPolicy();
        // Both observers are bound to the activity's lifecycle and stop when it is destroyed.
        VipManager.getVipFlagLiveData().observe(this, this::onSubscriptionChanged);
        VipManager.getVipStatusLiveData().observe(this, this::onVipChanged);
        StatisticUploader.uploadBehavior("subscribe_show", "enter_app");
    }

    private void onSubscriptionChanged(Boolean purchased) {
        showBuyPolicy();
    }

    /**
     * The emitted value is not used; VipManager.isVip() is read again, and when it is false
     * nothing happens.
     */
    private void onVipChanged(Integer vipStatus) {
        if (VipManager.isVip()) {
            // Code 4 marks a purchase-completed rating prompt; finish is passed as the callback so
            // the screen closes after the dialog.
            if (RatingHelper.canShowRating(4)) {
                RateDialogFragment.showWithCode(getSupportFragmentManager(), 4,
                        this::finish);
            } else {
                finish();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void showBuyPolicy() {
        // Looks up the same "year_pay1" product that performBuy buys and inserts its price text as
        // the format argument of buy_policy.
        String priceText = VipManager.getPriceText("year_pay1");
        String text = ResourceUtils.getString(R.string.buy_policy, priceText);
        // fromHtml renders the string's markup and LinkMovementMethod makes its links clickable;
        // the single-argument fromHtml is deprecated, hence the suppression.
        mTvBuyPolicy.setText(Html.fromHtml(text));
        mTvBuyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @OnClick
    void onClose() {
        // The function config is applied on every close, before any rating dialog or finish.
        AbConfig.getInstance().applyFunctionConfig();
        StatisticUploader.uploadBehavior("close_subscribe_show", "click", "enter_app");
        // Code 1 is used for closing the offer; when a rating is due, finish runs as the dialog's
        // callback instead of straight away.
        if (RatingHelper.canShowRating(1)) {
            RateDialogFragment.showWithCode(getSupportFragmentManager(), 1, this::finish);
        } else {
            finish();
        }
    }

    @OnClick
    void performBuy(View view) {
        // Always buys "year_pay1" with source "enter_app"; the result reaches this screen through
        // onActivityResult and onVipChanged.
        BillingManager.purchase(this, "enter_app", "year_pay1");
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released after super.onDestroy; it is never recreated, since the activity
        // is finishing.
        player.release();
    }

}
