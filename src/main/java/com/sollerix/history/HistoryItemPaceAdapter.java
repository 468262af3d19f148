/*
 * Binds one list row per lap of a history record. Each float array holds running totals to the end
 * of its lap: elapsed seconds at index 4, and distance in metres at index 5 for sport type "0" or
 * at index 7 otherwise. getView subtracts the previous row's totals to get the lap's own pace and
 * speed. It converts distances to miles when English units are set. It then compares the lap's
 * pace with the lap before it and shows the difference with a coloured arrow.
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
 * 历史记录分圈数详情
 *
 */
public class HistoryItemPaceAdapter extends BaseAdapter{

    private List<float[]> datas;
    Context context;
    String sportType;
    SetupUtil setupUtil;

    /**
     * sportType must not be null, since getView calls equals on it. A null datas is reported by
     * getCount as an empty list.
     */
    public HistoryItemPaceAdapter(Context context, List<float[]> datas,String sportType) {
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
    /**
     * The pace of the lap before the row being bound (position - 1).
     */
    int lastPace=0;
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

        TextView pace_change=(TextView)view.findViewById(R.id.pace_change);
        // Copies, so a row bound again is converted from the stored metres again.
        float[] itemDatasIndex = datas.get(position).clone();
        // For the first row the previous arrays are all zeros, so the lap equals the row's own
        // totals; the row before the previous one gives the previous lap.
        float[] itemDatasLast  = new float[itemDatasIndex.length];
        float[] itemDatasLast2  = new float[itemDatasIndex.length];
        if (position > 0) {
            itemDatasLast  = datas.get(position - 1).clone();
        }
        if (position > 1) {
            itemDatasLast2  = datas.get(position - 2).clone();
        }
        //换单位
        if (setupUtil.isEnglishUnit()) {
            pace_unit.setText("/" + context.getString(R.string.mi));
            speed_unit.setText(context.getString(R.string.mi_hour_unit));
            distance_unit.setText(context.getString(R.string.Mi_en));
            // Dividing metres by 1.6093 leaves thousandths of a mile, so the /1000 steps below
            // yield miles and pace comes out per mile. The two earlier rows are converted as well,
            // so the differences stay in one unit.
            if (sportType.equals("0") && itemDatasIndex.length>5 ) {
                itemDatasIndex[5] = itemDatasIndex[5]/1.6093f;
                itemDatasLast[5] = itemDatasLast[5]/1.6093f;
                itemDatasLast2[5] = itemDatasLast2[5]/1.6093f;
            } else {
            	if (itemDatasIndex.length>7) {
            		itemDatasIndex[7] = itemDatasIndex[7]/1.6093f;
            		itemDatasLast[7] = itemDatasLast[7]/1.6093f;
            		itemDatasLast2[7] = itemDatasLast2[7]/1.6093f;
				}
            }
        } else {
            pace_unit.setText("/" + context.getString(R.string.km));
            speed_unit.setText(context.getString(R.string.km_hour_unit));
            distance_unit.setText(context.getString(R.string.km));
        }

        // Rows too short for the chosen index keep only the unit labels set above.
        if(sportType.equals("0") && itemDatasIndex.length>5){
            float distance = itemDatasIndex[5]/1000; //距离转换为以千米为单位
            // From one unit up the distance is cut to a whole number, so 2.7 shows as 2. Below
            // that it shows one decimal, so 0.46 shows as 0.5.
            if (distance >= 1) {
                distance_text.setText((int) distance + "");
            } else {
                distance_text.setText(String.format("%.1f", distance));
            }
            // Lap seconds per unit. With totals of 300 s and 1000 m before and 610 s and 2000 m
            // now, (610-300)/(1000/1000) = 310, and the speed below is 1/(310/3600) ≈ 11.61. If
            // two rows share the same distance, the float division gives Infinity or NaN, which
            // the int cast turns into Integer.MAX_VALUE or 0.
            int indexPace = (int)((itemDatasIndex[4]-itemDatasLast[4])/((itemDatasIndex[5]-itemDatasLast[5])/1000));
            pace_text.setText(RuningUtil.paceToTime(indexPace));
            // The time column shows the running total, not the lap's own time.
            runtime_text.setText(HHMMSS.secToTime((int)itemDatasIndex[4]));
            speed_text.setText(String.format("%.2f", ((itemDatasIndex[5]-itemDatasLast[5])/1000) / ((itemDatasIndex[4]-itemDatasLast[4])/3600f)));

            if(position>=0){
                if(position>0){
                    // Recomputed from the two rows before this one, so the result does not depend
                    // on which rows were bound earlier. A higher previous value gets a green down
                    // arrow and a lower one a red up arrow. Equal values leave pace_change
                    // untouched.
                    lastPace = (int)((itemDatasLast[4]-itemDatasLast2[4])/((itemDatasLast[5]-itemDatasLast2[5])/1000));
                    if(lastPace>indexPace){
                        pace_change.setTextColor(context.getResources().getColor(R.color.green1));
                        pace_change.setText("↓ "+RuningUtil.paceToTime(Math.abs(lastPace-indexPace)));
                    }else if(lastPace<indexPace){
                        pace_change.setTextColor(context.getResources().getColor(R.color.red));
                        pace_change.setText("↑ "+RuningUtil.paceToTime(Math.abs(lastPace-indexPace)));
                    }
                }
                lastPace=indexPace;
            }

        }else {
        	if (itemDatasIndex.length>7) {
        		float distance = itemDatasIndex[7]/1000; //距离转换为以千米为单位
        		if (distance >= 1) {
        			distance_text.setText((int) distance + "");
        		} else {
        			distance_text.setText(String.format("%.1f", distance));
        		}
        		// Same lap arithmetic as the sport type "0" branch, with distance read from index
        		// 7.
        		int indexPace = (int)((itemDatasIndex[4]-itemDatasLast[4])/((itemDatasIndex[7]-itemDatasLast[7])/1000));
        		pace_text.setText(RuningUtil.paceToTime(indexPace));
        		runtime_text.setText(HHMMSS.secToTime((int)itemDatasIndex[4]));
        		speed_text.setText(String.format("%.2f", ((itemDatasIndex[7]-itemDatasLast[7])/1000) / ((itemDatasIndex[4]-itemDatasLast[4])/3600f)));
        		
        		if(position>=0){
        			if(position>0){
        				lastPace = (int)((itemDatasLast[4]-itemDatasLast2[4])/((itemDatasLast[7]-itemDatasLast2[7])/1000));
        				if(lastPace>indexPace){
        					pace_change.setTextColor(context.getResources().getColor(R.color.green1));
        					pace_change.setText("↓ "+RuningUtil.paceToTime(Math.abs(lastPace-indexPace)));
        				}else if(lastPace<indexPace){
        					pace_change.setTextColor(context.getResources().getColor(R.color.red));
        					pace_change.setText("↑ "+RuningUtil.paceToTime(Math.abs(lastPace-indexPace)));
        				}else{
        					// Unlike the sport type "0" branch, equal paces still show the zero
        					// difference, with no arrow and no colour set.
        					pace_change.setText(RuningUtil.paceToTime(Math.abs(lastPace-indexPace)));
        				}
        			}
        			lastPace=indexPace;
        		}
			}
        	
        }

        return view;
    }
}
