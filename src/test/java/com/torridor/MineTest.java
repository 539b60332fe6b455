/*
 * Drives the account-area screens under Robolectric against the shop server, mixing UI clicks with
 * direct server calls through app(...) and api(...) to set up users, orders, payments and
 * receipts. Most tests start from a new user() or an explicit logout, so each test brings its own
 * state. mine() opens the frame and switches to the account tab, and mineView() finds that tab's
 * fragment view. order() is shared by several tests: it makes sure the user has an address, places
 * one order of product 102 and returns its payment object, whose pay_log_id is then sent to the
 * pay-notify endpoint to mark it paid.
 */
package com.torridor;

import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torridor.common.HtAppcation;
import com.torridor.common.NetworkType;
import com.torridor.fragment.MyTorriDorFragment;
import com.torridor.model.UserObject;
import com.torridor.service.TimerService;
import com.torridor.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/** The shop's "mine" screens: login, account, check-in, coins, shake, messages, version, server time, network. */
@RunWith(ShopRunner.class)
public class MineTest {
	/**
	 * The Robolectric application used for system services, package info, broadcasts and popup
	 * lookups.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/** an order of one 102 for the user, paying these coins: its payment */
	static JSONObject order(UserObject u, String coins) throws Exception {
		// An address is added only when the user's list total is 0, so calling order() many times
		// for one user adds it just once.
		if (app("method", "address_list", "token", u.token).getJSONObject("result").getIntValue("total") == 0)
			app("method", "address_edit", "token", u.token, "name", "王五", "tel", "13900059999", "address", "上海-上海-长宁路5号");
		// coins is sent as credit_shanbi, the part paid in coins; "0" pays none, while
		// checkInOncePerDayAndCoinHistory spends the 5 earned at check-in.
		return app("method", "order_success", "token", u.token, "product_id", "102", "count", "1", "credit_shanbi", coins, "pay_way", "2")
				.getJSONObject("result").getJSONObject("payments");
	}

	static FrameActivity mine() {
		FrameActivity frame = open(FrameActivity.class);
		click(frame, R.id.btnTorridor_framepage);
		later(0);
		return frame;
	}

	static View mineView(FrameActivity frame) {
		// The frame may hold several fragments; the first MyTorriDorFragment found supplies the
		// view.
		for (Fragment f : frame.getSupportFragmentManager().getFragments())
			if (f instanceof MyTorriDorFragment) return f.getView();
		throw new AssertionError("no mine tab");
	}

	@Test
	public void minePageLogsInShowsUserLeadsOnAndLogsOut() throws Exception {
		UserSession.logout(app);
		// Registers a new account with no preset mobile and reads back the number the server
		// assigned.
		String phone = account(null, "secret5").getString("mobile");
		FrameActivity frame = mine();
		View mine = mineView(frame);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutNoLogin).getVisibility());
		assertFalse(mine.findViewById(R.id.llChangePwd_my_shaotao_page).isShown());
		mine.findViewById(R.id.btnLogon_logon_page).performClick();
		// The login screen is started for a result, so the frame is told the outcome through
		// receiveResult below.
		Intent login = shadowOf(frame).getNextStartedActivityForResult().intent;
		assertEquals(LogonActivity.class.getName(), login.getComponent().getClassName());

		assertTrue(logon(phone, "secret5").isFinishing());
		shadowOf(frame).receiveResult(login, Activity.RESULT_OK, null);
		later(0);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutLogin).getVisibility());
		assertTrue(mine.findViewById(R.id.llChangePwd_my_shaotao_page).isShown() && !mine.findViewById(R.id.btnLogon_logon_page).isShown());
		// The name shows the number masked: for 12345678901 the first three digits, four stars and
		// everything from index 7 give 123****8901.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(mine, R.id.tvName));

		// an avatar from a gallery picture: its crop is saved in the pictures folder and uploaded
		File pictures = new File(FileUtil.SDPATH);
		// The folder may not exist before the first avatar is saved, in which case the count
		// starts at 0.
		int saved = pictures.exists() ? pictures.list().length : 0;
		mine.findViewById(R.id.ivHead_my_torridor_page).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnSeleter_popwindow_layout).performClick();
		Intent pick = shadowOf(frame).getNextStartedActivityForResult().intent;
		// The gallery answer is a file URI to a 40 by 40 picture, which makes the screen start the
		// crop step checked next.
		shadowOf(frame).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("face.png", 0xff3366cc, 40, 40))));
		Intent crop = shadowOf(frame).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap face = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// Earlier toasts are cleared so the check below sees only the one raised by the upload.
		ShadowToast.reset();
		shadowOf(frame).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
		// Exactly one new file in the pictures folder: the cropped avatar.
		assertEquals(saved + 1, pictures.list().length);
		toast("修改头像成功");

		// Paired by index with the classes below; the last button, the top bar's left one, opens
		// the messages screen.
		int[] ids = {R.id.btnMyOrder_my_torridor_page, R.id.btnMyAddress_my_torridor_page, R.id.btnMyAccount_my_torridor_page,
				R.id.btnMyFavorable_my_torridor_page, R.id.btnLeft_common_inside_top};
		Class<?>[] to = {MyOrderActivity.class, MyAddressActivity.class, AccountDetailsActivity.class, MyFavorableActivity.class, MyMessageActivity.class};
		for (int i = 0; i < ids.length; i++) {
			mine.findViewById(ids[i]).performClick();
			assertEquals(to[i].getName(), next(frame).getComponent().getClassName());
		}

		// The top bar's right button opens a confirm dialog, and its sure button logs out.
		mine.findViewById(R.id.btnRight_common_inside_top).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure_dialog_layout).performClick();
		assertFalse(UserSession.isLogined());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutNoLogin).getVisibility());
		assertFalse(mine.findViewById(R.id.llBindingPhone_my_shaotao_page).isShown());

		// logged out, 评价晒单 asks for a login; back from it without one, the screen closes
		mine.findViewById(R.id.btnShowOrder_my_torridor_page).performClick();
		// The activity is built from the intent the frame started, since Robolectric only records
		// started activities and does not run them.
		ActivityController<EvaluationOrderActivity> ev = Robolectric.buildActivity(EvaluationOrderActivity.class, next(frame)).setup();
		login = shadowOf(ev.get()).getNextStartedActivityForResult().intent;
		// Pausing before the result and resuming after follows the lifecycle a real return from
		// the login screen goes through.
		shadowOf(ev.pause().get()).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(ev.resume().get().isFinishing());

		// logged out, My orders asks for a login; logged in there, it lists the user's order
		mine.findViewById(R.id.btnMyOrder_my_torridor_page).performClick();
		ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class, next(frame)).setup();
		login = shadowOf(orders.get()).getNextStartedActivityForResult().intent;
		// While the order screen is paused, the login happens and an order is placed, so the list
		// loaded on resume holds one order of product 102.
		orders.pause();
		logon(phone, "secret5");
		order(UserSession.getUser(), "0");
		shadowOf(orders.get()).receiveResult(login, Activity.RESULT_OK, null);
		assertTrue(shown(orders.resume().get(), "氨基酸洁面乳").contains("氨基酸洁面乳"));
	}

	@Test
	public void versionCheckTellsLatestOrOffersTheUpdate() throws Exception {
		user();
		View mine = mineView(mine());
		mine.findViewById(R.id.btnUpdate_my_torridor_page).performClick();
		toast("亲~此版本已是最新版本了。");

		// With the installed version code lowered to 0, the same check that reported the latest
		// version now offers an update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		mine.findViewById(R.id.btnUpdate_my_torridor_page).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(d).getTitle().toString());
		// The negative button closes the offer without updating.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		later(0);
		assertFalse(d.isShowing());
	}

	@Test
	public void accountShowsBalanceAndRedPacketTabsAndLoggedOutGoesToLogin() throws Exception {
		UserSession.logout(app);
		AccountDetailsActivity out = open(AccountDetailsActivity.class);
		Intent login = shadowOf(out).getNextStartedActivityForResult().intent;
		assertEquals(LogonActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(out).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(out.isFinishing());

		String won = null; // red packets come from shakes only, at random: shake new users until one wins
		// At most 30 new users with 3 shakes each, 90 tries in all; the search stops at the first
		// red packet.
		for (int i = 0; i < 30 && won == null; i++) {
			UserObject u = user();
			for (int k = 0; k < 3 && won == null; k++) {
				JSONObject p = app("method", "shakephone", "token", u.token).getJSONObject("result");
				if ("hongbao".equals(p.getString("type"))) won = p.getString("value");
			}
		}
		AccountDetailsActivity a = open(AccountDetailsActivity.class);
		// The two tabs' amounts, joined by a space: the balance of 0.00, then the red packet just
		// won.
		String both = "0.00 " + won; // balance tab, red packet tab
		// Both tab fragments load their amounts separately, so the wait lasts until their joined
		// texts match.
		await(() -> a.getSupportFragmentManager().getFragments().stream().map(f -> text(f.getView(), R.id.tvAccount)).collect(Collectors.joining(" ")).equals(both));
		List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
		a.rightTab.performClick();
		assertEquals(1, a.viewPager.getCurrentItem());
		// The selected tab is disabled and the other stays enabled, so only the tab not shown can
		// be clicked.
		assertFalse(a.rightTab.isEnabled());
		assertTrue(a.leftTab.isEnabled());
		ListView list = (ListView) tabs.get(1).getView().findViewById(R.id.xlistView_my_account_page);
		// The first data row sits after any header views; passing null builds a fresh row view.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The row shows the amount with a full-width plus and a yen sign, and today's date in
		// yyyy-MM-dd.
		assertEquals("＋￥" + won + " " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
				text(row, R.id.tvAmount_account_item) + " " + text(row, R.id.tvTime_account_item));

		MyAccountActivity my = open(MyAccountActivity.class);
		await(() -> my.listView.getVisibility() == View.VISIBLE);
		View v = my.getWindow().getDecorView();
		// Balance, frozen amount and red packet in that order; only the red packet is nonzero for
		// this user.
		assertEquals("0.00 0.00 " + won, text(v, R.id.tvBalance_my_account_page) + " " + text(v, R.id.tvFrozenAmount_my_account_page) + " "
				+ text(v, R.id.tvRedEnvelope_my_account_page));
	}

	@Test
	public void checkInOncePerDayAndCoinHistory() throws Exception {
		UserObject u = user();
		// Two screens load the same state before either checks in; stale keeps its button showing
		// after a checks in.
		CheckinsActivity a = open(CheckinsActivity.class), stale = open(CheckinsActivity.class);
		await(() -> a.pendingDay == 1 && stale.pendingDay == 1);
		assertEquals(View.VISIBLE, a.checkinButton.getVisibility());
		assertTrue(a.firstDayButton.isClickable());
		assertFalse(a.secondDayButton.isClickable());

		a.firstDayButton.performClick();
		await(() -> a.pendingDay == 0);
		// One check-in credits 5.00 coins, shown in the dialog and as the new total.
		assertEquals("签到成功，获得5.00闪币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvShow_shake_warm_msg)).getText().toString());
		assertEquals("5.00", a.coinsText.getText().toString());
		assertEquals("1", a.checkinDayText.getText().toString());
		assertEquals(View.GONE, a.checkinButton.getVisibility());

		// The stale screen still offers the button, but the second check-in for the day is refused
		// with a toast.
		stale.checkinButton.performClick();
		toast("今天已经签到过了");

		// Pays an order that spends the 5 coins just earned, adding a second coin record.
		api("/api/v1/pay/notify", null, "pay_log_id=" + order(u, "5").getString("pay_log_id"));
		a.findViewById(R.id.btnCoinDetail_checkins_page).performClick();
		// the history's pages are read with fastjson (CoinPageObject repeats PageObject's paging fields); coins shown as their worth, 100 to the yuan
		FlashCoinDetailActivity coins = next(a, FlashCoinDetailActivity.class);
		// The newest record, the spend of 5, comes first as raw "-5", and the check-in follows.
		await(() -> coins.coinObjects.size() == 2);
		assertEquals("-5", coins.coinObjects.get(0).amount);
		assertEquals("每日签到", coins.coinObjects.get(1).remark);
		assertTrue(shown(coins, "+0.05").contains("每日签到"));
	}

	@Test
	public void shakeForPrizesUntilNoneLeftAndSeeHistory() throws Exception {
		user();
		// The controller is created without setup so the accelerometer can be added first and is
		// present when the screen is created.
		org.robolectric.android.controller.ActivityController<ShakeActivity> c = Robolectric.buildActivity(ShakeActivity.class);
		SensorManager sm = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		ShakeActivity a = c.setup().get();
		// A sound loaded under key 1 is what indexOfKey finds.
		assertTrue(a.soundMap.indexOfKey(1) >= 0); // assets/glass.mp3 opened, played on each shake
		await(() -> "今天还可以摇3次".equals(a.warmText.getText().toString()));
		// Four shakes: left counts 2, 1, 0 for the three allowed ones, and -1 for a fourth after
		// they are used up.
		for (int left = 2; left >= -1; left--) {
			// Successive shakes are kept more than a second apart.
			Thread.sleep(1100);
			// A reading of 25, 9, 3 on the three axes, sent to every registered listener.
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {25, 9, 3}).build());
			String want = left >= 0 ? "今天还可以摇" + left + "次" : "今天的摇一摇次数已用完，明天再来吧";
			// The expected text may land in the warm text or in a toast, so either one counts once
			// no request is pending.
			await(() -> a.pendingRequest == 0 && (want.equals(a.warmText.getText().toString()) || want.equals(ShadowToast.getTextOfLatestToast())));
		}
		a.findViewById(R.id.btnRight_common_inside_top).performClick();
		ShakeDetailActivity d = next(a, ShakeDetailActivity.class);
		// The history holds the three shakes that were accepted; the fourth added none.
		await(() -> d.shakeList.size() == 3 && d.total == 3);
		assertEquals(View.VISIBLE, d.refreshListView.getVisibility());
	}

	/** Mine tab -> 评价晒单 lists the goods of every received order with what evaluating earns; one is evaluated from its product page (闪淘口碑 -> 写评价). */
	@Test
	public void evaluationListsAllReceivedGoodsAndOneIsEvaluatedFromItsProductPage() throws Exception {
		UserObject u = user();
		// Two paid orders, of products 102 and 103, the second built inline with no coins sent.
		api("/api/v1/pay/notify", null, "pay_log_id=" + order(u, "0").getString("pay_log_id"));
		api("/api/v1/pay/notify", null, "pay_log_id=" + app("method", "order_success", "token", u.token, "product_id", "103", "count", "1", "pay_way", "2")
				.getJSONObject("result").getJSONObject("payments").getString("pay_log_id"));
		String after = System.getenv("SHOP_SHIP_AFTER");
		// Waits SHOP_SHIP_AFTER plus one seconds, or 31 when unset, before confirming receipt of
		// every order.
		Thread.sleep(1000L * (after == null ? 31 : Integer.parseInt(after) + 1));
		for (Object o : app("method", "order_list", "token", u.token).getJSONObject("result").getJSONArray("result_list"))
			app("method", "order_receipt", "token", u.token, "order", ((JSONObject) o).getString("order"));

		FrameActivity frame = mine();
		mineView(frame).findViewById(R.id.btnShowOrder_my_torridor_page).performClick();
		EvaluationOrderActivity ev = next(frame, EvaluationOrderActivity.class);
		String s = shown(ev, "丝绒哑光口红");
		assertTrue(s, s.contains("氨基酸洁面乳|(评价成功+0.10元)|评价晒单|") && s.contains("丝绒哑光口红|(评价成功+0.10元)|评价晒单|"));
		ListView lines = (ListView) ev.findViewById(R.id.lvContent_evaluation_order_page);
		// The list order is not fixed, so the lipstick's row is found by its title, at 0 or 1.
		int i = ev.orderList.get(0).title.equals("丝绒哑光口红") ? 0 : 1;
		CartOrderTest.rowsOf(lines).getView(i, null, lines).findViewById(R.id.ivShoppingImg_evaluation_order_item).performClick();
		ProductDetailsActivity details = next(ev, ProductDetailsActivity.class);
		shown(details, "丝绒哑光口红");
		click(details, R.id.tvPublicPraise_product_details);
		CommentListActivity comments = next(details, CommentListActivity.class);
		click(comments, R.id.btnCommit);
		CommentPostActivity post = next(comments, CommentPostActivity.class);
		post.contentEdit.setText("显色好");
		assertEquals("评价成功", toastAfter(() -> click(post, R.id.btnPost)));
		mineView(frame).findViewById(R.id.btnShowOrder_my_torridor_page).performClick();
		// Once evaluated, the lipstick's row offers 查看评价 in place of 评价晒单.
		assertTrue(shown(next(frame, EvaluationOrderActivity.class), "查看评价").contains("丝绒哑光口红|(评价成功+0.10元)|查看评价|"));
	}

	@Test
	public void messagesPageByTen() throws Exception {
		UserObject u = user();
		// Each cancel adds one message, giving ten on top of the account's first one.
		for (int i = 0; i < 10; i++) // ten orders, cancelled again: ten messages
			app("method", "order_cancel", "token", u.token, "order", order(u, "0").getString("order"));
		MyMessageActivity a = open(MyMessageActivity.class);
		// The first page holds ten, and more are reported.
		await(() -> a.messages.size() == 10);
		assertTrue(a.hasMore);
		assertTrue(a.messages.get(0).content.startsWith("订单 "));
		// Clicking the footer loads the next page: the one remaining message, the welcome sent at
		// registration.
		a.messageList.footerView.performClick();
		await(() -> a.messages.size() == 11);
		assertFalse(a.hasMore);
		assertTrue(a.messages.get(10).content.startsWith("欢迎注册"));
	}

	@Test
	public void timerServiceKeepsServerTime() throws Exception {
		TimerService.start(app);
		Intent start = shadowOf(app).getNextStartedService();
		// The start intent is taken from the shadow and run by hand, since Robolectric does not
		// start services itself.
		Robolectric.buildService(TimerService.class, start).create().startCommand(0, 1);
		long now = System.currentTimeMillis() / 1000;
		// Server time is in whole seconds; it must be within 2 of the local clock, then it must
		// move forward.
		await(() -> Math.abs(HtAppcation.serverTime - now) <= 2);
		int first = HtAppcation.serverTime;
		await(() -> HtAppcation.serverTime > first);
	}

	@Test
	public void networkReceiverFollowsConnectivity() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		int[][] nets = {{ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE},
				{ConnectivityManager.TYPE_WIFI, 0}};
		String[] want = {"4G", "2G", "wifi"};
		for (int i = 0; i < 3; i++) {
			// Each case sets a connected network: mobile LTE is read as 4G, mobile EDGE as 2G, and
			// wifi as wifi.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, nets[i][0], nets[i][1], true, NetworkInfo.State.CONNECTED));
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			later(0);
			assertEquals(want[i], NetworkType.current);
		}
		// With no active network, the value read after the broadcast is still wifi, as after the
		// last case.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		later(0);
		assertEquals("wifi", NetworkType.current);
	}
}
