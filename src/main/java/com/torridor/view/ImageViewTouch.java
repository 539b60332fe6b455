/*
 * Draws its drawable through three matrices: a base matrix that fits and centres the image, a user
 * matrix for zoom and pan, and their product, which is what is shown. Gestures and outside callers
 * change only the user matrix, through c for a scale about a point and b(dx, dy) for a move.
 * a(boolean, boolean) pulls the image back so no gap is left. d combines c with that step, and the
 * animated zooms call d on every frame.
 */
package com.torridor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片：图片先按比例完整显示在控件中(基础缩放 i)，在此之上用户缩放 getScale()，
 * 范围 h(最小)~g(最大)。自带双指缩放、拖动、双击放大/还原；放大后不让父容器(ViewPager)抢走拖动。
 * 缩放/移动方法也给浏览页面的手势回调直接调用。
 */
public class ImageViewTouch extends ImageView {

	/** 最大缩放 */
	public float g = 3f;
	/** 最小缩放 */
	public float h = 1f;
	/** 基础缩放：图片完整显示在控件中时相对原图的比例 */
	public float i = 1f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Buffer reused by getScale to read the matrix values.
	 */
	private final float[] mValues = new float[9];
	private final ScaleDetector mScaleDetector;
	private final TouchGestureDetector mGestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleDetector(context, new ScaleDetector.SimpleScaleListener() {
			@Override
			public boolean onScale(ScaleDetector detector, float x, float y) {
				// Uses c rather than d, so a pinch may go past the range and off the bounds until
				// it ends.
				c(getScale() * detector.getScaleFactor(), x, y);
				return true;
			}

			@Override
			public void onScaleEnd(ScaleDetector detector) {
				// When the pinch ends, the scale is clamped into h..g about the view centre and
				// the image is pulled back inside.
				d(Math.max(h, Math.min(g, getScale())), getWidth() / 2f, getHeight() / 2f);
			}
		});
		mGestureDetector = new TouchGestureDetector(context, new TouchGestureDetector.SimpleGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Moves are ignored while a pinch is running, so the two gestures do not fight.
				if (!mScaleDetector.isInProgress()) {
					b(-dx, -dy);
					a(true, true);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Example with h 1 and g 3: above 2, the zoom animates back to 1 about the centre;
				// otherwise it zooms to 3 about the tapped point.
				if (getScale() > (h + g) / 2f) {
					a(h);
				} else {
					b(g, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	/** 设置图片，并指定初始的用户矩阵和缩放范围；初始缩放为最小缩放(不小于1) */
	public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
		h = minZoom;
		g = maxZoom;
		super.setImageBitmap(bitmap);
		// The given matrix becomes the user matrix only after the bitmap is set. d then applies
		// the starting zoom about the view centre.
		mSuppMatrix.set(matrix);
		d(Math.max(1f, minZoom), getWidth() / 2f, getHeight() / 2f);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView 的构造方法里(布局写了 src 时)就会调到这里，那时矩阵还没创建
		if (mSuppMatrix == null) return;
		// A new drawable drops the previous zoom and pan and gets a fresh fit.
		mSuppMatrix.reset();
		setupBase();
	}

	@Override
	protected void onSizeChanged(int w, int hh, int oldw, int oldh) {
		super.onSizeChanged(w, hh, oldw, oldh);
		// A new size needs a new fit. The zoom is kept but not below h, and the image is pulled
		// back inside.
		setupBase();
		d(Math.max(h, getScale()), w / 2f, hh / 2f);
	}

	/** 基础矩阵：图片按比例缩放后居中显示 */
	private void setupBase() {
		Drawable d = getDrawable();
		// With no drawable, no width yet, or no intrinsic size there is nothing to fit, so the
		// current matrices are applied as they are.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			setImageMatrix(getImageViewMatrix());
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// Fit-centre example: a 1080x1920 view and a 2160x1080 image give i = min(0.5, 1.78) =
		// 0.5. The image is drawn at 1080x540 and moved down (1920 - 540) / 2 = 690.
		i = Math.min(getWidth() / dw, getHeight() / dh);
		mBaseMatrix.setScale(i, i);
		mBaseMatrix.postTranslate((getWidth() - dw * i) / 2f, (getHeight() - dh * i) / 2f);
		setImageMatrix(getImageViewMatrix());
	}

	private Matrix getImageViewMatrix() {
		// Base first, then user changes on top, so a user scale of 1 means the fitted size.
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** 用户缩放(1 为图片完整显示) */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Reads only the x scale, which equals the zoom as long as the user matrix holds no
		// rotation or skew.
		return mValues[Matrix.MSCALE_X];
	}

	/** 图片当前在控件中的位置 */
	public RectF getBitmapRect() {
		Drawable d = getDrawable();
		if (d == null) return new RectF();
		// Intrinsic bounds mapped through the drawn matrix, giving the image's position in view
		// coordinates.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		return rect;
	}

	/** 以 (x, y) 为中心立即缩放到 scale */
	public void c(float scale, float x, float y) {
		// Scales by the ratio to the current zoom: going from 1.5 to 3 gives delta 2.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, x, y);
		setImageMatrix(getImageViewMatrix());
	}

	/** 以 (x, y) 为中心立即缩放到 scale，并把图片摆回控件内 */
	public void d(float scale, float x, float y) {
		c(scale, x, y);
		a(true, true);
	}

	/** 以控件中心动画缩放到 scale */
	public void a(float scale) {
		b(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/** 以 (x, y) 为中心动画缩放到 scale */
	public void b(float scale, final float x, final float y) {
		// Starts from the current zoom. Each frame calls d, so the image stays inside the view
		// throughout.
		ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				d((Float) animation.getAnimatedValue(), x, y);
			}
		});
		animator.start();
	}

	/** 整个控件从 from 倍缩放到 to 倍的回弹动画，以 (x, y) 为中心 */
	public void a(float from, float to, float x, float y) {
		// Animates the whole view rather than the matrices, so the zoom state is unchanged
		// afterwards.
		ScaleAnimation animation = new ScaleAnimation(from, to, from, to, x, y);
		animation.setDuration(200);
		startAnimation(animation);
	}

	/** 移动图片 */
	public void b(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** 图片比控件小的方向上居中，比控件大的方向上不留空白 */
	public void a(boolean horizontal, boolean vertical) {
		if (getDrawable() == null) return;
		RectF rect = getBitmapRect();
		float dx = 0, dy = 0;
		// Example: a view 1000 tall and an image 600 tall with its top at 100 give dy = (1000 -
		// 600) / 2 - 100 = 100, so the top ends at 200.
		if (vertical) {
			if (rect.height() < getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				// When the image is taller than the view, a gap at the top is closed first, or
				// else a gap at the bottom.
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
		}
		if (horizontal) {
			if (rect.width() < getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
		}
		b(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 放大后拖动的是图片，不是外面的 ViewPager
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// The 0.01 allows for float error, so an image at its starting zoom still lets the
			// pager swipe.
			getParent().requestDisallowInterceptTouchEvent(getScale() > Math.max(1f, h) + 0.01f);
		}
		// Both detectors see every event, and returning true keeps the whole gesture coming to
		// this view.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}
