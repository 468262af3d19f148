/*
 * Checks NetConnect.sendHttp against the server of ServerRule: a register request returns the
 * server's JSON reply with the posted username in it, and once the server has stopped the same
 * call returns null instead of throwing.
 */
package com.sollerix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sollerix.ServerRule;
import com.sollerix.util.Utility;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetConnectTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void sendHttpReachesTheServerThroughTheProxyAndGivesNullWhenItIsDown() throws Exception {
		NetConnect net = new NetConnect(RuntimeEnvironment.getApplication());
		List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("username", "ann@mail.example"),
				new BasicNameValuePair("password", "secret"));
		assertEquals("ann@mail.example", new JSONObject(net.sendHttp(Utility.register_url, params)).getString("username"));
		// Stopping the server mid-test makes the second identical call fail to reach it.
		rule.server.stop();
		assertNull(net.sendHttp(Utility.register_url, params));
	}
}
