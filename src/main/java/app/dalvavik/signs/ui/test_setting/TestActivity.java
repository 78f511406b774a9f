/*
 * Debug screen with four dialogs that override test settings: the engine user type, the stored
 * video type, the SIM state held by SimStateStore, and a flag that forces home entries to show.
 * Each dialog title shows the current value, and tapping an item writes the new value immediately.
 */
package app.dalvavik.signs.ui.test_setting;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.dalvavik.signs.R;
import app.dalvavik.signs.common.BaseActivity;
import app.dalvavik.signs.engine.abtest.EngineSettings;
import app.dalvavik.signs.engine.config.AbConfig;
import app.dalvavik.signs.util.PrefsHelper;

import butterknife.OnClick;

public class TestActivity extends BaseActivity {

    /**
     * Plain public static flag, so it is read without an instance, lives only as long as the
     * process and starts as false again after a restart.
     */
    public static boolean showHomeItems;

    @OnClick
    public void testAb() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更改用户类型，当前类型：" + EngineSettings.getInstance().getUserType());
        final String[] items = new String[]{"a", "b"};
        builder.setItems(items, (dialog, which) -> {
            // The tapped item's text, "a" or "b", is passed unchanged as the new user type.
            EngineSettings.getInstance().setUserType(items[which]);
        });
        builder.create().show();
    }

    @OnClick
    public void testVideoType() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置视频类型，当前类型：" + AbConfig.getInstance().getVideoType());
        final String[] items = new String[]{"1", "2", "3"};
        builder.setItems(items, (dialog, which) -> {
            // Writes straight to the "video_type" user preference; choosing "2" stores the int 2.
            PrefsHelper.getUserPrefs().putInt("video_type", Integer.parseInt(items[which]));
        });
        builder.create().show();
    }

    @OnClick
    public void setSim() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] items = new String[]{"不设置", "无sim卡", "有sim卡"};
        // The stored code indexes the labels, so 0 shows the first label and 2 the third; a stored
        // value outside 0 to 2 would throw here before the dialog opens.
        builder.setTitle("设置测试SIM卡状态, 当前状态：" + items[SimStateStore.getInstance().getSimState()]);
        builder.setItems(items, (dialog, which) -> {
            // Item position equals the SimStateStore code it stores, so position 1 calls setNoSim,
            // which stores 1.
            switch (which) {
                case 0:
                    SimStateStore.getInstance().resetSimState();
                    break;
                case 1:
                    SimStateStore.getInstance().setNoSim();
                    break;
                case 2:
                    SimStateStore.getInstance().setHasSim();
                    break;
            }
            Toast.makeText(TestActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
        });
        builder.create().show();
    }

    @OnClick
    public void setHomeItem() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[]{"不设置（ab控制）", "显示全部"};
        builder.setTitle("设置首页功能入口显示, 当前状态：" + (showHomeItems ? items[1] : items[0]));
        builder.setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    // Position 0 clears the override, position 1 sets it, matching the two labels
                    // in order.
                    showHomeItems = false;
                    break;
                case 1:
                    showHomeItems = true;
                    break;
            }
            Toast.makeText(TestActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
        });
        builder.create().show();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the four views that TestActivity_ViewBinding looks up, or
        // binding throws.
        return R.layout.activity_test;
    }

}
