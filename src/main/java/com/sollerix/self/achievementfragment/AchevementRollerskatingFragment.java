/*
 * Shows the signed-in user's best rowing records (farthest distance, longest duration, most
 * calories, most steps, fastest pace and speed) and opens the full record when a row is tapped.
 * onCreateView inflates the layout and initView binds the widgets and picks unit labels. The five
 * set*Data methods then each query History_db with this fragment's type key and the user's uid,
 * and fill their own row. Every setter stores its result in the shared itemEntity field. onClick
 * relies on this: it reruns the tapped row's setter and then hands itemEntity to
 * HistoryItemOutdoorActivity.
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

public class AchevementRollerskatingFragment extends Fragment implements View.OnClickListener{
	
	
	/**
	 * Activity type key passed to every History_db lookup in this class, so each record query is
	 * limited to this fragment's activity type.
	 */
	private static final String ROLLERSKATING_TYPE="13";
	
	
	private History_db myHistory_db;
	/**
	 * Holds whichever record the most recent set*Data call fetched, so the last setter to run
	 * decides which record onClick sends to the detail screen.
	 */
	private HistoryItemEntity itemEntity;
	SetupUtil setupUtil;
	
	
	
    /**
     * Tappable row containers, one per record; a row is made non-clickable when the user is not
     * logged in or when its query finds nothing.
     */
    LinearLayout farthesData_but,longestData_but,calorieData_but,stepData_but,fastestData_but;
	private TextView farthestKmTime,farthestKm,
	       		longestTime,longest,
	       		maxCalorieTime,maxCalorie,
	       		fastestKmTime,fastestKm,fastestKmHour,
	       		maxStepTime,maxStep;

	
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		    View view = inflater.inflate(R.layout.achement_rollerskating_fragment, null);
		    setupUtil = new SetupUtil(getActivity());
		    
		    myHistory_db = new History_db(getActivity());
		    
		    initView(view);
		    
		    // Utility.isLogin is a static flag; when it is false no listener is attached and no
		    // query runs, so the text views keep their layout defaults.
		    if (Utility.isLogin) {
				// Listeners are attached before the setters run because setOnClickListener marks a
				// view clickable; in this order a setter that finds no record can still switch its
				// row back to non-clickable.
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
			}
			else {
				farthesData_but.setClickable(false);;
				longestData_but.setClickable(false);;
				calorieData_but.setClickable(false);;
				stepData_but.setClickable(false);;
				fastestData_but.setClickable(false);;
			}
		    
		    return view;
	}

       private void setFarthesData(){
    	   
    	    // myHistory_db is assigned in onCreateView before any setter runs, so this branch is
    	    // taken whenever the helper exists.
    	    if(myHistory_db!=null&&!myHistory_db.equals("")){
    	    	itemEntity = myHistory_db.getFarthesItemEntity(ROLLERSKATING_TYPE, Utility.PERSON.getUid());
    	    	
    	    	if(itemEntity!=null&&!itemEntity.equals("")){
    	    		// Distance is divided by 1000 and shown with three decimals plus a trailing
    	    		// space, e.g. 12345 becomes "12.345 "; the unit label beside it is set in
    	    		// initView.
    	    		farthestKm.setText(String.format("%.3f ", Double.valueOf(itemEntity.getShowDistance())/1000)+"");
    	     	    // Drops the first five and last three characters of the datetime, so a value
    	     	    // shaped yyyy-MM-dd HH:mm:ss shows as MM-dd HH:mm; a string shorter than eight
    	     	    // characters makes substring throw.
    	     	    farthestKmTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length()-3));
    	    	}else{
    	    		
    	    		farthesData_but.setClickable(false);
    	    	}
    	        
    	    }else{
    	    	farthesData_but.setClickable(false);
    	    }
        }
    
       private void setLongestData(){
    	   
    	   
    	     if(myHistory_db!=null&&!myHistory_db.equals("")){
    	    	 itemEntity = myHistory_db.getLongestItemEntity(ROLLERSKATING_TYPE, Utility.PERSON.getUid());
    	     	
    	    	 if(itemEntity!=null&&!itemEntity.equals("")){
    	    		 
     	    		// Runtime goes straight to RuningUtil.secToTime; setFastestData treats the
     	    		// same value as seconds when it divides by 3600.
     	    		longest.setText(RuningUtil.secToTime(itemEntity.getRuntime())+"");
    	 		   	longestTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length()-3)); 
    	    	 }else{
    	    		 
    	    		 longestData_but.setClickable(false);
    	    	 }
    	     	
    	     }else{
    	     	longestData_but.setClickable(false);
    	     }
    	    
       }
       
       private void setCalorieData(){
    	   
    	   
    	     if(myHistory_db!=null&&!myHistory_db.equals("")){
    	    	 itemEntity = myHistory_db.getCalorieItemEntity(ROLLERSKATING_TYPE, Utility.PERSON.getUid());
    	     	
    	    	 if(itemEntity!=null&&!itemEntity.equals("")){
    	    		 
     	    		 // Calories are shown as stored, with no rounding or unit conversion.
     	    		 maxCalorie.setText(itemEntity.getCalories()+"");
     	    		 maxCalorieTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length()-3)); 
    	    	 }else{
    	    		 
    	    		 calorieData_but.setClickable(false);
    	    	 }
    	     	
    	     }else{
    	     	calorieData_but.setClickable(false);
    	     }
    	    
    	    
       }
       
       private void setStepData(){
    	   
    	   
    	     if(myHistory_db!=null&&!myHistory_db.equals("")){
    	    	 itemEntity = myHistory_db.getStepItemEntity(ROLLERSKATING_TYPE, Utility.PERSON.getUid());
    	     	
    	    	 if(itemEntity!=null&&!itemEntity.equals("")){
    	    		 
     	    		 // Step count is shown as the raw stored number.
     	    		 maxStep.setText(itemEntity.getSteps()+"");
     	    		 maxStepTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length()-3)); 
     	    		 
    	    	 }else{
    	    		 
    	    		 stepData_but.setClickable(false);
    	    		
    	    	 }
    	     	
    	     }else{
    	     	stepData_but.setClickable(false);
    	     }
       
       }
		
		private void setFastestData(){
	    	   
      	    if(myHistory_db!=null&&!myHistory_db.equals("")){
      	    	itemEntity = myHistory_db.getFastestItemEntity(ROLLERSKATING_TYPE, Utility.PERSON.getUid());
      	    	
      	    	if(itemEntity!=null&&!itemEntity.equals("")){
      	    		if (setupUtil.isEnglishUnit()) {
						// Pace is runtime divided by distance in thousands, cast to int for
						// secToTime: runtime 1800 over distance 6000 gives 1800 / 6.0 = 300. A
						// zero distance makes the float quotient infinite, which the int cast
						// clamps to Integer.MAX_VALUE.
						fastestKm.setText(RuningUtil.secToTime((int) (itemEntity.getRuntime() / ((float) itemEntity.getShowDistance() / 1000)))+"");
						// Speed is distance in thousands over runtime in hours, with two decimals:
						// 6000 / 1000 = 6.0 over 1800 / 3600 = 0.5 gives "12.00", and a zero
						// runtime prints "Infinity".
						fastestKmHour.setText(String.format("%.2f",
								itemEntity.getShowDistance() / 1000.0F / ((float) itemEntity.getRuntime() / 3600)));
					} else {
						fastestKm.setText(RuningUtil.secToTime((int) (itemEntity.getRuntime() / ((float) itemEntity.getShowDistance() / 1000)))+"");
						fastestKmHour.setText(String.format("%.2f",
								itemEntity.getShowDistance() / 1000.0F / ((float) itemEntity.getRuntime() / 3600)));
					}
      	    		
      	    		 fastestKmTime.setText(itemEntity.getDatetime().substring(5,itemEntity.getDatetime().length()-3));
      	    	}else{
      	    		
      	    		fastestData_but.setClickable(false);
      	    	}
      	        
      	    }else{
      	    	fastestData_but.setClickable(false);
      	    }
      
      }
		
		 @Override
		    public void setMenuVisibility(boolean menuVisibile) {
		         super.setMenuVisibility(menuVisibile);
		         if (this.getView() != null) {
		              this.getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
		         }
		    }
		    
		    private void initView(View view){
		    
		       farthestKmTime = (TextView)view.findViewById(R.id.achement_rollerskating_farthestKmTime);
		       farthestKm = (TextView)view.findViewById(R.id.achement_rollerskating_farthestKm);
		       TextView farthestKm_unit = (TextView)view.findViewById(R.id.farthestKm_unit);
		       TextView fastestKmHour_unit = (TextView)view.findViewById(R.id.fastestKmHour_unit);
		       TextView fastestKm_unit = (TextView)view.findViewById(R.id.fastestKm_unit);
		       // Unit labels for distance, speed and pace follow the unit setting from SetupUtil,
		       // which onCreateView creates before it calls initView.
		       if (setupUtil.isEnglishUnit()) {
					farthestKm_unit.setText(getResources().getString(R.string.mi));
					fastestKmHour_unit.setText(getResources().getString(R.string.mi_unit_hour));
					fastestKm_unit.setText(getResources().getString(R.string.pace_mi_unit));
					// The mile pace label gets text size 12 in TextView's default unit, scaled
					// pixels; the km branch keeps the size from the layout.
					fastestKm_unit.setTextSize(12.0F);
				} else {
					farthestKm_unit.setText(getResources().getString(R.string.km));
					fastestKmHour_unit.setText(getResources().getString(R.string.speed_km_unit));
					fastestKm_unit.setText(getResources().getString(R.string.pace_km_unit));
				}
		       
		       longestTime = (TextView)view.findViewById(R.id.achement_rollerskating_longestTime);
		       longest = (TextView)view.findViewById(R.id.achement_rollerskating_longest);
		       maxCalorieTime = (TextView)view.findViewById(R.id.achement_rollerskating_maxCalorieTime);
		       maxCalorie = (TextView)view.findViewById(R.id.achement_rollerskating_maxCalorie);
		       fastestKmTime = (TextView)view.findViewById(R.id.achement_rollerskating_fastestKmTime);
		       fastestKm = (TextView)view.findViewById(R.id.achement_rollerskating_fastestKm);
		       fastestKmHour = (TextView)view.findViewById(R.id.achement_rollerskating_fastestKmHour);
		       maxStepTime = (TextView)view.findViewById(R.id.achement_rollerskating_maxStepTime);
		       maxStep = (TextView)view.findViewById(R.id.achement_rollerskating_maxStep);
		    
		       farthesData_but = (LinearLayout)view.findViewById(R.id.rollerskating_farthesData_but);
		       longestData_but = (LinearLayout)view.findViewById(R.id.rollerskating_longestData_but);
		       calorieData_but = (LinearLayout)view.findViewById(R.id.rollerskating_calorieData_but);
		       stepData_but = (LinearLayout)view.findViewById(R.id.rollerskating_stepData_but);
		       fastestData_but = (LinearLayout)view.findViewById(R.id.rollerskating_fastestData_but);
		       
		    }
       
           
		@Override
		public void onClick(View v) {
            
        // Each branch reruns the matching setter, which refreshes that row and reloads itemEntity
        // with its record. This way the detail screen gets the tapped row's data, not whichever
        // record onCreateView fetched last.
        if(v==farthesData_but){
			
			setFarthesData();
		
		}else if(v==longestData_but){
          	
			setLongestData();
	    }
        
        else if(v==calorieData_but){
    		
			setCalorieData();
		
		}
        
       else if(v==stepData_but){
    	   
			setStepData();
		
		}
       
       else if(v==fastestData_but){
    	   
			setFastestData();
		
		}
		
		
		// Listeners are attached only to the five rows, so one branch above has always run by this
		// point; the record travels as the Serializable extra "data".
		Intent intent = new Intent(getActivity(), HistoryItemOutdoorActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", itemEntity);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
  }
