/*
 * Runs the BLE link to the treadmill as a Service: broadcasts drive it, GATT callbacks report
 * back, and both paths share mGatt, mData and the write queue under the instance lock. The link is
 * built in steps: connectGatt, service discovery, then enabling notifications on the data
 * characteristic. Only after that descriptor write succeeds is the state STATE_CONNECTED and
 * ACTION_CONNECTED broadcast. Frames to send are queued and written one per write callback;
 * notified frames go through received, which broadcasts them or, for info answers, first stores
 * fields in Utility. Each failure while building the link goes through lost, which tears the link
 * down and broadcasts ACTION_CONNECT_LOST.
 */
package com.sollerix.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.sollerix.db.Treadmil_db;
import com.sollerix.net.NetConnect;
import com.sollerix.sport.State;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Joins the app to the treadmill over Bluetooth LE. CONNECT (extra "address") connects,
 * UNCONNECT disconnects, each SEND_DATA frame (extra "data") is written to the treadmill. What
 * the treadmill notifies comes back as RUN_VIEW (extra "data") with the ACTION_* of its status
 * byte, or, for the 0x50 info answers, as Utility fields and a SYS_INFO broadcast with the byte
 * extra "type" (State.SysInfo).
 */
@SuppressLint("NewApi")
public class CommuacateServiceBluetooth extends Service {

	/** The treadmill's GATT service and its one characteristic: frames are written to it and notified from it. */
	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID DATA_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	/**
	 * The standard client characteristic configuration descriptor; writing
	 * ENABLE_NOTIFICATION_VALUE to it turns on notifications from the data characteristic.
	 */
	public static final UUID CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder mBinder = new LocalBinder();
	/**
	 * The live connection, or null. Callbacks compare their gatt with it, so events from a
	 * connection already replaced or closed are ignored.
	 */
	private BluetoothGatt mGatt;
	/**
	 * Set only once notifications are on; send drops every frame while it is null.
	 */
	private BluetoothGattCharacteristic mData;
	// One write at a time: the next frame goes when the treadmill has taken the last.
	private final LinkedList<byte[]> mQueue = new LinkedList<byte[]>();
	/**
	 * True while a write is out and its onCharacteristicWrite has not yet come.
	 */
	private boolean mWriting;

	public class LocalBinder extends Binder {
		public CommuacateServiceBluetooth getService() {
			return CommuacateServiceBluetooth.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Utility.CONNECT);
		filter.addAction(Utility.UNCONNECT);
		filter.addAction(Utility.SEND_DATA);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		disconnect();
		super.onDestroy();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Utility.CONNECT)) {
				connect(intent.getStringExtra("address"));
			} else if (action.equals(Utility.UNCONNECT)) {
				disconnect();
			} else {
				// Only the three registered actions arrive, so anything else is SEND_DATA; a null
				// or empty frame is dropped in send.
				send(intent.getByteArrayExtra("data"));
			}
		}
	};

	private synchronized void connect(String address) {
		// Drops any earlier link and its queued frames first, so only one connection is live.
		disconnect();
		CommuacatemState.mState = Utility.STATE_CONNECT;
		mGatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).connectGatt(this, false, mCallback);
	}

	private synchronized void send(byte[] data) {
		// Frames given before the link is ready are dropped, not kept for later.
		if (mData != null && data != null && data.length > 0) {
			mQueue.add(data);
			if (!mWriting) {
				next();
			}
		}
	}

	private synchronized void next() {
		// Cleared first: when the queue is empty the writer goes idle, and the next send starts it
		// again.
		mWriting = false;
		byte[] data = mQueue.poll();
		if (data != null && mGatt != null) {
			mWriting = true;
			mData.setValue(data);
			// A write the stack refuses at once gets no callback, so that frame is dropped and the
			// next one is tried here.
			if (!mGatt.writeCharacteristic(mData)) {
				next();
			}
		}
	}

	private synchronized void disconnect() {
		// The fields are cleared before the old connection is closed, so its late callbacks fail
		// the gatt != mGatt check.
		BluetoothGatt gatt = mGatt;
		mGatt = null;
		mData = null;
		mQueue.clear();
		mWriting = false;
		CommuacatemState.mState = Utility.STATE_NONE;
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (gatt != mGatt) {
				return;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				lost();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (gatt != mGatt) {
				return;
			}
			BluetoothGattService service = gatt.getService(SERVICE_UUID);
			BluetoothGattCharacteristic data = service == null ? null : service.getCharacteristic(DATA_UUID);
			// A missing service, a missing characteristic or a refused notification all end the
			// link.
			if (data == null || !gatt.setCharacteristicNotification(data, true)) {
				lost();
				return;
			}
			BluetoothGattDescriptor config = data.getDescriptor(CONFIG_UUID);
			config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(config);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (gatt != mGatt) {
				return;
			} else if (status != BluetoothGatt.GATT_SUCCESS) {
				lost();
				return;
			}
			String name = gatt.getDevice().getName();
			// A null device name is stored as an empty string.
			Utility.Treadmill_name = Utility.DEVICE_ID_NAME = name == null ? "" : name;
			mData = descriptor.getCharacteristic();
			CommuacatemState.mState = Utility.STATE_CONNECTED;
			sendBroadcast(new Intent(Utility.ACTION_CONNECTED));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Called whatever the status, so a failed write does not stall the queue.
			next();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			received(characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			received(value);
		}
	};

	private void lost() {
		disconnect();
		sendBroadcast(new Intent(Utility.ACTION_CONNECT_LOST));
	}

	private void received(byte[] data) {
		// Frames shorter than two bytes carry no command and type, so they are ignored.
		if (data == null || data.length < 2) {
			return;
		}
		// Info answers are kept in Utility and are not passed to RUN_VIEW.
		if (data[0] == State.UartCmd.SYS_INFO) {
			info(data);
			return;
		}
		Intent intent = new Intent(Utility.RUN_VIEW);
		intent.putExtra("data", data);
		sendBroadcast(intent);
		// Every other frame reaches RUN_VIEW; only status frames also get an ACTION_* broadcast,
		// and a status byte not listed below gets none.
		if (data[0] != State.UartCmd.SYS_STATUS) {
			return;
		}
		// The status byte as the run screen reads it: 0x00 end and 0x01 normal are both at rest.
		String action = null;
		switch (data[1]) {
		case State.SysStatus.STATUS_END:
		case State.SysStatus.STATUS_NORMAL:
			action = Utility.ACTION_STATUS_OK;
			break;
		case State.SysStatus.STATUS_START:
			action = Utility.ACTION_START;
			break;
		case State.SysStatus.STATUS_RUNNING:
			action = Utility.ACTION_RUN;
			break;
		case State.SysStatus.STATUS_ERROR:
			action = Utility.ACTION_STATUS_ERROR;
			break;
		case State.SysStatus.STATUS_SAFETY:
			action = Utility.ACTION_STATUS_SAFETY;
			break;
		case State.SysStatus.STATUS_STUDY:
			action = Utility.ACTION_STATUS_STUDY;
			break;
		}
		if (action != null) {
			sendBroadcast(new Intent(action));
		}
	}

	/**
	 * Info answers: 50 00 model(LE16); 50 02 min max speed (0.1 km/h or mph) and unit (0 km, 1
	 * mile); 50 03 min max incline; 50 04 total distance (LE32, 0.1 km), nothing after 04 when the
	 * treadmill keeps none.
	 */
	private void info(byte[] data) {
		switch (data[1]) {
		case State.SysInfo.INFO_MODEL:
			// Little-endian: bytes 50 00 34 12 give 0x1234, so DEVICE_ID becomes "1234" and model
			// becomes "4660".
			int model = (data[2] & 0xff) | (data[3] & 0xff) << 8;
			Utility.DEVICE_ID = Integer.toHexString(model);
			Utility.model = String.valueOf(model);
			// No SYS_INFO is sent here; fetch sends it for INFO_MODEL once the server answer is
			// stored or has failed.
			fetch(Utility.model);
			return;
		case State.SysInfo.INFO_SPEED:
			Utility.MIN_SPPED = data[2] & 0xff;
			Utility.MAX_SPEED = data[3] & 0xff;
			Utility.UNIT = data[4];
			break;
		case State.SysInfo.INFO_INCLINE:
			Utility.MIN_INCLINE = data[2] & 0xff;
			Utility.MAX_INCLINE = data[3] & 0xff;
			break;
		case State.SysInfo.INFO_TOTAL:
			// A 04 answer with fewer than six bytes gives the not_support text; 50 04 10 27 00 00
			// gives 0x2710, stored as "10000", which is 1000.0 km.
			Utility.total = data.length < 6 ? getString(R.string.not_support)
					: String.valueOf((data[2] & 0xff) | (data[3] & 0xff) << 8 | (data[4] & 0xff) << 16 | (data[5] & 0xff) << 24);
			break;
		default:
			// Unknown info types store nothing and broadcast nothing.
			return;
		}
		sysInfo(data[1]);
	}

	private void sysInfo(byte type) {
		Intent intent = new Intent(Utility.SYS_INFO);
		intent.putExtra("type", type);
		sendBroadcast(intent);
	}

	/** Keeps the model's details from the server, then tells the screens the model is known. */
	private void fetch(final String model) {
		// The server request and database write run on a new thread each time a model answer
		// arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("model", model));
				try {
					JSONObject obj = new JSONObject(new NetConnect(CommuacateServiceBluetooth.this).sendHttp(Utility.device_url, params));
					new Treadmil_db(CommuacateServiceBluetooth.this).add(obj.getString("model"), obj.getString("url"),
							obj.getString("image"), obj.getString("name"), obj.getString("manufacturer"),
							obj.getString("remark"), obj.getString("params"));
				} catch (Exception e) {
					// A failed request, bad JSON or a missing key only prints the trace, and the
					// broadcast below still goes out.
					e.printStackTrace();
				}
				sysInfo(State.SysInfo.INFO_MODEL);
			}
		}).start();
	}
}
