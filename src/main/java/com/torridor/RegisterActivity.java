/*
 * Handles account registration by phone, which needs an SMS verification code, or by email, and
 * then logs in at once with the same credentials. It also offers QQ and Weibo sign-in through
 * ShareSDK. accountType is switched by the two tabs and decides which input field register(),
 * login() and the phone watcher read. A successful register response leads to login(). A
 * successful login or third-party login stores the returned user in UserSession, broadcasts the
 * login-state action and closes the screen. SDK callbacks are routed through
 * ThirdPartyLoginHandler, and the SMS resend countdown is driven by a Timer that posts ticks to
 * countdownHandler.
 */
package com.torridor;

import net.tsz.afinal.http.AjaxParams;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.PlatformObject;
import com.torridor.utils.PhoneUtils;
import com.cn.melvono.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

	private ImageView leftIcon;

	private TextView titleView;

	TextView phoneTab;

	TextView emailTab;

	EditText phoneEdit;

	EditText emailEdit;

	EditText passwordEdit;

	EditText rePasswordEdit;

	LinearLayout verificationLayout;

	EditText verificationCodeEdit;

	Button sendCodeButton;

	private Button registerButton;

	private LinearLayout qqLayout;

	private LinearLayout sinaLayout;

	/**
	 * Either "phone" or "email". Only the tab listeners set it, and register, login and the phone
	 * watcher compare against it with equals.
	 */
	String accountType = "phone";

	/**
	 * Server method name for third-party login. It is set to "qq_login" or "weibo_login" just
	 * before the platform is asked for the user, and thirdPartyLogin reads it later to choose
	 * which fields to send.
	 */
	String thirdPartyMethod = "";

	/**
	 * Filled by ThirdPartyLoginHandler from the platform's stored account data before
	 * thirdPartyLogin reads it.
	 */
	PlatformObject thirdPartyUser;

	/**
	 * Created in initData on the main thread, so messages posted from the SDK listeners are
	 * handled on that thread.
	 */
	ThirdPartyLoginHandler loginHandler;

	private TextView agreeTermView;

	Button agreeTermsButton;

	String extraText = "";

	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_page);
		// initViews must run first, because both initData and initListeners use the view fields it
		// fills.
		initViews();
		initData();
		initListeners();
	}

	private void initViews() {

		leftIcon = (ImageView) findViewById(R.id.btnLeft_common_inside_top);

		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);

		phoneTab = (TextView) findViewById(R.id.tvPhoneNum_register_page);

		emailTab = (TextView) findViewById(R.id.tvEmailNum_register_page);

		phoneEdit = (EditText) findViewById(R.id.etPhoneNum_register_page);

		emailEdit = (EditText) findViewById(R.id.etEmailNum_register_page);

		passwordEdit = (EditText) findViewById(R.id.etPassword_register_page);

		rePasswordEdit = (EditText) findViewById(R.id.etRePassword_register_page);

		verificationLayout = (LinearLayout) findViewById(R.id.llVerificationPart_register_page);

		verificationCodeEdit = (EditText) findViewById(R.id.etVerificationCode_register_page);

		sendCodeButton = (Button) findViewById(R.id.btnVerificationCode_register_page);

		registerButton = (Button) findViewById(R.id.btnRegister_register_page);

		sinaLayout = (LinearLayout) findViewById(R.id.llSina_register_page);

		qqLayout = (LinearLayout) findViewById(R.id.llQQ_register_page);

		agreeTermView = (TextView) findViewById(R.id.tvAgreeTerm);

		agreeTermsButton = (Button) findViewById(R.id.cbAgreeTerms_order_details);
	}

	private void initData() {
		titleView.setText(R.string.register);
		emailEdit.setVisibility(View.GONE);
		// The watcher enables the code and register buttons based on the phone length. No watcher
		// is attached to emailEdit.
		phoneEdit.addTextChangedListener(phoneTextWatcher);
		thirdPartyUser = new PlatformObject();
		loginHandler = new ThirdPartyLoginHandler();
	}

	private void initListeners() {

		agreeTermsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the terms-agreed flag. The phone watcher also reads this flag, so the next
				// edit to the number combines it with the length check again.
				enabled = !enabled;
				agreeTermsButton.setBackground(getResources().getDrawable(
						enabled ? R.drawable.selected : R.drawable.unselected));
				// Sets the register button from the flag alone. The phone length is only checked
				// again on the next text change.
				registerButton.setEnabled(enabled);
			}
		});

		agreeTermView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the terms page in WebActivity, using the URL from resources and a fixed
				// title.
				intent.setClass(RegisterActivity.this, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("web_url",
						getResources().getString(R.string.terms_url));
				bundle.putString("title", "用户条款");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		leftIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		phoneTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Phone mode shows the code row again, because register() sends verifycode only in
				// this mode.
				accountType = "phone";
				phoneTab.setBackgroundColor(getResources().getColor(
						R.color.white));
				emailTab.setBackgroundColor(getResources().getColor(
						R.color.tab_unfocus));
				emailEdit.setVisibility(View.GONE);
				phoneEdit.setVisibility(View.VISIBLE);
				verificationLayout.setVisibility(View.VISIBLE);
			}
		});

		emailTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Email mode hides the phone field and the whole verification row. register() then
				// sends no verifycode, and the watcher stops changing the buttons.
				accountType = "email";
				emailTab.setBackgroundColor(getResources().getColor(
						R.color.white));
				phoneTab.setBackgroundColor(getResources().getColor(
						R.color.tab_unfocus));
				emailEdit.setVisibility(View.VISIBLE);
				phoneEdit.setVisibility(View.GONE);
				verificationLayout.setVisibility(View.GONE);
			}
		});

		sendCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSmsCode();
			}
		});

		registerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});

		qqLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must be set before showUser, because the handler later calls thirdPartyLogin,
				// which branches on this value.
				thirdPartyMethod = "qq_login";
				Platform qq = ShareSDK.getPlatform(QZone.NAME);
				qq.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onCancel(Platform platform, int action) {
						// Only the user-info action is forwarded; other actions reported to this
						// listener are ignored. Each callback puts the platform in msg.obj so the
						// handler can read its stored account data.
						if (action == Platform.ACTION_USER_INFOR) {
							Message msg = new Message();
							msg.what = MSG_USERID_CANCEL;
							msg.obj = platform;
							loginHandler.sendMessage(msg);
						}
					}

					@Override
					public void onComplete(Platform platform, int action,
										   HashMap<String, Object> res) {
						if (action == Platform.ACTION_USER_INFOR) {
							Message msg = new Message();
							msg.what = MSG_USERID_FOUND;
							msg.obj = platform;
							loginHandler.sendMessage(msg);
						}
					}

					@Override
					public void onError(Platform platform, int action, Throwable t) {
						if (action == Platform.ACTION_USER_INFOR) {
							Message msg = new Message();
							msg.what = MSG_USERID_ERROR;
							msg.obj = platform;
							loginHandler.sendMessage(msg);
						}
					}
				});
				// Asks the platform for the current user's info. The answer comes back through the
				// listener above as the user-info action.
				qq.showUser(null);
			}
		});

		sinaLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as QQ, except that thirdPartyLogin will send the token and uid fields
				// used for Weibo.
				thirdPartyMethod = "weibo_login";
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onCancel(Platform platform, int action) {
						if (action == Platform.ACTION_USER_INFOR) {
							Message msg = new Message();
							msg.what = MSG_USERID_CANCEL;
							msg.obj = platform;
							loginHandler.sendMessage(msg);
						}
					}

					@Override
					public void onComplete(Platform platform, int action,
										   HashMap<String, Object> res) {
						if (action == Platform.ACTION_USER_INFOR) {
							Message msg = new Message();
							msg.what = MSG_USERID_FOUND;
							msg.obj = platform;
							loginHandler.sendMessage(msg);
						}
					}

					@Override
					public void onError(Platform platform, int action, Throwable t) {
						if (action == Platform.ACTION_USER_INFOR) {
							Message msg = new Message();
							msg.what = MSG_USERID_ERROR;
							msg.obj = platform;
							loginHandler.sendMessage(msg);
						}
					}
				});
				weibo.showUser(null);
			}
		});
	}

	/**
	 * Terms-agreed flag, true by default. It gates the register button together with the phone
	 * length.
	 */
	boolean enabled = true;

	TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: an 11-character entry enables the code button, and also register if the
			// terms are agreed. 10 or 12 characters disable both. Only the length is checked, not
			// whether the characters are digits.
			int count = s.length();
			// In email mode the phone field is hidden, and edits here leave the buttons unchanged.
			if (accountType.equals("phone")) {
				sendCodeButton.setEnabled(count == 11);
				registerButton.setEnabled(count == 11 && enabled);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so it no longer posts ticks to countdownHandler after the screen
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Seconds left on the resend countdown. It is reset to 60 each time a code request succeeds.
	 */
	int countdownSeconds = 60;

	Timer timer;

	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			countdownSeconds--;
			sendCodeButton.setText(countdownSeconds + "s");
			if (countdownSeconds == 0) {
				if (timer != null) {
					timer.cancel();
				}
				sendCodeButton.setText(R.string.send_verify_code);
				sendCodeButton.setEnabled(true);
			}
		}
	};

	final void sendSmsCode() {
		// Posts the phone text as typed. The watcher enables this button only when the field holds
		// 11 characters.
		AjaxParams params = new AjaxParams();
		params.put("method", "send_sms_register");
		params.put("phone", phoneEdit.getText().toString());
		ApiClient.post(params, new ApiCallback<String>(
				getApplicationContext()) {
			@Override
			public void onSuccess(int errorNo, String obj) {
				super.onSuccess(errorNo, obj);
				try {
					// The server's result text is shown whatever it says. The countdown starts on
					// any success response that parses as JSON.
					String result = new JSONObject(obj).optString("result");
					ToastUtils.show(getApplicationContext(), result);
					sendCodeButton.setEnabled(false);
					// Cancels any previous timer so that two timers never tick the same counter.
					if (timer != null) {
						timer.cancel();
					}
					countdownSeconds = 60;
					timer = new Timer();
					// The first tick comes after one second, then one every second. The task only
					// posts a message, because views must be changed on the main thread.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message msg = Message.obtain();
							countdownHandler.sendMessage(msg);
						}
					}, 1000, 1000);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(getApplicationContext(), "返回数据类型有误");
				}
			}
		});
	}

	private void sendRegisterRequest(AjaxParams params) {
		com.e.a.b_2.a(getApplicationContext(), "register", "注册");
		ApiClient.post(params, new ApiCallback<String>(
				getApplicationContext()) {
			@Override
			public void onSuccess(int errorNo, String obj) {
				super.onSuccess(errorNo, obj);
				try {
					JSONObject json = new JSONObject(obj);
					String result = json.optString("result");
					String msg = json.optString("msg");
					// The outcome depends on result. "success" logs in with the same credentials,
					// "failed" shows the generic message, "reject" shows the server's msg, and any
					// other value shows nothing.
					if ("success".equals(result)) {
						ToastUtils.show(getApplicationContext(), "注册成功,马上去登录");
						login();
					} else if ("failed".equals(result)) {
						ToastUtils.show(getApplicationContext(), R.string.registerfailed);
						return;
					} else if ("reject".equals(result)) {
						ToastUtils.show(getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(getApplicationContext(), "返回数据类型有误");
				}
			}
		});
	}

	final void register() {
		// Builds the request from whichever field the current mode uses. The mode itself is also
		// sent as type.
		AjaxParams params = new AjaxParams();
		params.put("method", "register");
		if (accountType.equals("phone")) {
			params.put("phone_email", phoneEdit.getText().toString());
		} else {
			params.put("phone_email", emailEdit.getText().toString());
		}
		params.put("type", accountType);
		params.put("password", passwordEdit.getText().toString());
		params.put("imei", PhoneUtils.getPhoneImei(getApplicationContext()));
		// Only phone registration carries the SMS code; after that, both branches send the request
		// the same way.
		if (accountType.equals("phone")) {
			params.put("verifycode", verificationCodeEdit.getText()
					.toString());
			sendRegisterRequest(params);
		} else {
			sendRegisterRequest(params);
		}

	}

	protected final void login() {
		AjaxParams params = new AjaxParams();
		params.put("method", "login");
		params.put("type", "1");
		// The account and password fields are read again when the register response arrives, not
		// when registration was sent.
		if (accountType.equals("phone")) {
			params.put("account", phoneEdit.getText().toString());
		} else {
			params.put("account", emailEdit.getText().toString());
		}
		params.put("password", passwordEdit.getText().toString());
		ApiClient.post(params, new ApiCallback<String>(
				getApplicationContext()) {
			@Override
			public void onSuccess(int errorNo, String obj) {
				super.onSuccess(errorNo, obj);
				try {
					JSONObject json = new JSONObject(obj);
					String result = json.optString("result");
					// The object check must come first, because optString on "result" also returns
					// text when it holds an object. A JSON object means the login worked, and its
					// content becomes the session user.
					if (json.optJSONObject("result") != null) {
						UserSession
								.getUser()
								.reset(Json2Object.readLoginObject(json
										.optJSONObject("result")));
						Intent intent = new Intent();
						intent.setAction(Global.ACTION_UPDATE_LOGIN_STATE);
						// Lets other screens listening for this action refresh their login state.
						sendBroadcast(intent);
						finish();
					} else if ("failed".equals(result)) {
						ToastUtils.show(getApplicationContext(), "登录失败");
					} else {
						ToastUtils.show(getApplicationContext(), "未知返回状况");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(getApplicationContext(), "返回数据类型有误");
				}
			}
		});
	}

	private void thirdPartyLogin() {
		AjaxParams params = new AjaxParams();
		params.put("method", thirdPartyMethod);
		// Weibo sends the token and uid, QQ sends only the openid, and for any other method value
		// neither is added.
		if (thirdPartyMethod.equals("weibo_login")) {
			params.put("access_token", thirdPartyUser.token);
			params.put("sina_uid", thirdPartyUser.userid);
		} else if (thirdPartyMethod.equals("qq_login")) {
			params.put("openid", thirdPartyUser.userid);
		}
		ApiClient.post(params, new ApiCallback<String>(
				getApplicationContext()) {
			@Override
			public void onSuccess(int errorNo, String obj) {
				super.onSuccess(errorNo, obj);
				try {
					JSONObject json = new JSONObject(obj);
					String result = json.optString("result");
					// Handled like login(): an object result stores the user, broadcasts the
					// action and closes the screen, with an added success toast.
					if (json.optJSONObject("result") != null) {
						ToastUtils.show(getApplicationContext(), "登录成功");
						UserSession
								.getUser()
								.reset(Json2Object.readLoginObject(json
										.optJSONObject("result")));
						Intent intent = new Intent();
						intent.setAction(Global.ACTION_UPDATE_LOGIN_STATE);
						sendBroadcast(intent);
						finish();
					} else if ("failed".equals(result)) {
						ToastUtils.show(getApplicationContext(), "登录失败");
					} else {
						ToastUtils.show(getApplicationContext(), "未知返回状况");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(getApplicationContext(), "返回数据类型有误");
				}

			}
		});
	}

	/**
	 * Turns the SDK listener callbacks into UI work on the main thread. Every sender in this class
	 * puts the Platform in msg.obj.
	 */
	class ThirdPartyLoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Platform pf = (Platform) msg.obj;
			switch (msg.what) {
			case MSG_USERID_FOUND:
				// The ids come from the platform's local account store, which showUser fills, not
				// from the callback's result map.
				thirdPartyUser.userid = pf.getDb().getUserId();
				thirdPartyUser.token = pf.getDb().getToken();
				thirdPartyUser.nickname = pf.getDb().getUserName();
				thirdPartyUser.icon = pf.getDb().getUserIcon();
				// Login is attempted only when both the id and the token are non-empty. Otherwise
				// nothing is shown.
				if (!thirdPartyUser.userid.equals("")
						&& !thirdPartyUser.token.equals("")) {
					thirdPartyLogin();
				}
				break;
			case MSG_USERID_CANCEL:
				ToastUtils.show(getApplicationContext(), "登录取消");
				break;
			case MSG_USERID_ERROR:
				ToastUtils.show(getApplicationContext(), "登录失败");
				break;
			case MSG_AUTH_COMPLETE:
				// Copies only the id and the token, without the nickname and icon.
				thirdPartyUser.userid = pf.getDb().getUserId();
				thirdPartyUser.token = pf.getDb().getToken();
				if (!thirdPartyUser.userid.equals("")
						&& !thirdPartyUser.token.equals("")) {
					thirdPartyLogin();
				}
				break;
			}
		}
	}

	/**
	 * Message codes shared by the SDK listeners and ThirdPartyLoginHandler. Within this class they
	 * are only compared in the handler's switch.
	 */
	private static final int MSG_USERID_FOUND = 8208;
	private static final int MSG_AUTH_COMPLETE = 8209;
	private static final int MSG_USERID_CANCEL = 8194;
	private static final int MSG_USERID_ERROR = 8193;


	/** 登录状态改变的广播，即 Broadcast.LOGIN */
	static class Global {
		static final String ACTION_UPDATE_LOGIN_STATE = com.torridor.receiver.Broadcast.LOGIN;
	}

	/** 登录回答里的用户 */
	static class Json2Object {
		static com.torridor.model.UserObject readLoginObject(JSONObject json) {
			// Gson parses text, so the org.json object is serialized and read back. Fields map
			// onto UserObject by name.
			return new com.google.gson.Gson().fromJson(json.toString(), com.torridor.model.UserObject.class);
		}
	}
}
