package com.sollerix.sport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollerix.ServerRule;
import com.sollerix.bluetooth.BlueInfoActivity;
import com.sollerix.bluetooth.CommuacateServiceBluetooth;
import com.sollerix.bluetooth.CommuacatemState;
import com.sollerix.bluetooth.DeviceListActivity;
import com.sollerix.custom.InfoDialog;
import com.sollerix.custom.IsOpenBluDialog;
import com.sollerix.custom.NoSupportedBluDialog;
import com.sollerix.custom.OpenDeviceListDialog;
import com.sollerix.custom.OpenNoLoginDialog;
import com.sollerix.main.MainActivity;
import com.sollerix.util.Utility;
import com.sollerix.wheel.WheelView;
import com.telvatec.sollerix.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.Treadmill;

/** The Sport tab as MainActivity shows it: mode popup, equipment button, treadmill panel. */
@RunWith(RobolectricTestRunner.class)
public class SportTabTest {

	@Rule
	public final ServerRule server = new ServerRule();
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void open() {
		Utility.isSupportedBLE = true;
		Utility.isLogin = Utility.IS_RUNNING = Utility.IS_STATUS_SAFETY = Utility.IS_STATUS_STUDY = Utility.IS_STATUS_ERRO = false;
		CommuacatemState.mState = Utility.STATE_NONE;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View click(int id) {
		View v = main.findViewById(id);
		v.performClick();
		idle();
		return v;
	}

	private String started() {
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private boolean sent(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().equals(action)) {
				return true;
			}
		}
		return false;
	}

	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.dismiss();
		return d;
	}

	@Test
	public void theModePopupSwitchesPanelsAndTheEquipmentButtonLeadsByState() {
		View treadmill = main.findViewById(R.id.treadmillSport), outdoor = main.findViewById(R.id.outdoorSport);
		assertEquals(View.VISIBLE, treadmill.getVisibility());
		click(R.id.select_sport_windown_but);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.gps_linear).performClick();
		idle();
		assertFalse(popup.isShowing());
		assertEquals(View.VISIBLE, outdoor.getVisibility());
		assertEquals(View.GONE, treadmill.getVisibility());
		click(R.id.select_sport_windown_but);
		popup.getContentView().findViewById(R.id.treadmill_linear).performClick();
		idle();
		assertEquals(View.GONE, outdoor.getVisibility());
		assertEquals(View.VISIBLE, treadmill.getVisibility());

		Utility.isSupportedBLE = false;
		click(R.id.equipment);
		assertTrue(dialog() instanceof NoSupportedBluDialog);
		Utility.isSupportedBLE = true;
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		click(R.id.equipment);
		assertTrue(dialog() instanceof IsOpenBluDialog);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		click(R.id.equipment);
		assertEquals(DeviceListActivity.class.getName(), started());
		CommuacatemState.mState = Utility.STATE_CONNECTED;
		click(R.id.equipment);
		assertEquals(BlueInfoActivity.class.getName(), started());
	}

	@Test
	public void theStartButtonsChecksGiveTheirDialogsInOrder() {
		Treadmill treadmill = new Treadmill("T-Run 5");
		Utility.IS_RUNNING = Utility.IS_STATUS_SAFETY = true;
		String[] infos = { main.getString(R.string.please_stop_equipment), main.getString(R.string.safety_switch_off) };
		for (String info : infos) {
			click(R.id.begin);
			Dialog d = dialog();
			assertEquals(info, ((TextView) d.findViewById(R.id.info_text)).getText().toString());
			Utility.IS_RUNNING = false;
		}
		app.sendBroadcast(new Intent(Utility.ACTION_STATUS_OK));
		for (String status : new String[] { Utility.ACTION_STATUS_STUDY, Utility.ACTION_STATUS_ERROR }) {
			app.sendBroadcast(new Intent(status));
			idle();
			click(R.id.begin);
			assertTrue(dialog() instanceof InfoDialog);
			app.sendBroadcast(new Intent(Utility.ACTION_STATUS_OK));
			idle();
		}
		Utility.isSupportedBLE = false;
		click(R.id.begin);
		assertTrue(dialog() instanceof NoSupportedBluDialog);
		Utility.isSupportedBLE = true;
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		click(R.id.begin);
		assertTrue(dialog() instanceof IsOpenBluDialog);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		click(R.id.begin);
		assertTrue(dialog() instanceof OpenDeviceListDialog);

		CommuacatemState.mState = Utility.STATE_CONNECTED;
		click(R.id.begin);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login instanceof OpenNoLoginDialog);
		assertTrue(treadmill.received.isEmpty());

		// the kcal target wheel
		click(R.id.kcal);
		PopupWindow wheel = shadowOf(app).getLatestPopupWindow();
		((WheelView) wheel.getContentView().findViewById(R.id.claories_wheel_tow)).setCurrentItem(3);
		wheel.getContentView().findViewById(R.id.sure).performClick();
		assertEquals("300\n" + main.getString(R.string.kcal_unit), ((TextView) main.findViewById(R.id.kcal)).getText().toString());
	}

	@Test
	public void aConnectedTreadmillShowsItsNameAndPictureAndARunStartedOnItOpensTheRunScreen() throws Exception {
		byte[] picture = Files.readAllBytes(Paths.get("src/main/res/drawable/treadmill.png"));
		server.server.putDevice("4660", "http://maker.example/t5", "t5.png", "T-Run 5", "Maker", "Home treadmill",
				"1.0-16.0,0-12", picture);
		Treadmill treadmill = new Treadmill("T-Run 5");
		Robolectric.buildService(CommuacateServiceBluetooth.class).create();
		Intent connect = new Intent(Utility.CONNECT);
		connect.putExtra("address", Treadmill.ADDRESS);
		app.sendBroadcast(connect);
		idle();
		Intent info = new Intent(Utility.SEND_DATA);
		info.putExtra("data", new byte[] { 0x50, 0x00 });
		app.sendBroadcast(info);
		for (int i = 0; i < 200 && !sent(Utility.SYS_INFO); i++) {
			Thread.sleep(20);
			idle();
		}
		controller.pause().resume();
		ImageView image = (ImageView) main.findViewById(R.id.treadmillmodel_image);
		for (int i = 0; i < 200 && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 48; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals("T-Run 5", ((TextView) main.findViewById(R.id.treadmillModel)).getText().toString());

		Utility.isLogin = true;
		click(R.id.begin);
		assertArrayEquals(new byte[] { 0x53, 0x01, 0, 0, 0, 0, 0, 0, 0, 0 }, treadmill.received.get(treadmill.received.size() - 1));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(IndoorRunActivity.class.getName(), started());
		assertEquals(null, started());
	}
}
