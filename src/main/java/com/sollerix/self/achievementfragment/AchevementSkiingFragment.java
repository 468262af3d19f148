/*
 * Shows a signed-in user's best skiing records from History_db: farthest distance, longest
 * duration, most calories, fastest pace and speed, and most steps. Each record is fetched with
 * this fragment's type string and the user's uid. The flow is the same as for running:
 * onCreateView wires helpers and views, then calls each row's setter when logged in. Each setter
 * leaves its record in itemEntity, and onClick refreshes that field for the tapped row before
 * handing it to HistoryItemOutdoorActivity. Rows with nothing stored are made unclickable.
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

public class AchevementSkiingFragment extends Fragment implements View.OnClickListener {
	/**
	 * Type string given as the first argument to every History_db lookup in this fragment; no code
	 * here changes it.
	 */
	private String SKING_TYPE = "16";
	private TextView farthestKmTime;//最远公里时间
	private TextView farthestKm;//最远公里跑步
	private TextView longestTime;//最长时间
	private TextView longest;
	private TextView maxCalorieTime;
	private TextView maxCalorie;
	private TextView fastestKmTime;
	private TextView fastestKm;
	private TextView fastestKmHour;
	private TextView maxStepTime;
	private TextView maxStep;
	TextView farthestKm_unit;

	LinearLayout farthesData_but;//最远公里按钮
	LinearLayout longestData_but;//最长时间按钮
	LinearLayout calorieData_but;//消耗卡路里按钮
	LinearLayout stepData_but;//最多步数按钮
	LinearLayout fastestData_but;//最快配速按钮
	
	private History_db myHistory_db;
	/**
	 * Shared by all five setters, each overwriting it with its own record; onClick reads it after
	 * refreshing it for the tapped row.
	 */
	private HistoryItemEntity itemEntity;
	SetupUtil setupUtil;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.achement_sking_fragment, null);
		// Must be built before initView, which asks it for the unit setting; otherwise initView
		// would throw a NullPointerException.
		setupUtil = new SetupUtil(getActivity());
		myHistory_db = new History_db(getActivity());
		initView(view);
			if (Utility.isLogin) {	
				// Attaching listeners first matters because setOnClickListener marks a view
				// clickable; a setter that then finds no record disables the row, and the opposite
				// order would re-enable it.
				farthesData_but.setOnClickListener(this);
				longestData_but.setOnClickListener(this);
				calorieData_but.setOnClickListener(this);
				stepData_but.setOnClickListener(this);
				fastestData_but.setOnClickListener(this);
				setFarthesData();
				setLongestData();
				setCalorieData();
				setFastestData();
				setStepData();
				
			}else {
				// Without login nothing is queried; the rows show the layout defaults and ignore
				// taps.
				farthesData_but.setClickable(false);
				longestData_but.setClickable(false);
				calorieData_but.setClickable(false);
				stepData_but.setClickable(false);
				fastestData_but.setClickable(false);
			}
		
		return view;
	}


	private void setFarthesData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			farthesData_but.setClickable(false);
				return;
		}
			
		// A null result means no record of this type for the user, so the row is disabled and its
		// text left unchanged.
		itemEntity = myHistory_db.getFarthesItemEntity(SKING_TYPE,Utility.PERSON.getUid());
		if (itemEntity == null || itemEntity.equals("")) {
			farthesData_but.setClickable(false);
		}
			else{

			// Distance over 1000 with three decimals and a trailing space, e.g. 12480 gives
			// "12.480 ".
			farthestKm.setText(String.format("%.3f ", Double.valueOf(itemEntity.getShowDistance())/1000)+"");
			// Keeps the timestamp from index 5 up to three characters before its end, e.g. indices
			// 5 to 15 of a 19-character string; any value under eight characters throws
			// StringIndexOutOfBoundsException.
			farthestKmTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length() - 3));
				
		}
	
	}

	private void setLongestData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			longestData_but.setClickable(false);
				return;
			
		}
			itemEntity = myHistory_db.getLongestItemEntity(SKING_TYPE,Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				longestData_but.setClickable(false);
			
			}else{

			longest.setText(RuningUtil.secToTime(itemEntity.getRuntime())+"");
			longestTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length() - 3));
		}
		
		
	}
	
	private void setCalorieData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			calorieData_but.setClickable(false);
				return;
		}
		itemEntity = myHistory_db.getCalorieItemEntity(SKING_TYPE,Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				calorieData_but.setClickable(false);
			
			}else{
 
			maxCalorie.setText(itemEntity.getCalories()+"");
			maxCalorieTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length() - 3));
		}
	}
	
	private void setStepData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			stepData_but.setClickable(false);
				return;
		}
		itemEntity = myHistory_db.getStepItemEntity(SKING_TYPE,Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				stepData_but.setClickable(false);
			}
			else{
			
			maxStep.setText(itemEntity.getSteps()+"");
			maxStepTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length() - 3));
		}
	}
	
	private void setFastestData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			fastestData_but.setClickable(false);
				return;
		}
		itemEntity = myHistory_db.getFastestItemEntity(SKING_TYPE,Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				fastestData_but.setClickable(false);
			
			}
			else{
			
			//配速
			if (setupUtil.isEnglishUnit()) {
				// Pace is runtime per thousand distance units: runtime 2400 over distance 8000 is
				// 2400 / 8.0 = 300, which secToTime formats. Distance 0 gives Infinity, and the
				// int cast turns it into Integer.MAX_VALUE.
				fastestKm.setText(RuningUtil.secToTime((int) (itemEntity.getRuntime()/(itemEntity.getShowDistance()/1000f))));
				// Speed divides distance in thousands by runtime in hours: 8.0 / (2400 / 3600) ≈
				// 12.00, printed with two decimals.
				fastestKmHour.setText(String.format("%.2f",itemEntity.getShowDistance()/1000f / (itemEntity.getRuntime()/3600f)));
			}else{
				fastestKm.setText(RuningUtil.secToTime((int) (itemEntity.getRuntime()/(itemEntity.getShowDistance()/1000f))));
				fastestKmHour.setText(String.format("%.2f",itemEntity.getShowDistance()/1000f / (itemEntity.getRuntime()/3600f)));
			}
			fastestKmTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length() - 3));
		}
	}
	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		super.setMenuVisibility(menuVisibile);
		// getView() stays null until the view is created, so the toggle runs only afterwards and
		// hides the page while the fragment is not the one showing its menu.
		if(getView()!=null)
			getView().setVisibility(menuVisibile?View.VISIBLE:View.GONE);
	}
	
	private void initView(View view) {
		farthestKmTime = (TextView) view.findViewById(R.id.achement_sking_farthestKmTime);
		farthestKm = (TextView) view.findViewById(R.id.achement_sking_farthestKm);
		TextView farthestKm_unit = (TextView) view.findViewById(R.id.farthestKm_unit);
		TextView fastestKmHour_unit = (TextView) view.findViewById(R.id.fastestKmHour_unit);
		TextView fastestKm_unit = (TextView) view.findViewById(R.id.fastestKm_unit);
		// The unit setting picks the labels beside the distance, speed and pace values, and in
		// English units the pace label is also set to 12 sp.
		if (setupUtil.isEnglishUnit()) {			
			farthestKm_unit.setText(getResources().getString(R.string.mi));
			fastestKmHour_unit.setText(getResources().getString(R.string.mi_unit_hour));
			fastestKm_unit.setText(getResources().getString(R.string.pace_mi_unit));
			fastestKm_unit.setTextSize(12);
		}else {
			farthestKm_unit.setText(getResources().getString(R.string.km));
			fastestKmHour_unit.setText(getResources().getString(R.string.speed_km_unit));
			fastestKm_unit.setText(getResources().getString(R.string.pace_km_unit));
		}
		longestTime = (TextView) view.findViewById(R.id.achement_sking_longestTime);
		longest = (TextView) view.findViewById(R.id.achement_sking_longest);
		maxCalorieTime = (TextView) view.findViewById(R.id.achement_sking_maxCalorieTime);
		maxCalorie = (TextView) view.findViewById(R.id.achement_sking_maxCalorie);
		fastestKmTime = (TextView) view.findViewById(R.id.achement_sking_fastestKmTime);
		fastestKm = (TextView) view.findViewById(R.id.achement_sking_fastestKm);
		fastestKmHour = (TextView) view.findViewById(R.id.achement_sking_fastestKmHour);
		maxStepTime = (TextView) view.findViewById(R.id.achement_sking_maxStepTime);
		maxStep = (TextView) view.findViewById(R.id.achement_sking_maxStep);
		
		// onClick tells which row was tapped by comparing against these containers by reference.
		farthesData_but = (LinearLayout) view.findViewById(R.id.sking_farthesData_but);
		longestData_but = (LinearLayout) view.findViewById(R.id.sking_longestData_but);
		calorieData_but = (LinearLayout) view.findViewById(R.id.sking_calorieData_but);
		stepData_but = (LinearLayout) view.findViewById(R.id.sking_stepData_but);
		fastestData_but = (LinearLayout) view.findViewById(R.id.sking_fastestData_but);
		
	}
	@Override
	public void onClick(View v) {
		// The tapped row's setter runs again so itemEntity holds that row's record rather than the
		// steps record that onCreateView fetched last.
		if (v == farthesData_but) {
			setFarthesData();
		}else if (v == longestData_but) {
			setLongestData();
		}else if (v == calorieData_but) {
			setCalorieData();
		}else if (v == stepData_but) {
			setStepData();
			
		}else if (v == fastestData_but) {
			setFastestData();
		}
		// The record goes to the detail screen as a Serializable extra keyed "data"; only rows
		// that found a record can be tapped to get here.
		Intent intent = new Intent(getActivity(), HistoryItemOutdoorActivity.class);		
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", itemEntity);
		intent.putExtras(bundle);
		startActivity(intent);
		
		
	}

	

}
