/*
 * Draws a vertical wheel of adapter items with the current one centered on a highlight band,
 * stepping the selection as the finger drags by whole row heights. Drags and callers both go
 * through setCurrentItem, which wraps in cyclic mode, ignores out-of-range indexes otherwise and
 * notifies listeners. setAdapter resets the selection to 0 silently.
 */
package com.car.dealer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.car.dealer.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动选择一项，当前项居中显示
 */
public class WheelView extends View {
	private static final int ITEM_HEIGHT_DP = 36;
	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private float lastY;
	private float dragged;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The reset does not notify listeners, so they never see this change.
		currentItem = 0;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// requestLayout is needed because the measured height is itemHeight times this count.
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The index wraps both ways: with count 10, -1 gives (-1 % 10 + 10) % 10 = 9 and 12
			// gives 2.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// Listeners run only on a real change and get the old and new index before the redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		// ITEM_HEIGHT_DP is scaled to pixels, e.g. density 2.0 gives 72 px.
		return (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height asks for visibleItems rows, e.g. 5 × 72 = 360 px. resolveSize caps that under
		// AT_MOST and replaces it under EXACTLY.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += lastY - event.getY();
			lastY = event.getY();
			// The cast truncates toward zero and keeps the remainder, e.g. a 150 px upward drag
			// with 72 px rows gives 2 steps and leaves 6.
			int steps = (int) (dragged / itemHeight());
			if (steps != 0) {
				dragged -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		int h = itemHeight();
		int centerY = getHeight() / 2;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(h / 2);
		paint.setColor(Color.rgb(0xE6, 0xE6, 0xE6));
		canvas.drawRect(0, centerY - h / 2, getWidth(), centerY + h / 2, paint);
		// Offsets run from -visibleItems/2 to visibleItems/2, so 5 draws 5 rows and an even 4 also
		// draws 5.
		for (int offset = -visibleItems / 2; offset <= visibleItems / 2; offset++) {
			int index = currentItem + offset;
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			}
			// Without cyclic, index can fall below 0 or past the end near the ends and goes to
			// getItem as is. A null text draws nothing.
			String text = count == 0 ? null : adapter.getItem(index);
			if (text != null) {
				paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text, getWidth() / 2, centerY + offset * h + h / 5, paint);
			}
		}
	}
}
