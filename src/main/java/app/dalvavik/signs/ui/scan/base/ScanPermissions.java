/*
 * Gates camera, gallery-read and gallery-write actions on Android runtime permissions for a
 * BaseScanActivity. Each request method runs its action at once when the permission is already
 * held. Otherwise it asks the system with request code 0 for write, 1 for read or 2 for camera,
 * and for storage it first stores the action in a static slot. The activity must forward its
 * permission callback to onPermissionResult. That method matches the code, runs or drops the
 * stored action, and reports a denial back to the activity. Only one save and one load can wait at
 * a time, since a new request overwrites its slot.
 */
package app.dalvavik.signs.ui.scan.base;

import android.Manifest;
import android.graphics.Bitmap;

import app.dalvavik.signs.engine.photo.ScanCountViewModel;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class ScanPermissions {

    private static final String[] WRITE_STORAGE_PERMISSIONS =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] READ_STORAGE_PERMISSIONS =
            {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * Static slots shared by every activity that uses this class. Each holds the action for the
     * latest unanswered write or read request and is cleared once the matching result arrives.
     */
    private static Runnable pendingSaveAction;
    private static Runnable pendingLoadAction;

    static <T extends ScanCountViewModel> void requestCameraPermission(
            BaseScanActivity<T> activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.markCameraReady();
            return;
        }
        // No action is stored for the camera; a grant in onPermissionResult simply calls
        // markCameraReady.
        ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 2);
    }

    static <T extends ScanCountViewModel> void requestReadStorage(
            BaseScanActivity<T> activity, int pageIndex) {
        if (PermissionUtils.hasSelfPermissions(activity, READ_STORAGE_PERMISSIONS)) {
            activity.openGallery(pageIndex);
            return;
        }
        // Replaces any earlier unanswered load, so only the newest page index is opened after a
        // grant.
        pendingLoadAction = new PendingLoadAction<>(activity, pageIndex);
        ActivityCompat.requestPermissions(activity, READ_STORAGE_PERMISSIONS, 1);
    }

    static <T extends ScanCountViewModel> void requestWriteStorage(
            BaseScanActivity<T> activity, Bitmap bitmap, String title) {
        if (PermissionUtils.hasSelfPermissions(activity, WRITE_STORAGE_PERMISSIONS)) {
            activity.saveToGallery(bitmap, title);
            return;
        }
        // Overwrites any earlier waiting save, so only the latest bitmap and title are saved once
        // permission is granted.
        pendingSaveAction = new PendingSaveAction<>(activity, bitmap, title);
        ActivityCompat.requestPermissions(activity, WRITE_STORAGE_PERMISSIONS, 0);
    }

    static <T extends ScanCountViewModel> void onPermissionResult(
            BaseScanActivity<T> activity, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case 0:
                // verifyPermissions decides from the grantResults array; the stored action runs
                // only on the granted path.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingSaveAction != null) {
                        pendingSaveAction.run();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, WRITE_STORAGE_PERMISSIONS)) {
                    activity.onStorageDenied();
                } else {
                    activity.onStorageDenied();
                }
                // Cleared whether the request was granted or denied, so a later result with code 0
                // cannot replay an old save.
                pendingSaveAction = null;
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingLoadAction != null) {
                        pendingLoadAction.run();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, READ_STORAGE_PERMISSIONS)) {
                    activity.onReadDenied();
                } else {
                    activity.onReadDenied();
                }
                // Cleared for the same reason as the save slot, so a stale page index is never
                // reopened.
                pendingLoadAction = null;
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.markCameraReady();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                    activity.onCameraDenied();
                } else {
                    activity.onCameraDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deferred save that remembers the bitmap and title. It holds the activity only weakly, so a
     * waiting action does not keep a finished activity in memory, and run does nothing once the
     * activity has been collected.
     */
    private static final class PendingSaveAction<T extends ScanCountViewModel> implements Runnable {
        private final WeakReference<BaseScanActivity<T>> activityRef;
        private final Bitmap bitmap;
        private final String title;

        private PendingSaveAction(BaseScanActivity<T> activity, Bitmap bitmap, String title) {
            this.activityRef = new WeakReference<>(activity);
            this.bitmap = bitmap;
            this.title = title;
        }

        @Override
        public void run() {
            BaseScanActivity<T> activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.saveToGallery(bitmap, title);
        }
    }

    /**
     * Deferred gallery open for a page index, holding the activity weakly just like the save
     * action, so run is a no-op once the activity is gone.
     */
    private static final class PendingLoadAction<T extends ScanCountViewModel> implements Runnable {
        private final WeakReference<BaseScanActivity<T>> activityRef;
        private final int pageIndex;

        private PendingLoadAction(BaseScanActivity<T> activity, int pageIndex) {
            this.activityRef = new WeakReference<>(activity);
            this.pageIndex = pageIndex;
        }

        @Override
        public void run() {
            BaseScanActivity<T> activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.openGallery(pageIndex);
        }
    }
}
