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

import com.torridor.connection.ApiClient;
import com.torridor.model.PlatformObject;
import com.torridor.utils.ToastUtils;

import net.tsz.afinal.http.AjaxParams;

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
     * This is sent as the "type" field of account login and starts at "1".
     */
    String loginType = "1";

    /**
     * This handler receives third-party sign-in outcomes by message code.
     */
    LogonResultHandler resultHandler;

    /**
     * This chooses the server method for third-party login. Only "weibo_login" and "qq_login" add
     * extra fields.
     */
    String loginMethod = "";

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
        // The handler is created in onCreate on the main thread, so it binds to that thread's
        // Looper. Its messages run there, where toasts and UI calls are allowed.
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

    /**
     * The account and password are sent exactly as typed, with no trimming or empty check.
     */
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
        // Weibo sends the access token and uid, and QQ sends only the openid. Any other method
        // sends just the method name.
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
            // The cast runs before the switch, so every message code is expected to carry a
            // Platform in obj.
            Platform other = (Platform) msg.obj;
            switch (msg.what) {
                // 成功
                case 8208: {
                    // All four fields are filled from the platform's stored account data.
                    platform.userid = other.getDb().getUserId();
                    platform.token = other.getDb().getToken();
                    platform.nickname = other.getDb().getUserName();
                    platform.icon = other.getDb().getUserIcon();

                    // Server login runs only when both id and token are non-empty. Otherwise
                    // nothing further happens and no message is shown.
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
                // Only id and token are updated here, so nickname and icon keep their earlier
                // values.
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
}
