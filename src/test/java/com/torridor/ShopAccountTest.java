/*
 * Drives the shop's account screens under Robolectric against the local HTTP server that
 * ShopRunner starts before the application. The screens covered are logon, registering with an SMS
 * code, resetting a forgotten password by SMS or by mail, changing the password, and QQ and Weibo
 * sign-in that fail. Each test starts logged out and uses its own phone number, so accounts made
 * by one test never meet another's on the shared server. Outcomes are read from toasts, finishing
 * activities, UserSession and SPUtils preferences. Server answers arrive off the main thread, so
 * checks that depend on them go through await instead of a direct assertion.
 */
package com.torridor;

import static com.torridor.Jobs.*;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop's account screens against stubs/server (phones 1390002xxxx). */
@RunWith(ShopRunner.class)
public class ShopAccountTest {

	/**
	 * Set anew before each test, because Robolectric gives every test a fresh application.
	 */
	Application app;

	@Before
	public void loggedOut() {
		app = RuntimeEnvironment.getApplication();
		// Clears any user left by an earlier test, so each test's first steps run in the
		// logged-out state they assume.
		UserSession.logout(app);
	}

	@Test
	public void logonWrongPasswordThenRightOneAndAutoLogin() throws Exception {
		// The account with secret1 must exist first, so the secret2 attempt fails on the password
		// rather than on the phone.
		account("13900020001", "secret1");
		LogonActivity a = logon("13900020001", "secret2");
		// The wrong-password toast leaves the screen open for another try.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Only the password is retyped, so the phone already typed in the field must still be
		// there for the second attempt to succeed.
		type(a, R.id.etPassword_logon_page, "secret1");
		click(a, R.id.btnLogon_logon_page);
		toast("登录成功");
		assertTrue(a.isFinishing());
		// Kept to show that the keep-alive login below yields a different token.
		String token = UserSession.getUser().token;
		assertEquals("13900020001", UserSession.getUser().phone);
		assertEquals("1", SPUtils.get(app, "type", ""));

		// login starts CoreService, which schedules the keep-alive login at once; firing it logs in again
		Intent start = shadowOf(app).getNextStartedService();
		// The second argument of startCommand is the start id, so each start gets its own: 1 here,
		// 2 for the alarm's intent.
		Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Robolectric fires no alarms by itself, so the PendingIntent is unwrapped to the Intent
		// it would deliver, and that Intent is started by hand.
		Intent keepAlive = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(CoreService.class, keepAlive).create().startCommand(0, 2);
		await(() -> !token.equals(UserSession.getUser().token));
		// Asking the server for user_info with the new token shows the token is valid on the
		// server, not only stored locally.
		assertEquals("13900020001", app("method", "user_info", "token", UserSession.getUser().token).getJSONObject("result").getString("phone"));
	}

	@Test
	public void registerByPhoneWithSmsCode() throws Exception {
		Activity logon = open(LogonActivity.class);
		click(logon, R.id.btnRegister_logon_page);
		RegisterActivity a = next(logon, RegisterActivity.class);
		click(a, R.id.tvAgreeTerm);
		WebActivity terms = next(a, WebActivity.class);
		// The terms page comes from the URL that ShopServer put in the shop.server property.
		assertEquals(System.getProperty("shop.server") + "/terms.html", shadowOf((android.webkit.WebView) terms.findViewById(R.id.webView_webpage)).getLastLoadedUrl());
		TextView send = a.findViewById(R.id.btnVerificationCode_register_page);
		// Ten digits keep the send button disabled.
		type(a, R.id.etPhoneNum_register_page, "1390002000");
		assertFalse(send.isEnabled());
		type(a, R.id.etPhoneNum_register_page, "13900020002");
		send.performClick();
		// The button turns into a countdown, so waiting for "59s" ensures the send has gone
		// through before the code is read.
		await(() -> "59s".contentEquals(send.getText()));
		assertFalse(send.isEnabled());
		String code = code("13900020002");
		type(a, R.id.etPassword_register_page, "secret1");
		// The code typed is sure to be wrong: 111111 if the issued code is 000000, and 000000
		// otherwise.
		type(a, R.id.etVerificationCode_register_page, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.btnRegister_register_page);
		toast("验证码错误");
		type(a, R.id.etVerificationCode_register_page, code);
		click(a, R.id.btnRegister_register_page);
		await(a::isFinishing);
		assertEquals("13900020002", UserSession.getUser().phone);
	}

	@Test
	public void forgottenPasswordBySmsThenByMail() throws Exception {
		account("13900020003", "secret1");
		Activity logon = open(LogonActivity.class);
		click(logon, R.id.tvForgetPwd_logon_page);
		ForgetPwdActivity f = next(logon, ForgetPwdActivity.class);
		// one form at a time: the phone form first, the mail form after its switch
		assertTrue(f.findViewById(R.id.etCaptcha_forgetpwd_page).isShown() && !f.findViewById(R.id.etEmail).isShown());
		// A ten-digit number fails the phone check, which gives the wrong-phone toast.
		type(f, R.id.etPhonenum_forgetpwd_page, "1390002000");
		click(f, R.id.btnGetCaptcha_forgetpwd_page);
		toast("请输入正确的手机号");
		type(f, R.id.etPhonenum_forgetpwd_page, "13900020003");
		click(f, R.id.btnGetCaptcha_forgetpwd_page);
		TextView warm = f.findViewById(R.id.tvWarmMsg_forgetpwd_page);
		// The warning line names the number only after the server has answered.
		await(() -> "验证码已发送至13900020003".contentEquals(warm.getText()));
		type(f, R.id.etCaptcha_forgetpwd_page, code("13900020003"));
		click(f, R.id.btnSure_forgetpwd_page);
		SetNewPwdActivity s = next(f, SetNewPwdActivity.class);
		type(s, R.id.etNewPwd_set_new_pwd_page, "secret2");
		type(s, R.id.etRePwd_set_new_pwd_page, "secret3");
		click(s, R.id.btnSure_set_new_pwd_page);
		toast("确认密码与新密码不一致");
		type(s, R.id.etRePwd_set_new_pwd_page, "secret2");
		click(s, R.id.btnSure_set_new_pwd_page);
		toast("密码已重置，请用新密码登录");
		assertTrue(s.isFinishing());
		// Logging on with secret2 shows that the reset reached the server.
		logon("13900020003", "secret2");
		toast("登录成功");

		// Registers a mail account directly on the server, so the mail form has an account to
		// reset.
		app("method", "register", "type", "email", "phone_email", "n2@shop.test", "password", "secret1");
		f = open(ForgetPwdActivity.class);
		click(f, R.id.tvEmailSwitch);
		assertTrue(f.findViewById(R.id.etEmail).isShown() && !f.findViewById(R.id.etPhonenum_forgetpwd_page).isShown());
		// The spaces around the address are typed on purpose, and the reset still succeeds with
		// them.
		type(f, R.id.etEmail, " n2@shop.test ");
		click(f, R.id.btnSure_forgetpwd_page);
		toast("重置邮件已发送");
		assertTrue(f.isFinishing());
		// The server now holds a code for the address, which shows a reset was issued for it.
		assertNotNull(code("n2@shop.test"));
	}

	@Test
	public void changePasswordWhileLoggedIn() throws Exception {
		account("13900020004", "secret1");
		logon("13900020004", "secret1");
		toast("登录成功");
		String token = UserSession.getUser().token;
		UpdatePwdActivity u = open(UpdatePwdActivity.class);
		// Opening this screen while logged in starts no other activity.
		assertNull(shadowOf(u).getNextStartedActivity());
		// A wrong old password is rejected even though the new password and its confirmation
		// match.
		type(u, R.id.etOldPwd_update_password, "secret9");
		type(u, R.id.etNewPwd_update_password, "secret2");
		type(u, R.id.etReNewPwd_update_password, "secret2");
		click(u, R.id.btnSure_update_password);
		toast("原密码错误");
		type(u, R.id.etOldPwd_update_password, "secret1");
		// Now the old password is right but the confirmation differs, so only the mismatch is left
		// to reject.
		type(u, R.id.etReNewPwd_update_password, "secret3");
		click(u, R.id.btnSure_update_password);
		toast("确认密码与新密码不一致");
		type(u, R.id.etReNewPwd_update_password, "secret2");
		click(u, R.id.btnSure_update_password);
		toast("密码修改成功");
		// the saved account logs in again with the new password
		await(u::isFinishing);
		assertNotEquals(token, UserSession.getUser().token);
		// The saved password is updated, so later automatic logins use secret2.
		assertEquals("secret2", SPUtils.get(app, "password", ""));
		logon("13900020004", "secret1");
		// The old password is now refused by the server.
		toast("密码错误");
	}

	@Test
	public void qqAndWeiboSignInFailAndBindNobody() throws Exception {
		LogonActivity a = open(LogonActivity.class);
		RegisterActivity r = open(RegisterActivity.class);
		// Each click's toast is read right after it: QQ on the logon screen and Weibo on the
		// register screen both report a failed login.
		assertEquals("登录失败", toastAfter(() -> click(a, R.id.llQQ_logon_page)));
		assertEquals("登录失败", toastAfter(() -> click(r, R.id.llSina_register_page)));
		// no BindActivity, nobody logged in, no third-party auto login saved
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(shadowOf(r).getNextStartedActivity());
		assertFalse(UserSession.isLogined());
		assertEquals("", SPUtils.get(app, "method", ""));
	}
}
