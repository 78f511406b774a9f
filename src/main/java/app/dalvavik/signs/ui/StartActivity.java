/*
 * Splash screen that plays a bundled video and then routes the user onward. The saved
 * already_enter_app flag picks the path. Returning users go to the main screen once the video
 * ends, followed by the purchase screen if they are not VIP. First-time users see an enter button
 * and an agreement row animate in once the video is ready; they must tap enter and pass up to two
 * consent dialogs when InstallState requires them. Agreeing saves both flags, so later launches
 * take the returning path; refusing the second dialog finishes the activity without saving
 * anything.
 */
package app.dalvavik.signs.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.engine.config2.InstallState;
import app.dalvavik.signs.engine.player.PlayerHelper;
import app.dalvavik.signs.ui.gdpr.GDPRFirstDialog;
import app.dalvavik.signs.ui.gdpr.GDPRSecondDialog;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.purchase.PurchaseNewActivity;
import app.dalvavik.signs.util.AppUtils;
import app.dalvavik.signs.util.DisplayUtils;
import app.dalvavik.signs.util.PrefsHelper;

import butterknife.BindView;
import butterknife.OnClick;

import com.talmetec.sdk.config.AbConfigManager;
import com.talmetec.sdk.network.ApiClient;
import com.b.a.c.StatisticUploader;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

public class StartActivity extends BaseActivity {

    @BindView(R.id.player_view) PlayerView mPlayerView;
    @BindView(R.id.tv_enter_app) TextView mTvStart;
    @BindView(R.id.ll_agree) LinearLayout mLlAgree;

    private SimpleExoPlayer player;
    /**
     * Read once in onViewReady; the player listener uses it to choose between entering
     * automatically and showing the button.
     */
    private boolean alreadyEntered;

    @Override
    protected void onViewReady() {
        alreadyEntered = PrefsHelper.getUserPrefs().getBoolean("already_enter_app");
        // The button starts 136dp below its place and the agreement row starts fully transparent,
        // so showEnterButtonAnimation can slide and fade them in.
        mTvStart.setTranslationY(DisplayUtils.dpToPx(136.0F));
        mLlAgree.setAlpha(0);
        player = PlayerHelper.createPlayer(this);
        player.prepare(PlayerHelper.buildRawMediaSource(R.raw.icon_loading_top));
        mPlayerView.setUseController(false);
        mPlayerView.setPlayer(player);
        player.addListener(playerListener);
        StatisticUploader.uploadBehavior("click_icon");
        // On first launch, the country lookup and config fetch start here, before the user reaches
        // consent. Returning launches upload the stored referrer instead.
        if (!alreadyEntered) {
            ApiClient.getInstance().requestCountryFromIp();
            AbConfigManager.getInstance().fetchFromServer();
        } else {
            StatisticUploader.uploadExtension(InstallState.getGaReferrer());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Playback is requested on every onStart, so the video resumes when the activity comes
        // back to the foreground.
        player.setPlayWhenReady(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player created in onViewReady; it must not be used after this.
        player.release();
    }

    /**
     * Initialised when the activity is constructed, which is before onViewReady adds it to the
     * player.
     */
    private PlayerHelper.PlayerEventAdapter playerListener = new PlayerHelper.PlayerEventAdapter() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Returning users move on only at STATE_ENDED, after the whole video has played.
            // First-time users get the button once playback reaches STATE_READY.
            if (alreadyEntered) {
                if (playbackState == Player.STATE_ENDED) {
                    enterMainScreen();
                }
            } else if (playbackState == Player.STATE_READY) {
                showEnterButtonAnimation();
            }
        }
    };


    private void showEnterButtonAnimation() {
        // The delays stagger the two views: the button moves from 2500 to 3000 ms after the call,
        // and the row fades in from 2800 to 3200 ms.
        mTvStart.animate().translationY(0).setDuration(500).setStartDelay(2500).start();
        mLlAgree.animate().alpha(1).setDuration(400).setStartDelay(2800)
                .start();
    }

    private void enterMainScreen() {
        // Main is started first so the purchase screen sits on top of it. finish then removes the
        // splash from the back stack.
        MainActivity.start(this);
        if (!VipManager.isVip()) {
            PurchaseNewActivity.start(this);
        }
        finish();
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_check:
                // The enabled state is taken from the selection before it flips, so the button
                // ends up enabled exactly when the check view becomes unselected.
                mTvStart.setEnabled(view.isSelected());
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_agree:
                AppUtils.openUrl(this, "https://docs.google.com/document/d/PRIVACY_POLICY_DOC_ID/edit?usp=sharing");
                break;
            case R.id.tv_enter_app:
                // The button and row are hidden at once, so a second tap cannot start another
                // consent flow.
                mTvStart.setVisibility(View.GONE);
                mLlAgree.setVisibility(View.GONE);
                if (InstallState.needsGdprConsent()) {
                    showFirstGdprDialog();
                } else {
                    markAgreedAndEnter();
                }
                break;
        }
    }

    private void markAgreedAndEnter() {

        PrefsHelper prefsHelper = PrefsHelper.getUserPrefs();
        // Both flags are saved before leaving; onViewReady reads already_enter_app on the next
        // launch.
        prefsHelper.putBoolean("already_enter_app", true);
        prefsHelper.putBoolean("had_agree_gdpr", true);

        enterMainScreen();

        AbConfig.getInstance().applyPurchaseConfig();
    }

    private void showFirstGdprDialog() {
        GDPRFirstDialog.show(getSupportFragmentManager(),this::onFirstGdprResult);
    }

    /**
     * Refusing the first dialog leads to the second dialog rather than closing.
     */
    private void onFirstGdprResult(boolean agree) {
        if (agree) {
            markAgreedAndEnter();
            StatisticUploader.uploadBehavior("agreeGdprDialog");
        } else {
            showSecondGdprDialog();
        }
    }

    private void showSecondGdprDialog() {
        GDPRSecondDialog.show(getSupportFragmentManager(),this::onSecondGdprResult);

    }

    private void onSecondGdprResult(boolean agree) {
        if (agree) {
            markAgreedAndEnter();
            StatisticUploader.uploadBehavior("agreeGdprRetainDialog");
        } else {
            // Refusing both dialogs finishes the splash without saving any flag, so the next
            // launch asks again.
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }


}
