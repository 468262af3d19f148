/*
 * Shows details of the connected treadmill. On creation it registers for Utility.SYS_INFO
 * broadcasts and sends "SEND_DATA" broadcasts: first a clock packet, then queries for speed range,
 * incline range and total distance. The receiver fills the views from values held in Utility. A
 * 10-second timer shows a failure dialog and broadcasts "UNCONNECT" if any of those three fields
 * is still empty. Launched with extra type 1, the screen hides the disconnect button and closes
 * itself one second after the total distance arrives.
 */
package com.sollerix.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollerix.custom.BluFailureDialog;
import com.sollerix.custom.BreakBluetoothDialog;
import com.sollerix.db.Treadmil_db;
import com.sollerix.main.DisplayUtil;
import com.sollerix.model.ThreadmilModel;
import com.sollerix.sport.State;
import com.sollerix.util.AsyncBitmapLoade;
import com.sollerix.util.ContextUtil;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.sollerix.util.ZoomPictrue;
import com.telvatec.sollerix.R;

import java.util.Calendar;

@SuppressLint("HandlerLeak")
public class BlueInfoActivity extends Activity {

	private TextView modle;
	/**
	 * These are static, so they outlive the activity. onCreate reads treadmilImage before any
	 * reply can arrive, so the image comes from a model received by an earlier instance.
	 */
	private static String treadmilImage = null;
	private static String treadmilModel = null;
	private static String queryFactory = null;
	private static String treadmil_name = null;
	private ImageView mImageview;
	/**
	 * Target size for downscaling a bitmap returned directly by the loader.
	 */
	private final static int REQWIDTH = 400;
	private final static int REQHEIGHT = 300;
	private LinearLayout break_but;
	private TextView back_but;//返回键
	private Intent intent1;
	private TextView mSpeed = null;
	private TextView mName = null;
	private TextView mIncline = null;
	private TextView mDistance = null;
	private int type;
	private Handler mHandler;
	/**
	 * Created on the main thread and used only for the connection timeout.
	 */
	Handler handler = new Handler();
	Runnable runnableRef;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buleinfo);
		DisplayUtil.initSystemBar(this);
		initView();
		//接收跑步机数据
		IntentFilter filter=new IntentFilter();
		filter.addAction(Utility.SYS_INFO);
		// Registered before the requests go out so that no reply is missed.
		registerReceiver(mReceiver, filter);
		
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);// 获取年份
		// Sends the year as an offset from 2000 so it fits in a byte (2024 becomes 24).
		year=year-2000;
		// Calendar months are 0-based, so 1 is added before sending.
		int month = cal.get(Calendar.MONTH) + 1;// 获取月份0~11
		int day = cal.get(Calendar.DATE);// 获取日
		int hour = cal.get(Calendar.HOUR_OF_DAY);// 小时
		int minute = cal.get(Calendar.MINUTE);// 分
		int second = cal.get(Calendar.SECOND);// 秒

		intent1 = new Intent("SEND_DATA");
		// Packet layout: byte 0 is the command, byte 1 stays 0, and bytes 2 to 7 are year, month,
		// day, hour, minute and second.
		byte[] data = new byte[8];

		data[0] = State.UartCmd.SYS_INFO;
		data[2] = (byte) year;
		data[3] = (byte) month;
		data[4] = (byte) day;
		data[5] = (byte) hour;
		data[6] = (byte) minute;
		data[7] = (byte) second;

		intent1.putExtra("data", data);
		sendBroadcast(intent1);

		intent1 = new Intent("SEND_DATA");
		// Each query is a separate two-byte broadcast: the command followed by the item requested.
		byte[] data1 = new byte[] { State.UartCmd.SYS_INFO, State.SysInfo.INFO_SPEED };
		intent1.putExtra("data", data1);
		sendBroadcast(intent1);

		intent1 = new Intent("SEND_DATA");
		byte[] data2 = new byte[] { State.UartCmd.SYS_INFO, State.SysInfo.INFO_INCLINE };
		intent1.putExtra("data", data2);
		sendBroadcast(intent1);

		intent1 = new Intent("SEND_DATA");
		byte[] data3 = new byte[] { State.UartCmd.SYS_INFO, State.SysInfo.INFO_TOTAL };
		intent1.putExtra("data", data3);
		sendBroadcast(intent1);
		// Builds the image URL from the stored model and image name. With no stored image, the
		// placeholder is used.
		if (treadmilImage != null && !treadmilImage.equals("")) {
			String imageURL = Utility.TreadmillImage + treadmilModel
					+ "&image=" + treadmilImage;

			// 异步显示图片
			Bitmap bitmap = new AsyncBitmapLoade().loadBitmap(mImageview,
					imageURL, new AsyncBitmapLoade.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});

			// A bitmap returned right away is downscaled and shown. Otherwise the placeholder
			// stays unless the callback later sets an image.
			if (bitmap != null) {
				bitmap = ZoomPictrue.decodeSampleBitmapFromBitmap(bitmap,
						REQWIDTH, REQHEIGHT);
				mImageview.setImageBitmap(bitmap);
			} else {
				mImageview.setImageResource(R.drawable.device_modelx);
			}
		} else {
			mImageview.setImageResource(R.drawable.device_modelx);
		}
		// The timeout starts only after all requests have been sent.
		FailConnect();
		Bundle bundle = getIntent().getExtras();
		// Without extras, type stays 0 and mHandler stays null. The INFO_TOTAL branch uses
		// mHandler only when type is 1, which happens only here.
		if(bundle != null){
			type = bundle.getInt("type");
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					finish();
				}
			};
			// In mode 1 the disconnect button is hidden.
			if(type == 1){
				break_but.setVisibility(View.GONE);
			}
		}
	}

	public void initView() {
		mImageview = (ImageView) findViewById(R.id.bluinfoactivity_image);
		modle = (TextView) findViewById(R.id.modle_id);
		break_but = (LinearLayout) findViewById(R.id.break_but);
		// When Utility.local is set, the disconnect button shrinks to fit its content.
		if(Utility.local != null){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) break_but
					.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;  
			break_but.setLayoutParams(lp);
		}
		back_but = (TextView) findViewById(R.id.back_but);
		//绑定点击事件
		back_but.setOnClickListener(new ClickEvent());
		break_but.setOnClickListener(new ClickEvent());
		
		//时速
		mSpeed = (TextView) findViewById(R.id.bl_speed);
		// Empty text means "no reply yet" to the timeout check, so these fields must start empty.
		mSpeed.setText("");
		
		//坡度
		mIncline = (TextView) findViewById(R.id.bl_incline);
		mIncline.setText("");
		
		//距离
		mDistance = (TextView) findViewById(R.id.bl_distance);
		//跑步机名称
		mName = (TextView) findViewById(R.id.bluinfo_name);
		mDistance.setText("");
		mName.setText("");
		
	}
	//点击事件
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both buttons share one listener class, so the clicked view is told apart by
			// identity.
			if (v == back_but) {
				finish();
			} else if (v == break_but) {
				BreakBluetoothDialog breakBluetoothDialog = new BreakBluetoothDialog(
						BlueInfoActivity.this, R.style.customIsOpenbluDailogStyle,
						R.layout.custom_breakblutooth_dialog);
				breakBluetoothDialog.setCanceledOnTouchOutside(false);
				breakBluetoothDialog.show();
			}
		}
	}
	/**
	 * 关闭超时
	 */
	public void StopFailConnect() {
		// Removes the pending timeout if one was posted, so it cannot fire later.
		if (runnableRef != null) {
			handler.removeCallbacks(runnableRef);
		}
	}
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// Cancels the timer and unregisters the receiver so neither runs against a destroyed
		// activity.
		StopFailConnect();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	public void FailConnect() {
		runnableRef = new Runnable() {
			@Override
			public void run()
			{
				// Only distance, incline and speed are checked, and the name plays no part.
				if(mDistance.getText().equals("")||mIncline.getText().equals("")
						||mSpeed.getText().equals("")) {
					error_dialog();
				}
			}
		};
		// Posted once, so this is a single check after 10,000 ms and not a repeating poll.
		handler.postDelayed(runnableRef, 10000);// 表示延时10秒进行任务的执行
	}
    
	/**
	 * 显示错误提示
	 */
	public void error_dialog() {
		BluFailureDialog infoDialog = new BluFailureDialog(
				BlueInfoActivity.this, R.style.customIsOpenbluDailogStyle,
				R.layout.custom_info_dialog, getResources().getString(
						R.string.communication_failure));
		infoDialog.setCanceledOnTouchOutside(false);
		infoDialog.show();
		// Marks the link as disconnected and broadcasts "UNCONNECT" so other components react.
		CommuacatemState.mState = Utility.STATE_NONE;
		Intent intent1 = new Intent("UNCONNECT");
		sendBroadcast(intent1);
		StopFailConnect();
	}
	public   final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 0xff is the fallback when the broadcast carries no type, and it matches none of the
			// branches.
			byte type = intent.getByteExtra("type", (byte) 0xff);
			if (type == State.SysInfo.INFO_MODEL) {
				//数据库查询
				Treadmil_db trea = new Treadmil_db(BlueInfoActivity.this);
				ThreadmilModel threadmilModel  =  trea.queryObj(Utility.model);
				if (threadmilModel != null && !threadmilModel.equals("")) {
					treadmilImage = threadmilModel.getImage();
					treadmilModel = threadmilModel.getModel();
					queryFactory = threadmilModel.getManufacturer();
					treadmil_name = threadmilModel.getName();
					if (queryFactory != null && !queryFactory.equals("")) {
						modle.setText(queryFactory);
					} else {
						modle.setText("");
					}
                   if(treadmil_name != null && !treadmil_name.equals("")){
                	   mName.setText(treadmil_name);
                   }else {
                	   mName.setText(getResources().getString(R.string.equipment_already_link));
                   }
				}

			} else if (type == State.SysInfo.INFO_TOTAL) {
				// 总里程
				if (!Utility.total.equals(getResources().getString(R.string.not_support))) {
					SetupUtil setuputil =new SetupUtil(ContextUtil.getInstance());
		            if (setuputil.isEnglishUnit()) {
 		            	mDistance.setText(String.format("%.1f",Integer.valueOf(Utility.total)/10.00/1.6093)+" "+getResources().getString(R.string.mi));	
	    			}else{
	    				mDistance.setText(String.format("%.1f",Integer.valueOf(Utility.total)/10.00)+" "+getResources().getString(R.string.km));
	    			}
					
				} else {
					mDistance.setText(getResources().getString(
							R.string.not_support));
				}
			
				// In mode 1, finish() runs through mHandler one second after the distance is
				// shown.
				if(BlueInfoActivity.this.type == 1){
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					}, 1000);
					
				}

			} else if (type == State.SysInfo.INFO_SPEED) {
				// 速度范围
				if (Utility.UNIT == 0) {// 单位为公里/小时
					SetupUtil setuputil =new SetupUtil(ContextUtil.getInstance());
		            if (setuputil.isEnglishUnit()) {
	            		mSpeed.setText(String.format("%.1f",Utility.MIN_SPPED / 10.00/1.6093) + " ~ " +  String.format("%.1f",Utility.MAX_SPEED / 10.00/1.6093) + " "
								+ getResources().getString(R.string.mi_unit_hour));
	        		}else{
	        			mSpeed.setText(Utility.MIN_SPPED / 10.00 + " ~ "
								+ Utility.MAX_SPEED / 10.00 + " "
								+ getResources().getString(R.string.km_unit_hour));
	        		}

				} else if (Utility.UNIT == 1) {// 单位为英里/小时
					SetupUtil setuputil =new SetupUtil(ContextUtil.getInstance());
		            if (setuputil.isEnglishUnit()) {
		            		mSpeed.setText(Utility.MIN_SPPED / 10.00 + " ~ "
		        					+ Utility.MAX_SPEED / 10.00 + " "
		        					+ getResources().getString(R.string.mi_unit_hour));
		       		}else{
		       			mSpeed.setText(String.format("%.1f",Utility.MIN_SPPED / 10.00*1.6093) + " ~ " + String.format("%.1f",Utility.MAX_SPEED / 10.00*1.6093) + " "
		        					+ getResources().getString(R.string.km_unit_hour));
		       		}
				
				}
			} else if (type == State.SysInfo.INFO_INCLINE) {
				// 坡度范围
				mIncline.setText(Utility.MIN_INCLINE + " ~ "
						+ Utility.MAX_INCLINE + "%");
			}
		}

	};
}
