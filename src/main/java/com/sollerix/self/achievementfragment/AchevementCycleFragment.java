/*
 * Shows the logged-in user's best records of one history type from History_db (farthest, longest,
 * most calories, fastest, most steps) in five tappable panels. onCreateView creates SetupUtil and
 * History_db and binds the views in initView. Only when Utility.isLogin is set does it register
 * the panels with onClick and fill each panel through its set method. Every set method queries
 * with CYCLE_TYPE and the current user's uid, then stores the result in the shared itemEntity
 * field. onClick re-runs the tapped panel's query so that itemEntity holds that record before it
 * is sent to HistoryItemOutdoorActivity.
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

public class AchevementCycleFragment extends Fragment implements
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
	 * Tap targets for the five record panels; they get this fragment as click listener only when
	 * logged in, otherwise they are made non-clickable.
	 */
	LinearLayout farthesData_but;
	LinearLayout longestData_but;
	LinearLayout calorieData_but;
	LinearLayout stepData_but;
	LinearLayout fastestData_but;

	private History_db myHistory_db;
	/**
	 * Type filter passed as the first argument to every History_db record query in this fragment.
	 */
	private static final String CYCLE_TYPE = "12";

	/**
	 * Holds the result of whichever set method ran last, so its meaning changes with every query.
	 * After a logged-in onCreateView it holds the step record, because setStepData runs last.
	 */
	private HistoryItemEntity itemEntity;
	SetupUtil setupUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.achement_cycle_fragment, null);
		// setupUtil must be assigned before initView, which calls isEnglishUnit to choose the unit
		// labels.
		setupUtil = new SetupUtil(getActivity());
		myHistory_db = new History_db(getActivity());

		initView(view);

		// When not logged in, no query runs and the record TextViews are left as inflated.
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

	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		super.setMenuVisibility(menuVisibile);
		// getView is null until onCreateView has returned, so this only acts once the view exists;
		// GONE rather than INVISIBLE means a hidden page takes no layout space.
		if (getView() != null) {
			getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Loads the farthest record and shows its distance and time; a null result keeps the previous
	 * text and makes the panel non-clickable.
	 */
	private void setFarthesData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			farthesData_but.setClickable(false);
			return;
		} else {
			itemEntity = myHistory_db.getFarthesItemEntity(CYCLE_TYPE,
					Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				farthesData_but.setClickable(false);
			} else {
				// Distance is divided by 1000 and printed with three decimals and a trailing
				// space, so 12345 becomes "12.345 "; String.format uses the default locale, so the
				// decimal separator may be a comma.
				farthestKm.setText(String.format("%.3f ",
						Double.valueOf(itemEntity.getDistance()) / 1000)
						+ "");
				// Drops the first five and last three characters of the stored datetime: a
				// 19-character value keeps characters 5 to 15. A value shorter than 8 characters
				// makes substring throw StringIndexOutOfBoundsException.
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
			itemEntity = myHistory_db.getLongestItemEntity(CYCLE_TYPE,
					Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				longestData_but.setClickable(false);
			} else {
				// The record's runtime goes to secToTime for display; the datetime is trimmed the
				// same way as in setFarthesData.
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
			itemEntity = myHistory_db.getCalorieItemEntity(CYCLE_TYPE,
					Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				calorieData_but.setClickable(false);
			} else {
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
			itemEntity = myHistory_db.getStepItemEntity(CYCLE_TYPE,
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

	/**
	 * Loads the fastest record and derives pace and speed from its shown distance and runtime.
	 */
	private void setFastestData() {
		if (myHistory_db == null || myHistory_db.equals("")) {
			fastestData_but.setClickable(false);
			return;
		} else {
			itemEntity = myHistory_db.getFastestItemEntity(CYCLE_TYPE,
					Utility.PERSON.getUid());
			if (itemEntity == null || itemEntity.equals("")) {
				fastestData_but.setClickable(false);
			} else {
				// Both branches run the same arithmetic; only the unit labels set in initView
				// differ. With showDistance 5000 and runtime 1500, pace is (int)(1500 / 5.0) = 300
				// passed to secToTime, and speed is 5.0 / (1500 / 3600) printed as "12.00".
				if (setupUtil.isEnglishUnit()) {
					// A zero showDistance makes this float division give Infinity or NaN, which
					// the int cast turns into Integer.MAX_VALUE or 0.
					fastestKm.setText(RuningUtil
							.secToTime((int) (itemEntity.getRuntime() / (itemEntity
									.getShowDistance() / 1000F))));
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
	 * Binds every field by id and sets the three unit labels once from isEnglishUnit; the unit
	 * TextViews stay local because nothing changes them later.
	 */
	private void initView(View view) {
		farthestKmTime = (TextView) view
				.findViewById(R.id.achement_cycle_farthestKmTime);
		farthestKm = (TextView) view
				.findViewById(R.id.achement_cycle_farthestKm);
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
			// Only the English pace label is resized; setTextSize(float) takes scaled pixels.
			fastestKm_unit.setTextSize(12f);
		} else {
			farthestKm_unit.setText(getResources().getString(R.string.km));
			fastestKmHour_unit.setText(getResources().getString(
					R.string.speed_km_unit));
			fastestKm_unit.setText(getResources()
					.getString(R.string.pace_km_unit));
		}
		longestTime = (TextView) view
				.findViewById(R.id.achement_cycle_longestTime);
		longest = (TextView) view.findViewById(R.id.achement_cycle_longest);
		maxCalorieTime = (TextView) view
				.findViewById(R.id.achement_cycle_maxCalorieTime);
		maxCalorie = (TextView) view.findViewById(R.id.achement_cycle_maxCalorie);
		fastestKmTime = (TextView) view
				.findViewById(R.id.achement_cycle_fastestKmTime);
		fastestKm = (TextView) view.findViewById(R.id.achement_cycle_fastestKm);
		fastestKmHour = (TextView) view
				.findViewById(R.id.achement_cycle_fastestKmHour);
		maxStepTime = (TextView) view
				.findViewById(R.id.achement_cycle_maxStepTime);
		maxStep = (TextView) view.findViewById(R.id.achement_cycle_maxStep);

		farthesData_but = (LinearLayout) view
				.findViewById(R.id.cycle_farthesData_but);
		longestData_but = (LinearLayout) view
				.findViewById(R.id.cycle_longestData_but);
		calorieData_but = (LinearLayout) view
				.findViewById(R.id.cycle_calorieData_but);
		stepData_but = (LinearLayout) view.findViewById(R.id.cycle_stepData_but);
		fastestData_but = (LinearLayout) view
				.findViewById(R.id.cycle_fastestData_but);

	}

	/**
	 * Identity comparison picks the tapped panel, and re-running its query overwrites itemEntity
	 * with that panel's record before it is packed.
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
		// The record travels as a Serializable extra under the key "data", which the receiving
		// activity must read with the same key.
		bundle.putSerializable("data", itemEntity);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
