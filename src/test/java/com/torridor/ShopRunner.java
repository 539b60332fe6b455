package com.torridor;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Robolectric with stubs/server started first, so that the application's onCreate already reaches it. */
public class ShopRunner extends RobolectricTestRunner {
	public ShopRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			ShopServer.start();
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}
}
