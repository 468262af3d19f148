/*
 * Binds sport history records to list rows grouped by their title, and feeds a pinned header that
 * follows the list while it scrolls. getView builds each row and fills in that record's own
 * figures. The first row of each group also shows the group title with its summed distance and
 * runtime, read from History_db. onScroll passes the first visible position to HistoryListView,
 * and the PinnedHeaderAdapter methods report the header state and fill the header view. Group sums
 * are filtered by the sport type given through setSporttype and by the logged-in user's uid, or
 * "0" when nobody is logged in.
 */
package com.sollerix.history;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollerix.db.History_db;
import com.sollerix.sport.RuningUtil;
import com.sollerix.util.HHMMSS;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		HistoryListView.PinnedHeaderAdapter {
	private Context mContext = null;
	private LayoutInflater inflater;
	private List<HistoryItemEntity> data;
	/**
	 * Width applied to each row's right-hand pane, while the left pane is set to match_parent.
	 */
	private int mRightWidth = 0;
	//跑步距离
	int distance_count = 0;
	// 跑步时间
	int time_count = 0;
	/**
	 * Used only to read per-group distance and runtime sums for row titles and the pinned header.
	 */
	History_db hisDB = null;
	/**
	 * Receives a DELETE_REQUEST message from a tap on a row's right-hand pane; the deletion itself
	 * is left to this handler's owner.
	 */
	Handler dele_message;
	SetupUtil setupUtil;

	public HistoryListAdapter(Context ctx, List<HistoryItemEntity> data, int rightWidth, Handler myhandler) {
		this.mContext = ctx;
		this.data = data;
		this.mRightWidth = rightWidth;
		this.dele_message = myhandler;
		inflater = LayoutInflater.from(mContext);
		hisDB = new History_db(mContext);
		setupUtil = new SetupUtil(ctx);
	}

	/**
	 * Passed as the sport filter to every distanceSum_timeSum call, so set it before rows or the
	 * header are bound; until then it is null.
	 */
	String Sporttype;

	public void setSporttype(String sporttype) {
		this.Sporttype = sporttype;
	}

	@Override
	public int getCount() {

		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Only the upper bound is checked, so past the end this returns null. needTitle rules out
		// 0 and negatives before it asks for position - 1.
		return (data != null && position < getCount()) ? data.get(position) : null;
	}

	@Override
	public long getItemId(final int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HistoryItemEntity itemEntity = (HistoryItemEntity) getItem(position);
		// A new row is inflated on every call and convertView is never reused, so the listener,
		// layout params and visibility below are always set on a fresh view.
		convertView = inflater.inflate(R.layout.history_list_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.distance_count = (TextView) convertView
				.findViewById(R.id.distance_count_text);
		holder.time_count = (TextView) convertView
				.findViewById(R.id.time_count_text);
		holder.title_linear = (LinearLayout) convertView.findViewById(R.id.title_linear);
		holder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
		holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
		holder.calorie = (TextView) convertView.findViewById(R.id.calorie);
		holder.datetime_day = (TextView) convertView.findViewById(R.id.datetime);
		holder.datetime_hour = (TextView) convertView.findViewById(R.id.datetime2);
		holder.distance = (TextView) convertView.findViewById(R.id.distance);
		holder.mTitle = (TextView) convertView.findViewById(R.id.title);
		holder.runtime = (TextView) convertView.findViewById(R.id.runtime);
		holder.steps = (TextView) convertView.findViewById(R.id.steps);
		holder.distance_unite = (TextView) convertView.findViewById(R.id.distance_unite);
		if (setupUtil.isEnglishUnit()) {
			holder.distance_unite.setText(R.string.mi);
		}
		holder.sportTypeImage = (ImageView) convertView.findViewById(R.id.sportTypeImage);
		// The tap handler keeps the position from the time the row was bound and sends it as arg1.
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message mes = new Message();
				mes.what = HistoryListActivity.DELETE_REQUEST;
				mes.arg1 = position;
				dele_message.sendMessage(mes);
			}
		});
		// The left pane fills the row, and the right pane gets the fixed mRightWidth beside it.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		HistoryItemEntity distancesSum_timeSum = null;
		// Only the first row of a title group shows the group header with its sums; the other rows
		// hide it.
		if (needTitle(position)) {
			// When logged in, sums are read for the current user's uid; otherwise they are read
			// for uid "0".
			if (Utility.isLogin) {
				distancesSum_timeSum = hisDB.distanceSum_timeSum(Utility.PERSON.getUid(),
						itemEntity.getmTitle(), Sporttype);
			} else {
				distancesSum_timeSum = hisDB.distanceSum_timeSum("0",
						itemEntity.getmTitle(), Sporttype);
			}
			holder.mTitle.setText(itemEntity.getmTitle());
			holder.title_linear.setVisibility(View.VISIBLE);
			if (setupUtil.isEnglishUnit()) {
				// The sum is divided by 1000 and shown with two decimals, e.g. 12340 gives "12.34
				// " followed by the unit string.
				holder.distance_count.setText(String.format("%.2f ",
						distancesSum_timeSum.getShowDistance() / 1000f) +mContext.getResources().getString(R.string.mi));
			} else {
				holder.distance_count.setText(String.format("%.2f ",
						distancesSum_timeSum.getShowDistance() / 1000f) +mContext.getResources().getString(R.string.km));
			}
			holder.time_count.setText(HHMMSS.secToTime(
					distancesSum_timeSum.getRuntime())
					+ "");
		} else {
			holder.title_linear.setVisibility(View.GONE);
		}
		// getShowDistance is taken as a double. A type not listed below keeps the layout's image.
		double distance = itemEntity.getShowDistance();
		// sport type codes
		if ("10".equals(itemEntity.getType())) {
			holder.sportTypeImage.setImageResource(R.drawable.walk);
		} else if ("11".equals(itemEntity.getType())) {
			holder.sportTypeImage.setImageResource(R.drawable.running);
		} else if ("0".equals(itemEntity.getType())) {
			holder.sportTypeImage.setImageResource(R.drawable.treadmill);
		}else if ("12".equals(itemEntity.getType())) {
			holder.sportTypeImage.setImageResource(R.drawable.cycle);
		}else if ("13".equals(itemEntity.getType())) {
			holder.sportTypeImage.setImageResource(R.drawable.rollerskating);
		}else if ("16".equals(itemEntity.getType())) {
			holder.sportTypeImage.setImageResource(R.drawable.skiing);
		}else if ("17".equals(itemEntity.getType())) {
			holder.sportTypeImage.setImageResource(R.drawable.mountaineering);
		}else if ("15".equals(itemEntity.getType())) {
			holder.sportTypeImage.setImageResource(R.drawable.row);
		}else if ("14".equals(itemEntity.getType())) {
			holder.sportTypeImage.setImageResource(R.drawable.swimming);
		}
		
		// Same scaling as the group sum: 5000 becomes "5.00 ".
		holder.distance.setText(String.format("%.2f ", distance / 1000) + "");
		// Takes characters from index 5 up to length - 8, and the next line takes index 10 up to
		// length - 3. For a 19-character string these are indices 5–10 and 10–15, so the string
		// must be at least 13 characters long.
		holder.datetime_day.setText(itemEntity.getDatetime().substring(5, itemEntity.getDatetime().length() - 8));
		holder.datetime_hour.setText(itemEntity.getDatetime().substring(10, itemEntity.getDatetime().length() - 3));
		String runtime = RuningUtil.secToTime(itemEntity.getRuntime()) + "";
		holder.runtime.setText(runtime);
		holder.calorie.setText(itemEntity.getCalories() + "");
		holder.steps.setText(itemEntity.getSteps() + "");
		convertView.findViewById(R.id.list_context).setVisibility(
				View.VISIBLE);
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The pinned header is repositioned only when this listener is attached to a
		// HistoryListView.
		if (view instanceof HistoryListView) {
			((HistoryListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private class ViewHolder {

		TextView mTitle;
		TextView runtime;
		TextView datetime_day;
		TextView datetime_hour;
		TextView distance;
		TextView calorie;
		TextView steps;
		TextView distance_count;
		TextView time_count;
		LinearLayout title_linear;
		LinearLayout item_left;
		RelativeLayout item_right;
		ImageView sportTypeImage;
		TextView distance_unite;

	}

	// 0: header gone, 1: header visible, 2: header pushed up
	@Override
	public int getPinnedHeaderState(int position) {
		// An empty list or a negative position gives state 0.
		if (getCount() == 0 || position < 0) {
			return 0;
		}

		// State 2 is returned when the next row starts a new group, so the header can be pushed
		// out by the next title.
		if (isMove(position)) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * The header title and list size from the last time the header was filled, used to skip
	 * repeated database queries while scrolling.
	 */
	String headerValueMark;
	int datasizeMark;

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {

		// position must index an existing item, because the entity is used without a null check.
		final HistoryItemEntity itemEntity = (HistoryItemEntity) getItem(position);
		String headerValue = itemEntity.getmTitle();

		// The header is refilled only when a new non-empty title comes into view or the list size
		// has changed, e.g. after a delete. Otherwise the previous text stays.
		if ((!TextUtils.isEmpty(headerValue) && !headerValue.equals(headerValueMark)) || datasizeMark != data.size()) {
			headerValueMark = headerValue;
			datasizeMark = data.size();
			TextView distance_count_text = (TextView) header.findViewById(R.id.header_distance_count_text);
			TextView time_count_text = (TextView) header.findViewById(R.id.header_time_count_text);
			HistoryItemEntity distancesSum_timeSum = null;
			TextView mTitle = (TextView) header.findViewById(R.id.header_datetime_text);
			mTitle.setText(headerValue);
			if (Utility.isLogin) {
				distancesSum_timeSum = hisDB.distanceSum_timeSum(Utility.PERSON.getUid(), headerValue,
						Sporttype);
			} else {
				distancesSum_timeSum = hisDB.distanceSum_timeSum("0", headerValue,
						Sporttype);
			}
			if (setupUtil.isEnglishUnit()) {
				distance_count_text.setText(String.format("%.2f", distancesSum_timeSum.getShowDistance() / 1000f) + mContext.getResources().getString(R.string.mi));
			} else {
				distance_count_text.setText(String.format("%.2f", distancesSum_timeSum.getDistance() / 1000f) + mContext.getResources().getString(R.string.km));
			}
			time_count_text.setText(HHMMSS.secToTime(distancesSum_timeSum
					.getRuntime()));
		}

	}

	private boolean needTitle(int position) {
		// Position 0 always starts a group. A later row starts one when its title differs from the
		// previous row's, and null items or titles never start one.
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		HistoryItemEntity currentEntity = (HistoryItemEntity) getItem(position);
		HistoryItemEntity previousEntity = (HistoryItemEntity) getItem(position - 1);
		if (null == currentEntity || null == previousEntity)
			return false;
		String currentTitle = currentEntity.getmTitle();
		String previousTitle = previousEntity.getmTitle();
		if (null == previousTitle || null == currentTitle)
			return false;
		return !currentTitle.equals(previousTitle);
	}

	/**
	 * True when this row and the next both have titles and the titles differ, i.e. this is the
	 * last row of its group.
	 */
	private boolean isMove(int position) {
		HistoryItemEntity currentEntity = (HistoryItemEntity) getItem(position);
		HistoryItemEntity nextEntity = (HistoryItemEntity) getItem(position + 1);

		if (null == currentEntity || null == nextEntity)
			return false;
		String currentTitle = currentEntity.getmTitle();
		String nextTitle = nextEntity.getmTitle();
		if (null == currentTitle || null == nextTitle)
			return false;
		return !currentTitle.equals(nextTitle);
	}
}
