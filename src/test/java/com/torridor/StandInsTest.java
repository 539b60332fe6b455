/*
 * Sends JPush broadcasts to the application and checks which screen each one opens. A received
 * message opens nothing. An opened notification with link_type product_details opens product
 * details for its link_id, and one with product_webpage opens the web screen at the link_id URL.
 * With no link_type, the splash screen opens.
 */
package com.torridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app with its stand-ins: a push opens what it names (sign-in and payments: CommunityUserTest, CartOrderTest, CommunityShopOrderTest). */
@RunWith(ShopRunner.class)
public class StandInsTest {

	final Application app = RuntimeEnvironment.getApplication();

	/** A JPush broadcast as the push service sends it; the screen it opened, if any. */
	Intent push(String action, String extra) {
		app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		// Lets the receiver's queued work run before the started activity is read.
		Jobs.later(0);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pushMessagesOpenWhatTheyName() throws Exception {
		assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"link_type\":\"product_details\",\"link_id\":\"101\"}"));
		Intent i = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"link_type\":\"product_details\",\"link_id\":\"101\"}");
		assertEquals(ProductDetailsActivity.class.getName(), i.getComponent().getClassName());
		// Exactly NEW_TASK, since an activity started from outside an activity needs that flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
		ProductDetailsActivity p = Robolectric.buildActivity(ProductDetailsActivity.class, i).setup().get();
		// The product is loaded from the server, which shows that link_id 101 reached the screen.
		Jobs.await(() -> p.product != null && "保湿修护面霜".equals(p.product.product_title));
		i = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"link_type\":\"product_webpage\",\"link_id\":\"http://www.shop.example/product/102\"}");
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://www.shop.example/product/102", i.getStringExtra("web_url"));
		// no link_type: the app's start
		assertEquals(SplashActivity.class.getName(), push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"link_id\":\"3\"}").getComponent().getClassName());
	}
}
