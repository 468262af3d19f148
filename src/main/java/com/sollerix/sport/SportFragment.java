/*
 * Hosts three sport panels (outdoor, treadmill, match) in one layout and shows one at a time when
 * the sport-selection popup posts a message to showTypeHandler. It restores the last device name
 * and address from the "DEVICE" preferences. The equipment button opens the device info screen
 * when connected, asks to turn Bluetooth on when it is off, and otherwise binds
 * CommuacateServiceBluetooth and opens the device list. A receiver registered on the activity
 * reacts to connection and treadmill broadcasts by saving the device, launching IndoorRunActivity
 * once, or setting status flags. Most shared state lives in static fields of Utility and
 * CommuacatemState, which onResume and onDestroy reset.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollerix.bluetooth.BlueInfoActivity;
import com.sollerix.bluetooth.CommuacateServiceBluetooth;
import com.sollerix.bluetooth.CommuacatemState;
import com.sollerix.bluetooth.DeviceListActivity;
import com.sollerix.custom.IsOpenBluDialog;
import com.sollerix.db.Treadmil_db;
import com.sollerix.model.ThreadmilModel;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

@SuppressLint("HandlerLeak")
public class SportFragment extends Fragment implements View.OnClickListener{
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on REQUEST_ENABLE_BT,
	 * so the result of the device list is ignored here.
	 */
	public static final int REQUEST_CONNECT_DEVICE = 1;
	public static final int REQUEST_ENABLE_BT = 2;

	View view;
	OutdoorSport outdoorSport;
	TreadmillSport treadmillSport;
	MacthSport macthSport;
	
	/**
	 * Receives the message codes below from SelectSportPopup; msg.what picks which of the three
	 * panels is visible.
	 */
	Handler showTypeHandler;
	static final int showTreadmillSport=0;
	static final int showOutdoorSport=1;
	static final int showMatchSport=2;
	
	TextView select_sport_windown_but;
	TextView equipment;
	private RelativeLayout titleRelative;
	
	SelectSportPopup selectSportPop;
	
	Intent mIntent;
	/**
	 * Kept only so initView can pass it to outdoorSport.initMap, so onCreateView must store it
	 * before calling initView.
	 */
	Bundle savedInstanceState;
	
	CommuacateServiceBluetooth mBluetoothLeService;
	LinearLayout mContentLayout;
	RelativeLayout.LayoutParams params = null;
	View contentView = null;
	Context mContext = null;
	private String mDeviceAddress = null;
	
	/**
	 * Count ACTION_START and ACTION_RUN broadcasts since the last onResume, separately for
	 * logged-in and not logged-in users, so IndoorRunActivity is started only on the first one.
	 */
	private int login_begin=0;
	private int no_login_begin=0;
	
	/**
	 * Non-null once setUpService has bound the service; it stops a second bind and tells onDestroy
	 * there is something to unbind.
	 */
	private ServiceConnection mServiceConnection = null;

	BluetoothAdapter mBluetoothAdapter = null;
	private boolean serviceConnected = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		this.savedInstanceState=savedInstanceState;
		view = inflater.inflate(R.layout.sport, container, false);
		mContext = container.getContext();
		
		// The handler must exist before initView, which hands it to the popup; initView also needs
		// view and savedInstanceState set above.
		initshowTypeHandler();
		initView();
		initDisplay();
		intentFilter();
		return view;
	}

	private void initshowTypeHandler() {
		showTypeHandler=new Handler(){
			public void handleMessage(Message msg) {
				// For example, what 2 shows only macthSport; any value other than 0, 1 or 2 leaves
				// visibility unchanged.
				switch(msg.what){
				case showTreadmillSport:
					outdoorSport.setVisibility(View.GONE);
					macthSport.setVisibility(View.GONE);
					treadmillSport.setVisibility(View.VISIBLE);
					break;
				case showMatchSport:
					outdoorSport.setVisibility(View.GONE);
					macthSport.setVisibility(View.VISIBLE);
					treadmillSport.setVisibility(View.GONE);
					break;
				case showOutdoorSport:
					outdoorSport.setVisibility(View.VISIBLE);
					macthSport.setVisibility(View.GONE);
					treadmillSport.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	}
	
	private void initView() {
		outdoorSport=(OutdoorSport) view.findViewById(R.id.outdoorSport);
		outdoorSport.initMap(savedInstanceState);
		
		treadmillSport=(TreadmillSport) view.findViewById(R.id.treadmillSport);
		
		macthSport=(MacthSport) view.findViewById(R.id.macthSport);
		
		select_sport_windown_but=(TextView) view.findViewById(R.id.select_sport_windown_but);
		select_sport_windown_but.setOnClickListener(this);
		
		equipment=(TextView) view.findViewById(R.id.equipment);
		equipment.setOnClickListener(this);
		
		selectSportPop=new SelectSportPopup(getActivity());
		// The popup posts its selection to this handler, which switches the visible panel.
		selectSportPop.initHandler(showTypeHandler);
		
		titleRelative=(RelativeLayout) view.findViewById(R.id.sport_title_background);
		
		// Reads the keys the receiver writes on ACTION_CONNECTED; with nothing saved the name is
		// "" and the address null.
		SharedPreferences sp = mContext.getSharedPreferences("DEVICE", Context.MODE_PRIVATE);
		Utility.Treadmill_name=sp.getString("name", "");
		mDeviceAddress=sp.getString("address", null);
	}

	@Override
	public void onClick(View v) {
		// Without BLE support a dialog is shown and nothing else happens.
		if (v==equipment) {
			if (!Utility.isSupportedBLE) {
				DialogUtil.NoSupportedBLE(getActivity());
			} else {				
				if (CommuacatemState.mState == Utility.STATE_CONNECTED) {
					Intent intent = new Intent(getActivity(), BlueInfoActivity.class);
					startActivity(intent);
				}else{
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					// When Bluetooth is off only the dialog is shown; the service is not bound and
					// the device list is not opened.
					if (!mBluetoothAdapter.isEnabled()) {
						IsOpenBluDialog isOpenBluDialog = new IsOpenBluDialog(getActivity(), R.style.customIsOpenbluDailogStyle, R.layout.custom_isopenblu_dialog);
			    		isOpenBluDialog.setCanceledOnTouchOutside(false);
			    		isOpenBluDialog.show();
					} else {
						// This binds the Bluetooth service before the device list opens, once: a later
						// call keeps the first binding.
						setServiceBluetoothType();
						Intent intent = new Intent(mContext,DeviceListActivity.class);
						startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
					}
				}
			}
		}else if (v==select_sport_windown_but) {
			int [] location= new int[2];
			titleRelative.getLocationOnScreen(location);
			// The popup drops down directly under the title bar with no offset.
			selectSportPop.showAsDropDown(titleRelative,0,0);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Resetting the counters lets the next start or run broadcast open IndoorRunActivity again
		// after returning to this screen.
		login_begin = 0;
		no_login_begin = 0;
		
		outdoorSport.onResume();
		treadmillSport.onResume();
		Utility.isManualTreadmill=false;
		// When connected, the treadmill record for Utility.model fills the panel: no record gives
		// the failure image, an empty name falls back to the "already linked" text, and an empty
		// image gives the failure image.
		if (CommuacatemState.mState == Utility.STATE_CONNECTED){
			Treadmil_db trea = new Treadmil_db(getActivity());
			ThreadmilModel threadmilModel=trea.queryObj(Utility.model);
			if (threadmilModel==null||threadmilModel.equals("")) {
				treadmillSport.setTreadmillImageFailed();
			}else {
				String treadmil_name=threadmilModel.getName();
				String treadmilImage=threadmilModel.getImage();
				String treadmilModel=threadmilModel.getModel();
				if (treadmil_name!=null&&!treadmil_name.equals("")) {
					treadmillSport.treadmillModelName(treadmil_name);
				}else {
					treadmillSport.treadmillModelName(getResources().getString(R.string.equipment_already_link));
				}
				if (treadmilImage!=null&&!treadmilImage.equals("")) {
					treadmillSport.setTreadmillImageView(treadmilModel,treadmilImage);
				}else {
					treadmillSport.setTreadmillImageFailed();
				}
			}
		} else {
			treadmillSport.treadmillModelName(getResources().getString(R.string.unconnect));
			treadmillSport.setTreadmillImageFailed();
		}
		
		// Clearing run_view lets the receiver handle ACTION_START and ACTION_RUN again.
		Utility.run_view = false;
		Utility.START_STOP = 0;
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		outdoorSport.onPause();
	}

	private void initDisplay() {
		// Fills the shared Utility.dm with the default display's metrics for use elsewhere.
		Utility.dm = new DisplayMetrics();
		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(Utility.dm);
	}

	public void intentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_CONNECTED");
		filter.addAction("ACTION_START");
		filter.addAction("ACTION_RUN");
		filter.addAction("ACTION_CONNECT_LOST");
		filter.addAction("ACTION_NAME");
		filter.addAction("ACTION_STATUS_SAFETY");
		filter.addAction("ACTION_STATUS_ERROR");
		filter.addAction("ACTION_STATUS_STUDY");
		filter.addAction("ACTION_STATUS_OK");
		// Registered on the activity, not the fragment; onDestroy must unregister it from the same
		// activity.
		getActivity().registerReceiver(mReceiver, filter);
	}
	
	public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Saves Utility.Treadmill_name and mDeviceAddress under the keys initView reads, and
			// copies the address to Utility.blue_address.
			if (action.equals("ACTION_CONNECTED")) {
				SharedPreferences sp = mContext.getSharedPreferences("DEVICE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("name", Utility.Treadmill_name);
				editor.putString("address", mDeviceAddress);
				editor.commit();
				Utility.blue_address = mDeviceAddress;
				
			}else if (action.equals("ACTION_CONNECT_LOST")) {
				Toast.makeText(getActivity(), R.string.Devices_connection_timeout, Toast.LENGTH_LONG).show();
			}else if (action.equals("ACTION_START")&&!Utility.run_view) {
				if (Utility.isLogin) {
					login_begin++;
					if (login_begin==1) {
						Intent intent1 = new Intent(mContext,IndoorRunActivity.class);
						startActivity(intent1);
					}
				} else {
					no_login_begin++;
					if (no_login_begin==1) {
						Intent intent1 = new Intent(mContext,IndoorRunActivity.class);
						startActivity(intent1);
					}
				}
			}else if (!Utility.run_view&&action.equals("ACTION_RUN")) {
				// Same one-launch rule as ACTION_START; the counters are shared, so a START
				// followed by a RUN also launches only once, and IS_RUNNING is set as well.
				Utility.IS_RUNNING=true;
				if (Utility.isLogin) {
					login_begin++;
					if (login_begin==1) {
						Intent intent1 = new Intent(mContext,IndoorRunActivity.class);
						startActivity(intent1);
					}
				} else {
					no_login_begin++;
					if (no_login_begin==1) {
						Intent intent1 = new Intent(mContext,IndoorRunActivity.class);
						startActivity(intent1);
					}
				}
			}else if (action.equals("ACTION_NAME")) {
				
			}else if (action.equals("ACTION_STATUS_SAFETY")) {
				// Each status action sets one flag; ACTION_STATUS_OK clears all three and
				// IS_RUNNING together.
				Utility.IS_STATUS_SAFETY=true;
			}else if (action.equals("ACTION_STATUS_ERROR")) {
				Utility.IS_STATUS_ERRO=true;
			}else if (action.equals("ACTION_STATUS_STUDY")) {
				Utility.IS_STATUS_STUDY=true;
			}else if (action.equals("ACTION_STATUS_OK")) {
				Utility.IS_STATUS_STUDY=false;
				Utility.IS_STATUS_ERRO=false;
				Utility.IS_STATUS_SAFETY=false;
				Utility.IS_RUNNING=false;
			}
		}
	};
	
	/**
	 * serviceConnected turns true once onServiceConnected runs; onDestroy unbinds the binding made here,
	 * connected or not.
	 */
	private void setUpService() {
		// Returns early so repeated taps on the equipment button never bind a second time.
		if (mServiceConnection != null)
			return;
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName componentName,IBinder iBinder) {
				// The binder is cast to the service's LocalBinder to reach the service instance
				// directly.
				mBluetoothLeService = ((CommuacateServiceBluetooth.LocalBinder) iBinder).getService();
				serviceConnected = true;
			}
			
			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				// Only the reference is cleared; serviceConnected keeps its value.
				mBluetoothLeService = null;
			}
		};
		
		Intent gattServiceIntent = new Intent(getActivity(), CommuacateServiceBluetooth.class);
		// BIND_AUTO_CREATE starts the service if it is not already running.
		getActivity().bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Binds only on API 18 or later on devices with the BLE feature; otherwise nothing happens;
	 * the return value is always 0.
	 */
	public int setServiceBluetoothType() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
        		setUpService();
        	}
		}			
		return 0;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// On RESULT_OK the adapter is enabled and the service bound; any other result shows a
		// toast.
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				mBluetoothAdapter.enable();
				setServiceBluetoothType();
			} else {
				// User did not enable Bluetooth or an error occurred
				Toast.makeText(mContext,R.string.unable_bluetooth, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only when setUpService actually made a binding.
		if (mServiceConnection != null) {
			serviceConnected = false;
			getActivity().unbindService(mServiceConnection);
		}
		// Marks the connection as none and stops the service, so the Bluetooth link does not
		// outlive this fragment.
		CommuacatemState.mState = Utility.STATE_NONE;
		Intent intent = new Intent(getActivity(),CommuacateServiceBluetooth.class);
		getActivity().stopService(intent);
		
		getActivity().unregisterReceiver(mReceiver);
		// Login is cleared and the outdoor panel's map is deactivated along with the fragment.
		Utility.isLogin=false;
		outdoorSport.deactivate();
	}
	
	

	
}
