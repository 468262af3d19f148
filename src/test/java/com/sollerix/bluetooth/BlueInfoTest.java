/*
 * Drives the treadmill info screen against the server rule and a Treadmill object that answers the
 * Bluetooth service. connect() is the shared setup. It registers model 4660 with a 40x30 PNG on
 * the server, starts the service and connects by broadcast. It then lets a type-1 info screen read
 * the treadmill and close itself. Each test then opens another info screen without extras and
 * checks what it shows. until() handles work that finishes off the main thread by sleeping and
 * draining the main looper in turn.
 */
package com.sollerix.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerix.ServerRule;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Treadmill;

@RunWith(RobolectricTestRunner.class)
public class BlueInfoTest {

	/**
	 * Holds the device record that the service and the info screen look up by model number.
	 */
	@Rule
	public final ServerRule server = new ServerRule();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper after each sleep so
	 * results posted from background threads run; the final assert fails the test if the condition
	 * never held.
	 */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The service connects the treadmill (model 4660 known to the server), then the info screen
	 * opens as the device list opens it (type 1), reads the treadmill and closes itself.
	 */
	public static BlueInfoActivity connect(ServerRule server, Treadmill treadmill) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 40x30 image, so the later check that the shown bitmap is 40 pixels wide proves
		// it came from this PNG.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		server.server.putDevice("4660", "http://maker.example/t5", "t5.png", "T-Run 5", "Maker", "Home treadmill",
				"1.0-16.0,0-12", png.toByteArray());
		Robolectric.buildService(CommuacateServiceBluetooth.class).create();
		// Connecting goes through the CONNECT broadcast carrying the treadmill's address; the idle
		// lets the service's receiver handle it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Utility.CONNECT).putExtra("address", Treadmill.ADDRESS));
		shadowOf(Looper.getMainLooper()).idle();
		final BlueInfoActivity info = Robolectric.buildActivity(BlueInfoActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		// The type-1 screen fills modle_id once the treadmill has been read, and after that it
		// must finish within one second of looper time.
		until(() -> text(info, R.id.modle_id).length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(info.isFinishing());
		return info;
	}

	@Test
	public void theInfoScreenShowsTheTreadmillAndDisconnectsOnConfirm() throws Exception {
		Treadmill treadmill = new Treadmill("T5");
		connect(server, treadmill);
		// as the Sport tab's equipment button opens it
		final BlueInfoActivity info = Robolectric.buildActivity(BlueInfoActivity.class).setup().get();
		final ImageView picture = (ImageView) info.findViewById(R.id.bluinfoactivity_image);
		// Waits for the picture loaded for the model; a width of 40 matches the PNG registered in
		// connect().
		until(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 40);
		until(() -> text(info, R.id.bluinfo_name).length() > 0);
		assertEquals("T-Run 5", text(info, R.id.bluinfo_name));
		assertEquals("Maker", text(info, R.id.modle_id));
		assertEquals("1.0 ~ 16.0 km/h", text(info, R.id.bl_speed));
		assertEquals("0 ~ 12%", text(info, R.id.bl_incline));
		assertEquals("1234.5 km", text(info, R.id.bl_distance));
		// Opened without the type extra, this screen raises no dialog of its own in ten seconds;
		// the only dialog in this test comes from break_but below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(ShadowDialog.getLatestDialog());

		info.findViewById(R.id.break_but).performClick();
		// Confirming in the dialog disconnects the treadmill and finishes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.breakblutooth_confirm_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(info.isFinishing());
		// After the disconnect a SEND_DATA broadcast no longer reaches the treadmill: its count of
		// received frames stays the same and the state is STATE_NONE.
		int written = treadmill.received.size();
		app.sendBroadcast(new Intent(Utility.SEND_DATA).putExtra("data", new byte[] { 0x50, 0x02 }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(written, treadmill.received.size());
		assertEquals(Utility.STATE_NONE, CommuacatemState.mState);
	}

	@Test
	public void rangesAndTotalAreShownInTheUnitsOfTheSettingWhateverTheTreadmillsUnit() throws Exception {
		Treadmill treadmill = new Treadmill("T5");
		// Treadmill unit 1 with a top speed of 100, read as 1.0 to 10.0; shown in km/h these
		// become 1.0 × 1.609 = 1.6 and 10.0 × 1.609 = 16.1, so the figures are converted from
		// miles.
		treadmill.unit = 1;
		treadmill.maxSpeed = 100;
		BlueInfoActivity info = connect(server, treadmill);
		assertEquals("1.6 ~ 16.1 km/h", text(info, R.id.bl_speed));

		// With the treadmill on unit 0 and the EnglishUnit setting on, the conversion runs the
		// other way: 1.0 and 10.0 km/h show as 0.6 and 6.2 mph, and the 1234.5 km total shows as
		// 1234.5 / 1.609 = 767.1 mi.
		treadmill.unit = 0;
		app.getSharedPreferences("SetupSharedPreferences", 0).edit().putBoolean("EnglishUnit", true).commit();
		info = Robolectric.buildActivity(BlueInfoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0.6 ~ 6.2 mph", text(info, R.id.bl_speed));
		assertEquals("767.1 mi", text(info, R.id.bl_distance));
	}
}
