package com.torridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cn.melvono.utils.SPUtils;
import com.torridor.service.CoreService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 12: the shop's account screens against stubs/server (phones 1390002xxxx). */
@RunWith(ShopRunner.class)
public class ShopAccountTest {

	Application app;

	@Before
	public void loggedOut() {
		app = RuntimeEnvironment.getApplication();
		UserSession.logout(app);
	}

	/** A plain app.php call to the server: method=..&key=value.. */
	static JSONObject api(String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.server") + "/app.php").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** The last code the server "sent" to this phone or address (its log). */
	static String code(String to) throws Exception {
		Matcher m = Pattern.compile("to " + to + ": .*code (\\d{6})").matcher(new String(Files.readAllBytes(Paths.get("target/server.log")), "UTF-8"));
		String code = null;
		while (m.find()) code = m.group(1);
		return code;
	}

	/** A phone account made on the server directly. */
	static void account(String phone, String pw) throws Exception {
		api("method", "send_sms_register", "phone", phone);
		assertEquals("success", api("method", "register", "type", "phone", "phone_email", phone, "password", pw, "verifycode", code(phone)).getString("result"));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static boolean toast(String text) throws InterruptedException {
		return ShopServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks a button and builds the screen it starts. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, int button) throws Exception {
		click(from, button);
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	LogonActivity logon(String account, String pw) {
		LogonActivity a = Robolectric.buildActivity(LogonActivity.class).setup().get();
		type(a, R.id.etUser_logon_page, account);
		type(a, R.id.etPassword_logon_page, pw);
		click(a, R.id.btnLogon_logon_page);
		return a;
	}

	@Test
	public void logonWrongPasswordThenRightOneAndAutoLogin() throws Exception {
		account("13900020001", "secret1");
		LogonActivity a = logon("13900020001", "secret2");
		assertTrue(toast("密码错误"));
		assertFalse(a.isFinishing());
		type(a, R.id.etPassword_logon_page, "secret1");
		click(a, R.id.btnLogon_logon_page);
		assertTrue(toast("登录成功"));
		assertTrue(a.isFinishing());
		String token = UserSession.getUser().token;
		assertEquals("13900020001", UserSession.getUser().phone);
		assertEquals("1", SPUtils.get(app, "type", ""));

		// login starts CoreService, which schedules the keep-alive login at once; firing it logs in again
		Intent start = shadowOf(app).getNextStartedService();
		Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent keepAlive = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(CoreService.class, keepAlive).create().startCommand(0, 2);
		assertTrue(ShopServer.await(() -> !token.equals(UserSession.getUser().token)));
		assertEquals("13900020001", api("method", "user_info", "token", UserSession.getUser().token).getJSONObject("result").getString("phone"));
	}

	@Test
	public void registerByPhoneWithSmsCode() throws Exception {
		RegisterActivity a = next(Robolectric.buildActivity(LogonActivity.class).setup().get(), R.id.btnRegister_logon_page);
		TextView send = a.findViewById(R.id.btnVerificationCode_register_page);
		type(a, R.id.etPhoneNum_register_page, "1390002000");
		assertFalse(send.isEnabled());
		type(a, R.id.etPhoneNum_register_page, "13900020002");
		send.performClick();
		assertTrue(ShopServer.await(() -> "59s".contentEquals(send.getText())));
		assertFalse(send.isEnabled());
		String code = code("13900020002");
		type(a, R.id.etPassword_register_page, "secret1");
		type(a, R.id.etVerificationCode_register_page, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.btnRegister_register_page);
		assertTrue(toast("验证码错误"));
		type(a, R.id.etVerificationCode_register_page, code);
		click(a, R.id.btnRegister_register_page);
		assertTrue(ShopServer.await(a::isFinishing));
		assertEquals("13900020002", UserSession.getUser().phone);
	}

	@Test
	public void forgottenPasswordBySmsThenByMail() throws Exception {
		account("13900020003", "secret1");
		ForgetPwdActivity f = next(Robolectric.buildActivity(LogonActivity.class).setup().get(), R.id.tvForgetPwd_logon_page);
		type(f, R.id.etPhonenum_forgetpwd_page, "1390002000");
		click(f, R.id.btnGetCaptcha_forgetpwd_page);
		assertTrue(toast("请输入正确的手机号"));
		type(f, R.id.etPhonenum_forgetpwd_page, "13900020003");
		click(f, R.id.btnGetCaptcha_forgetpwd_page);
		TextView warm = f.findViewById(R.id.tvWarmMsg_forgetpwd_page);
		assertTrue(ShopServer.await(() -> "验证码已发送至13900020003".contentEquals(warm.getText())));
		type(f, R.id.etCaptcha_forgetpwd_page, code("13900020003"));
		SetNewPwdActivity s = next(f, R.id.btnSure_forgetpwd_page);
		type(s, R.id.etNewPwd_set_new_pwd_page, "secret2");
		type(s, R.id.etRePwd_set_new_pwd_page, "secret3");
		click(s, R.id.btnSure_set_new_pwd_page);
		assertTrue(toast("确认密码与新密码不一致"));
		type(s, R.id.etRePwd_set_new_pwd_page, "secret2");
		click(s, R.id.btnSure_set_new_pwd_page);
		assertTrue(toast("密码已重置，请用新密码登录"));
		assertTrue(s.isFinishing());
		logon("13900020003", "secret2");
		assertTrue(toast("登录成功"));

		api("method", "register", "type", "email", "phone_email", "n2@shop.test", "password", "secret1");
		f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		click(f, R.id.tvEmailSwitch);
		type(f, R.id.etEmail, " n2@shop.test ");
		click(f, R.id.btnSure_forgetpwd_page);
		assertTrue(toast("重置邮件已发送"));
		assertTrue(f.isFinishing());
		assertNotNull(code("n2@shop.test"));
	}

	@Test
	public void changePasswordWhileLoggedIn() throws Exception {
		account("13900020004", "secret1");
		logon("13900020004", "secret1");
		assertTrue(toast("登录成功"));
		String token = UserSession.getUser().token;
		UpdatePwdActivity u = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		assertNull(shadowOf(u).getNextStartedActivity());
		type(u, R.id.etOldPwd_update_password, "secret9");
		type(u, R.id.etNewPwd_update_password, "secret2");
		type(u, R.id.etReNewPwd_update_password, "secret2");
		click(u, R.id.btnSure_update_password);
		assertTrue(toast("原密码错误"));
		type(u, R.id.etOldPwd_update_password, "secret1");
		type(u, R.id.etReNewPwd_update_password, "secret3");
		click(u, R.id.btnSure_update_password);
		assertTrue(toast("确认密码与新密码不一致"));
		type(u, R.id.etReNewPwd_update_password, "secret2");
		click(u, R.id.btnSure_update_password);
		assertTrue(toast("密码修改成功"));
		// the saved account logs in again with the new password
		assertTrue(ShopServer.await(u::isFinishing));
		assertNotEquals(token, UserSession.getUser().token);
		assertEquals("secret2", SPUtils.get(app, "password", ""));
		logon("13900020004", "secret1");
		assertTrue(toast("密码错误"));
	}

	@Test
	public void qqAndWeiboSignInFailAndBindNobody() throws Exception {
		LogonActivity a = Robolectric.buildActivity(LogonActivity.class).setup().get();
		click(a, R.id.llQQ_logon_page);
		assertTrue(toast("登录失败"));
		ShadowToast.reset();
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(r, R.id.llSina_register_page);
		assertTrue(toast("登录失败"));
		// no BindActivity, nobody logged in, no third-party auto login saved
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(shadowOf(r).getNextStartedActivity());
		assertFalse(UserSession.isLogined());
		assertEquals("", SPUtils.get(app, "method", ""));
	}
}
