/*
 * Exercises the Bluetooth service through broadcasts. Frames go in as SEND_DATA intents and reach
 * the Treadmill object. Its answers come back as SYS_INFO, RUN_VIEW and status broadcasts, or as
 * values in Utility's static fields. Every test starts from connect(), which leaves the service in
 * STATE_CONNECTED and clears the broadcast log, so counts taken with sent() see only what the test
 * itself caused. Timed behaviour is stepped with idle(seconds) on the main looper.
 */
package com.sollerix.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sollerix.ServerRule;
import com.sollerix.db.Treadmil_db;
import com.sollerix.model.ThreadmilModel;
import com.sollerix.util.Utility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Treadmill;

@RunWith(RobolectricTestRunner.class)
public class TreadmillServiceTest {

	@Rule
	public final ServerRule server = new ServerRule();
	private final Application app = RuntimeEnvironment.getApplication();
	private Treadmill treadmill;

	/**
	 * Runs before each test; the CONNECT broadcast must yield exactly one ACTION_CONNECTED and
	 * store the name the treadmill reports.
	 */
	@Before
	public void connect() {
		treadmill = new Treadmill("T-Run 5");
		Robolectric.buildService(CommuacateServiceBluetooth.class).create();
		Intent connect = new Intent(Utility.CONNECT);
		connect.putExtra("address", Treadmill.ADDRESS);
		app.sendBroadcast(connect);
		idle(0);
		assertEquals(Utility.STATE_CONNECTED, CommuacatemState.mState);
		assertEquals(1, sent(Utility.ACTION_CONNECTED).size());
		assertEquals("T-Run 5", Utility.Treadmill_name);
		shadowOf(app).clearBroadcastIntents();
	}

	/**
	 * idle(0) runs only what is due now; larger values advance the looper clock so timed,
	 * repeating work fires.
	 */
	private void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Takes ints so values above 0x7f can be written plainly; the cast keeps the low 8 bits, so
	 * 0xff would become -1.
	 */
	private void send(int... bytes) {
		byte[] frame = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			frame[i] = (byte) bytes[i];
		}
		Intent intent = new Intent(Utility.SEND_DATA);
		intent.putExtra("data", frame);
		app.sendBroadcast(intent);
		idle(0);
	}

	/**
	 * Reads the log of every broadcast sent since the last clear and keeps those with the given
	 * action.
	 */
	private List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	/** The last RUN_VIEW frame the service passed on. */
	private byte[] lastFrame() {
		List<Intent> frames = sent(Utility.RUN_VIEW);
		return frames.get(frames.size() - 1).getByteArrayExtra("data");
	}

	@Test
	public void infoAnswersFillTheTreadmillFieldsAndTheModelsDetails() throws Exception {
		server.server.putDevice("4660", "http://maker.example/t5", "t5.png", "T-Run 5", "Maker", "Home treadmill",
				"1.0-16.0,0-12", null);
		final List<Byte> types = new ArrayList<Byte>();
		// Collects the type byte of each SYS_INFO broadcast in arrival order, or -1 when the extra
		// is absent.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				types.add(intent.getByteExtra("type", (byte) -1));
			}
		}, new IntentFilter(Utility.SYS_INFO));
		send(0x50, 0x00, 26, 1, 2, 3, 4, 5);
		// The first answer waits on the server's model lookup, so it is polled with real sleeps
		// (200 × 20 ms, about 4 s) instead of a single idle.
		for (int i = 0; i < 200 && types.isEmpty(); i++) {
			Thread.sleep(20);
			idle(0);
		}
		assertEquals("4660", Utility.model);
		assertEquals("1234", Utility.DEVICE_ID);
		assertEquals(0, (byte) types.get(0));
		// The lookup also saves the server's record for the model in the local Treadmil_db.
		ThreadmilModel details = new Treadmil_db(app).queryObj("4660");
		assertEquals("Maker", details.getManufacturer());
		assertEquals("t5.png", details.getImage());
		assertEquals("1.0-16.0,0-12", details.getParams());

		send(0x50, 0x02);
		send(0x50, 0x03);
		// Changing the treadmill mid-test shows that a later 0x50 0x02 reads the limits again: the
		// minimum stays 10, the maximum becomes 100 and the unit becomes 1.
		treadmill.unit = 1;
		treadmill.maxSpeed = 100;
		send(0x50, 0x02);
		send(0x50, 0x04);
		assertEquals("12345", Utility.total);
		// A total of -1 is reported as the text "Not supported" instead of a number.
		treadmill.total = -1;
		send(0x50, 0x04);

		assertEquals(10, Utility.MIN_SPPED);
		assertEquals(100, Utility.MAX_SPEED);
		assertEquals(1, Utility.UNIT);
		assertEquals(12, Utility.MAX_INCLINE);
		assertEquals("Not supported", Utility.total);
		// Each 0x50 frame gave one SYS_INFO whose type equals the frame's second byte, in sending
		// order, and none of them produced a RUN_VIEW frame.
		assertEquals(Arrays.asList((byte) 0, (byte) 2, (byte) 3, (byte) 2, (byte) 4, (byte) 4), types);
		assertTrue(sent(Utility.RUN_VIEW).isEmpty());

		// After a requested disconnect the next frame is not delivered: the treadmill still holds
		// only the six frames above, and no ACTION_CONNECT_LOST follows a disconnect that was
		// asked for.
		app.sendBroadcast(new Intent(Utility.UNCONNECT));
		send(0x50, 0x02);
		assertEquals(Utility.STATE_NONE, CommuacatemState.mState);
		assertEquals(6, treadmill.received.size());
		assertTrue(sent(Utility.ACTION_CONNECT_LOST).isEmpty());
	}

	@Test
	public void aRunStartedChangedAndStoppedComesBackAsFramesAndStates() {
		// The frame reaches the treadmill byte for byte, and a RUN_VIEW frame starting with 0x52
		// comes back at once.
		send(0x53, 0x01, 0, 0, 0, 0, 0, 0, 0, 0);
		assertArrayEquals(new byte[] { 0x53, 0x01, 0, 0, 0, 0, 0, 0, 0, 0 }, treadmill.received.get(0));
		assertEquals(0x52, lastFrame()[0]);
		// Three seconds on, the frame {0x51, 0x02, 1} has been passed on and ACTION_START has been
		// sent three times.
		idle(3);
		assertArrayEquals(new byte[] { 0x51, 0x02, 1 }, lastFrame());
		assertEquals(3, sent(Utility.ACTION_START).size());

		idle(10);
		send(0x53, 0x02, 60);
		idle(10);
		byte[] status = lastFrame();
		assertEquals(0x03, status[1]);
		assertEquals(60, status[2]);
		// Bytes 6 and 7 hold a little-endian distance. Ten seconds at speed 10, then 10 seconds at
		// speed 60, each speed × seconds / 36, give 2.78 + 16.67 = 19.44, truncated to 19.
		assertEquals((int) (10 * 10 / 36.0 + 10 * 60 / 36.0), (status[6] & 0xff) | (status[7] & 0xff) << 8);
		// One ACTION_RUN for each of the 20 seconds the run has lasted.
		assertEquals(20, sent(Utility.ACTION_RUN).size());

		// After the stop frame, status byte 0x04 appears within 3 s and 0x00 one second later,
		// with a single ACTION_STATUS_OK.
		send(0x53, 0x03);
		idle(3);
		assertEquals(0x04, lastFrame()[1]);
		idle(1);
		assertEquals(0x00, lastFrame()[1]);
		assertEquals(1, sent(Utility.ACTION_STATUS_OK).size());
		// A 0x52 frame is answered by a RUN_VIEW frame with the same lead byte.
		send(0x52, 0x00);
		assertEquals(0x52, lastFrame()[0]);
		assertEquals(23, lastFrame()[2]);
	}

	@Test
	public void errorsTheSafetyKeyAndALostTreadmillAreReported() {
		// An error code raised by the treadmill is relayed as {0x51, 0x05, code} plus one
		// ACTION_STATUS_ERROR.
		treadmill.error(3);
		idle(1);
		assertArrayEquals(new byte[] { 0x51, 0x05, 3 }, new byte[] { lastFrame()[0], lastFrame()[1], lastFrame()[2] });
		assertEquals(1, sent(Utility.ACTION_STATUS_ERROR).size());
		// The error is reset before the key is pulled; the pulled key then yields one
		// ACTION_STATUS_SAFETY.
		treadmill.reset();
		treadmill.pullSafetyKey();
		idle(1);
		assertEquals(1, sent(Utility.ACTION_STATUS_SAFETY).size());

		// Losing the treadmill without a requested disconnect drops the state to STATE_NONE and
		// raises ACTION_CONNECT_LOST once, with no idling in between.
		treadmill.switchOff();
		assertEquals(Utility.STATE_NONE, CommuacatemState.mState);
		assertEquals(1, sent(Utility.ACTION_CONNECT_LOST).size());
	}
}
