/*
 * Lists home features in a RecyclerView and starts the matching scan activity when one is tapped.
 * Clicks come through ItemClickHelper into onItemClick, which wraps the launch in a Runnable. That
 * Runnable goes to a rating dialog with code 3 when one is due, or runs at once otherwise. Items
 * reload on every onStart, and the settings control opens SettingActivity and logs the visit.
 */
package app.dalvavik.signs.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.adapter.HomeAdapter;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.common.ItemClickHelper;
import app.dalvavik.signs.common.MultiItem;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.model.HomeItem;
import app.dalvavik.signs.ui.scan.baby.BabyPredictorActivity;
import app.dalvavik.signs.ui.scan.comic.ComicActivity;
import app.dalvavik.signs.ui.scan.detect.DetectActivity;
import app.dalvavik.signs.ui.scan.duel.BeautyDuelActivity;
import app.dalvavik.signs.ui.scan.hand.HandActivity;
import app.dalvavik.signs.ui.scan.older.MakeOlderActivity;
import app.dalvavik.signs.ui.setting.RateDialogFragment;
import app.dalvavik.signs.ui.setting.SettingActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.b.a.c.StatisticUploader;

public class MainFragment extends BaseFragment<MainActivity> implements ItemClickHelper.OnItemClickListener {

    @BindView(R.id.main_content_recycle)
    RecyclerView mRvHomeList;

    private HomeAdapter homeAdapter;

    public static MainFragment newInstance() {
        // An empty Bundle is attached, so getArguments returns a Bundle rather than null.
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews(View view) {
        homeAdapter = new HomeAdapter();
        mRvHomeList.setAdapter(homeAdapter);

        new ItemClickHelper(mRvHomeList, homeAdapter)
                .setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on each start so the list is rebuilt when the user returns from another screen;
        // homeAdapter must already have been created in initViews.
        homeAdapter.loadItems();
    }

    @Override
    protected boolean shouldApplyStatusBarPadding() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position, MultiItem item) {
        // Clicks on items that are not HomeItem do nothing.
        if (item instanceof HomeItem) {
            // The same action is either handed to the rating dialog, which gets it as a callback,
            // or run directly below.
            Runnable runnable = () -> openFeature(item);
            if (RatingHelper.canShowRating(3)) {
                RateDialogFragment.showWithCode(getParentFragmentManager(), 3, runnable);
            } else {
                runnable.run();
            }
        }
    }

    private void openFeature(MultiItem item) {
        // Each type value from 1 to 6 starts one activity; for example type 3 calls
        // DetectActivity.launch, and any other value does nothing.
        switch (((HomeItem) item).type) {
            case 1:
                MakeOlderActivity.start(activity);
                break;
            case 2:
                BabyPredictorActivity.start(activity);
                break;
            case 3:
                DetectActivity.launch(activity);
                break;
            case 4:
                BeautyDuelActivity.start(activity);
                break;
            case 5:
                ComicActivity.start(activity);
                break;
            case 6:
                HandActivity.start(activity);
                break;
        }
    }

    @OnClick
    public void onSettingClick() {
        SettingActivity.start(activity);
        StatisticUploader.uploadBehavior("enter_setting_page");
    }

}
