/*
 * Lists the current user's best treadmill records and, when a row is tapped, hands that record to
 * HistoryItemIndoorActivity. onCreateView binds the views after SetupUtil and History_db exist.
 * When Utility.isLogin is set, it wires the five rows and fills each one from a History_db query
 * for type "0" and the user's uid; otherwise it leaves every row unclickable. All five loaders
 * write the same itemEntity field, and onClick re-queries the tapped record before sending it.
 */
package com.sollerix.self.achievementfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerix.db.History_db;
import com.sollerix.history.HistoryItemEntity;
import com.sollerix.history.HistoryItemIndoorActivity;
import com.sollerix.sport.RuningUtil;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

/**
 * 成就
 * 
 * */

public class AchevementTreadmillFragment extends Fragment implements View.OnClickListener{

	private History_db myHistory_db;
	/**
	 * A single slot reused by every loader. After any call it reflects only the query that ran
	 * last, which is why onClick reloads before sending it.
	 */
	private HistoryItemEntity itemEntity;

	/**
	 * Activity type given to each History_db query made here.
	 */
	private final static String TREADMILL_TYPE = "0";

	/**
	 * Row containers that act as buttons. They stay clickable only when logged in and their record
	 * exists.
	 */
	LinearLayout farthesData_but;// 最远
	LinearLayout longestData_but;// 最长
	LinearLayout calorieData_but;// 最高卡路里
	LinearLayout stepData_but;// 最高步伐
	LinearLayout fastestData_but;// 配速

	private TextView farthestKmTime;// 最远运动公里时间
	private TextView farthestKm;// 最远运动距离
	private TextView longestTime;// 最长运动时间时间
	private TextView longest;// 最长运动时间
	private TextView maxCalorieTime;// 最高卡路里时间
	private TextView maxCalorie;// 最高卡路里
	private TextView fastestKmTime;// 最快公里时间
	private TextView fastestKm;// 最快公里
	private TextView fastestKmHour;// 最快小时
	private TextView maxStepTime;// 最高步频的时间
	private TextView maxStep;// 最高步频
	
	SetupUtil setupUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.achement_treadmill_fragment, null);
		
		// SetupUtil is created first because initView calls isEnglishUnit() on it.
		setupUtil=new SetupUtil(getActivity());
		myHistory_db = new History_db(getActivity());
		initView(view);
		
		// setOnClickListener turns clickability back on, so it must come before the loaders. A
		// loader that finds nothing then disables its row for good. The loaders, and with them
		// Utility.PERSON.getUid(), run only when logged in.
		if (Utility.isLogin) {

			farthesData_but.setOnClickListener(this);
			longestData_but.setOnClickListener(this);
			calorieData_but.setOnClickListener(this);
			stepData_but.setOnClickListener(this);
			fastestData_but.setOnClickListener(this);
			
			setFarthesData();
			setLongestData();
			setCalorieData();
			setFastestData();
			// This loader runs last, leaving the step record (or null) in itemEntity after
			// creation.
			setStepData();
		}else {
			farthesData_but.setClickable(false);
			longestData_but.setClickable(false);
			calorieData_but.setClickable(false);
			stepData_but.setClickable(false);
			fastestData_but.setClickable(false);
		}

		return view;
	}
	
	
	private void setFarthesData(){
		if (myHistory_db!=null&&!myHistory_db.equals("")) {
			itemEntity=myHistory_db.getFarthesItemEntity(TREADMILL_TYPE,Utility.PERSON.getUid());
			//最远记录
			if (itemEntity!=null&&!itemEntity.equals("")) {
				// Both branches produce the same text: the stored distance over 1000 to three
				// decimals with a trailing space, so 4200 shows as "4.200 ".
				if (setupUtil.isEnglishUnit()) {
					farthestKm.setText(String.format("%.3f ", Double.valueOf(itemEntity.getShowDistance()) / 1000));
				}else {
					farthestKm.setText(String.format("%.3f ",Double.valueOf(itemEntity.getShowDistance()) / 1000));
				}
				// Keeps the datetime without its first five and last three characters. Fewer than
				// eight characters would make substring throw.
				farthestKmTime.setText(itemEntity.getDatetime().substring(5, itemEntity.getDatetime().length()-3));
			}else {
				farthesData_but.setClickable(false);
			}
		}else {
			farthesData_but.setClickable(false);
		}
	}
	
	private void setLongestData(){
		if (myHistory_db!=null&&!myHistory_db.equals("")) {
			itemEntity=myHistory_db.getLongestItemEntity(TREADMILL_TYPE,Utility.PERSON.getUid());
			//最长记录
			if (itemEntity!=null&&!itemEntity.equals("")) {
				// secToTime turns the runtime into the displayed duration.
				longest.setText(RuningUtil.secToTime(itemEntity.getRuntime()));
				longestTime.setText(itemEntity.getDatetime().substring(5, itemEntity.getDatetime().length()-3));
			}else {
				longestData_but.setClickable(false);
			}
		}else {
			longestData_but.setClickable(false);
		}
	}
	
	private void setCalorieData(){
		if (myHistory_db!=null&&!myHistory_db.equals("")) {
			itemEntity=myHistory_db.getCalorieItemEntity(TREADMILL_TYPE,Utility.PERSON.getUid());
			//最高卡路里记录
			if (itemEntity!=null&&!itemEntity.equals("")) {
				maxCalorie.setText(String.valueOf(itemEntity.getCalories()));
				maxCalorieTime.setText(itemEntity.getDatetime().substring(5, itemEntity.getDatetime().length()-3));
			}else {
				calorieData_but.setClickable(false);
			}
		}else {
			calorieData_but.setClickable(false);
		}
	}
	
	private void setStepData(){
		if (myHistory_db!=null&&!myHistory_db.equals("")) {
			itemEntity=myHistory_db.getStepItemEntity(TREADMILL_TYPE,Utility.PERSON.getUid());
			//最高步频记录
			if (itemEntity!=null&&!itemEntity.equals("")) {
				maxStep.setText(String.valueOf(itemEntity.getSteps()));
				maxStepTime.setText(itemEntity.getDatetime().substring(5, itemEntity.getDatetime().length()-3));
			}else {
				stepData_but.setClickable(false);
			}
		}else {
			stepData_but.setClickable(false);
		}
	}
	
	private void setFastestData(){
		if (myHistory_db!=null&&!myHistory_db.equals("")) {
			itemEntity = myHistory_db.getFastestItemEntity(TREADMILL_TYPE,Utility.PERSON.getUid());
			// 最快距离
			if (itemEntity != null && !itemEntity.equals("")) {
				// The two branches are identical; only the labels set in initView differ with the
				// unit setting.
				if(setupUtil.isEnglishUnit()){
					// Pace is runtime divided by distance in thousands: 1800 over 5000 gives 1800
					// / 5 = 360 for secToTime. Floating-point division means a zero distance
					// yields an infinite value, clamped by the int cast rather than throwing.
					fastestKm.setText(RuningUtil.secToTime((int) (itemEntity.getRuntime() / (itemEntity.getShowDistance() / 1000.0f))));
					// Speed is distance in thousands per hour of runtime: 5000 and 1800 give 5 /
					// 0.5 = 10.00.
					fastestKmHour.setText(String.format("%.2f",itemEntity.getShowDistance() / 1000.0f / (itemEntity.getRuntime() / 3600.0f)));
				}else {
					fastestKm.setText(RuningUtil.secToTime((int) (itemEntity.getRuntime() / (itemEntity.getShowDistance() / 1000.0f))));
					fastestKmHour.setText(String.format("%.2f",itemEntity.getShowDistance() / 1000.0f / (itemEntity.getRuntime() / 3600.0f)));
				}
				
				fastestKmTime.setText(itemEntity.getDatetime().substring(5, itemEntity.getDatetime().length()-3));
			}else {
				fastestData_but.setClickable(false);
			}
		}else {
			fastestData_but.setClickable(false);
		}
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		// Shows or hides the whole root view along with menu visibility. The null check covers
		// calls made before the view exists.
		super.setMenuVisibility(menuVisibile);
		if (this.getView() != null)
			this.getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		farthestKmTime = (TextView) view.findViewById(R.id.achement_treadmill_farthestKmTime);
		farthestKm = (TextView) view.findViewById(R.id.achement_treadmill_farthestKm);
		TextView farthestKm_unit=(TextView) view.findViewById(R.id.farthestKm_unit);
		TextView fastestKmHour_unit=(TextView) view.findViewById(R.id.fastestKmHour_unit);
		TextView fastestKm_unit=(TextView) view.findViewById(R.id.fastestKm_unit);
		// Unit labels are chosen once at view creation. Changing the unit setting later has no
		// effect until the view is rebuilt.
		if(setupUtil.isEnglishUnit()){
			farthestKm_unit.setText(getResources().getString(R.string.mi));
			fastestKmHour_unit.setText(getResources().getString(R.string.mi_unit_hour));
			fastestKm_unit.setText(getResources().getString(R.string.pace_mi_unit));
			// Scaled-pixel size applied only to the mile pace label.
			fastestKm_unit.setTextSize(12);
		}else {
			farthestKm_unit.setText(getResources().getString(R.string.km));
			fastestKmHour_unit.setText(getResources().getString(R.string.speed_km_unit));
			fastestKm_unit.setText(getResources().getString(R.string.pace_km_unit));
		}
		longestTime = (TextView) view.findViewById(R.id.achement_treadmill_longestTime);
		longest = (TextView) view.findViewById(R.id.achement_treadmill_longest);
		maxCalorieTime = (TextView) view.findViewById(R.id.achement_treadmill_maxCalorieTime);
		maxCalorie = (TextView) view.findViewById(R.id.achement_treadmill_maxCalorie);
		fastestKmTime = (TextView) view.findViewById(R.id.achement_treadmill_fastestKmTime);
		fastestKm = (TextView) view.findViewById(R.id.achement_treadmill_fastestKm);
		fastestKmHour = (TextView) view.findViewById(R.id.achement_treadmill_fastestKmHour);
		maxStepTime = (TextView) view.findViewById(R.id.achement_treadmill_maxStepTime);
		maxStep = (TextView) view.findViewById(R.id.achement_treadmill_maxStep);
		
		farthesData_but = (LinearLayout) view.findViewById(R.id.treadmill_farthesData_but);
		longestData_but = (LinearLayout) view.findViewById(R.id.treadmill_longestData_but);
		calorieData_but = (LinearLayout) view.findViewById(R.id.treadmill_calorieData_but);
		stepData_but = (LinearLayout) view.findViewById(R.id.treadmill_stepData_but);
		fastestData_but = (LinearLayout) view.findViewById(R.id.treadmill_fastestData_but);

	}

	@Override
	public void onClick(View v) {
		// Reloading the tapped row's record is needed because itemEntity may still hold the record
		// from a different loader.
		if (v == farthesData_but) {// 最远
			setFarthesData();
		}else if (v==longestData_but) {//最长
			setLongestData();
		}else if (v==calorieData_but) {// 最高卡路里
			setCalorieData();
		}else if (v==stepData_but) {// 最高步频
			setStepData();
		}else if (v == fastestData_but) {// 最快公里
			setFastestData();
		}
		
		// Passes the freshly loaded record under the "data" key. A null result from the reload is
		// passed through as null.
		Intent intent=new Intent(getActivity(), HistoryItemIndoorActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("data", itemEntity);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

}
