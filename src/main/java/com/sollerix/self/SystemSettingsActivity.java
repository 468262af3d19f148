/*
 * Shows six on/off settings backed by SetupUtil and keeps them in step with a server. On open,
 * each switch is set from SetupUtil's current values; when Utility.isLogin is true, a worker
 * thread fetches the server copy and the switches are refreshed. Each switch change calls the
 * matching SetupUtil setter, and leaving through the back button or the back key starts an upload
 * of the settings before finishing.
 */
package com.sollerix.self;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sollerix.custom.SwitchButton;
import com.sollerix.main.DisplayUtil;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

/** 系统设置页面  */
public class SystemSettingsActivity extends Activity implements View.OnClickListener,SwitchButton.OnChangeListener{
	
	TextView back_but;//返回按钮
	SwitchButton highlight_switch;//高亮提醒switch
	SwitchButton englishUnit_switch;//是否启用英制单位switch
	SwitchButton satelliteMap_switch;//是否启用卫星地图switch
	SwitchButton supportEquipment_switch;//是否支持关联设备switch
	SwitchButton controlTreadmill_switch;//是否支持控制跑步机switch
	SwitchButton deleteRecords_switch;//是否删除记录switch
	
	SetupUtil setupUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemsettings_activity);
		DisplayUtil.initSystemBar(this);
		initView();//初始化控件
	}
	
	//初始化控件
	public void initView(){
		setupUtil=new SetupUtil(this);
		if(Utility.isLogin){
			// Started before the views are looked up, yet its switch refresh still finds the
			// fields set: the worker's runOnUiThread call posts to the UI queue, which cannot run
			// until onCreate returns.
			new ReadRecordTask().start();//读取记录
		}
		
		back_but  	= (TextView)findViewById(R.id.back_but);
		back_but.setOnClickListener(this);
		
		highlight_switch = (SwitchButton) findViewById(R.id.highlight_switch);
		highlight_switch.setChecked(setupUtil.isHighlight());
		
		englishUnit_switch = (SwitchButton) findViewById(R.id.englishUnit_switch);
		englishUnit_switch.setChecked(setupUtil.isEnglishUnit());
		
		satelliteMap_switch = (SwitchButton) findViewById(R.id.satelliteMap_switch);
		satelliteMap_switch.setChecked(setupUtil.isSatelliteMap());
		
		supportEquipment_switch = (SwitchButton) findViewById(R.id.supportEquipment_switch);
		supportEquipment_switch.setChecked(setupUtil.isSupportEquipment());
		
		controlTreadmill_switch = (SwitchButton) findViewById(R.id.controlTreadmill_switch);
		controlTreadmill_switch.setChecked(setupUtil.isControlTreadmill());
		
		deleteRecords_switch = (SwitchButton) findViewById(R.id.deleteRecords_switch);
		deleteRecords_switch.setChecked(setupUtil.isDeleteRecords());

		// Listeners are attached only after the initial setChecked calls, so loading the stored
		// values does not reach onChange.
		highlight_switch.setOnChangeListener(this);
		englishUnit_switch.setOnChangeListener(this);
		satelliteMap_switch.setOnChangeListener(this);
		supportEquipment_switch.setOnChangeListener(this);
		controlTreadmill_switch.setOnChangeListener(this);
		deleteRecords_switch.setOnChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == back_but){
			// The upload runs whether or not the user is logged in, unlike the read in initView,
			// and the thread keeps running after finish().
			new UploadRecordTask().start();//提交记录
			finish();
		}
	}
		

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			new UploadRecordTask().start();//提交记录
			finish();
		}
		// Returns false for every key, the back key included, after starting the upload.
		return false;
	}

	@Override
	public void onChange(SwitchButton sb, boolean state) {
		if(sb==highlight_switch){
			setupUtil.setHighlight();
		}else if(sb==englishUnit_switch){
			setupUtil.setEnglishUnit();
		}else if(sb==satelliteMap_switch){
			setupUtil.setSatelliteMap();
		}else if(sb==supportEquipment_switch){
			setupUtil.setSupportEquipment();
		}else if(sb==controlTreadmill_switch){
			setupUtil.setControlTreadmill();
		}else if(sb==deleteRecords_switch){
			setupUtil.setDeleteRecords();
		}
	}
	
	/**
	 * Both tasks run network calls off the UI thread; the read then shows the settings it got.
	 */
	class ReadRecordTask extends Thread{ 
		/**
		 * readSetupHTTP blocks this worker; the switches are then set on the UI thread, because
		 * views may only be changed there.
		 */
		public void run() {
			setupUtil.readSetupHTTP();
			runOnUiThread(new Runnable() {
				public void run() {
					highlight_switch.setChecked(setupUtil.isHighlight());
					englishUnit_switch.setChecked(setupUtil.isEnglishUnit());
					satelliteMap_switch.setChecked(setupUtil.isSatelliteMap());
					supportEquipment_switch.setChecked(setupUtil.isSupportEquipment());
					controlTreadmill_switch.setChecked(setupUtil.isControlTreadmill());
					deleteRecords_switch.setChecked(setupUtil.isDeleteRecords());
				}
			});
		}
	}
	class UploadRecordTask extends Thread{
		public void run() {
			setupUtil.sendSetupHTTP();
		}
	}
	
}
