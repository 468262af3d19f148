/*
 * Draws one vertical bar of a history chart, filling the view's width and rising from its bottom
 * edge. Each onDraw call queues a one-shot pre-draw listener that records the view size, then
 * builds a blue or red paint set depending on the selected flag, then draws the bar with the
 * rotated value text. The size and minHeight fields are shared between the pre-draw callback and
 * the drawing methods. The bar is drawn only when setHeightParm has been given a positive value.
 */
package com.sollerix.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 绘制历史记录柱状图
 *
 */
public class HistoryColumn extends View {
	
	/**
	 * Pixel size of the view. Both stay 0 until the first pre-draw callback sets them.
	 */
	int heightDip = 0;
	int widthDip = 0;
	Canvas canvas;
	Paint fill = null;
	Paint border = null;
	Paint text = null;
	boolean selected = true;// 默认选中颜色
	/**
	 * Replaced by 15% of the view height in the pre-draw callback, so a view 400 px high gets 60.
	 * Every bar adds it to heightParm, so any positive value shows at least this tall.
	 */
	int minHeight = 60;// 默认最小的高度
	float heightParm;// 接收参数
	float data_text;// 接收显示文本

	// 接收选中颜色的值
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		this.selected = selected;
	}

	// 接收动态的高度参数
	public void setHeightParm(float heightParm) {
		this.heightParm = heightParm;

	}

	// 接收显示的文本
	public void setData_text(float data_text) {
		this.data_text = data_text;
	}

	public HistoryColumn(Context context) {
		super(context);
	}

	public HistoryColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistoryColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;

		// 初始化
		init_data();

		if (selected) {
			// 选中
			SelectPaint();
		} else {
			// 没有选中
			noSelectPaint();
		}

		// 绘制图形
		rect();
	}

	// 初始化数据
	public void init_data() {
		// Size is read in a pre-draw callback, so it applies from the next pre-draw pass, not this
		// onDraw call. The callback runs once and removes itself.
		ViewTreeObserver vto = getViewTreeObserver();

		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// One added before the view was attached has moved to the window's observer.
				(vto.isAlive() ? vto : getViewTreeObserver()).removeOnPreDrawListener(this);
				widthDip = getWidth();
				heightDip = getHeight();
				minHeight = (int) (heightDip * 0.15);
				return true;
			}
		});
	}

	// 没有选中的颜色
	public void noSelectPaint() {
		fill = new Paint();
		fill.setAntiAlias(true);
		// The gradient runs vertically from the bar's top edge to the view bottom. It is built
		// before rect() can clamp heightParm, so on the draw where clamping happens it uses the
		// unclamped height.
		Shader gradient = new LinearGradient(0,
				heightDip - (heightParm + minHeight), 0, heightDip,
				Color.parseColor("#FF908D"), Color.parseColor("#FF534E"),
				Shader.TileMode.CLAMP);
		fill.setShader(gradient);

		// 图形边框颜色
		border = new Paint();
		border.setAntiAlias(true);
		border.setColor(Color.parseColor("#FF3F39"));
		// 装饰文字颜色
		text = new Paint();
		text.setAntiAlias(true);
		text.setColor(Color.WHITE);
		// The text size is half the column width, so a 40 px wide column gets 20 px text.
		text.setTextSize(widthDip * 0.5f);
	}

	// 选中的颜色
	public void SelectPaint() {

		fill = new Paint();
		fill.setAntiAlias(true);
		Shader gradient = new LinearGradient(0,
				heightDip - (heightParm + minHeight), 0, heightDip,
				Color.parseColor("#0646D4"), Color.parseColor("#0500C6"),
				Shader.TileMode.CLAMP);
		fill.setShader(gradient);

		// 图形边框颜色
		border = new Paint();
		border.setAntiAlias(true);
		border.setColor(Color.parseColor("#00199C"));

		// 装饰文字颜色
		text = new Paint();
		text.setAntiAlias(true);
		text.setColor(Color.WHITE);
		text.setTextSize(widthDip * 0.5f);
	}

	// 绘制矩形
	public void rect() {

		// Zero or negative heights draw nothing at all, not even the minHeight stub.
		if (heightParm > 0) {

			if (heightParm >= heightDip) {
				// Clamping writes back into heightParm, so it lasts for later draws. For example,
				// with heightDip 400, minHeight 60 and heightParm 500, heightParm becomes 280 and
				// the bar top sits at 400 - (280 + 60) = 60.
				heightParm = heightDip - (minHeight * 2);
			}

			RectF border_rectf = new RectF(0, heightDip
					- (heightParm + minHeight), widthDip, heightDip);
			canvas.drawRect(border_rectf, border);// 图形边框

			// The fill is inset 2 px on the left, right and top, so the border paint shows as a 2
			// px outline; the bottom is not inset.
			RectF fill_rectf = new RectF(2, heightDip - (heightParm + minHeight)
					+ 2, widthDip - 2, heightDip);
			canvas.drawRect(fill_rectf, fill);// 图形主颜色

			// widthDip / 2 is integer division. Rotating by 90 degrees makes the value read
			// downward from just below the bar top.
			drawText(canvas, String.format("%.2f", data_text), widthDip / 2 - 7,
					heightDip - (heightParm + minHeight) + 15, text, 90);// 装饰文字
		}

	}

	/**
	 * 绘制文本，angle 不为 0 时绕 (x, y) 旋转
	 */
	void drawText(Canvas canvas, String text, float x, float y, Paint paint,
			float angle) {
		// Rotating back by the same angle about the same point restores the canvas, so later
		// drawing is not turned.
		if (angle != 0) {
			canvas.rotate(angle, x, y);
		}
		canvas.drawText(text, x, y, paint);
		if (angle != 0) {
			canvas.rotate(-angle, x, y);
		}
	}
}
