/*
 * Checks the scan-and-connect path of the device list. Scan and connect permissions are granted
 * and the Bluetooth service is running. A treadmill advertised twice then shows as a single row
 * with its name and address. Tapping that row connects through the service and broadcasts
 * ACTION_CONNECTED, then opens BlueInfoActivity with type 1 and finishes the list.
 */
package com.sollerix.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Treadmill;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	@Test
	public void aTreadmillFoundInTheScanIsConnectedByATap() {
		Application app = RuntimeEnvironment.getApplication();
		Treadmill treadmill = new Treadmill("T-Run 5");
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		Robolectric.buildService(CommuacateServiceBluetooth.class).create();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();

		// Two advertisements from the same address must still yield one row, as the count of 1
		// below asserts.
		treadmill.advertise();
		treadmill.advertise();
		shadowOf(Looper.getMainLooper()).idle();
		ListView devices = (ListView) list.findViewById(R.id.new_devices);
		assertEquals(1, devices.getAdapter().getCount());
		View row = devices.getAdapter().getView(0, null, devices);
		assertEquals("T-Run 5", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
		assertEquals(Treadmill.ADDRESS, ((TextView) row.findViewById(R.id.device_address)).getText().toString());

		devices.performItemClick(row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Utility.STATE_CONNECTED, CommuacatemState.mState);
		// ACTION_CONNECTED may be among several broadcasts, so every sent intent is scanned rather
		// than only the last.
		boolean connected = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			connected |= sent.getAction().equals(Utility.ACTION_CONNECTED);
		}
		assertTrue(connected);
		// Type 1 is the extra that makes the info screen close itself after reading the treadmill,
		// which BlueInfoTest.connect() relies on.
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(BlueInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(1, info.getIntExtra("type", 0));
		assertTrue(list.isFinishing());
	}
}
