/*
 * Draws an image-analysis overlay: a dimmed layer with a rounded-rect window in the centre, a grid
 * and a sweeping cyan gradient band inside the window, cyan dashes around its four corners, and an
 * optional caption near the bottom. startScan grows the window and then loops the sweep; its
 * animators update frameScale and scanOffset and invalidate, and onDraw rebuilds all geometry from
 * the current size each frame. finishAnalysis stops the sweep and hides the grid and band. reset
 * restores the starting sweep state and makes the view transparent.
 */
package app.dalvavik.signs.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import app.dalvavik.signs.R;
import app.dalvavik.signs.util.DisplayUtils;

public class ImageAnalyzeRectView extends View {

	private Paint maskPaint;

	private Paint linePaint;

	private Paint gradientPaint;

	private Paint textPaint;

	private RectF frameRect = new RectF();

	private Path framePath = new Path();

	private Path dashPath = new Path();

	private Path gridPath = new Path();

	private Path segmentPath = new Path();

	/**
	 * Shared by drawDashes and addSegment, and pointed at the window outline on every draw.
	 */
	PathMeasure pathMeasure = new PathMeasure();

	/**
	 * Half the window size as a fraction of the view: 0.32 places the window from 18% to 82% of
	 * the width and height.
	 */
	private float frameScale = 0.32f;

	/**
	 * The band's downward travel in pixels; 0 places it fully above the window.
	 */
	private float scanOffset;

	private ValueAnimator scanAnimator;

	private int gradientHeight = DisplayUtils.dpToPx(40);

	private float cornerRadius;

	/**
	 * Flips on each repeat of the sweep, so alternate passes run from bottom to top.
	 */
	private boolean mirrored;

	private boolean stopped;

	private boolean textVisible = true;

	public ImageAnalyzeRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setColor(0x99000000);
		maskPaint.setStyle(Paint.Style.FILL);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStyle(Paint.Style.STROKE);
		gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The gradient runs from fully transparent at y 0 to alpha 0x66 at gradientHeight. The
		// band is drawn exactly one gradient tall, so the REPEAT tiling never shows.
		gradientPaint.setShader(new LinearGradient(0, 0, 0, gradientHeight, 0x0012D8D2, 0x6612D8D2, Shader.TileMode.REPEAT));
		gradientPaint.setColor(Color.WHITE);
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(CustomFontTextView.FontLoader.getTypeface(1));
		textPaint.setTextSize(DisplayUtils.spToPx(13));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setShowText(boolean show) {
		this.textVisible = show;
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// e.g. a 1000×1500 view at frameScale 0.32 gives a window from x 180 to 820 and y 270 to
		// 1230, 640 wide, with corner radius 51.2.
		frameRect.set(getWidth() * (0.5f - frameScale),
				getHeight() * (0.5f - frameScale),
				getWidth() * (0.5f + frameScale),
				getHeight() * (0.5f + frameScale));
		cornerRadius = frameRect.width() * 0.08f;
		drawMask(canvas);
		// drawMask leaves the mask outline in framePath, so it is rebuilt here as the window
		// alone. The clip in drawGrid and the dash measuring in drawDashes both need this version.
		framePath.reset();
		framePath.addRoundRect(frameRect, cornerRadius, cornerRadius, Path.Direction.CCW);
		if (!stopped) {
			drawGrid(canvas);
		}
		drawDashes(canvas);
		if (textVisible) {
			canvas.drawText(getContext().getString(R.string.analyzing), getWidth() / 2f, getHeight() - DisplayUtils.dpToPx(20), textPaint);
		}
	}

	private void drawMask(Canvas canvas) {
		framePath.reset();
		// The outer rectangle runs clockwise and the window counter-clockwise. Under the default
		// winding fill they cancel inside the window, which leaves a hole in the mask.
		framePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		framePath.addRoundRect(frameRect, cornerRadius, cornerRadius, Path.Direction.CCW);
		canvas.drawPath(framePath, maskPaint);
	}

	private void drawGrid(Canvas canvas) {
		gridPath.reset();
		// Grid cells are 1/30 of the window width. e.g. a 600×900 window gives a step of 20, so 46
		// horizontal and 31 vertical lines.
		float step = frameRect.width() / 30f;
		for (int i = 0; i * step <= frameRect.height(); i++) {
			gridPath.moveTo(frameRect.left, frameRect.top + i * step);
			gridPath.rLineTo(frameRect.width(), 0);
		}
		for (int i = 0; i * step <= frameRect.width(); i++) {
			gridPath.moveTo(frameRect.left + i * step, frameRect.top);
			gridPath.rLineTo(0, frameRect.height());
		}

		canvas.save();
		// The clip to the rounded window keeps the grid and band from spilling past the corners.
		canvas.clipPath(framePath);
		linePaint.setColor(0x80FFFFFF);
		linePaint.setStrokeWidth(DisplayUtils.dpToPx(0.2f));
		canvas.drawPath(gridPath, linePaint);

		// The inner save isolates the mirror and translate. The two restores undo that first and
		// then the clip.
		canvas.save();
		if (mirrored) {
			// A vertical flip about the view centre reverses both the band's travel and its fade
			// direction.
			canvas.scale(1, -1, getWidth() / 2f, getHeight() / 2f);
		}
		canvas.translate(0, scanOffset + frameRect.top - gradientHeight);
		// The band starts just above the frame, and scanOffset moves it through the frame. The
		// clip hides the parts outside. It is drawn from y 0 of the translated canvas, so the
		// gradient, which starts at y 0, fades across the band in one piece.
		canvas.drawRect(frameRect.left, 0, frameRect.right, gradientHeight, gradientPaint);
		canvas.restore();
		canvas.restore();
	}

	private void drawDashes(Canvas canvas) {
		dashPath.reset();
		segmentPath.reset();
		pathMeasure.setPath(framePath, false);
		float length = pathMeasure.getLength();
		// The perimeter minus two top gaps and two side gaps leaves four equal dashes of 2r + πr/2
		// each: a quarter arc plus r of straight edge on either side. At r = 51.2 each dash is
		// about 182.8px.
		float topLength = frameRect.width() - cornerRadius * 4;
		float sideLength = frameRect.height() - cornerRadius * 4;
		float segLength = (length - topLength * 2 - sideLength * 2) / 4;
		float distance = 0;

		// Distances alternate dash and gap around the outline. The first call covers only r, and
		// the last runs r past the path's length and is clamped by getSegment. Those two pieces
		// join into the corner dash that straddles the outline's start point.
		distance = addSegment(distance, cornerRadius) + sideLength;
		distance = addSegment(distance, segLength) + topLength;
		distance = addSegment(distance, segLength) + sideLength;
		distance = addSegment(distance, segLength) + topLength;
		distance = addSegment(distance, segLength);

		dashPath.addPath(segmentPath);

		linePaint.setColor(0xFF12D8D2);
		linePaint.setStrokeWidth(DisplayUtils.dpToPx(4));
		canvas.drawPath(dashPath, linePaint);
	}

	private float addSegment(float start, float length) {
		float stop = start + length;
		// getSegment appends to segmentPath without clearing it, so all five pieces gather there.
		// Passing true starts each piece with a moveTo, so the pieces are not joined by lines.
		pathMeasure.getSegment(start, stop, segmentPath, true);
		return stop;
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The sweep repeats forever, so it must be cancelled here or it keeps invalidating a
		// detached view.
		cancelScan();
	}

	public void startScan() {
		// The window grows from 0.05 to 0.32 over 800ms. The sweep's 800ms start delay matches, so
		// the sweep begins once the window is full size.
		ValueAnimator va = ValueAnimator.ofFloat(0.05f, 0.32f).setDuration(800);
		va.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
		va.addUpdateListener(this::onScaleUpdate);
		va.start();
		// Any earlier sweep is stopped before the field is replaced.
		cancelScan();
		// The range is the full-size window height plus the band height, so the band moves from
		// just above the window to just below it. e.g. a 1000px view with a 100px band gives 0 to
		// 740, and at 740 the band top is 740 + 180 - 100 = 820, the window's bottom. Because it
		// reads getHeight, the view must be laid out before this call.
		scanAnimator = ValueAnimator.ofFloat(0, getHeight() * 0.32f * 2 + gradientHeight).setDuration(1200);
		scanAnimator.addUpdateListener(this::onScanUpdate);
		scanAnimator.addListener(new AnimatorListenerAdapter() {
			@Override public void onAnimationRepeat(Animator animation) {
				mirrored = !mirrored;
			}
		});
		scanAnimator.setRepeatMode(ValueAnimator.RESTART);
		scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
		scanAnimator.setStartDelay(800);
		scanAnimator.start();
	}

	private void onScaleUpdate(ValueAnimator animator) {
		frameScale = (float) animator.getAnimatedValue();
		invalidate();
	}

	private void onScanUpdate(ValueAnimator animator) {
		scanOffset = (float) animator.getAnimatedValue();
		invalidate();
	}

	private void cancelScan() {
		if (scanAnimator != null) {
			scanAnimator.cancel();
		}
	}

	public void finishAnalysis() {
		cancelScan();
		// Once stopped, the mask, dashes and caption are still drawn, but the grid and band are
		// skipped.
		stopped = true;
		invalidate();
	}

	public void reset() {
		cancelScan();
		scanOffset = 0;
		stopped = false;
		mirrored = false;
		// The view stays fully transparent until its alpha is raised. frameScale keeps its last
		// value until the next startScan animates it.
		setAlpha(0);
	}
}
