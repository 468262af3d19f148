/*
 * Shows the logged-in user's best records of the MOUNTAINEERING_TYPE history type (farthest,
 * longest, most calories, fastest, most steps) read from History_db. onCreateView builds SetupUtil
 * and History_db, binds views in initView, and only when Utility.isLogin is true registers click
 * handling and fills the five panels. Each set method writes its query result into the shared
 * itemEntity field before updating its TextViews. A tap re-queries that panel's record and opens
 * HistoryItemOutdoorActivity with it. setMenuVisibility hides the whole view while the fragment is
 * not the visible menu page.
 */
package com.sollerix.self.achievementfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AchevementMountaineeringFragment extends Fragment implements
		OnClickListener {
	private TextView farthestKmTime;
	private TextView farthestKm;
	private TextView longestTime;
	private TextView longest;
	private TextView maxCalorieTime;
	private TextView maxCalorie;
	private TextView fastestKmTime;
	private TextView fastestKm;
	private TextView fastestKmHour;
	private TextView maxStepTime;
	private TextView maxStep;
	/**
	 * Created in onCreateView before initView; both initView and setFastestData read isEnglishUnit
	 * from it.
	 */
	SetupUtil setupUtil;

	LinearLayout farthesData_but;
	LinearLayout longestData_but;
	LinearLayout calorieData_but;
	LinearLayout stepData_but;
	LinearLayout fastestData_but;

	private History_db myHistory_db;
	/**
	 * Type filter given to every History_db query here, together with the user's uid.
	 */
	private static final String MOUNTAINEERING_TYPE = "17";

	/**
	 * Last record loaded by any set method; onClick depends on it being refreshed by the tapped
	 * panel's query just before it is sent.
	 */
	private HistoryItemEntity itemEntity;

	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		super.setMenuVisibility(menuVisibile);
		// Before onCreateView has run there is no view, so the check avoids a
		// NullPointerException; a page that is not the visible menu is set GONE.
		if (getView() != null) {
			getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.achement_mountainnering_fragment, null);
		setupUtil = new SetupUtil(getActivity());
		myHistory_db = new History_db(getActivity());

		initView(view);

		// Logged out, the panels are made non-clickable and no database query runs.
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
			setStepData();
		} else {
			farthesData_but.setClickable(false);
			longestData_but.setClickable(false);
			calorieData_but.setClickable(false);
			stepData_but.setClickable(false);
			fastestData_but.setClickable(false);
		}

		return view;
	}

	/**
	 * Fills the farthest panel; a null query result disables the panel and leaves its text
	 * unchanged.
	 */
	private void setFarthesData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			farthesData_but.setClickable(false);
			return;
		} else {
			itemEntity = myHistory_db.getFarthesItemEntity(MOUNTAINEERING_TYPE,
					Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				farthesData_but.setClickable(false);
			} else {
				// Uses getShowDistance, divided by 1000 and formatted with three decimals plus a
				// trailing space: 8250 shows as "8.250 ".
				farthestKm.setText(String.format("%.3f ",
						Double.valueOf(itemEntity.getShowDistance()) / 1000)
						+ "");
				// Cuts five characters from the front and three from the end of the datetime; a
				// 19-character string keeps 11 characters, and fewer than 8 characters throws.
				farthestKmTime.setText(itemEntity
						.getDatetime()
						.substring(5, itemEntity.getDatetime().length() - 3));
			}
		}
	}

	private void setLongestData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			longestData_but.setClickable(false);
			return;
		} else {
			itemEntity = myHistory_db.getLongestItemEntity(MOUNTAINEERING_TYPE,
					Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				longestData_but.setClickable(false);
			} else {
				// Runtime is converted by secToTime for the longest panel.
				longest.setText(RuningUtil.secToTime(itemEntity.getRuntime())
						+ "");
				longestTime.setText(itemEntity.getDatetime().substring(5,
						itemEntity.getDatetime().length() - 3));
			}
		}
	}

	private void setCalorieData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			calorieData_but.setClickable(false);
			return;
		} else {
			itemEntity = myHistory_db.getCalorieItemEntity(MOUNTAINEERING_TYPE,
					Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				calorieData_but.setClickable(false);
			} else {
				// Calories and steps are shown as their plain string form with no unit conversion.
				maxCalorie.setText(itemEntity.getCalories() + "");
				maxCalorieTime.setText(itemEntity.getDatetime().substring(5,
						itemEntity.getDatetime().length() - 3));
			}
		}
	}

	private void setStepData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			stepData_but.setClickable(false);
			return;
		} else {
			itemEntity = myHistory_db.getStepItemEntity(MOUNTAINEERING_TYPE,
					Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				stepData_but.setClickable(false);
			} else {
				maxStep.setText(itemEntity.getSteps() + "");
				maxStepTime.setText(itemEntity.getDatetime().substring(5,
						itemEntity.getDatetime().length() - 3));
			}
		}
	}

	private void setFastestData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			fastestData_but.setClickable(false);
			return;
		} else {
			itemEntity = myHistory_db.getFastestItemEntity(MOUNTAINEERING_TYPE,
					Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				fastestData_but.setClickable(false);
			} else {
				// Either unit setting runs identical arithmetic; the unit labels from initView set
				// the two apart. Example: showDistance 3000 and runtime 1800 give pace (int)(1800
				// / 3.0) = 600 for secToTime and speed 3.0 / 0.5 = "6.00".
				if (setupUtil.isEnglishUnit()) {
					fastestKm.setText(RuningUtil
							.secToTime((int) (itemEntity.getRuntime() / (itemEntity
									.getShowDistance() / 1000F))));
					// A zero runtime makes the speed division Infinity, which %.2f prints as
					// "Infinity".
					fastestKmHour
							.setText(String
									.format("%.2f",
											itemEntity.getShowDistance() / 1000F
													/ (itemEntity.getRuntime() / 3600F)));
				} else {
					fastestKm.setText(RuningUtil
							.secToTime((int) (itemEntity.getRuntime() / (itemEntity
									.getShowDistance() / 1000F))));
					fastestKmHour
							.setText(String
									.format("%.2f",
											itemEntity.getShowDistance() / 1000F
													/ (itemEntity.getRuntime() / 3600F)));
				}
				fastestKmTime.setText(itemEntity.getDatetime().substring(5,
						itemEntity.getDatetime().length() - 3));
			}
		}
	}

	/**
	 * Binds every TextView and LinearLayout by id and picks the unit labels once from
	 * isEnglishUnit; these ids must exist in the inflated layout or later setText calls fail.
	 */
	private void initView(View view) {
		farthestKmTime = (TextView) view
				.findViewById(R.id.achement_mountainnering_farthestKmTime);
		farthestKm = (TextView) view
				.findViewById(R.id.achement_mountainnering_farthestKm);
		TextView farthestKm_unit = (TextView) view
				.findViewById(R.id.farthestKm_unit);
		TextView fastestKmHour_unit = (TextView) view
				.findViewById(R.id.fastestKmHour_unit);
		TextView fastestKm_unit = (TextView) view
				.findViewById(R.id.fastestKm_unit);
		if (setupUtil.isEnglishUnit()) {
			farthestKm_unit.setText(getResources().getString(R.string.mi));
			fastestKmHour_unit.setText(getResources().getString(
					R.string.mi_unit_hour));
			fastestKm_unit.setText(getResources().getString(
					R.string.pace_mi_unit));
			// Only the English pace label is shrunk to 12 scaled pixels.
			fastestKm_unit.setTextSize(12f);
		} else {
			farthestKm_unit.setText(getResources().getString(R.string.km));
			fastestKmHour_unit.setText(getResources().getString(
					R.string.speed_km_unit));
			fastestKm_unit.setText(getResources()
					.getString(R.string.pace_km_unit));
		}
		longestTime = (TextView) view
				.findViewById(R.id.achement_mountainnering_longestTime);
		longest = (TextView) view
				.findViewById(R.id.achement_mountainnering_longest);
		maxCalorieTime = (TextView) view
				.findViewById(R.id.achement_mountainnering_maxCalorieTime);
		maxCalorie = (TextView) view
				.findViewById(R.id.achement_mountainnering_maxCalorie);
		fastestKmTime = (TextView) view
				.findViewById(R.id.achement_mountainnering_fastestKmTime);
		fastestKm = (TextView) view
				.findViewById(R.id.achement_mountainnering_fastestKm);
		fastestKmHour = (TextView) view
				.findViewById(R.id.achement_mountainnering_fastestKmHour);
		maxStepTime = (TextView) view
				.findViewById(R.id.achement_mountainnering_maxStepTime);
		maxStep = (TextView) view.findViewById(R.id.achement_mountainnering_maxStep);

		farthesData_but = (LinearLayout) view
				.findViewById(R.id.mountainnering_farthesData_but);
		longestData_but = (LinearLayout) view
				.findViewById(R.id.mountainnering_longestData_but);
		calorieData_but = (LinearLayout) view
				.findViewById(R.id.mountainnering_calorieData_but);
		stepData_but = (LinearLayout) view
				.findViewById(R.id.mountainnering_stepData_but);
		fastestData_but = (LinearLayout) view
				.findViewById(R.id.mountainnering_fastestData_but);
	}

	/**
	 * The tapped panel's query runs again so itemEntity matches that panel before it is put in the
	 * Intent.
	 */
	@Override
	public void onClick(View v) {
		if (v == farthesData_but) {
			setFarthesData();
		} else if (v == longestData_but) {
			setLongestData();
		} else if (v == calorieData_but) {
			setCalorieData();
		} else if (v == stepData_but) {
			setStepData();
		} else if (v == fastestData_but) {
			setFastestData();
		}

		Intent intent = new Intent(getActivity(),
				HistoryItemOutdoorActivity.class);
		Bundle bundle = new Bundle();
		// Passed as a Serializable extra under "data" for HistoryItemOutdoorActivity to read.
		bundle.putSerializable("data", itemEntity);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
