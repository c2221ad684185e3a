package com.quarafen;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import albumserver.AlbumServer;

/**
 * Robolectric, with the server stand-in started once, before any app class reads its address,
 * unless quarafen.server already points the app at a server.
 */
public class AppTestRunner extends RobolectricTestRunner {
	static {
		// Runs once, when the runner class loads, so the app reads this address from the start.
		try {
			// An address already set wins, so the tests can run against another server.
			if (System.getProperty("quarafen.server") == null) {
				System.setProperty("quarafen.server", "http://127.0.0.1:" + AlbumServer.start(0).getPort());
			}
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}
}
