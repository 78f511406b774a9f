/*
 * Stand-in for the camera preview widget com.google.android.cameraview.CameraView, a device that
 * can't be had here. start() opens it and reports onCameraOpened; takePicture() hands the
 * callbacks a JPEG frame the size of the view (a light oval on a dark background). Only the
 * members the app calls are here.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;

    public static final int FACING_FRONT = 1;

    private final List<Callback> callbacks = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean opened;

    private int facing = FACING_BACK;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        opened = true;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        opened = false;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    /**
     * Does nothing while closed. Otherwise the frame is delivered on the main thread, after the
     * call returns, as a capture would be.
     */
    public void takePicture() {
        if (!opened) {
            return;
        }
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        // What the lens sees: a light oval, where a face or palm is held, on a dark background.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (x - width / 2f) / (width * 0.3f);
                float dy = (y - height / 2f) / (height * 0.25f);
                pixels[y * width + x] = dx * dx + dy * dy <= 1 ? 0xFFE0B89A : 0xFF303030;
            }
        }
        Bitmap frame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        byte[] data = out.toByteArray();
        handler.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onPictureTaken(this, data);
            }
        });
    }

    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
