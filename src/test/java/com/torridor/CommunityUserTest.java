/*
 * Robolectric tests for registration, login, password reset and change, phone binding, personal
 * settings, wallet, addresses with ID cards, and logout, plus helpers reused by
 * CommunitySocialTest through static import. Each test seeds accounts with the account and api
 * helpers, opens a screen, types into it, taps, and checks the toasts, the next started screen,
 * the local user held by UserManager and what the server returns. captcha, pick, answerPhoto, crop
 * and ok drive the shared code screen, list dialogs, picture requests, the crop screen and confirm
 * dialogs, in the order the screens raise them.
 */
package com.torridor;

import static com.torridor.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torridor.common.AppDirConfig;
import com.torridor.common.HtAppcation;
import com.torridor.common.UserManager;
import com.torridor.dao.NoticMsgBeanDao;
import com.torridor.db.HaiTaoDb;
import com.torridor.model.ShippingAddressWIdentCard;
import com.torridor.module.camera.CropActivity;
import com.torridor.module.inforcenter.*;
import com.torridor.module.inforcenter.MyAddressActivity;
import com.torridor.module.setting.BindingPhoneActivity;
import com.torridor.module.setting.SystemSettingActivity;
import com.torridor.module.user.*;
import com.torridor.module.user.RegisterActivity;
import com.elleria.yodao.DaoFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The community's account, profile, wallet, address and settings screens (helpers shared with CommunitySocialTest). */
@RunWith(ShopRunner.class)
public class CommunityUserTest {

	/** The code screen the given one opened: waits for the new SMS code and enters it. */
	static CaptchaActivity captcha(Activity from, String phone) throws Exception {
		// The previous code is kept so that the wait can require a new one; typing a stale code
		// would fail the step.
		String old = code(phone);
		CaptchaActivity cap = next(from, CaptchaActivity.class);
		await(() -> !java.util.Objects.equals(code(phone), old));
		type(cap, R.id.et_input_captcha, code(phone));
		// Callers take the screen that follows from the returned CaptchaActivity.
		cap.nextStepClick(null);
		return cap;
	}

	/** Picks an item of the latest list dialog. */
	static void pick(int i) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A platform AlertDialog exposes its list directly; the app's own dialog keeps it under
		// alertListView.
		ListView l = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : (ListView) d.findViewById(R.id.alertListView);
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
	}

	/** Answers the picture request the screen made last: a photo file (camera: where it asked; gallery: a new one). */
	static void answerPhoto(Activity a, String outKey) throws Exception {
		// The request is consumed here, so a later call answers the next one.
		Intent req = shadowOf(a).getNextStartedActivity();
		// With no key (gallery) the test creates its own cache file and returns it as the result's
		// data; with a key (camera or crop) the file goes where the request's extra asked, and the
		// result intent is empty.
		Uri to = outKey == null ? Uri.fromFile(new File(a.getCacheDir(), "pick.jpg")) : req.getParcelableExtra(outKey);
		// The file is written before the result is delivered, so the screen finds it when it
		// handles the result.
		picture(to.getPath(), 0xff3366cc, 120, 90);
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, outKey == null ? new Intent().setData(to) : new Intent());
	}

	/** The crop screen the given one opened: crops and hands the result back. */
	static void crop(Activity a) throws Exception {
		// Peeked before next consumes it, so the crop result can be sent back to the requester.
		Intent req = shadowOf(a).peekNextStartedActivity();
		CropActivity c = next(a, CropActivity.class);
		// the picture fills the square, one screen width a side, that the crop cuts
		later(100);
		View picture = c.findViewById(R.id.crop_image);
		int side = ((HtAppcation) c.getApplication()).screenWidth;
		assertEquals(side + "x" + side, picture.getWidth() + "x" + picture.getHeight());
		c.findViewById(R.id.tv_next).performClick();
		// Only once the crop screen is finishing is its result intent complete enough to forward.
		await(c::isFinishing);
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(c).getResultIntent());
	}

	static void ok() {
		// Only dialogs built on the app's alert layout have this button.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
	}

	static JSONObject me(String token) throws Exception {
		return api("passport/myinfo", token, "{}").getJSONObject("data");
	}

	static JSONObject json(String s) {
		// fastjson's default parser accepts the single quotes and unquoted keys the tests write
		// their bodies with.
		return JSON.parseObject(s);
	}

	static boolean canLogIn(String phone, String pw) throws Exception {
		// A code of "0" means the login succeeded; no token is sent.
		return "0".equals(api("passport/login", null, json("{user:'" + phone + "',password:'" + pw + "'}")).getString("code"));
	}

	@Test
	public void registerBySmsThenPasswordThenAvatarThenLogIn() throws Exception {
		String phone = "13900061001";
		LoginActivity login = open(LoginActivity.class);
		// The top-right button of the login screen leads to registration.
		login.topRightClick(null);
		RegisterActivity reg = next(login, RegisterActivity.class);
		// region: the list comes from the bundled region database; the picked one is shown
		reg.chooseCountryClick(null);
		Intent regions = shadowOf(reg).peekNextStartedActivity();
		SelectionRegionActivity sel = next(reg, SelectionRegionActivity.class);
		ListView list = (ListView) sel.findViewById(R.id.listSelectionRegion);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Row 1 is picked, and the register screen must then show exactly that adapter item as the
		// country.
		shadowOf(list).performItemClick(1);
		shadowOf(reg).receiveResult(regions, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
		assertEquals(list.getAdapter().getItem(1), text(reg, R.id.tv_country_name));
		type(reg, R.id.et_register_phone_number, phone);
		reg.nextStepClick(null);
		CaptchaActivity cap = captcha(reg, phone);
		RegisterPassWordActivity pw = next(cap, RegisterPassWordActivity.class);
		// "abc" is refused with the password-check toast; "secret61" passes.
		type(pw, R.id.et_reg_input_password, "abc");
		assertEquals(pw.getString(R.string.lonig_check_password), toastAfter(() -> pw.nextStepClick(null)));
		type(pw, R.id.et_reg_input_password, "secret61");
		pw.nextStepClick(null);
		RegisterUpHeadActivity head = next(pw, RegisterUpHeadActivity.class);
		// Right after the password step, the local user already holds this phone.
		assertEquals(phone, UserManager.getInstance().getUser(head).getMobile());
		// avatar: the camera's photo, cropped to a square
		Object placeholder = ((android.widget.ImageView) head.findViewById(R.id.iv_user_head_pic)).getDrawable();
		click(head, R.id.iv_user_head_pic);
		// Item 0 is the camera, so the photo is answered at the request's EXTRA_OUTPUT.
		pick(0);
		answerPhoto(head, MediaStore.EXTRA_OUTPUT);
		crop(head);
		assertNotSame(placeholder, ((android.widget.ImageView) head.findViewById(R.id.iv_user_head_pic)).getDrawable());
		type(head, R.id.et_user_name, "Six One");
		head.nextStepClick(null);
		// Both conditions are needed: the screen finishing and the new name stored locally.
		await(() -> head.isFinishing() && "Six One".equals(UserManager.getInstance().getUser(head).getUsername()));
		assertTrue(UserManager.getInstance().getUser(head).getAvatar().contains("/img/u"));
		assertTrue(canLogIn(phone, "secret61"));
	}

	@Test
	public void loginRefusesMissingFieldsAndThirdPartySignInFails() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		// With no phone the phone toast comes first; only after one is typed does the missing
		// password get its own toast.
		assertEquals(a.getString(R.string.login_no_phone_number), toastAfter(() -> a.loginClick(null)));
		type(a, R.id.et_id_phone_number, "13900061002");
		assertEquals(a.getString(R.string.login_no_password), toastAfter(() -> a.loginClick(null)));
		// third-party sign-in (its stand-in fails): nobody is signed in
		assertEquals(a.getString(R.string.toast_third__failed), toastAfter(() -> click(a, R.id.btnWX)));
		assertFalse(a.isFinishing() || UserManager.getInstance().isLogined(a));
		// a number already taken: the register screen asks instead of sending a code
		account("13900061003", "secret63");
		RegisterActivity reg = open(RegisterActivity.class);
		type(reg, R.id.et_register_phone_number, "13900061003");
		reg.nextStepClick(null);
		await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		// No screen was started, so no code was requested.
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsResetByCode() throws Exception {
		String phone = "13900061004";
		account(phone, "secret64");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_id_phone_number, phone);
		login.forgotPasswordClick(null);
		ForgotPWDInputMobileActivity fm = next(login, ForgotPWDInputMobileActivity.class);
		// The number typed on the login screen is carried into this one.
		assertEquals(phone, text(fm, R.id.et_fotgot_input_mobile));
		fm.nextStepClick(null);
		// A confirm dialog must be accepted before the code is sent.
		ok();
		CaptchaActivity cap = captcha(fm, phone);
		ResetPassWordActivity reset = next(cap, ResetPassWordActivity.class);
		assertEquals("+86 " + phone, text(reset, R.id.iv_input_phone_number));
		type(reset, R.id.et_input_pwd, "new64");
		// "new64" is refused with the same length check as at registration.
		assertEquals(reset.getString(R.string.lonig_check_password), toastAfter(() -> reset.loginClick(null)));
		type(reset, R.id.et_input_pwd, "newsecret64");
		reset.loginClick(null);
		// A successful reset closes the whole chain, from the login screen to this one.
		await(() -> login.isFinishing() && fm.isFinishing() && cap.isFinishing() && reset.isFinishing());
		assertEquals(phone, UserManager.getInstance().getUser(reset).getMobile());
		assertTrue(canLogIn(phone, "newsecret64"));
		// a short code is refused by the screen, a replaced one by the server
		String used = code(phone);
		CaptchaActivity again = open(CaptchaActivity.class, cap.getIntent());
		await(() -> !used.equals(code(phone)));
		// "12345" is one digit short of what the screen accepts, so it never reaches the server.
		type(again, R.id.et_input_captcha, "12345");
		assertEquals(again.getString(R.string.captcha_input_no_msg), toastAfter(() -> again.nextStepClick(null)));
		// The replaced code is refused by the server, whose message shows as the toast.
		type(again, R.id.et_input_captcha, used);
		assertEquals("验证码错误", toastAfter(() -> again.nextStepClick(null)));
	}

	@Test
	public void passwordIsChangedAndAPhoneIsBound() throws Exception {
		String phone = "13900061005", bound = "13900061006";
		account(phone, "secret65");
		String token = login(phone, "secret65");
		SystemSettingActivity set = open(SystemSettingActivity.class);
		set.loginPasswordClick(null);
		UpdateUserPassWordActivity up = next(set, UpdateUserPassWordActivity.class);
		type(up, R.id.et_input_old_pw, "secret65");
		type(up, R.id.et_input_new_pw, "changed65");
		// The confirmation differs from the new password, which is caught before any request.
		type(up, R.id.et_input_second_pw, "changed56");
		assertEquals(up.getString(R.string.toast_password_equals), toastAfter(() -> up.okClick(null)));
		type(up, R.id.et_input_second_pw, "changed65");
		// With matching new passwords, a wrong old one is refused by the server.
		type(up, R.id.et_input_old_pw, "wrongold");
		assertEquals("原密码错误", toastAfter(() -> up.okClick(null)));
		type(up, R.id.et_input_old_pw, "secret65");
		assertEquals(up.getString(R.string.toast_update_successed), toastAfter(() -> up.okClick(null)));
		// Two seconds of idling let the screen's delayed close run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(up.isFinishing() && canLogIn(phone, "changed65"));

		// the settings show the bound number and their binding row takes no tap; another number is bound from the Mine tab
		assertTrue(phone.equals(text(set, R.id.tv_binding_phone_number)) && !set.findViewById(R.id.rl_binding_mobile_layout).isEnabled());
		// The row is disabled, so the drag starts nothing.
		drag(set.findViewById(R.id.rl_binding_mobile_layout), true, 10, 10);
		later(0);
		assertNull(shadowOf(set).getNextStartedActivity());
		logon(phone, "changed65");
		FrameActivity frame = MineTest.mine();
		View row = MineTest.mineView(frame).findViewById(R.id.llBindingPhone_my_shaotao_page);
		assertTrue(row.isShown());
		drag(row, true, 10, 10);
		later(0);
		BindingPhoneActivity bind = next(frame, BindingPhoneActivity.class);
		// An empty number gives the same toast as an empty phone at login.
		assertEquals(bind.getString(R.string.login_no_phone_number), toastAfter(() -> bind.nextStupClick(null)));
		type(bind, R.id.et_bind_mobile, bound);
		bind.nextStupClick(null);
		CaptchaActivity cap = captcha(bind, bound);
		await(() -> bind.isFinishing() && cap.isFinishing());
		// The new number must reach the local user, the server and a freshly opened settings
		// screen.
		assertEquals(bound, UserManager.getInstance().getUser(cap).getMobile());
		assertEquals(bound, me(token).getString("mobile"));
		assertEquals(bound, text(open(SystemSettingActivity.class), R.id.tv_binding_phone_number));
	}

	@Test
	public void personSettingsSaveNicknameGenderRegionAndAvatar() throws Exception {
		account("13900061007", "secret67");
		String token = login("13900061007", "secret67");
		PersonSettingsActivity a = open(PersonSettingsActivity.class);
		// The default nickname masks the middle digits: 13900061007 shows as 139****1007.
		assertEquals("139****1007", text(a, R.id.et_nick_name));
		type(a, R.id.et_nick_name, "");
		assertEquals("昵称不可为空", toastAfter(() -> click(a, R.id.top_right_btn)));
		type(a, R.id.et_nick_name, "Six Seven");
		click(a, R.id.ll_choice_sex);
		// Item 1 is the gender shown next, stored on the server as sex 1.
		pick(1);
		assertEquals("女", text(a, R.id.tv_sex));
		// region: the location service finds nothing, so the user types it
		click(a, R.id.tv_getLocation);
		// The hint changes only once locating has failed, so the address is typed after it.
		await(() -> "定位失败，请手动输入...".equals(((EditText) a.findViewById(R.id.et_address)).getHint().toString()));
		type(a, R.id.et_address, "上海");
		type(a, R.id.et_intro, "hello");
		// avatar from the gallery, cropped
		click(a, R.id.ll_choice_avatar);
		// Item 1 is the gallery, answered with no extra key.
		pick(1);
		answerPhoto(a, null);
		crop(a);
		assertEquals("更新成功", toastAfter(() -> click(a, R.id.top_right_btn)));
		assertTrue(a.isFinishing());
		JSONObject me = me(token);
		assertEquals("Six Seven/1/上海/hello", me.getString("username") + "/" + me.getInteger("sex") + "/" + me.getString("station") + "/" + me.getString("recommend"));
		assertTrue(me.getString("avatar").contains("/img/u"));
		assertEquals("Six Seven", UserManager.getInstance().getUser(a).getUsername());
		// saved again with no avatar chosen: the server keeps the one it has
		PersonSettingsActivity again = open(PersonSettingsActivity.class);
		assertEquals("更新成功", toastAfter(() -> click(again, R.id.top_right_btn)));
		assertEquals(me.getString("avatar"), me(token).getString("avatar"));
	}

	@Test
	public void walletShowsBalanceAndCoupons() throws Exception {
		// two coupons: the new-user gift codes of this user and of another one
		String token = account("13900061008", "secret68").getString("token");
		// Each account's gift code is added with the first account's token, so this user ends with
		// two coupons.
		for (String t : new String[] {token, account("13900061009", "secret69").getString("token")})
			assertEquals(0, app("method", "coupon_add", "token", token, "coupon_code", giftCode(t)).getIntValue("code"));
		login("13900061008", "secret68");
		WalletActivity w = open(WalletActivity.class);
		ListView list = (ListView) w.findViewById(R.id.lv_list);
		// The wait covers both coupons loaded and the balance drawn with its currency sign.
		await(() -> list.getAdapter().getCount() == 2 && text(w, R.id.tv_money).startsWith("￥"));
		assertEquals("￥0.00", text(w, R.id.tv_money));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("10.00 新人礼券", text(row, R.id.tv_money) + " " + text(row, R.id.tv_condition));
		// The date shows as year-month-day digits.
		assertTrue(text(row, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d"));
	}

	@Test
	public void addressesAreAddedAndDeletedAndAnIdCardIsAttached() throws Exception {
		String token = account("13900061010", "secret70").getString("token");
		login("13900061010", "secret70");
		MyAddressActivity my = open(MyAddressActivity.class);
		ListView list = (ListView) my.findViewById(R.id.lv_address);
		// Each address first gets "12345" as phone and is refused; only the real number is saved.
		for (String[] r : new String[][] {{"Ann", "13900061011", "1 Road"}, {"Bob", "13900061012", "2 Road"}, {"Cat", "13900061013", "3 Road"}, {"Dan", "13900061015", "4 Road"}}) {
			click(my, R.id.tv_add_newAddress);
			// Peeked so the add screen's result can be returned and the list reloads.
			Intent req = shadowOf(my).peekNextStartedActivity();
			AddAddressActivity add = next(my, AddAddressActivity.class);
			type(add, R.id.et_name, r[0]);
			type(add, R.id.et_phone, "12345");
			type(add, R.id.et_address, r[2]);
			assertEquals("请输入正确的电话", toastAfter(() -> click(add, R.id.top_right_btn)));
			type(add, R.id.et_phone, r[1]);
			click(add, R.id.top_right_btn);
			await(add::isFinishing);
			shadowOf(my).receiveResult(req, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		}
		await(() -> list.getAdapter().getCount() == 4);
		// Counts the addresses the server holds for this user.
		Callable<Integer> onServer = () -> api("passport/get_address", token, "{}").getJSONArray("data").size();
		// a row slid open: a tap on 删除 deletes that address here and on the server
		later(100);
		View row = list.getChildAt(2);
		// The first slide opens row 2 (Cat); the second, a tap at one point, hits its delete
		// button: four become three.
		slide(row, 300, 250, 200, 150, 120, 120);
		slide(row, 300, 300);
		assertEquals(3, list.getAdapter().getCount());
		until(() -> onServer.call() == 3);
		// edit mode: the checked address is deleted here and on the server
		click(my, R.id.top_right_btn);
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_check).performClick();
		click(my, R.id.tv_add_newAddress);
		assertEquals(2, list.getAdapter().getCount());
		until(() -> onServer.call() == 2);
		ShippingAddressWIdentCard left = (ShippingAddressWIdentCard) list.getAdapter().getItem(0);

		// the ID card of the first address left: name, number and both sides' photos (camera, gallery), cropped by the system
		PersonIcCardActivity ic = open(PersonIcCardActivity.class, "addressId", left.getId());
		assertEquals("Bob", text(ic, R.id.et_personName));
		// A number without photos is refused.
		type(ic, R.id.et_icNumber, "110101199001011234");
		assertEquals("请完善身份证信息", toastAfter(() -> click(ic, R.id.top_right_btn)));
		click(ic, R.id.iv_upload_front);
		pick(0);
		answerPhoto(ic, MediaStore.EXTRA_OUTPUT);
		// the photos are kept in the app's own files, and are gone once the card is saved
		File front = new File(((Uri) shadowOf(ic).peekNextStartedActivity().getParcelableExtra("output")).getPath());
		assertTrue(front.getPath().startsWith(ic.getExternalFilesDir(null).getPath() + "/"));
		// This answers the system crop request that followed the camera.
		answerPhoto(ic, "output");
		click(ic, R.id.iv_upload_verson);
		pick(1);
		answerPhoto(ic, null);
		// The back side goes through the gallery, then the same crop.
		answerPhoto(ic, "output");
		assertEquals(View.VISIBLE, ic.findViewById(R.id.ll_icCard_verso_has).getVisibility());
		assertTrue(ic.findViewById(R.id.tv_afreshVerso).isShown() && !ic.findViewById(R.id.iv_upload_verson).isShown());
		assertEquals("添加成功!", toastAfter(() -> click(ic, R.id.top_right_btn)));
		// Saving the card deletes the photo file from the app's files.
		assertFalse(front.exists());
		// The server's first address must hold the card number and both uploaded image paths.
		JSONObject a = api("passport/get_address", token, "{}").getJSONArray("data").getJSONObject(0);
		assertEquals("110101199001011234", a.getString("idt_number"));
		assertTrue(a.getString("identCardFrontImage").contains("/img/") && a.getString("identCardBackImage").contains("/img/"));
		// the other address's card, saved without photos, is refused rather than sent with Bob's
		ShippingAddressWIdentCard other = (ShippingAddressWIdentCard) list.getAdapter().getItem(1);
		PersonIcCardActivity ic2 = open(PersonIcCardActivity.class, "addressId", other.getId());
		type(ic2, R.id.et_icNumber, "110101199202021234");
		// Dan's card, with a number but no photos, gets the same refusal as Bob's did.
		assertEquals("Dan 请完善身份证信息", text(ic2, R.id.et_personName) + " " + toastAfter(() -> click(ic2, R.id.top_right_btn)));
	}

	@Test
	public void systemSettingsShowAboutAndLogOutClearingLocalData() throws Exception {
		String phone = "13900061013", token = account(phone, "secret73").getString("token"), uid = me(token).getString("uid");
		// A second account follows this one, so one follow notice is stored after login.
		api("social/follow", account("13900061014", "secret74").getString("token"), json("{follow_users:['" + uid + "']}"));
		String session = login(phone, "secret73");
		SystemSettingActivity set = open(SystemSettingActivity.class);
		NoticMsgBeanDao dao = DaoFactory.create(NoticMsgBeanDao.class, HaiTaoDb.getInstance(set));
		await(() -> dao.findListByMsgTypeAndMyUid("3", uid).size() == 1);
		set.aboutUsClick(null);
		assertEquals("关于示例商城", text(next(set, AboutActivity.class), R.id.tvTitle_common_inside_top));
		// A cached avatar file is written so the logout can be shown to delete it.
		File cached = new File(AppDirConfig.userPhotoDir, "avatar.jpg");
		picture(cached.getAbsolutePath(), 0xff3366cc, 120, 90);
		set.exitClick(null);
		// The logout must be confirmed in a dialog.
		ok();
		await(() -> set.isFinishing() && !cached.exists());
		assertNull(UserManager.getInstance().getUser(set));
		assertEquals(0, dao.findListByMsgTypeAndMyUid("3", uid).size());
		// The server answers code "114" for the session that the logout ended.
		assertEquals("114", api("passport/myinfo", session, "{}").getString("code"));
	}
}
