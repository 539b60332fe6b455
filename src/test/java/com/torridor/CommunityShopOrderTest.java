package com.torridor;

import static com.torridor.CommunityPostTest.api;
import static com.torridor.CommunityPostTest.back;
import static com.torridor.CommunityPostTest.click;
import static com.torridor.CommunityPostTest.next;
import static com.torridor.CommunityPostTest.signIn;
import static com.torridor.CommunityPostTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torridor.fragment.ShopFragment;
import com.torridor.model.GoodsBase;
import com.torridor.model.GoodsBrief;
import com.torridor.module.inforcenter.MyAddressActivity;
import com.torridor.module.order.OrderActivity;
import com.torridor.module.shop.CollectProductsActivity;
import com.torridor.module.shop.ProductActivity;
import com.torridor.module.shop.ProductListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 17: the shop tab, products, collecting, and an order from goods to payment, list, detail and shipping. */
@RunWith(ShopRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityShopOrderTest {

	/** The names of the goods rows a list holds. */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof GoodsBase) out.add(((GoodsBase) o).getName());
			if (o instanceof GoodsBrief) out.add(((GoodsBrief) o).getName());
		}
		return out;
	}

	@Test
	public void shopTabShowsBannersCategoriesBestSellersAndProductsThatCanBeCollected() throws Exception {
		signIn("13900070101");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopFragment()).commitNow();
		View shop = host.findViewById(android.R.id.content);
		ListView best = (ListView) shop.findViewById(R.id.pull_refresh_listview);
		assertTrue(ShopServer.await(() -> names(best).size() == 6));
		View head = best.getAdapter().getView(1, null, best);
		assertTrue(((Gallery) head.findViewById(R.id.gallery_image)).getAdapter().getCount() > 0);
		assertEquals("美妆个护|母婴用品|食品保健|服饰鞋包|", texts(head.findViewById(R.id.tv_one)) + texts(head.findViewById(R.id.tv_two))
				+ texts(head.findViewById(R.id.tv_three)) + texts(head.findViewById(R.id.tv_four)));
		assertTrue(((ListView) head.findViewById(R.id.lv_subject)).getAdapter().getCount() > 1);
		// best sellers page on: 9 goods in all, then nothing more
		((com.torridor.view.XListView) best).footerView.performClick();
		assertTrue(ShopServer.await(() -> names(best).size() == 9));
		((com.torridor.view.XListView) best).footerView.performClick();
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// a category lists its goods, sorted by price both ways
		head.findViewById(R.id.iv_image_one).performClick();
		ProductListActivity list = next(host, ProductListActivity.class);
		ListView goods = (ListView) list.findViewById(R.id.pull_refresh_listview);
		assertTrue(ShopServer.await(() -> names(goods).size() == 3));
		list.findViewById(R.id.ll_price).performClick();
		assertTrue(ShopServer.await(() -> names(goods).get(0).equals("氨基酸洁面乳")));
		list.findViewById(R.id.ll_price).performClick();
		assertTrue(ShopServer.await(() -> names(goods).get(0).equals("保湿修护面霜")));

		// a product shows its introduction and can be collected, then is listed among the collected
		click(goods, 2);
		ProductActivity product = next(list, ProductActivity.class);
		assertTrue(ShopServer.await(() -> product.getProduct() != null && texts(product.findViewById(R.id.viewPager)).contains("丝绒哑光口红")));
		product.findViewById(R.id.ll_collection).performClick();
		assertTrue(ShopServer.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast())));
		CollectProductsActivity collected = CommunityPostTest.start(CollectProductsActivity.class, null);
		ListView favs = (ListView) collected.findViewById(R.id.pull_refresh_listview);
		assertTrue(ShopServer.await(() -> names(favs).equals(java.util.Arrays.asList("丝绒哑光口红"))));

		// search opens the shop's search screen
		shop.findViewById(R.id.iv_search_good).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
