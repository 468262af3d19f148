package com.sollerix;

import com.sollerix.server.AppServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the server stand-in (stubs/server) in-process on a free port for each test and points the
 * JVM's HTTP proxy at it, so the app's own URLs reach it. Give it data through {@link #server}.
 */
public class ServerRule extends ExternalResource {

	public final AppServer server = new AppServer();

	@Override
	protected void before() throws Throwable {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.start(0));
	}

	@Override
	protected void after() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
