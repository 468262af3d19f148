package com.sollerix.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatec.sollerix.R;

/**
 * Pull down to refresh, pull up to load more. The content is the first child in the layout and
 * must be a Pullable; a head above it and a foot below it show the state. The listener is called
 * when a pull is released far enough (or by autoRefresh); refreshFinish / loadmoreFinish show the
 * result for a moment and put the content back.
 */
public class PullToRefreshLayout extends RelativeLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	private static final int INIT = 0, REFRESHING = 1, LOADING = 2, DONE = 3;
	private int state = INIT;
	private OnRefreshListener mListener;
	private View content, head, foot, headProgress, footProgress;
	private TextView headText, footText;
	/** Pull down, release, refreshing, pull up, release, loading, succeeded, failed. */
	private String[] texts;
	/** Where the content sits: below its place when pulled down, above it when pulled up. */
	private float pullY;
	private float lastX, lastY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int direction;
	private int touchSlop;
	private ValueAnimator animator;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		texts = getResources().getStringArray(R.array.refresh_states);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		head = LayoutInflater.from(getContext()).inflate(R.layout.refresh_head, this, false);
		foot = LayoutInflater.from(getContext()).inflate(R.layout.refresh_foot, this, false);
		addView(head);
		addView(foot);
		headProgress = head.findViewById(R.id.pull_icon);
		headText = (TextView) head.findViewById(R.id.state_tv);
		footProgress = foot.findViewById(R.id.loading_icon);
		footText = (TextView) foot.findViewById(R.id.loadstate_tv);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Shows the head as if pulled and calls onRefresh. */
	public void autoRefresh() {
		state = REFRESHING;
		headText.setText(texts[2]);
		headProgress.setVisibility(VISIBLE);
		moveTo(height(head));
		mListener.onRefresh(this);
	}

	public void refreshFinish(int result) {
		if (state == REFRESHING) {
			finish(headText, headProgress, result);
		}
	}

	public void loadmoreFinish(int result) {
		if (state == LOADING) {
			finish(footText, footProgress, result);
		}
	}

	private void finish(TextView text, View progress, int result) {
		state = DONE;
		progress.setVisibility(GONE);
		text.setText(texts[result == SUCCEED ? 6 : 7]);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state == DONE) {
					state = INIT;
					moveTo(0);
				}
			}
		}, 800);
	}

	private int height(View v) {
		if (v.getMeasuredHeight() == 0) {
			v.measure(0, 0);
		}
		return v.getMeasuredHeight();
	}

	private void moveTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(pullY, target).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				pullY = (Float) a.getAnimatedValue();
				requestLayout();
			}
		});
		animator.start();
	}

	/** Notes where a touch starts; tells whether it has become a pull that the content allows. */
	private boolean startPull(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY = ev.getY();
			direction = 0;
		} else if (action == MotionEvent.ACTION_MOVE && direction == 0 && state == INIT) {
			float dy = ev.getY() - lastY;
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - lastX)
					&& (dy > 0 ? ((Pullable) content).canPullDown() : ((Pullable) content).canPullUp())) {
				direction = dy > 0 ? 1 : -1;
				lastY = ev.getY();
			}
		}
		return direction != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return startPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (startPull(ev)) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE) {
				pullY += (ev.getY() - lastY) / 2;
				lastY = ev.getY();
				if (direction > 0) {
					pullY = Math.max(0, pullY);
					headText.setText(texts[pullY >= height(head) ? 1 : 0]);
				} else {
					pullY = Math.min(0, pullY);
					footText.setText(texts[-pullY >= height(foot) ? 4 : 3]);
				}
				requestLayout();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				release();
			}
		}
		return true;
	}

	private void release() {
		if (direction > 0 && pullY >= height(head)) {
			autoRefresh();
		} else if (direction < 0 && -pullY >= height(foot)) {
			state = LOADING;
			footText.setText(texts[5]);
			footProgress.setVisibility(VISIBLE);
			moveTo(-height(foot));
			mListener.onLoadMore(this);
		} else {
			moveTo(0);
		}
		direction = 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y = (int) pullY, w = r - l, h = content.getMeasuredHeight();
		head.layout(0, y - head.getMeasuredHeight(), w, y);
		content.layout(0, y, w, y + h);
		foot.layout(0, y + h, w, y + h + foot.getMeasuredHeight());
	}
}
