/*
 * Binds one list row per segment of a history record. Each row shows its own totals rather than
 * differences from other rows: distance, average pace, elapsed time and average speed. Elapsed
 * seconds come from index 4, and metres from index 5 for sport type "0" or index 7 otherwise.
 * Metres are turned into miles first when English units are set. The layout is inflated anew for
 * every row.
 */
package com.sollerix.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollerix.sport.RuningUtil;
import com.sollerix.util.HHMMSS;
import com.sollerix.util.SetupUtil;
import com.telvatec.sollerix.R;

import java.util.List;

/**
 * 分段数据显示
 *
 */
public class HistoryItemScoreAdapter extends BaseAdapter{

	private List<float[]> datas;
	Context context;
	String sportType;
	SetupUtil setupUtil;

	/**
	 * getView calls equals on sportType, so it must not be null. A null datas gives a count of 0.
	 */
	public HistoryItemScoreAdapter(Context context, List<float[]> datas,String sportType) {
		this.datas=datas;
		this.context=context;
		this.sportType=sportType;
		setupUtil = new SetupUtil(context);
	}

	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(R.layout.history_indoor_speed_item_fragment,null);

		TextView distance_text = (TextView) view.findViewById(R.id.distance_text);//距离
        TextView distance_unit = (TextView) view.findViewById(R.id.distance_unit); //距离单位
        TextView pace_text = (TextView) view.findViewById(R.id.pace_text); //配速
        TextView pace_unit = (TextView) view.findViewById(R.id.pace_unit); //配速单位
		TextView runtime_text =(TextView)view.findViewById(R.id.runtime_text);//时间
        TextView speed_text =(TextView)view.findViewById(R.id.speed_text);//速度
        TextView speed_unit =(TextView)view.findViewById(R.id.speed_unit);//速度 单位
        
		// A copy, so a row drawn again is converted from the stored metres again.
		float[] itemDatasIndex = datas.get(position).clone();
		//换单位
		if (setupUtil.isEnglishUnit()) {
			pace_unit.setText("/" + context.getString(R.string.mi));
			speed_unit.setText(context.getString(R.string.mi_hour_unit));
			distance_unit.setText(context.getString(R.string.Mi_en));
			if (sportType.equals("0") && itemDatasIndex.length>5 ) {
				// Metres divided by 1.6093 give thousandths of a mile, so the /1000 below yields
				// miles.
				itemDatasIndex[5] = itemDatasIndex[5]/1.6093f;
			} else {
				if (itemDatasIndex.length>7) {
					itemDatasIndex[7] = itemDatasIndex[7]/1.6093f;
				}
			}
		} else {
			pace_unit.setText("/" + context.getString(R.string.km));
			speed_unit.setText(context.getString(R.string.km_hour_unit));
			distance_unit.setText(context.getString(R.string.km));
		}

		if(sportType.equals("0") && itemDatasIndex.length>5){
			float distance = itemDatasIndex[5]/1000; //距离转换为以千米为单位
			// 0.04 is taken off before rounding to one decimal, so 1.08 becomes 1.04 and shows as
			// 1.0.
			distance_text.setText(String.format("%.1f", distance-0.04f));
			// Average seconds per unit over the whole row: 1500 s over 5000 m gives 1500/5 = 300,
			// and the speed below is 5/(1500/3600) = 12.00. A zero distance makes the division
			// Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
			int indexPace = (int)((itemDatasIndex[4])/(itemDatasIndex[5]/1000));
			pace_text.setText(RuningUtil.paceToTime(indexPace));
			runtime_text.setText(HHMMSS.secToTime((int)itemDatasIndex[4]));
			speed_text.setText(String.format("%.2f", (itemDatasIndex[5]/1000) / ((itemDatasIndex[4])/3600f)));
		}else {
			// Rows with fewer than eight values show only the unit labels.
			if (itemDatasIndex.length>7) {
				float distance = itemDatasIndex[7]/1000; //距离转换为以千米为单位
				// Same 0.04 offset and one-decimal format as the sport type "0" branch.
				distance_text.setText(String.format("%.1f", distance-0.04f));
				int indexPace = (int)((itemDatasIndex[4])/(itemDatasIndex[7]/1000));
				pace_text.setText(RuningUtil.paceToTime(indexPace));
				runtime_text.setText(HHMMSS.secToTime((int)itemDatasIndex[4]));
				speed_text.setText(String.format("%.2f", (itemDatasIndex[7]/1000) / ((itemDatasIndex[4])/3600f)));
			}
		}
		return view;
	}
}
