/*
 * Shows the logged-in user's best swimming records (farthest, longest, highest calorie, highest
 * step count and fastest) and opens a detail screen for a record when its row is tapped.
 * onCreateView creates the helpers and binds the views through initView. Only when Utility.isLogin
 * is set does it register click listeners and run the five loaders. Each loader asks History_db
 * for one record of type "14" for the current uid, stores it in the shared itemEntity field and
 * fills its text views, or makes its row unclickable when nothing comes back.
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
import com.sollerix.history.HistoryItemOutdoorActivity;
import com.sollerix.sport.RuningUtil;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

/**
 * 成就
 * 
 * */

public class AchevementSwimmingFragment extends Fragment implements View.OnClickListener{
	
	private History_db myHistory_db;
	/**
	 * Holds whatever record the most recent loader fetched. Every set*Data method overwrites it,
	 * and onClick sends it on, so its contents depend on which loader ran last.
	 */
	private HistoryItemEntity itemEntity;
	
	/**
	 * Activity type passed as the first argument to every History_db query in this fragment.
	 */
	private final static String SWIMMING_TYPE = "14";
	
	/**
	 * Tappable rows, one per record. Each is made unclickable when the user is not logged in or
	 * its record is missing.
	 */
	LinearLayout farthesData_but;//最远
	LinearLayout longestData_but;//最长
	LinearLayout calorieData_but;//最高卡路里
	LinearLayout stepData_but;//最高步伐
	LinearLayout fastestData_but;//配速
	
	private TextView farthestKmTime;//最远运动公里时间
	private TextView farthestKm;//最远运动距离
	TextView farthestKm_unit;
	private TextView longestTime;//最长运动时间时间
	private TextView longest;//最长运动时间
	private TextView maxCalorieTime;//最高卡路里时间
	private TextView maxCalorie;//最高卡路里
	private TextView fastestKmTime;//最快公里时间
	private TextView fastestKm;//最快公里
	private TextView fastestKmHour;//最快小时
	private TextView maxStepTime;//最高步频的时间
	private TextView maxStep;//最高步频
	
	SetupUtil setupUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.achement_swimming_fragment, null);
		
		// SetupUtil must exist before initView runs, because initView reads isEnglishUnit() to
		// pick the unit labels.
		setupUtil=new SetupUtil(getActivity());
		myHistory_db=new History_db(getActivity());
		
		initView(view);
					
		// Listeners are set before the loaders run because setOnClickListener makes a view
		// clickable again. Done in this order, a loader that finds no record can switch its row
		// off and it stays off. Utility.PERSON.getUid() is only reached on this branch.
		if (Utility.isLogin) {
			
			farthesData_but.setOnClickListener(this);
			longestData_but.setOnClickListener(this);
			calorieData_but.setOnClickListener(this);
			stepData_but.setOnClickListener(this);
			fastestData_but.setOnClickListener(this);
			
			// setStepData runs last, so until a row is tapped itemEntity holds the step record, or
			// null.
			setFarthesData();
			setLongestData();
			setCalorieData();
			setFastestData();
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
			itemEntity=myHistory_db.getFarthesItemEntity(SWIMMING_TYPE,Utility.PERSON.getUid());
			//最远记录
			if (itemEntity!=null&&!itemEntity.equals("")) {
				// Divides the distance by 1000 and prints three decimals plus a trailing space, so
				// 1500 becomes "1.500 ".
				farthestKm.setText(String.format("%.3f ", Double.valueOf(itemEntity.getShowDistance()) / 1000));
				// Drops the first five and last three characters of the datetime. A string shorter
				// than eight characters makes substring throw.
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
			itemEntity=myHistory_db.getLongestItemEntity(SWIMMING_TYPE,Utility.PERSON.getUid());
			//最长记录
			if (itemEntity!=null&&!itemEntity.equals("")) {
				// The runtime goes through RuningUtil.secToTime to become display text.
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
			itemEntity=myHistory_db.getCalorieItemEntity(SWIMMING_TYPE,Utility.PERSON.getUid());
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
			itemEntity=myHistory_db.getStepItemEntity(SWIMMING_TYPE,Utility.PERSON.getUid());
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
			itemEntity = myHistory_db.getFastestItemEntity(SWIMMING_TYPE,Utility.PERSON.getUid());
			// 最快距离
			if (itemEntity != null && !itemEntity.equals("")) {
				// Both branches compute the same figures; the English-unit setting only changes
				// the unit labels chosen in initView.
				if(setupUtil.isEnglishUnit()){
					// Pace is runtime per 1000 distance units. For example, runtime 600 and
					// distance 1500 give 600 / 1.5 = 400, which is passed to secToTime. The
					// division is floating-point, so a zero distance gives an infinite value that
					// the int cast clamps instead of throwing.
					fastestKm.setText(RuningUtil.secToTime((int) (itemEntity.getRuntime() / (itemEntity.getShowDistance() / 1000.0f))));
					// Speed is distance in thousands over runtime in hours: 1500 and 600 give 1.5
					// / (600 / 3600) = 9.00.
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
		// Hides the root view while the fragment is not menu-visible and shows it again otherwise.
		// getView() is null before onCreateView has run, hence the check.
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
		farthestKmTime = (TextView) view.findViewById(R.id.achement_swimming_farthestKmTime);
		farthestKm = (TextView) view.findViewById(R.id.achement_swimming_farthestKm);
		// These unit labels are locals set once each time the view is created.
		TextView farthestKm_unit=(TextView) view.findViewById(R.id.farthestKm_unit);
		TextView fastestKmHour_unit=(TextView) view.findViewById(R.id.fastestKmHour_unit);
		TextView fastestKm_unit=(TextView) view.findViewById(R.id.fastestKm_unit);
		if(setupUtil.isEnglishUnit()){
			farthestKm_unit.setText(getResources().getString(R.string.mi));
			fastestKmHour_unit.setText(getResources().getString(R.string.mi_unit_hour));
			fastestKm_unit.setText(getResources().getString(R.string.pace_mi_unit));
			// setTextSize(float) takes scaled pixels; only the mile pace label gets this smaller
			// size.
			fastestKm_unit.setTextSize(12);
		}else {
			farthestKm_unit.setText(getResources().getString(R.string.km));
			fastestKmHour_unit.setText(getResources().getString(R.string.speed_km_unit));
			fastestKm_unit.setText(getResources().getString(R.string.pace_km_unit));
		}
		
		longestTime = (TextView) view.findViewById(R.id.achement_swimming_longestTime);
		longest = (TextView) view.findViewById(R.id.achement_swimming_longest);
		maxCalorieTime = (TextView) view.findViewById(R.id.achement_swimming_maxCalorieTime);
		maxCalorie = (TextView) view.findViewById(R.id.achement_swimming_maxCalorie);
		fastestKmTime = (TextView) view.findViewById(R.id.achement_swimming_fastestKmTime);
		fastestKm = (TextView) view.findViewById(R.id.achement_swimming_fastestKm);
		fastestKmHour = (TextView) view.findViewById(R.id.achement_swimming_fastestKmHour);
		maxStepTime = (TextView) view.findViewById(R.id.achement_swimming_maxStepTime);
		maxStep = (TextView) view.findViewById(R.id.achement_swimming_maxStep);
		
		farthesData_but = (LinearLayout) view.findViewById(R.id.swimming_farthesData_but);
		longestData_but = (LinearLayout) view.findViewById(R.id.swimming_longestData_but);
		calorieData_but = (LinearLayout) view.findViewById(R.id.swimming_calorieData_but);
		stepData_but = (LinearLayout) view.findViewById(R.id.swimming_stepData_but);
		fastestData_but = (LinearLayout) view.findViewById(R.id.swimming_fastestData_but);

	}

	@Override
	public void onClick(View v) {
		
		// Re-running the matching loader makes itemEntity the tapped row's record, since the
		// creation pass left it holding the step record.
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
		
		// The record travels as a Serializable under the "data" key. If the reload returns null,
		// null is what gets sent.
		Intent intent=new Intent(getActivity(), HistoryItemOutdoorActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("data", itemEntity);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	

}
