package com.lormevel.qt.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView whose header image grows when the list is pulled down at its top, up to zoomRatio
 * times its height, and shrinks back when the finger lifts or the list scrolls up. With parallax on,
 * the image also moves at half speed while its header scrolls away.
 */
public class ParallaxScollListView extends ListView {
	private ImageView imageView;
	private boolean parallax;
	private double zoomRatio = 1;
	private int imageHeight = -1;

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setZoomRatio(double zoomRatio) {
		this.zoomRatio = zoomRatio;
	}

	public void setParallaxImageView(ImageView imageView, boolean parallax) {
		this.imageView = imageView;
		this.parallax = parallax;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (imageView != null && isTouchEvent && deltaY < 0 && imageView.getHeight() > 0) {
			if (imageHeight < 0) {
				imageHeight = imageView.getHeight();
			}
			int max = (int) (imageHeight * zoomRatio);
			if (imageView.getHeight() < max) {
				setImageHeight(Math.min(max, imageView.getHeight() - deltaY / 2));
				return true;
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View header = header();
		if (header == null) {
			return;
		}
		if (header.getTop() < 0 && imageHeight > 0 && imageView.getHeight() > imageHeight) {
			setImageHeight(Math.max(imageHeight, imageView.getHeight() + header.getTop()));
		}
		if (parallax) {
			imageView.setTranslationY(-header.getTop() / 2f);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && imageView != null
				&& imageHeight > 0 && imageView.getHeight() > imageHeight) {
			ValueAnimator back = ValueAnimator.ofInt(imageView.getHeight(), imageHeight);
			back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setImageHeight((Integer) animation.getAnimatedValue());
				}
			});
			back.setDuration(300);
			back.start();
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		imageView.getLayoutParams().height = height;
		imageView.requestLayout();
	}

	/** The list's child that holds the image, while it is on screen. */
	private View header() {
		if (imageView == null) {
			return null;
		}
		View view = imageView;
		while (view.getParent() instanceof View && view.getParent() != this) {
			view = (View) view.getParent();
		}
		return view.getParent() == this ? view : null;
	}
}
