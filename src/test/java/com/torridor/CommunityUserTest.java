package com.torridor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torridor.common.UserManager;
import com.torridor.module.user.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 16: the community's account, user centre, friends, messages and settings screens. */
@RunWith(ShopRunner.class)
public class CommunityUserTest {

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
	}

	/** The screen the given one started, opened. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity a, Class<T> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started from " + a, i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void await(BooleanSupplier c) throws Exception {
		assertTrue("timed out", ShopServer.await(c));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast other than the one shown before. */
	static String toastAfter(Runnable r) throws Exception {
		ShadowToast.reset();
		r.run();
		await(() -> toast() != null);
		return toast();
	}

	/** The last SMS code the server printed for this phone. */
	static String sms(String phone) {
		String code = null;
		try {
			Matcher m = Pattern.compile("SMS to " + phone + ": verification code (\\d+)")
					.matcher(new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8));
			while (m.find()) code = m.group(1);
		} catch (java.io.IOException e) { throw new RuntimeException(e); }
		return code;
	}

	/** The code screen the given one opened: waits for the new SMS code and enters it. */
	static CaptchaActivity captcha(Activity from, String phone) throws Exception {
		String old = sms(phone);
		CaptchaActivity cap = next(from, CaptchaActivity.class);
		await(() -> !java.util.Objects.equals(sms(phone), old));
		type(cap, R.id.et_input_captcha, sms(phone));
		cap.nextStepClick(null);
		return cap;
	}

	static void ok() {
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
	}

	/** A picture written where the camera was told to put it. */
	static void photo(android.net.Uri to) throws Exception {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(120, 90, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		new java.io.File(to.getPath()).getParentFile().mkdirs();
		try (OutputStream o = new java.io.FileOutputStream(to.getPath())) {
			b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	/** A plain call of the server's JSON API; returns the whole answer. */
	static JSONObject api(String path, String token, Object body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.server") + "/v1/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		if (token != null) c.setRequestProperty("token", token);
		try (OutputStream o = c.getOutputStream()) { o.write(JSON.toJSONBytes(body)); }
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Registers a user straight on the server; returns its token. */
	static String account(String phone, String pw) throws Exception {
		api("passport/identifycode", null, JSON.parseObject("{\"type\":1,\"mobile\":\"" + phone + "\"}"));
		JSONObject j = new JSONObject();
		j.put("mobile", phone); j.put("password", pw); j.put("identifyingCode", sms(phone));
		return api("passport/register", null, j).getJSONObject("data").getString("token");
	}

	static String login(String phone, String pw) throws Exception {
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.et_id_phone_number, phone);
		type(a, R.id.et_login_input_password, pw);
		a.loginClick(null);
		await(a::isFinishing);
		return UserManager.getInstance().getAccessToken(a);
	}

	@Test
	public void registerBySmsThenPasswordThenAvatarThenLogIn() throws Exception {
		String phone = "13900061001";
		LoginActivity login = open(LoginActivity.class, null);
		login.topRightClick(null);
		com.torridor.module.user.RegisterActivity reg = next(login, com.torridor.module.user.RegisterActivity.class);
		// region: the list comes from the bundled region database; picking one shows its code
		reg.chooseCountryClick(null);
		SelectionRegionActivity sel = next(reg, SelectionRegionActivity.class);
		android.widget.ListView list = (android.widget.ListView) sel.findViewById(R.id.listSelectionRegion);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		shadowOf(list).performItemClick(1);
		shadowOf(reg).receiveResult(new Intent(reg, SelectionRegionActivity.class), Activity.RESULT_OK,
				shadowOf(sel).getResultIntent());
		assertEquals(list.getAdapter().getItem(1), text(reg, R.id.tv_country_name));
		type(reg, R.id.et_register_phone_number, phone);
		reg.nextStepClick(null);
		await(() -> shadowOf(reg).peekNextStartedActivity() != null);
		CaptchaActivity cap = captcha(reg, phone);
		await(() -> shadowOf(cap).peekNextStartedActivity() != null);
		RegisterPassWordActivity pw = next(cap, RegisterPassWordActivity.class);
		type(pw, R.id.et_reg_input_password, "abc");
		assertEquals(pw.getString(R.string.lonig_check_password), toastAfter(() -> pw.nextStepClick(null)));
		type(pw, R.id.et_reg_input_password, "secret61");
		pw.nextStepClick(null);
		await(() -> shadowOf(pw).peekNextStartedActivity() != null);
		RegisterUpHeadActivity head = next(pw, RegisterUpHeadActivity.class);
		assertEquals(phone, UserManager.getInstance().getUser(head).getMobile());
		// avatar: the camera's photo is cropped to a square and shown
		head.findViewById(R.id.iv_user_head_pic).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		Intent cam = shadowOf(head).getNextStartedActivity();
		photo(cam.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
		shadowOf(head).receiveResult(cam, Activity.RESULT_OK, null);
		Intent crop = shadowOf(head).peekNextStartedActivity();
		com.torridor.module.camera.CropActivity c = next(head, com.torridor.module.camera.CropActivity.class);
		c.findViewById(R.id.tv_next).performClick();
		await(c::isFinishing);
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertNotNull(((android.widget.ImageView) head.findViewById(R.id.iv_user_head_pic)).getDrawable());
		type(head, R.id.et_user_name, "Six One");
		head.nextStepClick(null);
		await(head::isFinishing);
		await(() -> "Six One".equals(UserManager.getInstance().getUser(head).getUsername()));
		assertTrue(UserManager.getInstance().getUser(head).getAvatar().contains("/img/u"));

		// log in again: a wrong password shows the server's message, the right one stores the user
		LoginActivity again = open(LoginActivity.class, null);
		type(again, R.id.et_id_phone_number, phone);
		type(again, R.id.et_login_input_password, "wrong-pw");
		assertEquals("密码错误", toastAfter(() -> again.loginClick(null)));
		assertNotNull(login(phone, "secret61"));
		assertEquals("Six One", UserManager.getInstance().getUser(again).getUsername());
	}

	@Test
	public void loginRefusesMissingFieldsAndThirdPartySignInFails() throws Exception {
		LoginActivity a = open(LoginActivity.class, null);
		assertEquals(a.getString(R.string.login_no_phone_number), toastAfter(() -> a.loginClick(null)));
		type(a, R.id.et_id_phone_number, "13900061002");
		assertEquals(a.getString(R.string.login_no_password), toastAfter(() -> a.loginClick(null)));
		type(a, R.id.et_login_input_password, "12345");
		assertEquals(a.getString(R.string.lonig_check_password), toastAfter(() -> a.loginClick(null)));
		type(a, R.id.et_login_input_password, "123456");
		assertEquals("用户不存在", toastAfter(() -> a.loginClick(null)));
		for (int b : new int[] {R.id.btnWX, R.id.btnQQ, R.id.btnSina})
			assertEquals(a.getString(R.string.toast_third__failed), toastAfter(() -> a.findViewById(b).performClick()));
		assertFalse(a.isFinishing());
		// a number already taken is refused on the register screen with a dialog
		account("13900061003", "secret63");
		com.torridor.module.user.RegisterActivity reg = open(com.torridor.module.user.RegisterActivity.class, null);
		type(reg, R.id.et_register_phone_number, "13900061003");
		reg.nextStepClick(null);
		await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsResetByCode() throws Exception {
		String phone = "13900061004";
		account(phone, "secret64");
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.et_id_phone_number, phone);
		login.forgotPasswordClick(null);
		ForgotPWDInputMobileActivity fm = next(login, ForgotPWDInputMobileActivity.class);
		assertEquals(phone, text(fm, R.id.et_fotgot_input_mobile));
		fm.nextStepClick(null);
		ok();
		CaptchaActivity cap = captcha(fm, phone);
		await(() -> shadowOf(cap).peekNextStartedActivity() != null);
		ResetPassWordActivity reset = next(cap, ResetPassWordActivity.class);
		assertEquals("+86 " + phone, text(reset, R.id.iv_input_phone_number));
		type(reset, R.id.et_input_pwd, "new64");
		assertEquals(reset.getString(R.string.lonig_check_password), toastAfter(() -> reset.loginClick(null)));
		type(reset, R.id.et_input_pwd, "newsecret64");
		reset.loginClick(null);
		await(() -> login.isFinishing() && fm.isFinishing() && cap.isFinishing() && reset.isFinishing());
		assertEquals(phone, UserManager.getInstance().getUser(reset).getMobile());
		assertEquals("0", api("passport/login", null, JSON.parseObject("{\"user\":\"" + phone + "\",\"password\":\"newsecret64\"}")).getString("code"));
		// a short code is refused by the screen; a spent one by the server
		String used = sms(phone);
		CaptchaActivity again = open(CaptchaActivity.class, cap.getIntent());
		await(() -> !used.equals(sms(phone)));
		type(again, R.id.et_input_captcha, "12345");
		assertEquals(again.getString(R.string.captcha_input_no_msg), toastAfter(() -> again.nextStepClick(null)));
		type(again, R.id.et_input_captcha, used);
		assertEquals("验证码错误", toastAfter(() -> again.nextStepClick(null)));
	}

	@Test
	public void passwordIsChangedAndAPhoneIsBound() throws Exception {
		String phone = "13900061005", bound = "13900061006";
		account(phone, "secret65");
		String token = login(phone, "secret65");
		com.torridor.module.setting.SystemSettingActivity set = open(com.torridor.module.setting.SystemSettingActivity.class, null);
		set.loginPasswordClick(null);
		UpdateUserPassWordActivity up = next(set, UpdateUserPassWordActivity.class);
		type(up, R.id.et_input_old_pw, "secret65");
		type(up, R.id.et_input_new_pw, "changed65");
		type(up, R.id.et_input_second_pw, "changed56");
		assertEquals(up.getString(R.string.toast_password_equals), toastAfter(() -> up.okClick(null)));
		type(up, R.id.et_input_second_pw, "changed65");
		type(up, R.id.et_input_old_pw, "wrongold");
		assertEquals("原密码错误", toastAfter(() -> up.okClick(null)));
		type(up, R.id.et_input_old_pw, "secret65");
		assertEquals(up.getString(R.string.toast_update_successed), toastAfter(() -> up.okClick(null)));
		await(up::isFinishing);
		assertEquals("0", api("passport/login", null, JSON.parseObject("{\"user\":\"" + phone + "\",\"password\":\"changed65\"}")).getString("code"));

		set.bindingPhoneClick(null);
		com.torridor.module.setting.BindingPhoneActivity bind = next(set, com.torridor.module.setting.BindingPhoneActivity.class);
		assertEquals(bind.getString(R.string.login_no_phone_number), toastAfter(() -> bind.nextStupClick(null)));
		type(bind, R.id.et_bind_mobile, bound);
		bind.nextStupClick(null);
		CaptchaActivity cap = captcha(bind, bound);
		await(() -> bind.isFinishing() && cap.isFinishing());
		assertEquals(bound, UserManager.getInstance().getUser(cap).getMobile());
		assertEquals(bound, api("passport/myinfo", token, new JSONObject()).getJSONObject("data").getString("mobile"));
	}
}
