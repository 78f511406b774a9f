/*
 * Hosts the home screen as a ViewPager with one MainFragment page. Activity results go to
 * BillingManager so that purchase flows started here can complete. A back press may show a rating
 * dialog instead of leaving. The fragment list is filled in onViewReady before the pager adapter
 * that reads it is attached.
 */
package app.dalvavik.signs.ui.main;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.common.BaseFragment;
import app.dalvavik.signs.engine.billing.BillingManager;
import app.dalvavik.signs.engine.rating.RatingHelper;
import app.dalvavik.signs.ui.setting.RateDialogFragment;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    public static void start(Context context) {
        // A null context is ignored and nothing starts.
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @BindView(R.id.vp_main)
    ViewPager mVpMain;

    private List<BaseFragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        // The list must be filled before setAdapter, because MainPagerAdapter reads its size and
        // items; with one entry, getCount returns 1.
        fragments = new ArrayList<>();
        fragments.add(MainFragment.newInstance());

        mVpMain.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on after the superclass handles it, so billing can pick out its
        // own request codes.
        BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    void onPurchaseDone() {

    }

    @Override
    public void onBackPressed() {
        // When the rating dialog is shown, this press does not close the activity; only the super
        // call leaves.
        if (RatingHelper.canShowRatingDialog()) {
            RateDialogFragment.showOnQuit(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Non-static inner class so it can read the activity's fragments list; a page position maps
     * directly to a list index.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
