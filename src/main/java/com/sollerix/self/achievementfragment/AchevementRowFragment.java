/*
 * Displays the signed-in user's rowing bests (farthest, longest, most calories, most steps,
 * fastest) and opens a tapped record in detail. Once onCreateView has inflated the layout and
 * initView has bound the views and set unit labels, the five set*Data methods each query
 * History_db by this fragment's type key and the user's uid and fill their own row. Every setter
 * writes its record into the one itemEntity field. For that reason onClick reruns the tapped row's
 * setter before it passes itemEntity to HistoryItemOutdoorActivity.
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

public class AchevementRowFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Type key sent with every History_db query here, so each best-record lookup covers only this
	 * fragment's activity type.
	 */
	private static final String ROW_TYPE="15";
	
	private History_db myHistory_db;
	/**
	 * Last record fetched by any set*Data method; onClick depends on this being the tapped row's
	 * record, which it ensures by calling that row's setter first.
	 */
	private HistoryItemEntity itemEntity;
	SetupUtil setupUtil;
	
    /**
     * One tappable container per record row; each is switched to non-clickable when logged out or
     * when its record is missing.
     */
    LinearLayout farthesData_but,longestData_but,calorieData_but,stepData_but,fastestData_but;
	private TextView farthestKmTime,farthestKm,
	       		longestTime,longest,
	       		maxCalorieTime,maxCalorie,
	       		fastestKmTime,fastestKm,fastestKmHour,
	       		maxStepTime,maxStep;

	TextView farthestKm_unit;

	
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		    View view = inflater.inflate(R.layout.achement_row_fragment, null);
		    setupUtil = new SetupUtil(getActivity());
		    
		    myHistory_db = new History_db(getActivity());
		    
		    initView(view);
		    
		    // When the static Utility.isLogin flag is false, nothing is queried or wired up, and
		    // the text views show whatever the layout defines.
		    if (Utility.isLogin) {
				// These listeners must be set before the setters run, because setOnClickListener
				// makes a view clickable and would undo a setter's setClickable(false) if it came
				// later.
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
    	   
    	    // myHistory_db is created in onCreateView ahead of every setter, so this branch runs
    	    // whenever the helper has been created.
    	    if(myHistory_db!=null&&!myHistory_db.equals("")){
    	    	itemEntity = myHistory_db.getFarthesItemEntity(ROW_TYPE, Utility.PERSON.getUid());
    	    	
    	    	if(itemEntity!=null&&!itemEntity.equals("")){
    	    		// The stored distance over 1000, with three decimals and a trailing space:
    	    		// 8000 gives "8.000 ".
    	    		farthestKm.setText(String.format("%.3f ", Double.valueOf(itemEntity.getShowDistance())/1000)+"");
    	     	    // Keeps the datetime minus its first five and last three characters, so a
    	     	    // yyyy-MM-dd HH:mm:ss value reads MM-dd HH:mm; fewer than eight characters
    	     	    // makes substring throw.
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
    	    	 itemEntity = myHistory_db.getLongestItemEntity(ROW_TYPE, Utility.PERSON.getUid());
    	     	
    	    	 if(itemEntity!=null&&!itemEntity.equals("")){
    	    		 
     	    		// Runtime is formatted by RuningUtil.secToTime; setFastestData divides the
     	    		// same field by 3600, treating it as seconds.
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
    	    	 itemEntity = myHistory_db.getCalorieItemEntity(ROW_TYPE, Utility.PERSON.getUid());
    	     	
    	    	 if(itemEntity!=null&&!itemEntity.equals("")){
    	    		 
     	    		 // Calorie total is shown unconverted.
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
    	    	 itemEntity = myHistory_db.getStepItemEntity(ROW_TYPE, Utility.PERSON.getUid());
    	     	
    	    	 if(itemEntity!=null&&!itemEntity.equals("")){
    	    		 
     	    		 // Stored step count is shown as is.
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
      	    	itemEntity = myHistory_db.getFastestItemEntity(ROW_TYPE, Utility.PERSON.getUid());
      	    	
      	    	if(itemEntity!=null&&!itemEntity.equals("")){
      	    		if (setupUtil.isEnglishUnit()) {
						// Pace is runtime over distance in thousands, truncated to int for
						// secToTime: runtime 2400 with distance 8000 gives 2400 / 8.0 = 300. With
						// zero distance the quotient is infinite and the int cast yields
						// Integer.MAX_VALUE.
						fastestKm.setText(RuningUtil.secToTime((int) (itemEntity.getRuntime() / ((float) itemEntity.getShowDistance() / 1000)))+"");
						// Speed is distance in thousands over runtime in hours: 8000 / 1000 = 8.0
						// over 2400 / 3600 ≈ 0.667 gives "12.00"; zero runtime prints "Infinity".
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
		    
		       farthestKmTime = (TextView)view.findViewById(R.id.achement_row_farthestKmTime);
		       farthestKm = (TextView)view.findViewById(R.id.achement_row_farthestKm);
		       TextView farthestKm_unit = (TextView)view.findViewById(R.id.farthestKm_unit);
		       TextView fastestKmHour_unit = (TextView)view.findViewById(R.id.fastestKmHour_unit);
		       TextView fastestKm_unit = (TextView)view.findViewById(R.id.fastestKm_unit);
		       // Unit label texts depend on SetupUtil's unit setting; setupUtil must already
		       // exist, which onCreateView ensures by creating it before initView.
		       if (setupUtil.isEnglishUnit()) {
					farthestKm_unit.setText(getResources().getString(R.string.mi));
					fastestKmHour_unit.setText(getResources().getString(R.string.mi_unit_hour));
					fastestKm_unit.setText(getResources().getString(R.string.pace_mi_unit));
					// Text size 12 is in scaled pixels, TextView's default unit, and applies only
					// to the mile pace label.
					fastestKm_unit.setTextSize(12.0F);
				} else {
					farthestKm_unit.setText(getResources().getString(R.string.km));
					fastestKmHour_unit.setText(getResources().getString(R.string.speed_km_unit));
					fastestKm_unit.setText(getResources().getString(R.string.pace_km_unit));
				}
		       
		       longestTime = (TextView)view.findViewById(R.id.achement_row_longestTime);
		       longest = (TextView)view.findViewById(R.id.achement_row_longest);
		       maxCalorieTime = (TextView)view.findViewById(R.id.achement_row_maxCalorieTime);
		       maxCalorie = (TextView)view.findViewById(R.id.achement_row_maxCalorie);
		       fastestKmTime = (TextView)view.findViewById(R.id.achement_row_fastestKmTime);
		       fastestKm = (TextView)view.findViewById(R.id.achement_row_fastestKm);
		       fastestKmHour = (TextView)view.findViewById(R.id.achement_row_fastestKmHour);
		       maxStepTime = (TextView)view.findViewById(R.id.achement_row_maxStepTime);
		       maxStep = (TextView)view.findViewById(R.id.achement_row_maxStep);
		    
		       farthesData_but = (LinearLayout)view.findViewById(R.id.row_farthesData_but);
		       longestData_but = (LinearLayout)view.findViewById(R.id.row_longestData_but);
		       calorieData_but = (LinearLayout)view.findViewById(R.id.row_calorieData_but);
		       stepData_but = (LinearLayout)view.findViewById(R.id.row_stepData_but);
		       fastestData_but = (LinearLayout)view.findViewById(R.id.row_fastestData_but);
		       
		    }
       
           
		@Override
		public void onClick(View v) {
            
        // Rerunning the tapped row's setter refreshes its text and reloads itemEntity with that
        // row's record, so the detail screen does not receive the last record loaded in
        // onCreateView.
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
		
		
		// Only the five rows have this listener, so one branch above has always run first; the
		// record is passed as the Serializable extra "data".
		Intent intent = new Intent(getActivity(), HistoryItemOutdoorActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", itemEntity);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
  }
