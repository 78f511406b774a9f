/*
 * Overlay with two states. In the blur state it shows a blurred snapshot of another view and a
 * get-result button; in the reset state it shows only a close button. setIvBlurBg enters the blur
 * state and then draws the given view into a bitmap, blurs it and shows it. resetBlurState goes
 * back to the reset state and drops the image. Taps on either button go to the registered
 * BlurClickListener, if one is set.
 */
package app.dalvavik.signs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalvavik.signs.R;
import app.dalvavik.signs.util.BitmapUtils;
import app.dalvavik.signs.util.DisplayUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class BlurringView extends FrameLayout {
    @BindView(R.id.iv_blur_bg)
    ImageView mIvBlurBg;
    @BindView(R.id.fl_title)
    FrameLayout mFlTitle;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_get_result)
    TextView mTvGetResult;

    private BlurClickListener clickCallback;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children come from a separate layout inflated into this frame, so binding can only
        // happen after this line.
        inflate(getContext(), R.layout.layout_blur_result, this);
        ButterKnife.bind(this);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFlTitle.getLayoutParams();
        // Pushes the title bar down by the status bar height so it is not drawn underneath it; the
        // params object is edited in place.
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight();
    }

    public void setIvBlurBg(final View screenShotView) {
        mIvClose.setVisibility(GONE);
        mIvBlurBg.setVisibility(VISIBLE);
        mTvGetResult.setVisibility(VISIBLE);

        // Posting to the captured view delays the capture until that view's queued work, such as
        // layout, has run.
        screenShotView.post(new Runnable() {
            @Override
            public void run() {
                applyBlurredBitmap(screenShotView);
            }
        });
    }

    private void applyBlurredBitmap(View screenShotView) {
        // The bitmap argument is built after this hide, so this overlay is GONE while
        // screenShotView draws and is left out of the capture if it sits inside that view.
        setVisibility(GONE);
        mIvBlurBg.setImageBitmap(createBlurredBitmap(screenShotView));
        setVisibility(VISIBLE);
    }

    private Bitmap createBlurredBitmap(View screenShotView) {
        // Bitmap.createBitmap throws if the view's width or height is 0; ARGB_8888 uses four bytes
        // per pixel, so a 1080 by 1920 view takes about 8 MB.
        Bitmap bitmap = Bitmap.createBitmap(screenShotView.getWidth(), screenShotView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screenShotView.draw(canvas);

        return BitmapUtils.blurBitmap(bitmap, 10);
    }

    public void resetBlurState() {
        // Dropping the reference lets the blurred bitmap be reclaimed.
        mIvBlurBg.setImageBitmap(null);
        mIvBlurBg.setVisibility(GONE);
        mTvGetResult.setVisibility(GONE);
        mIvClose.setVisibility(VISIBLE);
    }

    @OnClick(R.id.iv_close)
    void onCloseClick() {
        // With no listener set, taps do nothing.
        if (clickCallback != null) {
            clickCallback.onCloseClick();
        }
    }

    @OnClick(R.id.tv_get_result)
    void onGetResultClick() {
        if (clickCallback != null) {
            clickCallback.onGetResultClick();
        }
    }

    public interface BlurClickListener {
        void onCloseClick();

        void onGetResultClick();
    }

    public void setOnClickCallback(BlurClickListener listener) {
        clickCallback = listener;
    }
}
