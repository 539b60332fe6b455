package com.torridor;

import static com.torridor.CartOrderTest.my;
import static com.torridor.CartOrderTest.next;
import static com.torridor.CartOrderTest.rowsOf;
import static com.torridor.CartOrderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** Issue 14: the shop user's addresses (with ID card) and coupons. */
@RunWith(ShopRunner.class)
public class AddressCouponTest {

	@Before
	public void login() throws Exception {
		CartOrderTest.register();
		CartOrderTest.session();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Takes an ID photo for one side as the camera would: the picture lands in the file the screen named. */
	static void photo(AddressEditActivity e, int side) throws Exception {
		e.findViewById(side).performClick();
		e.popupWindow.getContentView().findViewById(R.id.btnOtherSeleter_popwindow_layout).performClick();
		Intent camera = shadowOf(e).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(e).receiveResult(camera, Activity.RESULT_OK, null);
	}

	static JSONObject addresses() throws Exception {
		return my("method", "address_list").getJSONObject("result");
	}

	/** A new address: region picked from the list, a wrong ID number refused by the screen, both ID photos uploaded. */
	@Test
	public void addressAddedWithRegionIdNumberAndPhotos() throws Exception {
		MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		View none = list.findViewById(R.id.llNoneAddress_my_address_list_page);
		ShopServer.await(() -> none.getVisibility() == View.VISIBLE);
		list.findViewById(R.id.btnAdd_my_address_list_page).performClick();
		Intent add = next(list);
		AddressEditActivity e = Robolectric.buildActivity(AddressEditActivity.class, add).setup().get();
		type(e, R.id.etName_address_edit, "李四");
		type(e, R.id.etPhone_address_edit, "13900002222");
		type(e, R.id.etCartNum_address_edit, "110105194912310021");
		assertEquals("格式不正确", ((EditText) e.findViewById(R.id.etCartNum_address_edit)).getError().toString());
		e.findViewById(R.id.btnAddress_edit).performClick();
		android.app.Dialog region = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((com.torridor.wheel.widget.WheelView) region.findViewById(R.id.id_province)).setCurrentItem(11);
		region.findViewById(R.id.btnCommint).performClick();
		type(e, R.id.etAddress_address_edit, "西湖区文三路2号");
		e.findViewById(R.id.btnSave_address_edit).performClick();
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		type(e, R.id.etCartNum_address_edit, "11010519491231002X");
		photo(e, R.id.tvCartFront_address_edit);
		photo(e, R.id.tvCartBack_address_edit);
		e.findViewById(R.id.btnSave_address_edit).performClick();
		ShopServer.await(e::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		shadowOf(list).receiveResult(add, shadowOf(e).getResultCode(), null);
		ListView lv = (ListView) list.findViewById(R.id.listView_my_address_list_page);
		ShopServer.await(() -> rowsOf(lv).getCount() == 1);
		View row = rowsOf(lv).getView(0, null, lv);
		assertEquals("李四 139****2222 浙江省 杭州市 西湖区文三路2号", ((TextView) row.findViewById(R.id.tvTakeMan_address_item)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tvMobile_address_item)).getText() + " " + ((TextView) row.findViewById(R.id.tvAddress_address_item)).getText());
		JSONObject a = addresses().getJSONArray("result_list").getJSONObject(0);
		assertEquals("11010519491231002X", a.getString("idt_number"));
		assertTrue(a.getString("idt_a").endsWith(".jpg") && a.getString("idt_b").endsWith(".jpg"));
	}

	/** Two addresses: one edited, the other made default, the first deleted (after confirming). */
	@Test
	public void addressesEditedMadeDefaultAndDeleted() throws Exception {
		for (String n : new String[] {"张三-浙江-杭州-文一路1号", "王五-江苏-南京-中山路3号"}) {
			String[] f = n.split("-", 2);
			my("method", "address_edit", "type", "add", "name", f[0], "tel", "13800001111", "address", f[1]);
		}
		MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listView_my_address_list_page);
		ShopServer.await(() -> rowsOf(lv).getCount() == 2);
		rowsOf(lv).getView(1, null, lv).findViewById(R.id.btnEditer_address_item).performClick();
		Intent edit = next(list);
		AddressEditActivity e = Robolectric.buildActivity(AddressEditActivity.class, edit).setup().get();
		assertEquals("王五|江苏|南京|中山路3号", texts(e, R.id.etName_address_edit, R.id.tvProvince_address_edit, R.id.tvCity_address_edit, R.id.etAddress_address_edit));
		type(e, R.id.etCartNum_address_edit, "11010519491231002X");
		type(e, R.id.etAddress_address_edit, "中山路5号");
		e.findViewById(R.id.btnSave_address_edit).performClick();
		ShopServer.await(e::isFinishing);
		shadowOf(list).receiveResult(edit, shadowOf(e).getResultCode(), null);
		ShopServer.await(() -> ((TextView) rowsOf(lv).getView(1, null, lv).findViewById(R.id.tvAddress_address_item)).getText().toString().endsWith("5号"));

		rowsOf(lv).getView(1, null, lv).findViewById(R.id.btnSetDefault_address_item).performClick();
		ShopServer.await(() -> "王五".equals(UserSession.getUser().address.name));
		rowsOf(lv).getView(0, null, lv).findViewById(R.id.btnDelete_address_item).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShopServer.await(() -> rowsOf(lv).getCount() == 1);
		JSONObject a = addresses().getJSONArray("result_list").getJSONObject(0);
		assertEquals("王五 江苏 南京 中山路5号 1 1", a.getString("name") + " " + a.getString("address") + " " + a.getString("is_default") + " " + addresses().getString("total"));
	}

	/** The new-user gift code shown in the user's messages. */
	static String giftCode() throws Exception {
		return my("method", "notice").toString().replaceAll(".*(NEW\\d+).*", "$1");
	}

	/** My coupons: a wrong code refused, two codes added, the list with value and rule. */
	@Test
	public void couponsAddedByCode() throws Exception {
		String mine = giftCode(), me = CartOrderTest.token;
		CartOrderTest.register();
		String other = giftCode();
		CartOrderTest.token = me;
		MyFavorableActivity a = Robolectric.buildActivity(MyFavorableActivity.class).setup().get();
		ShopServer.await(() -> a.findViewById(R.id.llEmpty_empty_order_page).getVisibility() == View.VISIBLE);
		for (String code : new String[] {"NEW0", mine, other}) {
			a.findViewById(R.id.btnRight_common_inside_top).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(d).getView()).setText(code);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShopServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(code.equals("NEW0") ? "优惠券兑换码无效或已被使用" : "添加成功", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		ListView lv = (ListView) a.findViewById(R.id.listView_my_favorable_page);
		ShopServer.await(() -> lv.getAdapter().getCount() == 2);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("10.00 满99元可用", ((TextView) row.findViewById(R.id.tvMoney_favorable_item)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tvDescription)).getText());
	}

	/** At checkout: a coupon whose minimum the order misses is refused; one that fits is calculated and taken off what is paid. */
	@Test
	public void couponCalculatedAgainstOrder() throws Exception {
		my("method", "address_edit", "type", "add", "name", "张三", "tel", "13800001111", "address", "浙江-杭州-文一路1号");
		my("method", "add_cart", "product_id", "102", "count", "1");
		my("method", "add_cart", "product_id", "101", "count", "2", "gallery", "10101");
		my("method", "coupon_add", "coupon_code", giftCode());
		CartOrderTest.session();
		View cart = CartOrderTest.openCart("￥640.5");
		for (String total : new String[] {"￥72.9", "￥640.5"}) {
			CartOrderTest.row(cart, 2).findViewById(R.id.ivSelect_cart_item).performClick();
			CartOrderTest.expect(cart, total);
			cart.findViewById(R.id.btnAccount_cart_page).performClick();
			OrderDetailsActivity od = Robolectric.buildActivity(OrderDetailsActivity.class, next(CartOrderTest.frame)).setup().get();
			od.findViewById(R.id.layoutCoupon).performClick();
			Intent choose = next(od);
			MyFavorableActivity f = Robolectric.buildActivity(MyFavorableActivity.class, choose).setup().get();
			ListView lv = (ListView) f.findViewById(R.id.listView_my_favorable_page);
			ShopServer.await(() -> lv.getAdapter().getCount() == 1);
			ShadowToast.reset();
			lv.performItemClick(null, 0, 0);
			ShopServer.await(() -> f.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
			if (total.equals("￥72.9")) {
				assertEquals("订单金额未满99元，不能使用该优惠券", ShadowToast.getTextOfLatestToast());
				continue;
			}
			shadowOf(od).receiveResult(choose, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
			assertEquals("￥10.00|￥630.5", texts(od, R.id.tvCouponMoney, R.id.tvHaveToPay_order_details));
			od.findViewById(R.id.cbAgreeTerms_order_details).performClick();
			od.findViewById(R.id.btnToPay_order_details).performClick();
			assertEquals("630.50", ((com.torridor.model.OrderCreate) next(od).getSerializableExtra(com.torridor.model.OrderCreate.class.getName()))
					.data.payments.pay_by_online);
		}
	}
}
