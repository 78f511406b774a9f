package app.dalvavik.signs.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dalvavik.signs.Idle;
import app.dalvavik.signs.R;
import app.dalvavik.signs.adapter.HomeAdapter;
import app.dalvavik.signs.model.HomeItem;
import app.dalvavik.signs.ui.main.MainActivity;
import app.dalvavik.signs.ui.scan.base.BaseScanActivity;
import standins.StandIns;

/**
 * Support for the scan flow tests: a feature opened from its home card, photos fed from the
 * gallery or the camera stand-in, permission answers as the system dialog gives them, and steps
 * until a page shows. Call start() first and close() each activity opened here.
 */
public final class ScanFlows {
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private ScanFlows() {
    }

    /**
     * The clock starts at today (Robolectric's starts in 1970), as the daily counts need, and
     * frames follow the looper's clock, so endless animations run a frame per step.
     */
    public static void start() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Opens the home card of the given HomeItem type (1 aging ... 6 palm) on the main screen, closes
     * the code-3 rating dialog if it comes first, and starts the activity the card opened. The
     * main screen is destroyed; the card must be in the list (the A/B config decides).
     */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A openFromHome(int type) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Idle.until(() -> home.get().findViewById(R.id.main_content_recycle) != null, 15);
        RecyclerView list = home.get().findViewById(R.id.main_content_recycle);
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        int position = 0;
        while (((HomeItem) adapter.getItem(position)).type != type) {
            position++;
        }
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        Fragment rating = home.get().getSupportFragmentManager().findFragmentByTag("RateDialogFragment");
        if (rating != null) {
            rating.getView().findViewById(R.id.iv_pop_close).performClick();
            idle();
        }
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertNotNull("the card opened nothing", intent);
        home.pause().stop().destroy();
        try {
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys an activity opened by openFromHome. */
    public static void close(Activity activity) {
        ActivityController<?> controller = controllers.remove(activity);
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    /**
     * Answers the activity's last permission request as the system dialog does: the activity pauses
     * while it shows, gets the result, takes new requests again, and resumes. Granted permissions
     * are granted to the app.
     */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission was requested", request);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        ActivityController<?> controller = controllers.get(activity);
        controller.pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        controller.resume();
        idle();
    }

    /**
     * A photo with a light face-like oval on a dark background, written as a JPEG file (from pixels:
     * the host's legacy graphics don't paint Canvas shapes).
     */
    public static File facePhoto(String name, int width, int height) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (x - width / 2f) / (width * 0.3f);
                float dy = (y - height / 2f) / (height * 0.25f);
                pixels[y * width + x] = dx * dx + dy * dy <= 1 ? 0xFFE0B89A : 0xFF303030;
            }
        }
        return jpeg(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), name);
    }

    /** Writes the bitmap as a JPEG file in the app's cache dir. */
    public static File jpeg(Bitmap bitmap, String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /**
     * Taps the gallery icon on the current camera page and answers the ACTION_PICK request with the
     * file. A storage permission request on the way must be answered first (answerPermissions).
     */
    public static void pickFromGallery(Activity activity, File photo) {
        click(currentPage(activity).findViewById(R.id.iv_select_photo));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the gallery did not open", pick);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /** Taps the gallery icon only (e.g. to see the storage permission request). */
    public static void tapGallery(Activity activity) {
        click(currentPage(activity).findViewById(R.id.iv_select_photo));
    }

    /** Takes a picture with the camera stand-in on the current camera page. */
    public static void takePicture(Activity activity) {
        click(currentPage(activity).findViewById(R.id.iv_take_photo));
    }

    /** The pager's current page number. */
    public static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.scan_container)).getCurrentItem();
    }

    /** The view of the pager's current page. */
    public static View currentPage(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.scan_container);
        return ((BaseScanActivity<?>.ScanPagerAdapter) pager.getAdapter())
                .getFragmentAt(pager.getCurrentItem()).getView();
    }

    /** Steps the main looper (and the stand-ins' replies) until the pager shows the page. */
    public static void untilPage(Activity activity, int page, int seconds) {
        Idle.until(() -> page(activity) == page, seconds);
    }

    /** Whether a request starting with the text (e.g. "POST /v1/scan") came after the first from. */
    public static boolean sentSince(int from, String request) {
        List<String> received = StandIns.received();
        return received.subList(from, received.size()).stream()
                .anyMatch(line -> line.startsWith(request));
    }

    /** Waits for the confirm dialog, checks its title and taps OK. */
    public static void confirm(FragmentActivity activity, int titleRes) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Idle.until(() -> fragments.findFragmentByTag("BaseConfirmDialog") != null, 60);
        View dialog = fragments.findFragmentByTag("BaseConfirmDialog").getView();
        assertEquals(activity.getString(titleRes),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        click(dialog.findViewById(R.id.tv_ok));
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** One step of the main looper (idle() alone never ends while endless animations run). */
    private static void idle() {
        Idle.forMillis(100);
    }
}
