/*
 * Logs a user in with an account and password, or through a third-party platform via ShareSDK.
 * Account login posts "login" with the chosen account type. On success, LoginResponseCallback
 * saves the credentials with SPUtils, sets the session user, broadcasts the login, starts
 * CoreService and finishes with RESULT_OK. Third-party login first asks the platform for user
 * info. The listener relays the outcome as a Message to LogonResultHandler, which copies the id
 * and token into platform and then posts that platform's server method. A reply with need_bind
 * opens BindActivity instead of finishing.
 */
package com.torridor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cn.melvono.utils.SPUtils;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.UserObject;
import com.torridor.receiver.Broadcast;
import com.torridor.service.CoreService;
import com.torridor.model.PlatformObject;
import com.cn.melvono.utils.ToastUtils;

import net.tsz.afinal.http.AjaxParams;

import java.util.HashMap;

public class LogonActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;

    TextView torriDorLabel;
    TextView hanTaoLabel;
    private Button loginButton;
    private Button registerButton;
    private LinearLayout qqLayout;
    private LinearLayout sinaLayout;

    EditText accountInput;
    EditText passwordInput;
    private TextView forgetPasswordView;

    ProgressDialog progressDialog;

    /**
     * Starts at "1" even though neither label is marked selected until one is tapped. It is sent
     * as the type parameter and saved on success.
     */
    String loginType = "1";

    LogonResultHandler resultHandler;

    /**
     * Set by QqLoginClickListener.show before the platform call. loginByThirdParty reads it to
     * choose the parameters, and the third-party callback reads it to save and to build the bind
     * method.
     */
    String loginMethod = "";

    /**
     * Filled by LogonResultHandler from the platform's local data, then handed to BindActivity
     * when the server asks for binding.
     */
    PlatformObject platform;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.logon_page);

        this.initViews();
        this.initData();
        this.bindListeners();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
        backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);

        torriDorLabel = (TextView) findViewById(R.id.tvTorriDor_logon_page);
        hanTaoLabel = (TextView) findViewById(R.id.tvHanTao_logon_page);

        accountInput = (EditText) findViewById(R.id.etUser_logon_page);
        passwordInput = (EditText) findViewById(R.id.etPassword_logon_page);
        forgetPasswordView = (TextView) findViewById(R.id.tvForgetPwd_logon_page);
        loginButton = (Button) findViewById(R.id.btnLogon_logon_page);
        registerButton = (Button) findViewById(R.id.btnRegister_logon_page);
        qqLayout = (LinearLayout) findViewById(R.id.llQQ_logon_page);
        sinaLayout = (LinearLayout) findViewById(R.id.llSina_logon_page);
    }

    private void initData() {
        titleView.setText(R.string.logon);
        platform = new PlatformObject();
        // The handler is created here on the main thread, so messages posted from the ShareSDK
        // listener are handled on the UI thread.
        resultHandler = new LogonResultHandler();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new LogonBackClickListener(this));

        torriDorLabel.setOnClickListener(new TorriDorClickListener(this));
        hanTaoLabel.setOnClickListener(new HanTaoClickListener(this));

        loginButton.setOnClickListener(new LoginClickListener(this));
        registerButton.setOnClickListener(new RegisterClickListener(this));
        forgetPasswordView.setOnClickListener(new ForgetPasswordClickListener(this));

        qqLayout.setOnClickListener(new QqLoginClickListener(this));

        sinaLayout.setOnClickListener(new SinaLoginClickListener(this));
    }

    final void loginByAccount() {
        AjaxParams params = new AjaxParams();
        params.put("method", "login");
        params.put("type", loginType + "");
        params.put("account", accountInput.getText().toString());
        params.put("password", passwordInput.getText().toString());
        ApiClient.request(params, new LoginResponseCallback(this, getApplicationContext()));
    }

    private void loginByThirdParty() {
        AjaxParams params = new AjaxParams();
        params.put("method", this.loginMethod);
        // Weibo sends access_token and sina_uid, QQ sends only openid, and any other method sends
        // just the method name.
        if (this.loginMethod.equals("weibo_login")) {
            params.put("access_token", this.platform.token);
            params.put("sina_uid", this.platform.userid);
        } else if (this.loginMethod.equals("qq_login")) {
            params.put("openid", this.platform.userid);
        }
        ApiClient.request(params, new ThirdPartyLoginResponseCallback(this,
                getApplicationContext()));
    }

    class LogonResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the Platform attached by QqLoginClickListener.send.
            Platform other = (Platform) msg.obj;
            switch (msg.what) {
                // 成功
                case 8208: {
                    platform.userid = other.getDb().getUserId();
                    platform.token = other.getDb().getToken();
                    platform.nickname = other.getDb().getUserName();
                    platform.icon = other.getDb().getUserIcon();

                    // The server is called only when both the platform user id and the token are
                    // non-empty.
                    if (!platform.userid.equals("") && !platform.token.equals(""))
                        loginByThirdParty();
                }
                break;
                // 失败
                case 8193: {
                    ToastUtils.show(getApplicationContext(), "登录失败");
                }
                break;
                // 取消
                case 8194: {
                    ToastUtils.show(getApplicationContext(), "登录取消");
                }
                break;
                // Handled like success, but only the id and token are copied; nickname and icon
                // keep their earlier values.
                case 8209: {
                    platform.userid = other.getDb().getUserId();
                    platform.token = other.getDb().getToken();

                    if (!platform.userid.equals("") && !platform.token.equals(""))
                        loginByThirdParty();
                }
                break;
            }
        }
    }

    static class LogonBackClickListener implements View.OnClickListener {
        /**
         * The subclasses below extend this class only to share the activity reference, and each
         * overrides onClick.
         */
        final LogonActivity a;

        LogonBackClickListener(LogonActivity a) {
            this.a = a;
        }

        @Override
        public void onClick(View v) {
            a.finish();
        }
    }

    /** 账号类型：本站账号 type 1 */
    static class TorriDorClickListener extends LogonBackClickListener {
        TorriDorClickListener(LogonActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            a.loginType = "1";
            a.torriDorLabel.setSelected(true);
            a.hanTaoLabel.setSelected(false);
        }
    }

    /** 账号类型：合作站账号 type 2 */
    static class HanTaoClickListener extends LogonBackClickListener {
        HanTaoClickListener(LogonActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            a.loginType = "2";
            a.hanTaoLabel.setSelected(true);
            a.torriDorLabel.setSelected(false);
        }
    }

    static class LoginClickListener extends LogonBackClickListener {
        LoginClickListener(LogonActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            // The dialog stays up until LoginResponseCallback.onFinish dismisses it.
            a.progressDialog = ProgressDialog.show(a, null, "正在登录...");
            a.loginByAccount();
        }
    }

    static class RegisterClickListener extends LogonBackClickListener {
        RegisterClickListener(LogonActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            a.startActivity(new Intent(a, RegisterActivity.class));
        }
    }

    static class ForgetPasswordClickListener extends LogonBackClickListener {
        ForgetPasswordClickListener(LogonActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            a.startActivity(new Intent(a, ForgetPwdActivity.class));
        }
    }

    /** 第三方平台取用户信息的结果交给 resultHandler：8208 成功，8193 失败，8194 取消 */
    static class QqLoginClickListener extends LogonBackClickListener implements PlatformActionListener {
        QqLoginClickListener(LogonActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            show("qq_login", QZone.NAME);
        }

        /**
         * The method name is stored before showUser so that the later server call uses the
         * matching method.
         */
        final void show(String method, String name) {
            a.loginMethod = method;
            Platform p = ShareSDK.getPlatform(name);
            p.setPlatformActionListener(this);
            p.showUser(null);
        }

        /**
         * Only results for the user-info action are forwarded. Routing them through resultHandler
         * moves the handling onto the thread that created the handler.
         */
        private void send(int what, Platform platform, int action) {
            if (action == Platform.ACTION_USER_INFOR)
                a.resultHandler.sendMessage(a.resultHandler.obtainMessage(what, platform));
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            send(8208, platform, action);
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            send(8193, platform, action);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            send(8194, platform, action);
        }
    }

    /**
     * Reuses the QQ listener's show and result relaying, and changes only the server method and
     * platform name.
     */
    static class SinaLoginClickListener extends QqLoginClickListener {
        SinaLoginClickListener(LogonActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            show("weibo_login", SinaWeibo.NAME);
        }
    }

    /** 登录成功：保存用户和自动登录信息，通知各页面，关闭登录页 */
    static class LoginResponseCallback extends ApiCallback<UserObject> {
        final LogonActivity a;

        LoginResponseCallback(LogonActivity a, Context context) {
            super(context);
            this.a = a;
        }

        /**
         * An empty method marks the saved entry as an account login; the third-party subclass
         * writes its method name instead.
         */
        void saveLogin() {
            SPUtils.put(context, "userName", a.accountInput.getText().toString());
            SPUtils.put(context, "password", a.passwordInput.getText().toString());
            SPUtils.put(context, "type", a.loginType);
            SPUtils.put(context, "method", "");
        }

        @Override
        public void onSuccess(UserObject user) {
            // Credentials are saved and the session user is set before the broadcast and the
            // service start.
            saveLogin();
            UserSession.setUser(context, user);
            Broadcast.sendLoginBroadCast(context);
            CoreService.start(context);
            ToastUtils.show(context, "登录成功");
            a.setResult(RESULT_OK);
            a.finish();
        }

        @Override
        public void onFinish() {
            // A third-party login never shows the dialog, so the field may be null here.
            if (a.progressDialog != null)
                a.progressDialog.dismiss();
        }
    }

    /** 第三方登录：未绑定账号的转到绑定页 */
    static class ThirdPartyLoginResponseCallback extends LoginResponseCallback {
        ThirdPartyLoginResponseCallback(LogonActivity a, Context context) {
            super(a, context);
        }

        @Override
        void saveLogin() {
            // userName is cleared so the saved entry is not taken for an account login. The same
            // user id is written under both sina_uid and openid, whichever platform produced it.
            SPUtils.put(context, "userName", "");
            SPUtils.put(context, "method", a.loginMethod);
            SPUtils.put(context, "access_token", a.platform.token);
            SPUtils.put(context, "sina_uid", a.platform.userid);
            SPUtils.put(context, "openid", a.platform.userid);
        }

        @Override
        public void onSuccess(UserObject user) {
            // When binding is needed, nothing is saved and the login screen stays open. The method
            // is mapped, for example "qq_login" to "qq_bind" and "weibo_login" to "weibo_bind".
            if (user.need_bind) {
                Intent intent = new Intent(a, BindActivity.class);
                intent.putExtra("platform_object", a.platform);
                intent.putExtra("method", a.loginMethod.replace("_login", "_bind"));
                a.startActivity(intent);
            } else {
                super.onSuccess(user);
            }
        }
    }
}
