/*
 * Fills a ranking list with one row per RankModel entry. getView picks one of two row layouts
 * depending on whether the entry is the user's own, then looks up the row's child views into a
 * RankContent holder. It binds the name, distance, average speed, unit labels, avatar and rank
 * into those views. getCount, getItem and getItemId all read the shared itemlist, so setItemlist
 * changes what every later call sees. Unit labels follow SetupUtil's English-unit setting at the
 * moment each row is built.
 */
package com.sollerix.self;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerix.model.RankModel;
import com.sollerix.util.ContextUtil;
import com.sollerix.util.RoundImageView;
import com.sollerix.util.SetupUtil;
import com.telvatec.sollerix.R;

import java.util.List;

public class RankAdpter extends BaseAdapter {
	/**
	 * Backs every adapter call; getCount dereferences it, so it must be non-null before the list
	 * asks for rows.
	 */
	List<RankModel> itemlist = null;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public RankAdpter(Context pContext, List<RankModel> list) {
		this.mContext = pContext;
		this.itemlist = list;
	}

	public List<RankModel> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<RankModel> itemlist) {
		this.itemlist = itemlist;
	}

	@Override
	public int getCount() {
		return itemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 获取数据集ID
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankContent rankcontent;
		RankModel rankItem = itemlist.get(position);
		// A new row is inflated on every call, whatever convertView holds, because the layout can
		// differ from row to row.
		mLayoutInflater = LayoutInflater.from(mContext);
		rankcontent = new RankContent();
		// getMyself() equal to 1 marks the user's own entry, which gets the myself_rank_item
		// layout.
		if (rankItem.getMyself() == 1) {
			convertView = mLayoutInflater
					.inflate(R.layout.myself_rank_item, null);
		} else {
			convertView = mLayoutInflater.inflate(R.layout.rank_item, null);
		}

		rankcontent.username = (TextView) convertView
				.findViewById(R.id.username_text);
		rankcontent.distance = (TextView) convertView
				.findViewById(R.id.distance_text);
		rankcontent.distanceUnit = (TextView) convertView
				.findViewById(R.id.distance_unit);
		rankcontent.photo = (RoundImageView) convertView
				.findViewById(R.id.photo);
		rankcontent.rank_id = (TextView) convertView
				.findViewById(R.id.rank_id);
		rankcontent.speedHour = (TextView) convertView
				.findViewById(R.id.speed_hour);
		rankcontent.speedUnit = (TextView) convertView
				.findViewById(R.id.speed_unit);
		rankcontent.rankNumberphoto = (ImageView) convertView
				.findViewById(R.id.rankNumberphoto);
		convertView.setTag(rankcontent);

		// Usernames longer than 12 characters are replaced by the nickname; a 13-character email
		// address, for example, shows the nickname instead.
		rankcontent.username
				.setText(rankItem.getUsername().length() > 12 ? rankItem
						.getNickname() : rankItem.getUsername());
		// The show distance is divided by 1000 for display: "5000" prints as "5.00".
		rankcontent.distance.setText(String.format("%.2f",
				Float.valueOf(rankItem.getShowDistance()) / 1000));
		// Average speed is distance over runtime converted to hours, then divided by 1000: 5000
		// over a runtime of 1800 gives 5000 / (1800 / 3600) / 1000 = 10.0.
		rankcontent.speedHour.setText(String.format("%.1f",
				Float.valueOf(rankItem.getShowDistance())
						/ (Float.valueOf(rankItem.getRuntime()) / 3600) / 1000));
		SetupUtil su = new SetupUtil(ContextUtil.getInstance());
		if (su.isEnglishUnit()) {
			rankcontent.distanceUnit.setText(mContext
					.getString(R.string.Mi_en));
			rankcontent.speedUnit.setText(mContext
					.getString(R.string.speed_mi_unit));
		} else {
			rankcontent.distanceUnit.setText(mContext
					.getString(R.string.Km_en));
			rankcontent.speedUnit.setText(mContext
					.getString(R.string.speed_km_unit));
		}
		// Without a bitmap on the model, the photo view keeps whatever the layout gives it.
		if (rankItem.getImage() != null) {
			rankcontent.photo.setImageBitmap(rankItem.getImage());
		}
		// Ranks "1", "2" and "3" hide the number text and show a badge image instead.
		if (rankItem.getRank().equals("1")) {
			rankcontent.rank_id.setVisibility(View.GONE);
			rankcontent.rankNumberphoto.setVisibility(View.VISIBLE);

			rankcontent.rankNumberphoto.setImageBitmap(BitmapFactory
					.decodeResource(mContext.getResources(),
							R.drawable.user_rank_x_one));
		}
		if (rankItem.getRank().equals("2")) {
			rankcontent.rank_id.setVisibility(View.GONE);
			rankcontent.rankNumberphoto.setVisibility(View.VISIBLE);

			rankcontent.rankNumberphoto.setImageBitmap(BitmapFactory
					.decodeResource(mContext.getResources(),
							R.drawable.user_rank_two));
		}
		// Any rank other than "3" also gets its text written into rank_id; for "1" and "2" that
		// view was set GONE above, so only the badge shows.
		if (rankItem.getRank().equals("3")) {
			rankcontent.rank_id.setVisibility(View.GONE);
			rankcontent.rankNumberphoto.setVisibility(View.VISIBLE);

			rankcontent.rankNumberphoto.setImageBitmap(BitmapFactory
					.decodeResource(mContext.getResources(),
							R.drawable.user_rank_three));
		} else {
			rankcontent.rank_id.setText(rankItem.getRank());
		}

		return convertView;
	}

	/**
	 * Holds the child views of one row and is stored as that row's tag.
	 */
	class RankContent {
		TextView username;
		TextView distance;
		TextView distanceUnit;
		RoundImageView photo;
		TextView rank_id;
		TextView speedHour;
		TextView speedUnit;
		ImageView rankNumberphoto;
	}
}
