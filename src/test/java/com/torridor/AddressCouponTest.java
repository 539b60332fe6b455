/*
 * Robolectric tests, run with ShopRunner, for a shop user's addresses, ID photos and coupons.
 * Before each test a new user registers and a session starts. Tests click through the activities,
 * open the intents they start, and feed results back with receiveResult. They then compare screen
 * text and toasts with expected values and read server data through my(...).
 */
package com.torridor;

import static com.torridor.CartOrderTest.my;
import static com.torridor.CartOrderTest.rowsOf;
import static com.torridor.CartOrderTest.texts;
import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop user's addresses (with ID card) and coupons. */
@RunWith(ShopRunner.class)
public class AddressCouponTest {

	/**
	 * Runs before every test, so each one starts with a newly registered user.
	 */
	@Before
	public void login() throws Exception {
		CartOrderTest.register();
		CartOrderTest.session();
	}

	/** Takes an ID photo for one side as the camera would: the picture lands in the file the screen named. */
	static void photo(AddressEditActivity e, int side) throws Exception {
		// Clicks the side's view, then the popup's button, and expects an image-capture intent to
		// be started.
		e.findViewById(side).performClick();
		e.popupWindow.getContentView().findViewById(R.id.btnOtherSeleter_popwindow_layout).performClick();
		Intent camera = shadowOf(e).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a 64 by 40 grey picture at the output path the intent named, then reports
		// RESULT_OK with no data intent.
		picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 0xff808080, 64, 40);
		shadowOf(e).receiveResult(camera, Activity.RESULT_OK, null);
	}

	static JSONObject addresses() throws Exception {
		// The server's address list for the current user.
		return my("method", "address_list").getJSONObject("result");
	}

	/** A new address: region picked from the list, a wrong ID number refused by the screen, both ID photos uploaded. */
	@Test
	public void addressAddedWithRegionIdNumberAndPhotos() throws Exception {
		MyAddressActivity list = open(MyAddressActivity.class);
		View none = list.findViewById(R.id.llNoneAddress_my_address_list_page);
		// An empty-state view shows before any address exists.
		await(() -> none.getVisibility() == View.VISIBLE);
		list.findViewById(R.id.btnAdd_my_address_list_page).performClick();
		Intent add = next(list);
		AddressEditActivity e = open(AddressEditActivity.class, add);
		type(e, R.id.etName_address_edit, "李四");
		type(e, R.id.etPhone_address_edit, "13900002222");
		type(e, R.id.etCartNum_address_edit, "110105194912310021");
		// This number is refused at once with a field error; saving with it gives a toast.
		assertEquals("格式不正确", ((EditText) e.findViewById(R.id.etCartNum_address_edit)).getError().toString());
		e.findViewById(R.id.btnAddress_edit).performClick();
		android.app.Dialog region = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((com.torridor.wheel.widget.WheelView) region.findViewById(R.id.id_province)).setCurrentItem(11);
		region.findViewById(R.id.btnCommint).performClick();
		type(e, R.id.etAddress_address_edit, "西湖区文三路2号");
		e.findViewById(R.id.btnSave_address_edit).performClick();
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		type(e, R.id.etCartNum_address_edit, "11010519491231002X");
		// No photo taken yet, so the delete button for the front photo is not shown.
		assertTrue(!e.findViewById(R.id.btnDeleteFront_address_edit).isShown()); // no photo yet: the photo row is hidden
		photo(e, R.id.tvCartFront_address_edit);
		assertTrue(e.findViewById(R.id.btnDeleteFront_address_edit).isShown() && !e.findViewById(R.id.btnDeleteBack_address_edit).isShown());
		photo(e, R.id.tvCartBack_address_edit);
		e.findViewById(R.id.btnSave_address_edit).performClick();
		await(e::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Passes the edit screen's result code back to the list, which then has to show one row.
		shadowOf(list).receiveResult(add, shadowOf(e).getResultCode(), null);
		ListView lv = (ListView) list.findViewById(R.id.listView_my_address_list_page);
		await(() -> rowsOf(lv).getCount() == 1);
		View row = rowsOf(lv).getView(0, null, lv);
		// The phone number is shown with its middle four digits masked.
		assertEquals("李四 139****2222 浙江省 杭州市 西湖区文三路2号", text(row, R.id.tvTakeMan_address_item) + " " + text(row, R.id.tvMobile_address_item) + " "
				+ text(row, R.id.tvAddress_address_item));
		JSONObject a = addresses().getJSONArray("result_list").getJSONObject(0);
		assertEquals("11010519491231002X", a.getString("idt_number"));
		assertTrue(a.getString("idt_a").endsWith(".jpg") && a.getString("idt_b").endsWith(".jpg"));
	}

	/** Two addresses: one edited, the other made default, the first deleted (after confirming). */
	@Test
	public void addressesEditedMadeDefaultAndDeleted() throws Exception {
		for (String n : new String[] {"张三-浙江-杭州-文一路1号", "王五-江苏-南京-中山路3号"}) {
			// Splits only at the first dash, leaving the name and a "province-city-street" address
			// string.
			String[] f = n.split("-", 2);
			my("method", "address_edit", "type", "add", "name", f[0], "tel", "13800001111", "address", f[1]);
		}
		MyAddressActivity list = open(MyAddressActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listView_my_address_list_page);
		await(() -> rowsOf(lv).getCount() == 2);
		rowsOf(lv).getView(1, null, lv).findViewById(R.id.btnEditer_address_item).performClick();
		Intent edit = next(list);
		AddressEditActivity e = open(AddressEditActivity.class, edit);
		// texts joins the field texts with "|".
		assertEquals("王五|江苏|南京|中山路3号", texts(e, R.id.etName_address_edit, R.id.tvProvince_address_edit, R.id.tvCity_address_edit, R.id.etAddress_address_edit));
		type(e, R.id.etCartNum_address_edit, "11010519491231002X");
		type(e, R.id.etAddress_address_edit, "中山路5号");
		e.findViewById(R.id.btnSave_address_edit).performClick();
		await(e::isFinishing);
		shadowOf(list).receiveResult(edit, shadowOf(e).getResultCode(), null);
		// Waits until the edited second row shows the new street.
		await(() -> text(rowsOf(lv).getView(1, null, lv), R.id.tvAddress_address_item).endsWith("5号"));

		rowsOf(lv).getView(1, null, lv).findViewById(R.id.btnSetDefault_address_item).performClick();
		// Setting the default is checked through the session user's address.
		await(() -> "王五".equals(UserSession.getUser().address.name));
		rowsOf(lv).getView(0, null, lv).findViewById(R.id.btnDelete_address_item).performClick();
		// Deleting asks for confirmation; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> rowsOf(lv).getCount() == 1);
		JSONObject a = addresses().getJSONArray("result_list").getJSONObject(0);
		// The one remaining address is 王五, edited, marked default, with a total of 1.
		assertEquals("王五 江苏 南京 中山路5号 1 1", a.getString("name") + " " + a.getString("address") + " " + a.getString("is_default") + " " + addresses().getString("total"));
	}

	/** My coupons: a wrong code refused, two codes added, the list with value and rule. */
	@Test
	public void couponsAddedByCode() throws Exception {
		// Takes a gift code for this user, registers a second user for another code, then switches
		// the token back.
		String me = CartOrderTest.token, mine = giftCode(me);
		CartOrderTest.register();
		String other = giftCode(CartOrderTest.token);
		CartOrderTest.token = me;
		MyFavorableActivity a = open(MyFavorableActivity.class);
		await(() -> a.findViewById(R.id.llEmpty_empty_order_page).getVisibility() == View.VISIBLE);
		for (String code : new String[] {"NEW0", mine, other}) {
			a.findViewById(R.id.btnRight_common_inside_top).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(d).getView()).setText(code);
			// "NEW0" is refused, while both this user's and the other user's codes are added.
			assertEquals(code.equals("NEW0") ? "优惠券兑换码无效或已被使用" : "添加成功", toastAfter(() -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
		}
		ListView lv = (ListView) a.findViewById(R.id.listView_my_favorable_page);
		await(() -> lv.getAdapter().getCount() == 2);
		View row = lv.getAdapter().getView(0, null, lv);
		// The first coupon row shows its value, type and the 99 minimum rule.
		assertEquals("10.00 现金 满99元可用", text(row, R.id.tvMoney_favorable_item) + " " + text(row, R.id.tvCash_favorable_item) + " " + text(row, R.id.tvDescription));
	}

	/** At checkout: a coupon whose minimum the order misses is refused; one that fits is calculated and taken off what is paid. The address picked stays. */
	@Test
	public void couponCalculatedAgainstOrder() throws Exception {
		my("method", "add_cart", "product_id", "102", "count", "1");
		my("method", "add_cart", "product_id", "101", "count", "2", "gallery", "10101");
		my("method", "coupon_add", "coupon_code", giftCode(CartOrderTest.token));
		CartOrderTest.session();
		View cart = CartOrderTest.openCart("￥640.5");
		// Pass one deselects row 2, leaving ￥72.9, below the coupon's 99 minimum; pass two selects
		// it again for ￥640.5.
		for (String total : new String[] {"￥72.9", "￥640.5"}) {
			CartOrderTest.row(cart, 2).findViewById(R.id.ivSelect_cart_item).performClick();
			CartOrderTest.expect(cart, total);
			cart.findViewById(R.id.btnAccount_cart_page).performClick();
			OrderDetailsActivity od = next(CartOrderTest.frame, OrderDetailsActivity.class);
			// an address added and picked: first with none at all, then one that is not the default
			int n = total.equals("￥72.9") ? 1 : 2;
			// Pass one adds 张三 with 13800001111 and pass two adds 李四 with 13800001112.
			my("method", "address_edit", "type", "add", "name", n == 1 ? "张三" : "李四", "tel", "1380000111" + n, "address", "浙江-杭州-文一路" + n + "号");
			od.findViewById(R.id.btnAddressChange_order_details).performClick();
			Intent where = next(od);
			MyAddressActivity pick = open(MyAddressActivity.class, where);
			// A calling activity makes the address list act as a picker that returns a result.
			shadowOf(pick).setCallingActivity(od.getComponentName());
			ListView al = (ListView) pick.findViewById(R.id.listView_my_address_list_page);
			await(() -> rowsOf(al).getCount() == n);
			al.performItemClick(null, n, 0);
			shadowOf(od).receiveResult(where, shadowOf(pick).getResultCode(), null);
			od.findViewById(R.id.layoutCoupon).performClick();
			Intent choose = next(od);
			MyFavorableActivity f = open(MyFavorableActivity.class, choose);
			ListView lv = (ListView) f.findViewById(R.id.listView_my_favorable_page);
			await(() -> lv.getAdapter().getCount() == 1);
			// Cleared so the await below sees only a toast raised by this click.
			ShadowToast.reset();
			lv.performItemClick(null, 0, 0);
			// Either the coupon screen finishes (coupon accepted) or a toast appears (coupon
			// refused).
			await(() -> f.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
			if (total.equals("￥72.9")) {
				assertEquals("订单金额未满99元，不能使用该优惠券", ShadowToast.getTextOfLatestToast());
				// After the refusal the order still shows 张三, the address picked in this pass.
				assertEquals("张三|修改", texts(od, R.id.tvConsigneeName_order_details, R.id.btnAddressChange_order_details));
				continue;
			}
			shadowOf(od).receiveResult(choose, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
			// 640.5 less the 10.00 coupon leaves 630.5 to pay.
			assertEquals("李四|￥10.00|￥630.5", texts(od, R.id.tvConsigneeName_order_details, R.id.tvCouponMoney, R.id.tvHaveToPay_order_details));
			// paid by card
			od.findViewById(R.id.layoutPay).performClick();
			// Choosing this payment button is expected to set the pay type text to 信用卡.
			ShadowDialog.getLatestDialog().findViewById(R.id.btnPayWeChat).performClick();
			assertEquals("信用卡", text(od, R.id.tvPayType));
			od.findViewById(R.id.cbAgreeTerms_order_details).performClick();
			od.findViewById(R.id.btnToPay_order_details).performClick();
			// The payment data is read from the OrderCreate extra of the activity started by
			// paying.
			com.torridor.model.PayObject paid = ((com.torridor.model.OrderCreate) next(od).getSerializableExtra(com.torridor.model.OrderCreate.class.getName()))
					.data.payments;
			// The online amount is 630.50, and the server's order detail names 李四 as the address.
			assertEquals("630.50 李四", paid.pay_by_online + " "
					+ my("method", "order_detail", "order", paid.order).getJSONObject("result").getJSONObject("address").getString("name"));
		}
	}
}
