/*
 * A scroll wheel whose position is currentItem plus a pixel offset. Drags reach scrollItems
 * directly through the gesture detector. Flings and the settle animation run on the Scroller, and
 * computeScroll passes its progress to scrollItems as pixel deltas. Whenever the offset passes
 * half an item, scrollItems moves currentItem and cuts the offset back, so the offset stays within
 * about half a row. When motion stops, settle animates the offset back to zero. An adapter must be
 * set before touches arrive, because the fling and scroll paths use it.
 */
package com.sollerix.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.sollerix.wheel.adapters.WheelViewAdapter;

/**
 * A vertical picker wheel. Dragging or flinging moves the items; the item that stops in the
 * centre band is the current one and is drawn highlighted. An index outside the adapter is ignored
 * by setCurrentItem.
 */
public class WheelView extends View {
	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	/** How far the items are moved down from their rest place, in pixels. */
	private float offset;
	private int itemHeight;
	private int lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private GestureDetector detector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		// Rows are twice the text size: 18 sp at density 2 gives 36 px text and 72 px rows.
		itemHeight = (int) (paint.getTextSize() * 2);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or settle so the finger takes over.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The detector reports distance as previous minus current, so a downward drag
				// becomes a positive move.
				scrollItems(-dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				int max = adapter.getItemsCount() * itemHeight;
				// The scroller starts at 0, so lastY is reset for computeScroll to turn its
				// positions into deltas. The travel limit is the whole list, and scrollItems
				// clamps at the ends anyway.
				lastY = 0;
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -max, max);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		scroller.forceFinished(true);
		currentItem = index;
		offset = 0;
		invalidate();
	}

	/** Moves the items by d pixels (down when positive), changing the current item on the way. */
	private void scrollItems(float d) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		offset += d;
		// Items moved down show earlier indexes. For example, with 72 px rows, currentItem 5 and
		// offset 80, round(80/72) is 1, so the item becomes 4 and the next line leaves an offset
		// of 8.
		int item = Math.max(0, Math.min(count - 1, currentItem - Math.round(offset / itemHeight)));
		offset -= (currentItem - item) * itemHeight;
		currentItem = item;
		// At either end, a move past the first or last item is dropped and any fling is stopped.
		if ((item == 0 && offset > 0) || (item == count - 1 && offset < 0)) {
			offset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/** Brings the current item back to the centre. */
	private void settle() {
		if (Math.abs(offset) < 1) {
			offset = 0;
		} else {
			lastY = 0;
			// Scrolls by minus the offset. Since the offset is under half a row, the deltas bring
			// it to zero without changing the item.
			scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Keeps a scrolling parent from taking over the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		// If a fling has started, the scroller is still running, and computeScroll settles once it
		// ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			settle();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs during each draw; the invalidate in scrollItems keeps the frames coming until the
		// scroller finishes.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollItems(y - lastY);
			lastY = y;
			if (scroller.isFinished()) {
				settle();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			width = Math.max(width, (int) paint.measureText(adapter.getItemText(i).toString()));
		}
		// The width is the widest item text plus one row height of padding; the height is
		// visibleItems rows.
		setMeasuredDimension(resolveSize(width + itemHeight, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setColor(0xffdddddd);
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
		// Subtracting half of ascent plus descent centres the text vertically on cy. The offset
		// shifts every row together.
		float baseline = cy + offset - (paint.ascent() + paint.descent()) / 2;
		// The extra row on each side covers rows that are only partly visible at the edges.
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? 0xff1e90ff : 0xff888888);
				paint.setFakeBoldText(i == 0);
				canvas.drawText(adapter.getItemText(index).toString(), cx, baseline + i * itemHeight, paint);
			}
		}
	}
}
