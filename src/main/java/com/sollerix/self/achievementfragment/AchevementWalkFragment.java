/*
 * Shows the signed-in user's best walking records: farthest distance, longest duration, most
 * calories, most steps, and fastest pace and speed. Each record is read from History_db using the
 * walk type key and the current user id. onCreateView creates SetupUtil and the database helper,
 * then binds the views and unit labels in initView. Only when logged in does it wire the five
 * record rows and fill them; otherwise the rows are made unclickable and left empty. Every set*
 * method overwrites the shared itemEntity field, so onClick re-runs the tapped row's setter to
 * load that row's record before sending it to HistoryItemOutdoorActivity.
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

public class AchevementWalkFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Activity-type key passed to every History_db query here, so only records stored under this
	 * type are considered.
	 */
	private static final String WALK_TYPE = "10";

	private History_db myHistory_db;
	
	private TextView farthestKm,fastestKm,fastestKmHour,farthestKmTime,longest,longestTime,maxStepTime,maxStep,
	maxCalorie,maxCalorieTime,fastestKmTime;

	/**
	 * Shared by all five setters and holds whichever record was loaded last, which is why onClick
	 * reloads it before handing it on.
	 */
	private HistoryItemEntity itemEntity;

	LinearLayout farthesData_but,longestData_but,calorieData_but,stepData_but,fastestData_but;
	
	SetupUtil setupUtil;
	
	
 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.achement_walk_fragment, null);
		// SetupUtil must exist before initView runs, because initView reads its unit setting to
		// choose the labels.
		setupUtil = new SetupUtil(getActivity());
		myHistory_db = new History_db(getActivity());
		initView(view);

		// When logged out, no listener is attached and no query runs, so Utility.PERSON is never
		// read on that path.
		if (Utility.isLogin)
		{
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
		} else
		{
			farthesData_but.setClickable(false);
			longestData_but.setClickable(false);
			calorieData_but.setClickable(false);
			stepData_but.setClickable(false);
			fastestData_but.setClickable(false);
		}
		return view;

	}
	
	@Override
	public void setMenuVisibility(boolean menuVisibile) 
	{
	    super.setMenuVisibility(menuVisibile);
	    if (this.getView() != null)
	    {
	      this.getView().setVisibility(menuVisibile ? View.VISIBLE: View.GONE);
	    }
	  }

	private void setFarthesData()
	{
		if(myHistory_db!=null&&!myHistory_db.equals(""))
		{
			// A null result means this user has no walk record of this kind, so the row stays
			// unclickable and onClick cannot send an empty entity.
			itemEntity = myHistory_db.getFarthesItemEntity(WALK_TYPE,Utility.PERSON.getUid());
			if (itemEntity != null&&!itemEntity.equals(""))
			{
				// The stored distance is divided by 1000 and shown to three decimals, e.g. 5230
				// gives "5.230 ". The unit label beside it is set in initView.
				farthestKm.setText(String.format("%.3f ",Double.valueOf(itemEntity.getShowDistance())/1000));
				// Cuts the first five and last three characters off the stored datetime string, so
				// the string must be at least eight characters long.
				farthestKmTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length() - 3));
			} else
			{
				farthesData_but.setClickable(false);
			}
		}else
		{
			farthesData_but.setClickable(false);
		}
		
	}

	private void setLongestData()
	{
		if(myHistory_db!=null&&!myHistory_db.equals(""))
		{
			itemEntity = myHistory_db.getLongestItemEntity(WALK_TYPE,Utility.PERSON.getUid());
			if (itemEntity != null&&!itemEntity.equals(""))
			{
				// The stored runtime is passed to RuningUtil.secToTime for display.
				longest.setText(RuningUtil.secToTime(itemEntity.getRuntime()));
				longestTime.setText(itemEntity.getDatetime().substring(5,
						itemEntity.getDatetime().length() - 3));
			} else
			{
				longestData_but.setClickable(false);
			}
		}else
		{
			longestData_but.setClickable(false);
		}
		
	}

	private void setCalorieData()
	{
		if(myHistory_db!=null&&!myHistory_db.equals(""))
		{
			itemEntity = myHistory_db.getCalorieItemEntity(WALK_TYPE,Utility.PERSON.getUid());
			if (itemEntity != null&&!itemEntity.equals(""))
			{

				maxCalorie.setText(String.valueOf(itemEntity.getCalories()));
				maxCalorieTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length() - 3));
			} else
			{
				calorieData_but.setClickable(false);
			}
		}else
		{
			calorieData_but.setClickable(false);
		}
		
	}

	private void setStepData()
	{
		if(myHistory_db!=null&&!myHistory_db.equals(""))
		{
			itemEntity = myHistory_db.getStepItemEntity(WALK_TYPE,Utility.PERSON.getUid());
			if (itemEntity != null&&!itemEntity.equals(""))
			{
				maxStep.setText(String.valueOf(itemEntity.getSteps()));
				maxStepTime.setText(itemEntity.getDatetime().substring(5,
						itemEntity.getDatetime().length() - 3));
			} else
			{
				stepData_but.setClickable(false);
			}
		}else
		{
			stepData_but.setClickable(false);
		}
		
	}

	private void setFastestData()
	{
		if(myHistory_db!=null&&!myHistory_db.equals(""))
		{
			itemEntity = myHistory_db.getFastestItemEntity(WALK_TYPE,Utility.PERSON.getUid());
			if (itemEntity != null&&!itemEntity.equals(""))
			{

				// Both branches compute and format the same values; only the unit labels set in
				// initView differ between the two settings.
				if (setupUtil.isEnglishUnit())
				{
					// Pace is runtime divided by distance in thousands. For example, runtime 1200
					// and distance 2000 give 600 seconds per unit, which secToTime then formats.
					fastestKm.setText(RuningUtil.secToTime((int) (itemEntity.getRuntime()/(itemEntity.getShowDistance() /(float) 1000))));
					// Speed is distance in thousands over runtime in hours. For example, distance
					// 2000 and runtime 1200 give 2 / (1200/3600) = "6.00".
					fastestKmHour.setText( String.format("%.2f", itemEntity.getShowDistance()/(float) 1000 / (itemEntity.getRuntime() / (float) 3600)));
				} else
				{
					fastestKm.setText(RuningUtil.secToTime((int) (itemEntity.getRuntime()/(itemEntity.getShowDistance() /(float) 1000))));
					fastestKmHour.setText(String.format("%.2f", itemEntity.getShowDistance()/ (float) 1000 / (itemEntity.getRuntime() / (float) 3600)));
				}
				fastestKmTime.setText(itemEntity.getDatetime().substring(5,
						itemEntity.getDatetime().length() - 3));
			} else
			{
				fastestData_but.setClickable(false);
			}
		}else
		{
			fastestData_but.setClickable(false);
		}
		
	}

	private void initView(View view)
	{
		farthestKmTime = (TextView) view.findViewById(R.id.achement_walk_farthestKmTime);
		farthestKm = (TextView) view.findViewById(R.id.achement_walk_farthestKm);
		
		TextView farthestKm_unit = (TextView) view.findViewById(R.id.farthestKm_unit);
		TextView fastestKmHour_unit = (TextView) view.findViewById(R.id.fastestKmHour_unit);
		TextView fastestKm_unit = (TextView) view.findViewById(R.id.fastestKm_unit);

		// English units switch all three labels to miles and shrink the pace label to text size
		// 12. The numbers themselves are not converted here.
		if (setupUtil.isEnglishUnit())
		{
			farthestKm_unit.setText(getResources().getString(R.string.mi));
			fastestKmHour_unit.setText(getResources().getString(R.string.mi_unit_hour));
			fastestKm_unit.setText(getResources().getString(R.string.pace_mi_unit));
			fastestKm_unit.setTextSize(12);
		} else
		{
			farthestKm_unit.setText(getResources().getString(R.string.km));
			fastestKmHour_unit.setText(getResources().getString(R.string.speed_km_unit));
			fastestKm_unit.setText(getResources().getString(R.string.pace_km_unit));
		}

		longestTime = (TextView) view.findViewById(R.id.achement_walk_longestTime);
		longest = (TextView) view.findViewById(R.id.achement_walk_longest);
		
		maxCalorieTime = (TextView) view.findViewById(R.id.achement_walk_maxCalorieTime);
		maxCalorie = (TextView) view.findViewById(R.id.achement_walk_maxCalorie);
		
		fastestKmTime = (TextView) view.findViewById(R.id.achement_walk_fastestKmTime);
		fastestKm = (TextView) view.findViewById(R.id.achement_walk_fastestKm);
		fastestKmHour = (TextView) view.findViewById(R.id.achement_walk_fastestKmHour);
		
		maxStepTime = (TextView) view.findViewById(R.id.achement_walk_maxStepTime);
		maxStep = (TextView) view.findViewById(R.id.achement_walk_maxStep);
		
		
		
		// These five rows are the tap targets that onClick compares against by reference.
		farthesData_but = (LinearLayout)view.findViewById(R.id.walk_farthesData_but);
		longestData_but = (LinearLayout)view.findViewById(R.id.walk_longestData_but);
		calorieData_but = (LinearLayout)view.findViewById(R.id.walk_calorieData_but);
		stepData_but = (LinearLayout)view.findViewById(R.id.walk_stepData_but);
		fastestData_but = (LinearLayout)view.findViewById(R.id.walk_fastestData_but);
		
		
	}

	@Override
	public void onClick(View v)
	{
		// Re-running the tapped row's setter reloads itemEntity with that row's record. Without
		// it, the intent would carry whatever setter ran last, which after onCreateView is the
		// step record.
		if(v==farthesData_but)
		{
			setFarthesData();
		}else if(v==longestData_but)
		{
			setLongestData();
		}else if(v==calorieData_but)
		{
            setCalorieData();
		}else if(v==stepData_but)
		{
			setStepData();
		}else if(v==fastestData_but)
		{
			setFastestData();
		}
		// The record is passed as a Serializable extra under the key "data" inside a Bundle.
		Intent intent = new Intent(getActivity(), HistoryItemOutdoorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", itemEntity);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
