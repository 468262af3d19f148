/*
 * Shows the signed-in user's profile from the shared Utility.PERSON record and lets the user edit
 * it before saving it to the server. Sex, height, weight, birthday, disease and interest are
 * picked in bottom wheel popups and held in this activity's string fields. Nickname, signature and
 * summary are edited in separate activities that send their text back by broadcast. The photo goes
 * from camera or gallery through a crop step, is written to a local file and is uploaded in one
 * background task. The save button runs a second task that sends only the changed fields as JSON
 * and reloads PERSON from the reply.
 */
package com.sollerix.self;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollerix.custom.CustomProgressDialog;
import com.sollerix.main.DisplayUtil;
import com.sollerix.net.NetConnect;
import com.sollerix.util.RoundImageView;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning is silenced for the anonymous Handler built in onCreate.
 */
@SuppressLint("HandlerLeak")
public class UseDeailActivity extends Activity{
	/**
	 * Each popup is built again on every click of its row, so these fields refer only to the most
	 * recent one, which its OK listener then dismisses and reads.
	 */
	YearMonthDayPopup  yearMonthDayPopup;
	SexPopup           sexPopup;	
	HeightPopup        heightPopup;
	WeightPopup        weightPopup;
	DiseasePopup       diseasePopup;
	InterestPopup      interestPopup;
	RelativeLayout     medical_relativelayout,sex_relativelayout,height_relativelayout,weight_relativelayout,brithday_relativelayout,photo_relativelayout,
	                   nickname_relativelayout,summary_relativelayout,signature_relativelayout,interest_relativelayout;
	TextView           brithday_text,height_text,weight_text,sex_text,disease_text,user_id,nickname_text,summary_text,signature_text,interest_text;
	
	/**
	 * The localized male and female labels are loaded in onCreate; until then they are null.
	 */
	String 			   string_male=null,string_female=null,name;
	
	/**
	 * These working copies start from PERSON when the activity is constructed. The editors change
	 * them, and SaveDeailinfo compares them to PERSON to find what changed. Numeric ones (sex,
	 * height, weight, disease, interest) hold decimal strings that are later parsed with
	 * Integer.valueOf.
	 */
	String             birthday=Utility.PERSON.getBirthday(),
						email=Utility.PERSON.getEmail(),
						signature=Utility.PERSON.getSignature(),
						weight=Utility.PERSON.getWeight(),
						height=Utility.PERSON.getHeight(),
						sex=Utility.PERSON.getGender(),
						nickname=Utility.PERSON.getNickname(),
						summary=Utility.PERSON.getSummary(),
						disease=Utility.PERSON.getDisease(),
						interest=Utility.PERSON.getInterest();
	
	TextView return_but,save_but;
	Handler handler;
	private CustomProgressDialog progressDialog = null;
	/**
	 * This is the local file that a cropped photo is written to, and the file that is then
	 * uploaded. It uses PERSON's current photo name inside the photo directory.
	 */
	String mPhotoPath= Utility.photo_SDcare+Utility.PERSON.getPhoto();
	/**
	 * The camera writes its full image here. The file is used as crop input and is deleted once
	 * cropping returns data.
	 */
	String temp_photo= Utility.photo_SDcare+"temp_photo.png";
	RoundImageView username_photo;
	
	/**
	 * These are the Handler message codes used to report save outcomes to the UI thread.
	 */
	int Nickname_Check_Fail=1;
	int Nickname_Check_Repeat=2;
	int Save_Success=3;
	/**
	 * Broadcast actions sent back by the nickname, signature and summary editors. The edited text
	 * is carried in the "data" extra.
	 */
	public static final String NICKNAME_EDIT="NICKNAME_EDIT";
	public static final String SIGNATURE_EDIT="SIGNATURE_EDIT";
	public static final String SUMMARY_EDIT="SUMMARY_EDIT";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userdeail_activity);
		
		DisplayUtil.initSystemBar(this);	
		nickname_text=(TextView)findViewById(R.id.nickname_text);
		nickname_text.setText(Utility.PERSON.getNickname());
		sex_text=(TextView)findViewById(R.id.sex_text);
		user_id=(TextView)findViewById(R.id.usedeail_id);
		user_id.setText("ID:"+Utility.PERSON.getUid());
		
		height_text=(TextView)findViewById(R.id.height_text);
		weight_text=(TextView)findViewById(R.id.weight_text);
		
		interest_text=(TextView)findViewById(R.id.interest_text);
		// The stored interest and disease values are indexes into their string arrays, so "2"
		// shows the third label of each array.
		interest_text.setText(getResources().getStringArray(R.array.interest_name)[Integer.valueOf(interest)]);
		
		signature_text=(TextView)findViewById(R.id.signature_text);
		signature_text.setText(signature);
		
		summary_text=(TextView)findViewById(R.id.summary_text);
		summary_text.setText(Utility.PERSON.getSummary());
		summary_relativelayout=(RelativeLayout)findViewById(R.id.summary_relativelayout);
		summary_relativelayout.setOnClickListener(new ClickEvent());
		
		signature_relativelayout=(RelativeLayout)findViewById(R.id.signature_relativelayout);
		signature_relativelayout.setOnClickListener(new ClickEvent());
		
		interest_relativelayout=(RelativeLayout)findViewById(R.id.interest_relativelayout);
		interest_relativelayout.setOnClickListener(new ClickEvent());
		
		disease_text=(TextView)findViewById(R.id.disease_text);		
		disease_text.setText(getResources().getStringArray(R.array.disease_name)[Integer.valueOf(disease)]);
				
		brithday_text=(TextView)findViewById(R.id.brithday_text);
		brithday_text.setText(Utility.PERSON.getBirthday());
		
		height_text.setText(Utility.PERSON.getHeight()+" cm");
		weight_text.setText(weight+" kg");
		
	
		sex_text.setText(Utility.PERSON.getGender());
		string_male=getResources().getString(R.string.male);
		string_female=getResources().getString(R.string.female);
		
		username_photo=(RoundImageView)findViewById(R.id.username_photo);
		
		username_photo.setImageBitmap(Utility.PERSON.getPhoto_bitmap());
		
		// Gender "0" means male and any other value means female. This matches SexOnClick, which
		// stores wheel index 0 as "0".
		if (Utility.PERSON.getGender().equals("0")) {
			sex_text.setText(string_male);
		}  else{
			sex_text.setText(string_female);
		}
		nickname_relativelayout=(RelativeLayout)findViewById(R.id.nickname_relativelayout);
		nickname_relativelayout.setOnClickListener(new ClickEvent());
		
		sex_relativelayout=(RelativeLayout)findViewById(R.id.sex_relativelayout);
		sex_relativelayout.setOnClickListener(new ClickEvent());
		
		height_relativelayout =(RelativeLayout)findViewById(R.id.height_relativelayout);
		height_relativelayout .setOnClickListener(new ClickEvent());
		
		weight_relativelayout =(RelativeLayout)findViewById(R.id.weight_relativelayout);
		weight_relativelayout.setOnClickListener(new ClickEvent());
		
		brithday_relativelayout=(RelativeLayout)findViewById(R.id.brithday_relativelayout);
		brithday_relativelayout.setOnClickListener(new ClickEvent());
		
		photo_relativelayout=(RelativeLayout)findViewById(R.id.photo_relativelayout);
		photo_relativelayout.setOnClickListener(new ClickEvent());
		
		medical_relativelayout=(RelativeLayout)findViewById(R.id.medical_relativelayout);
		medical_relativelayout.setOnClickListener(new ClickEvent());		
		
		save_but=(TextView)findViewById(R.id.save_but);
		save_but.setOnClickListener(new ClickEvent());
		
		return_but=(TextView)findViewById(R.id.return_but);
		return_but.setOnClickListener(new ClickEvent());

		// One dialog is shared by the photo upload and the profile save. Each task's onPostExecute
		// closes it, and it cannot be cancelled by the user.
		progressDialog = CustomProgressDialog.createDialog(UseDeailActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.photo_update));
		// The Handler is created on the main thread, so handleMessage runs there. This lets
		// SaveDeailinfo's background thread show toasts by sending message codes.
		handler = new Handler(){   		
		         public void handleMessage(Message msg) {   		          	
		            super.handleMessage(msg);
		            if (msg.what == Nickname_Check_Repeat) { 	
		            	Toast.makeText(UseDeailActivity.this, R.string.nickname_already_exists, Toast.LENGTH_LONG).show();
		            }else if (msg.what == Nickname_Check_Fail) {
		            	Toast.makeText(UseDeailActivity.this, R.string.nickname_check_Fail, Toast.LENGTH_LONG).show();
		            }else if (msg.what == Save_Success) {
		            	Toast.makeText(UseDeailActivity.this, R.string.save_success, Toast.LENGTH_LONG).show();
		            }
		         }   		          	
		};		
		// The receiver lets the three text editors push their results into this screen. It must
		// stay paired with the unregisterReceiver call in onDestroy.
		IntentFilter filter=new IntentFilter(); 
		filter.addAction(SIGNATURE_EDIT);
		filter.addAction(NICKNAME_EDIT); 
		filter.addAction(SUMMARY_EDIT);		
		registerReceiver(mReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/**
	 * Creates the photo directory before any capture or crop writes into it, then opens the source
	 * chooser.
	 */
	private void setImageDialog(){
		File r=new File(Utility.photo_SDcare);
		if(!r.exists()){
			r.mkdirs();
		}
		new PopupWindows(this, username_photo);
	}
	/**
	 * A full-screen chooser that slides in from the bottom with camera, gallery and cancel
	 * buttons. Its constructor shows it right away.
	 */
	private class PopupWindows extends PopupWindow {		
		
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {
			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set so the outside-touch setting below can dismiss the
			// popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);		
			setTouchable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button camera_btn = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button Photo_btn = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button cancel_btn = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			camera_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Request code 2 is the camera. EXTRA_OUTPUT makes the camera write to
					// temp_photo instead of returning a thumbnail, so onActivityResult reads that
					// file rather than the intent.
					intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(temp_photo)));
					startActivityForResult(intent2, 2);
				}
			});
			Photo_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Request code 1 is the gallery. The picked image's Uri comes back in the
					// result intent's data.
					intent2 = new Intent(Intent.ACTION_PICK, null);
					intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
									
					startActivityForResult(intent2, 1);
					dismiss();
				}
			});
			cancel_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}
	Intent intent2=null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Three steps are chained by request code: 1 (gallery) or 2 (camera) leads to crop, which
	    // returns as 3. resultCode is not checked, so each branch relies on null data or a missing
	    // file to skip a cancelled step.
	    switch (requestCode) {
	        case 1:
	        	if(data != null){
					startPhotoZoom(data.getData());
				}
	            break;
	        case 2:
	        	// The camera result carries no data, so its output is found only by checking that
	        	// temp_photo exists.
	        	File temp = new File(temp_photo);
				if(temp.exists()){
					startPhotoZoom(Uri.fromFile(temp));
				}
	            break;
	        // A crop result carries the bitmap itself. After it is applied, the camera temp file
	        // is removed so a later camera check does not pick up a stale image.
	        case 3:
	        	if(data != null){  
	                setPicToView(data);
	                File temp_file = new File(temp_photo);
	                if(temp_file.exists()){
	                	temp_file.delete();	                	
	                }
	            }	        	
	            break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	public void startPhotoZoom(Uri uri) {
	    // Asks a crop activity for a square 1:1 crop scaled to 200 by 200 pixels. With
	    // "return-data" set, it returns the bitmap in the result extras under "data" rather than
	    // as a file.
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    intent.putExtra("crop", "true");
	   	   
	    intent.putExtra("aspectX", 1);	   
	    intent.putExtra("aspectY",1);
	    intent.putExtra("outputX", 200);
	    intent.putExtra("outputY", 200);
	    intent.putExtra("return-data", true);
	    startActivityForResult(intent, 3);
	}
	/**
	 * Handles the crop result. The bitmap is saved to mPhotoPath first, which the upload task
	 * needs, because it sends that file only if it exists. The dialog is then shown until the
	 * upload finishes.
	 */
	private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");   
           
            saveMyBitmap(photo);
            new SaveImage().execute(photo);  
            progressDialog.show();
        }
    } 
    
    /**
     * Writes the bitmap as PNG at quality 100 over any existing file at mPhotoPath. Any failure is
     * only printed, which leaves the upload task to find the file missing or old.
     */
    public void saveMyBitmap(Bitmap mBitmap) { 		
        File f = new File(mPhotoPath); 
        try { 
                FileOutputStream fOut = new FileOutputStream(f); 
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut); 
                fOut.flush(); 
                fOut.close(); 
        } catch (Exception e) { 
                e.printStackTrace(); 
        	} 
    	}  
    
    /**
     * Uploads the saved photo file in the background. The in-memory photo and the on-screen image
     * change only after a successful upload.
     */
    class SaveImage extends AsyncTask<Object, Void, String>{		
		Bitmap bitmap_photo;
		/**
		 * Set on the worker thread and read in onPostExecute on the UI thread. It stays false if
		 * the network is down, the user is not logged in, the file is missing or an exception is
		 * thrown.
		 */
		boolean uploaded=false;
		@Override
		protected String doInBackground(Object... params) {
			bitmap_photo=(Bitmap) params[0];			
			NetConnect netConnect = new NetConnect(UseDeailActivity.this);
			if (netConnect.isNetOpen() && netConnect.isNetAvailable()) {
				try {
					if(netConnect.isLogin()){
						if(netConnect.isNetOpen() && netConnect.isNetAvailable()){		
							File rPhoto=new File(mPhotoPath);
						
							if(rPhoto.exists()){
								// The file is sent under PERSON's current photo name. The target
								// URL carries uid and username as query parameters appended to
								// saveimage_url.
								uploaded=netConnect.uploadFile(mPhotoPath,Utility.PERSON.getPhoto(),
									Utility.saveimage_url + 
									"&uid=" + Utility.PERSON.getUid()+ 
									"&username=" + Utility.PERSON.getUsername(),UseDeailActivity.this);														
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
	    	progressDialog.cancel();
			progressDialog.dismiss();
	    	// On failure the file at mPhotoPath may already hold the new image even though the
	    	// view and PERSON keep the old bitmap.
	    	if(uploaded){
	    		
	    		username_photo.setImageBitmap(bitmap_photo);
	    		Utility.PERSON.setPhoto_bitmap(bitmap_photo);
	    		Toast.makeText(UseDeailActivity.this, getResources().getString(R.string.update_success), Toast.LENGTH_LONG).show(); 
	    	}else{
	    		Toast.makeText(UseDeailActivity.this, getResources().getString(R.string.update_fail), Toast.LENGTH_LONG).show(); 	    		
	    	}
	    }
		
	}
	
	/**
	 * Each wheel listener dismisses its popup on any button and applies the wheel value only when
	 * the OK button was pressed.
	 */
	private OnClickListener InterestOnClick = new OnClickListener() { 
		public void onClick(View v) { 
			interestPopup.dismiss();
			switch (v.getId()) { 
				case R.id.ok_but:
					// The wheel index is stored as the interest code, and the same index picks the
					// label from the interest_name array.
					interest=interestPopup.Interest_wheel.getCurrentItem()+"";
					interest_text.setText(getResources().getStringArray(R.array.interest_name)[interestPopup.Interest_wheel.getCurrentItem()]);
					break; 
				default: 
					break; 
				} 
			} 
		}; 
			
	private OnClickListener SexOnClick = new OnClickListener() { 
		public void onClick(View v) { 
			sexPopup.dismiss();
			switch (v.getId()) { 
				case R.id.ok_but:
					// Sex is stored as the wheel index, so 0 is male and 1 is female.
					sex=sexPopup.sex_wheel.getCurrentItem()+"";
					if(sexPopup.sex_wheel.getCurrentItem()==0){
						sex_text.setText(string_male);
					}else{
						sex_text.setText(string_female);
					}
					break; 
				default: 
					break; 
				} 
			} 
		}; 
	
	private OnClickListener HeightOnClick = new OnClickListener() { 
		public void onClick(View v) { 
			heightPopup.dismiss();
			switch (v.getId()) { 
				case R.id.ok_but:
					// The height wheel starts at 60 cm, so index 110 gives "170". ClickEvent
					// subtracts the same 60 when it positions the wheel.
					height=(heightPopup.height_wheel.getCurrentItem()+60)+"";
					height_text.setText(height+" cm");
					break; 
				default: 
					break; 
				} 
			} 
		}; 
		
	private OnClickListener WeightOnClick = new OnClickListener() { 
		public void onClick(View v) { 
			weightPopup.dismiss();
			switch (v.getId()) { 
				case R.id.ok_but:
					// The weight wheel starts at 20 kg, so index 45 gives "65". ClickEvent
					// subtracts 20 when it positions the wheel.
					weight=(weightPopup.weight_wheel.getCurrentItem()+20)+"";
					weight_text.setText(weight+" kg");
					break; 
				default: 
					break; 
				} 
			} 
		}; 
	
	private OnClickListener YearMonthDayOnClick = new OnClickListener() { 
		public void onClick(View v) { 
			yearMonthDayPopup.dismiss();
			switch (v.getId()) { 
				case R.id.ok_but:
					String month="";
					// Month and day indexes are zero-based and are padded to two digits. For
					// example, month index 2 gives "03" and day index 11 gives "12".
					if((yearMonthDayPopup.month.getCurrentItem()+1)<10){
						month="0"+(yearMonthDayPopup.month.getCurrentItem()+1);
					}else{
						month=(yearMonthDayPopup.month.getCurrentItem()+1)+"";
					}
					
					String day="";
					if((yearMonthDayPopup.day.getCurrentItem()+1)<10){
						day="0"+(yearMonthDayPopup.day.getCurrentItem()+1);
					}else{
						day=(yearMonthDayPopup.day.getCurrentItem()+1)+"";
					}
					// The year wheel starts at 1920. With year index 70, month index 2 and day
					// index 6, birthday becomes "1990-03-07", the yyyy-MM-dd form that ClickEvent
					// splits when it reopens the popup.
					birthday=(yearMonthDayPopup.year.getCurrentItem()+1920)+"-"+month+"-"+day;
					
					brithday_text.setText(birthday);
					break; 
	
				default: 
					break; 
				} 
			} 
		}; 
	/**
	 * The wheel index is stored as the disease code and also picks the label from disease_name.
	 */
	private OnClickListener DiseaseOnClick = new OnClickListener() { 
		public void onClick(View v) { 
			diseasePopup.dismiss();
			switch (v.getId()) { 
				case R.id.ok_but:
					disease=diseasePopup.Disease_wheel.getCurrentItem()+"";
					disease_text.setText(getResources().getStringArray(R.array.disease_name)[diseasePopup.Disease_wheel.getCurrentItem()]);
					break; 
				default: 
					break; 
				} 
			} 
		}; 
		
	/**
	 * One listener class serves every row and both header buttons. It dispatches by comparing the
	 * clicked view with each stored field.
	 */
	class ClickEvent implements OnClickListener{
		public void onClick(View v) {
			if ( v== sex_relativelayout)
			{ 
				sexPopup =new SexPopup(UseDeailActivity.this, SexOnClick);
				sexPopup.showAtLocation((View) UseDeailActivity. this.findViewById(R.id. userdeail_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// Wheels are positioned after the popup is shown, using the inverse of each OK
				// listener's mapping: sex as is, height minus 60, weight minus 20.
				sexPopup.sex_wheel.setCurrentItem(Integer.valueOf(sex));
			}
			else if (v == height_relativelayout ){ 
				heightPopup =new HeightPopup(UseDeailActivity.this, HeightOnClick);
				heightPopup.showAtLocation((View) UseDeailActivity. this.findViewById(R.id. userdeail_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				heightPopup.height_wheel.setCurrentItem(Integer.valueOf(height)-60);
			}else if (v == weight_relativelayout ){ 
				weightPopup =new WeightPopup(UseDeailActivity.this, WeightOnClick);
				weightPopup.showAtLocation((View) UseDeailActivity. this.findViewById(R.id. userdeail_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				weightPopup.weight_wheel.setCurrentItem(Integer.valueOf(weight)-20);
			}else if (v == brithday_relativelayout ){ 
				yearMonthDayPopup =new YearMonthDayPopup(UseDeailActivity.this, YearMonthDayOnClick);
				yearMonthDayPopup.showAtLocation((View) UseDeailActivity. this.findViewById(R.id. userdeail_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// Splits the yyyy-MM-dd birthday into wheel indexes. For example, "1990-03-07"
				// gives year 70, month 2 and day 6.
				yearMonthDayPopup.year.setCurrentItem(Integer.valueOf(birthday.split("-")[0])-1920);
				yearMonthDayPopup.month.setCurrentItem(Integer.valueOf(birthday.split("-")[1])-1);
				yearMonthDayPopup.day.setCurrentItem(Integer.valueOf(birthday.split("-")[2])-1);
			}else if (v == medical_relativelayout){
				// The disease and interest popups take their starting index through the
				// constructor instead of setting their wheel afterwards.
				diseasePopup =new DiseasePopup(UseDeailActivity.this, DiseaseOnClick,Integer.valueOf(disease));
				diseasePopup.showAtLocation((View) UseDeailActivity. this.findViewById(R.id. userdeail_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else if (v == photo_relativelayout){
				setImageDialog();
			}else if (v == signature_relativelayout){
				// The text editors receive the current value in "data", and their result comes
				// back through mReceiver instead of onActivityResult.
				Intent intent=new Intent(UseDeailActivity.this,com.sollerix.self.SignatureActivity.class);
				intent.putExtra("data", signature);
				startActivity(intent);
			}else if (v == save_but){
				// The dialog is shown before the save task starts and is closed in its
				// onPostExecute.
				progressDialog.show();
				new SaveDeailinfo().execute();
			}else if (v == nickname_relativelayout){
				Intent intent=new Intent(UseDeailActivity.this,com.sollerix.self.NicknameActivity.class);
				intent.putExtra("data", nickname);
				startActivity(intent);
			}else if (v == summary_relativelayout){
				Intent intent=new Intent(UseDeailActivity.this,com.sollerix.self.SummaryActivity.class);
				intent.putExtra("data", summary);
				startActivity(intent);
			}else if (v == interest_relativelayout){
				interestPopup =new InterestPopup(UseDeailActivity.this, InterestOnClick,Integer.valueOf(interest));
				interestPopup.showAtLocation((View) UseDeailActivity. this.findViewById(R.id. userdeail_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else if (v == return_but){
				UseDeailActivity.this.finish();
			}
			
			
		}
	}
	BroadcastReceiver mReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action= intent.getAction();
			// The new text replaces both the working field and the displayed text. SaveDeailinfo
			// later reads these three values back from the text views.
			String data= intent.getStringExtra("data");
			if(action.equals(SIGNATURE_EDIT)){
				signature=data;
				signature_text.setText(signature);
			}else if(action.equals(NICKNAME_EDIT)){
				nickname=data;
				nickname_text.setText(nickname);
			}else if(action.equals(SUMMARY_EDIT)){
				summary=data;
				summary_text.setText(summary);
			}
		}
	};
	/**
	 * Saves the edited profile. Nothing is sent when the network is unavailable, though
	 * onPostExecute still closes the dialog.
	 */
	class SaveDeailinfo extends AsyncTask<Void, Void, String>{				
		@Override
		protected String doInBackground(Void... params) {			
			NetConnect netConnect = new NetConnect(UseDeailActivity.this);
			if (netConnect.isNetOpen() && netConnect.isNetAvailable()) {
				// Nickname, summary and signature are taken from the text views, which mReceiver
				// keeps in step with the editors.
				nickname = nickname_text.getText().toString();
				summary= summary_text.getText().toString();
				signature=signature_text.getText().toString();
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("uid", Utility.PERSON.getUid()));
				param.add(new BasicNameValuePair("username", Utility.PERSON.getUsername()));
					
				try {
						
						// Only fields that differ from PERSON are put in the JSON. For example, if
						// only height moved from "170" to "175", the payload is {"height":"175"}.
						// With no changes, "{}" is still sent.
						JSONObject jsonObject = new JSONObject();
						if (!Utility.PERSON.getGender().equals(sex))
							jsonObject.put("gender", sex);
						if (!Utility.PERSON.getBirthday().equals(birthday))
							jsonObject.put("birthday", birthday);	
						if (!Utility.PERSON.getWeight().equals(weight))
							jsonObject.put("weight", weight);	
						if (!Utility.PERSON.getHeight().equals(height))
							jsonObject.put("height", height);
						if (!Utility.PERSON.getEmail().equals(email))
							jsonObject.put("email", email);
						if (!Utility.PERSON.getNickname().equals(nickname))
							jsonObject.put("nickname", nickname);
						if (!Utility.PERSON.getSignature().equals(signature))
							jsonObject.put("signature", signature);
						if (!Utility.PERSON.getSummary().equals(summary))
							jsonObject.put("summary", summary);
						if (!Utility.PERSON.getDisease().equals(disease))
							jsonObject.put("disease", disease);
						if (!Utility.PERSON.getInterest().equals(interest))
							jsonObject.put("interest", interest);
						
						// If building the JSON throws, the empty catch skips this line and the
						// request goes out with only uid and username.
						param.add(new BasicNameValuePair("json", jsonObject.toString()));
					} catch (Exception e) {
					}
					String save_result = netConnect.sendHttp(Utility.savedetail_url,param);
					try {
						JSONObject jsonobj = new JSONObject(save_result);
						// Error code "12" is reported as a failed nickname check and "13" as a
						// nickname already in use. Any other reply without "uid" shows nothing.
						if ("12".equals(jsonobj.optString("err"))) { 	
							
							Message mes = new Message();				    		
				    		mes.what =Nickname_Check_Fail;
				    		handler.sendMessage(mes);
				        }else if ("13".equals(jsonobj.optString("err"))){
				        	Message mes = new Message();				    		
				    		mes.what =Nickname_Check_Repeat;
				    		handler.sendMessage(mes);
				        }else if (jsonobj.has("uid")){
							// Keys missing from the reply become empty strings and are written to
							// PERSON as empty.
							String email = jsonobj.has("email") ? jsonobj.getString("email") : "";
							String birthday = jsonobj.has("birthday") ? jsonobj.getString("birthday") : "";
							String gender = jsonobj.has("gender") ? jsonobj.getString("gender") : "";
							String height = jsonobj.has("height") ? jsonobj.getString("height") : "";
							String nickname = jsonobj.has("nickname") ? jsonobj.getString("nickname") : "";
							String weight = jsonobj.has("weight") ? jsonobj.getString("weight") : "";
							String photo = jsonobj.has("photo") ? jsonobj.getString("photo") : "";
							String signature = jsonobj.has("signature") ? jsonobj.getString("signature") : "";
							String username = jsonobj.has("username") ? jsonobj.getString("username") : "";
							String uid = jsonobj.has("uid") ? jsonobj.getString("uid") : "";
							String summary= jsonobj.has("summary") ? jsonobj.getString("summary") : "";
							String disease= jsonobj.has("disease") ? jsonobj.getString("disease") : "";
							String interest= jsonobj.has("interest") ? jsonobj.getString("interest") : "";
							// For email, nickname and signature, the text "null" in the reply is
							// turned into an empty string. The other fields are stored as
							// received.
							if(email.equals("null")){
								email="";
							}
							if(nickname.equals("null")){
								nickname="";
							}
							if(signature.equals("null")){
								signature="";
							}
							Utility.PERSON.setEmail(email);
							Utility.PERSON.setBirthday(birthday);
							Utility.PERSON.setGender(gender);
							Utility.PERSON.setHeight(height);
							Utility.PERSON.setNickname(nickname);
							Utility.PERSON.setUsername(username);
							Utility.PERSON.setWeight(weight);
							Utility.PERSON.setUid(uid);
							Utility.PERSON.setPhoto(photo);
							Utility.PERSON.setSignature(signature);	
							Utility.PERSON.setSummary(summary);
							Utility.PERSON.setDisease(disease);
							Utility.PERSON.setInterest(interest);
							
							// The success toast is sent through the Handler because this code runs
							// on the background thread.
							Message mes = new Message();				    		
				    		mes.what =Save_Success;
				    		handler.sendMessage(mes);
						}	
					
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			
			
					
			return null;
		}
		@Override
	    protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after every path through doInBackground, so the dialog shown
			// by the save button is always closed.
			progressDialog.cancel();
			progressDialog.dismiss();	
		}
	}	
}
