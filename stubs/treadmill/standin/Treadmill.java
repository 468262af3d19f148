package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.sollerix.bluetooth.CommuacateServiceBluetooth;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the Bluetooth LE treadmill that CommuacateServiceBluetooth drives, on
 * Robolectric's Bluetooth shadows. It shows up in the app's LE scan, takes the GATT connection
 * (service and characteristic UUIDs as the service names them), answers the 0x50 info queries,
 * runs a workout from the 0x53 control frames and answers the 0x52 00 summary request. While
 * connected it notifies a 14-byte status frame every second (51 st SP IN tL tH dL dH cL cH sL sH
 * h 0, as sport/IndoorRunDeailFragment reads it; countdown frames 51 02 n as IndoorRunActivity
 * reads them, error frames 51 05 code). Time, distance (metres, or 1/1000 mile when unit is 1),
 * calories (0.1 kcal) and steps grow with its speed. Tests drive it with the main looper's clock.
 */
public class Treadmill implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

	public static final String ADDRESS = "00:11:22:33:44:55";
	static final int END = 0, NORMAL = 1, COUNTDOWN = 2, RUNNING = 3, STOPPING = 4, ERROR = 5, SAFETY = 6;

	public int model = 0x1234, minSpeed = 10, maxSpeed = 160, unit = 0, minIncline = 0, maxIncline = 12;
	/** Total distance in 0.1 km, or -1 when this treadmill keeps none. */
	public int total = 12345;
	public int status = NORMAL, speed, incline, time, steps, heartRate, errorCode;
	public double distance, calories;
	/** The frames the app wrote, in order. */
	public final List<byte[]> received = new ArrayList<byte[]>();

	final BluetoothDevice device;
	BluetoothGatt gatt;
	BluetoothGattCallback app;
	BluetoothGattCharacteristic data;
	int countdown;
	final Handler handler = new Handler(Looper.getMainLooper());

	public Treadmill(String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this);
	}

	/** Answers the scans running now, as its advertising would. */
	public void advertise() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
			scan.onLeScan(device, -60, new byte[0]);
		}
	}

	@Override
	public void onNewGattConnection(BluetoothGatt newGatt) {
		gatt = newGatt;
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(CommuacateServiceBluetooth.SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		data = new BluetoothGattCharacteristic(CommuacateServiceBluetooth.DATA_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
		data.addDescriptor(new BluetoothGattDescriptor(CommuacateServiceBluetooth.CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(data);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(data);
		app = shadow.getGattCallback();
		// Sees each write the app makes, then passes every event on to the app.
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				app.onDescriptorWrite(g, descriptor, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
				final byte[] frame = shadow.getLatestWrittenBytes().clone();
				handler.post(new Runnable() {
					@Override
					public void run() {
						frame(frame);
					}
				});
				app.onCharacteristicWrite(g, characteristic, status);
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				shadow.notifyConnection(ADDRESS);
				handler.postDelayed(tick, 1000);
			}
		});
	}

	/** The treadmill goes away: power off or out of range. */
	public void switchOff() {
		handler.removeCallbacks(tick);
		shadowOf(gatt).notifyDisconnection(ADDRESS);
	}

	/** The treadmill stops on an error (0..0x0b, E00..E11) until reset. */
	public void error(int code) {
		errorCode = code;
		halt(ERROR);
	}

	/** The safety key is pulled: the belt stops until reset. */
	public void pullSafetyKey() {
		halt(SAFETY);
	}

	/** Back at rest after an error or the safety key. */
	public void reset() {
		status = NORMAL;
	}

	void halt(int newStatus) {
		status = newStatus;
		speed = 0;
	}

	void frame(byte[] f) {
		received.add(f);
		if (f.length < 2) {
			return;
		}
		if (f[0] == 0x50) {
			switch (f[1]) {
			case 0x00:
				answer(0x50, 0x00, model, model >> 8);
				break;
			case 0x02:
				answer(0x50, 0x02, minSpeed, maxSpeed, unit);
				break;
			case 0x03:
				answer(0x50, 0x03, minIncline, maxIncline);
				break;
			case 0x04:
				if (total < 0) {
					answer(0x50, 0x04);
				} else {
					answer(0x50, 0x04, total, total >> 8, total >> 16, total >> 24);
				}
				break;
			}
		} else if (f[0] == 0x53) {
			if (f[1] == 0x01 && (status == NORMAL || status == END)) {
				// 53 01 way ...: a countdown, then the run; 52 01 tells the way at byte 10.
				status = COUNTDOWN;
				countdown = 3;
				time = steps = 0;
				distance = calories = 0;
				incline = minIncline;
				answer(0x52, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, f.length > 2 ? f[2] : 0);
			} else if (f[1] == 0x02 && status == RUNNING) {
				// 53 02 speed [incline]
				speed = Math.max(minSpeed, Math.min(maxSpeed, f[2] & 0xff));
				if (f.length > 3) {
					incline = Math.max(minIncline, Math.min(maxIncline, f[3] & 0xff));
				}
			} else if (f[1] == 0x03 && (status == RUNNING || status == COUNTDOWN)) {
				status = STOPPING;
			}
		} else if (f[0] == 0x52 && f[1] == 0x00) {
			int d = (int) distance, c = (int) calories;
			answer(0x52, 0x00, time, time >> 8, d, d >> 8, c, c >> 8, steps, steps >> 8);
		}
	}

	final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!shadowOf(gatt).isConnected()) {
				return;
			}
			if (status == COUNTDOWN) {
				answer(0x51, COUNTDOWN, countdown);
				if (--countdown == 0) {
					status = RUNNING;
					speed = minSpeed;
				}
			} else {
				if (status == RUNNING || status == STOPPING) {
					time++;
					// speed in 0.1 unit/h makes speed/36 thousandths of the unit a second
					double metres = speed / 36.0;
					distance += metres;
					calories += metres * 0.7;
					steps = (int) (distance / 0.8);
					heartRate = 70 + speed / 3;
				}
				if (status == STOPPING) {
					speed = Math.max(0, speed - 20);
				}
				int d = (int) distance, c = (int) calories;
				answer(0x51, status, status == ERROR ? errorCode : speed, incline, time, time >> 8, d, d >> 8, c, c >> 8,
						steps, steps >> 8, heartRate, 0);
				if (status == STOPPING && speed == 0) {
					status = END;
				} else if (status == END) {
					status = NORMAL;
				}
			}
			handler.postDelayed(this, 1000);
		}
	};

	/** Notifies a frame, if the app has switched notifications on. */
	void answer(int... bytes) {
		byte[] frame = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			frame[i] = (byte) bytes[i];
		}
		if (shadowOf(gatt).isConnected() && Arrays.equals(data.getDescriptor(CommuacateServiceBluetooth.CONFIG_UUID).getValue(),
				BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
			data.setValue(frame);
			app.onCharacteristicChanged(gatt, data, frame);
		}
	}
}
