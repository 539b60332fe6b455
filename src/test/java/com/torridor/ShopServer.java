package com.torridor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Starts stubs/server once per test JVM on a free 127.0.0.1 port and points shop.server at it. */
public final class ShopServer {
	/** Idempotent through the property itself: the test runner and Robolectric's sandbox load this class apart. */
	public static synchronized String start() throws Exception {
		String url = System.getProperty("shop.server");
		if (url != null) return url;
		int port;
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		Process p = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) { break; } catch (Exception e) { Thread.sleep(100); }
		}
		url = "http://127.0.0.1:" + port;
		System.setProperty("shop.server", url);
		return url;
	}

	/** Runs the main looper until the condition holds (answers arrive on other threads), at most 10 s. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}
}
