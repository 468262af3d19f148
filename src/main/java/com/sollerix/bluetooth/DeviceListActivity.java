/*
 * Scans for BLE devices for ten seconds at a time, adding each new address to the list on the main
 * thread. A tap on a device becomes a CONNECT broadcast for the Bluetooth service. The screen then
 * waits for ACTION_CONNECTED, which opens BlueInfoActivity and closes this screen, or for
 * ACTION_CONNECT_LOST, which starts a fresh scan. The first scan starts at once when the
 * permission is held, otherwise after the permission request is answered.
 */
package com.sollerix.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the Bluetooth LE devices around (name and address). A tap asks the Bluetooth service to
 * connect (CONNECT with the extra "address"); once connected, the treadmill's info screen opens in
 * its type 1 mode and this list closes. button_link searches again.
 */
@SuppressLint("NewApi")
public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Milliseconds a scan runs before it is stopped: 10 s.
	 */
	private static final long SCAN_PERIOD = 10000;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Backs mAdapter; each entry maps "name" and "address" to the two item views.
	 */
	private final ArrayList<HashMap<String, String>> mDevices = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter mAdapter;
	private View mProgress;
	private final Handler mHandler = new Handler();
	/**
	 * True only when startLeScan accepted the callback, so stopScan calls stopLeScan only then.
	 */
	private boolean mScanning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		mProgress = findViewById(R.id.progressBar);
		mAdapter = new SimpleAdapter(this, mDevices, R.layout.device_item, new String[] { "name", "address" },
				new int[] { R.id.device_name, R.id.device_address });
		ListView list = (ListView) findViewById(R.id.new_devices);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.button_link).setOnClickListener(this);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		IntentFilter filter = new IntentFilter(Utility.ACTION_CONNECTED);
		filter.addAction(Utility.ACTION_CONNECT_LOST);
		registerReceiver(mReceiver, filter);

		// Scanning needs the nearby-devices permissions from Android 12 on, location before.
		String[] permissions = Build.VERSION.SDK_INT >= 31 ? new String[] { Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION }
				: new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
		// Only the first permission of the set is checked: BLUETOOTH_SCAN from Android 12, fine
		// location before that.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(permissions, 1);
		} else {
			scan();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is read; if it is denied no scan starts, and the list stays empty
		// until button_link is pressed.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			scan();
		}
	}

	private void scan() {
		// Also removes a pending timeout, so a new scan gets its full ten seconds.
		stopScan();
		mDevices.clear();
		mAdapter.notifyDataSetChanged();
		mProgress.setVisibility(View.VISIBLE);
		mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopScan();
				mProgress.setVisibility(View.GONE);
			}
		}, SCAN_PERIOD);
	}

	private void stopScan() {
		mHandler.removeCallbacksAndMessages(null);
		if (mScanning) {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Scan results arrive off the main thread; mDevices and the adapter are changed only
			// on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (HashMap<String, String> item : mDevices) {
						// A device is listed once per address, however often it advertises.
						if (item.get("address").equals(device.getAddress())) {
							return;
						}
					}
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("name", device.getName());
					item.put("address", device.getAddress());
					mDevices.add(item);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The progress bar stays up until the service's result arrives.
		stopScan();
		mProgress.setVisibility(View.VISIBLE);
		Intent intent = new Intent(Utility.CONNECT);
		intent.putExtra("address", mDevices.get(position).get("address"));
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		scan();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Utility.ACTION_CONNECTED)) {
				Intent info = new Intent(DeviceListActivity.this, BlueInfoActivity.class);
				info.putExtra("type", 1);
				startActivity(info);
				finish();
			} else {
				// A lost connection clears the list and scans again.
				scan();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the scan and drops the pending timeout before the receiver is unregistered.
		stopScan();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
