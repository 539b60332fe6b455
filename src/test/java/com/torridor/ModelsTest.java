package com.torridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.torridor.model.CoinObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Issue 7, the one model Gson cannot read: CoinPageObject repeats PageObject's paging fields, so the
 * coin history's callback reads it with fastjson. (Product and topic models: NetworkingTest.)
 */
@RunWith(ShopRunner.class)
public class ModelsTest {

	@Test
	public void coinHistoryReachesItsScreen() throws Exception {
		NetworkingTest.logon(NetworkingTest.account("mdl1"), NetworkingTest.PW);
		NetworkingTest.http("/app.php", "application/x-www-form-urlencoded",
				("method=clock_in&do=1&token=" + UserSession.getUser().token).getBytes(), null);
		FlashCoinDetailActivity a = Robolectric.buildActivity(FlashCoinDetailActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lvContenerConsumption_flash_coin_detail_page);
		assertTrue(ShopServer.await(() -> a.coinObjects.size() == 1));
		CoinObject coin = a.coinObjects.get(0);
		assertEquals("5", coin.amount);
		assertEquals("每日签到", coin.remark);
		assertTrue(coin.ctime, coin.ctime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(ShopServer.await(() -> NetworkingTest.find(list, "每日签到") != null && NetworkingTest.find(list, "+0.05") != null)); // coins shown as their worth, 100 to the yuan
	}
}
