/*
 * Signs the user in either with a phone number and password or through WeChat, QQ or Sina Weibo
 * via UmengLogin, and closes the screen once a login succeeds. Both routes store the returned
 * token on the application object, save the user through UserManager and send a login broadcast.
 * The password route also registers the push device token, fetches notices and refreshes the
 * locally stored shipping addresses. A single progress dialog, held in mDialog, is shared by every
 * request; showDialog opens it and dismissDialog closes it. The title bar's right button opens
 * registration, and a separate click opens the forgot-password screen.
 */
package com.torridor.module.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.LogUtil;
import com.cn.melvono.utils.ToastUtils;
import com.haitao.umeng.LoginPlatform;
import com.haitao.umeng.UmengLogin;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.common.HtAppcation;
import com.torridor.common.UserManager;
import com.torridor.controller.JPushControler;
import com.torridor.dao.ShippingAddressWIdentCardDao;
import com.torridor.db.HaiTaoDb;
import com.torridor.model.PersonCard;
import com.torridor.model.PersonCard3Path;
import com.torridor.model.ShippingAddressWIdentCard;
import com.torridor.module.mymsg.MyMsgManager;
import com.torridor.receiver.Broadcast;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.elleria.yodao.DaoFactory;

import java.util.List;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mETInputPhoneNumber;
    private EditText mETInputLoginCaptcha;
    private static final String COUNTRY_CODE = "86";
    private Dialog mDialog;
    /**
     * Local table of shipping addresses, which initShippingAddress replaces in full after a
     * password login.
     */
    private ShippingAddressWIdentCardDao mShippingAddressWIdentCardDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mShippingAddressWIdentCardDao = DaoFactory.
                create(ShippingAddressWIdentCardDao.class,
                        HaiTaoDb.getInstance(this));
        initTop(mResources.getString(R.string.lonig),
                mResources.getString(R.string.register_an_account), 0);
        tvRight.setTextColor(mResources.getColor(R.color.yellow));
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party authorization returns through this callback. The result is forwarded only
        // when UmengLogin's config has an SSO handler for this request code; otherwise nothing
        // happens beyond the base call.
        UMSsoHandler ssoHandler = UmengLogin.getController().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        findViewById(R.id.btnSina).setOnClickListener(this);
        findViewById(R.id.btnWX).setOnClickListener(this);
        findViewById(R.id.btnQQ).setOnClickListener(this);
        mETInputPhoneNumber = (EditText) findViewById(R.id.et_id_phone_number);
        mETInputLoginCaptcha = (EditText) findViewById(R.id.et_login_input_password);
        // The cursor is set before the stored number is filled in, so it is placed on whatever
        // text is present at this point.
        mETInputPhoneNumber.setSelection(mETInputPhoneNumber.getText().toString().length());
        // Any exception while reading the stored user's mobile is ignored, and the field keeps
        // whatever text the layout gave it.
        try {
            mETInputPhoneNumber.setText(UserManager.getInstance().getUser(this).getMobile());
        } catch (Exception e) {
        }

    }

    private void showDialog() {
        // An existing dialog is dismissed before a new one is shown. A second showDialog call, as
        // when loginQQ follows onStart, therefore does not leave the first dialog open.
        if (null != mDialog) {
            dismissDialog();
            mDialog = null;
        }
        mDialog = DialogUtils.show(this, "");
    }

    private void dismissDialog() {
        // Null-safe, so error paths may call it even when no dialog was ever shown.
        if (null != mDialog)
            mDialog.dismiss();
    }

    /**
     * 登陆
     *
     * @param v
     */
    public void loginClick(View v) {
        String userName = mETInputPhoneNumber.getText().toString().trim();
        String userPassword = mETInputLoginCaptcha.getText().toString().trim();
        // The checks run in order and stop at the first failure: empty number, empty password,
        // then a password under 6 characters. For example, "abc12" (5 characters) is rejected,
        // while "abc123" is sent to the server.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(this, getResources().getString(R.string.login_no_phone_number), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(userPassword)) {
            ToastUtils.show(this, getResources().getString(R.string.login_no_password), Toast.LENGTH_SHORT);
        } else if (userPassword.length() < 6) {
            ToastUtils.show(this, getResources().getString(R.string.lonig_check_password), Toast.LENGTH_SHORT);
        } else {
            showDialog();
            UserApi.login(this, userName, userPassword, new HttpObjListener<PersonCard>(PersonCard.class) {
                @Override
                public void onError(ErrorMsg e) {
                    dismissDialog();
                    ToastUtils.show(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
                }

                @Override
                public void OnSuccess(PersonCard obj) {
                    dismissDialog();
                    // The numeric uid is turned into a string for the push registration.
                    JPushControler.sendDeviceToken(LoginActivity.this, new StringBuilder(obj.getUid() + "").toString());
                    ((HtAppcation) getApplication()).token = obj.getToken();
                    UserManager.getInstance().update(LoginActivity.this, obj);
                    MyMsgManager.getMyNoticeListMsg(LoginActivity.this);
                    Broadcast.sendLoginBroadCast(LoginActivity.this);
                    // The address sync starts just before finish, so its callback may arrive after
                    // this screen has closed; that callback only logs or writes to the DAO.
                    initShippingAddress();
                    finish();
                }

                @Override
                public Context getContext() {
                    return LoginActivity.this;
                }
            });
        }

    }

    /**
     * 忘记密码
     *
     * @param v
     */
    public void forgotPasswordClick(View v) {
        String userName = mETInputPhoneNumber.getText().toString().trim();
        // Passes on the current number text, which may be empty; ForgotPWDInputMobileActivity
        // falls back to the stored user's mobile when it is empty.
        add(this);
        ForgotPWDInputMobileActivity.launch(this, COUNTRY_CODE, userName, ForgotPWDInputMobileActivity.TYPE_UNLOGIN);
    }

    @Override
    public void onClick(View v) {
        // Each third-party button starts UmengLogin for its platform with the shared listener,
        // which routes the result back by platform.
        switch (v.getId()) {
            case R.id.btnWX:
                UmengLogin.login(LoginPlatform.WEIXIN, this, listener);
                break;
            case R.id.btnQQ:
                UmengLogin.login(LoginPlatform.QQ, this, listener);
                break;
            case R.id.btnSina:
                UmengLogin.login(LoginPlatform.SINA, this, listener);
                break;
            default:
                break;
        }
    }

    /**
     * 授权登陆监听
     */
    private UmengLogin.OnUserLoginListener listener = new UmengLogin.OnUserLoginListener() {

        @Override
        public void onStart(LoginPlatform platform) {
            // The dialog opens when authorization starts. Error and cancel close it, while
            // onComplete leaves closing it to the platform-specific request.
            showDialog();
        }

        @Override
        public void onError(LoginPlatform platform, SocializeException e) {
            dismissDialog();
            ToastUtils.show(LoginActivity.this, getResources().getString(R.string.toast_third__failed), Toast.LENGTH_SHORT);
        }

        @Override
        public void onComplete(final LoginPlatform platform, Bundle bundle, Map<String, Object> info) {
            if (platform == LoginPlatform.WEIXIN) {// 微信
                loginWechat(bundle, info);
            } else if (platform == LoginPlatform.QQ) {// QQ
                loginQQ(bundle, info);
            } else if (platform == LoginPlatform.SINA) {// 新浪微博
                loginSina(bundle, info);
            }
        }

        @Override
        public void onCancel(LoginPlatform platform) {
            dismissDialog();
            ToastUtils.show(LoginActivity.this, getResources().getString(R.string.toast_third_cancel), Toast.LENGTH_SHORT);
        }
    };

    /**
     * 新浪微博授权登陆
     *
     * @param bundle
     * @param info
     */
    private void loginSina(Bundle bundle, Map<String, Object> info) {
        // Sina's access token comes from info, while its uid comes from the bundle. toString
        // throws here if the token entry is missing, whereas the + "" conversions below turn a
        // missing entry into the text null.
        String access_token = info.get("access_token").toString();
        String uid = bundle.getString("uid");
        // A gender value of "1" is sent as 女, and any other present value is sent as 男.
        String gender = info.get("gender").equals("1") ? "女" : "男";
        String profile_image_url = info.get("profile_image_url") + "";
        String screen_name = info.get("screen_name") + "";
        // showDialog is not called here, so the dialog opened in onStart stays up until loginError
        // or successed closes it.
        UserApi.loginWithSINA(this, access_token, uid, gender, profile_image_url, screen_name, new HttpObjListener<PersonCard3Path>(PersonCard3Path.class) {
            @Override
            public void onError(ErrorMsg e) {
                loginError(e);
            }

            @Override
            public void OnSuccess(PersonCard3Path obj) {
                successed(obj, null);
            }

            @Override
            public Context getContext() {
                return LoginActivity.this;
            }
        });
    }

    /**
     * QQ授权登陆
     *
     * @param bundle
     * @param info
     */
    private void loginQQ(Bundle bundle, Map<String, Object> info) {
        // QQ's token and openid come from the bundle, and the gender is sent as the platform gave
        // it, without the mapping used for Sina and WeChat.
        String access_token = bundle.getString("access_token");
        String open_id = bundle.getString("openid");
        String gender = info.get("gender") + "";
        String profile_image_url = info.get("profile_image_url") + "";
        String screen_name = info.get("screen_name") + "";
        String uid = bundle.getString("uid");

        // Replaces the dialog opened in onStart with a fresh one.
        showDialog();
        UserApi.loginWithQQ(this, access_token, open_id, gender, profile_image_url, screen_name, uid, new HttpObjListener<PersonCard3Path>(PersonCard3Path.class) {
            @Override
            public void onError(ErrorMsg e) {
                loginError(e);
            }

            @Override
            public void OnSuccess(PersonCard3Path obj) {
                successed(obj, null);
            }

            @Override
            public Context getContext() {
                return LoginActivity.this;
            }
        });
    }

    /**
     * 微信授权登陆
     *
     * @param bundle
     * @param info
     */
    private void loginWechat(Bundle bundle, final Map<String, Object> info) {
        String access_token = bundle.getString("access_token");
        String openid = bundle.getString("openid");
        // A sex value of "1" is sent as 女 and any other present value as 男, the same mapping
        // loginSina uses.
        String sex = info.get("sex").equals("1") ? "女" : "男";
        String headimgurl = info.get("headimgurl") + "";
        String nickname = info.get("nickname") + "";

        showDialog();
        UserApi.loginWithWechat(this, access_token, openid, sex, headimgurl, nickname, new HttpObjListener<PersonCard3Path>(PersonCard3Path.class) {
            @Override
            public void onError(ErrorMsg e) {
                loginError(e);
            }

            @Override
            public void OnSuccess(PersonCard3Path obj) {
                successed(obj, info);
            }

            @Override
            public Context getContext() {
                return LoginActivity.this;
            }
        });
    }

    /**
     * 授权成功结果处理
     *
     * @param obj
     */
    private void successed(PersonCard3Path obj, Map<String, Object> info) {
        // Shared by all three platforms: it closes the dialog, shows a success toast, stores the
        // token on the application object and saves the user, then broadcasts the login and closes
        // the screen. Unlike loginClick, it does not send the push device token, fetch notices or
        // sync addresses.
        dismissDialog();
        ToastUtils.show(LoginActivity.this, getResources().getString(R.string.toast_third_successed), Toast.LENGTH_SHORT);
        // The user record is nested inside the PersonCard3Path response.
        PersonCard p = obj.getUser();
        ((HtAppcation) getApplication()).token = p.getToken();
        UserManager.getInstance().update(LoginActivity.this, p);
        obj.getNeed_bind();
        Broadcast.sendLoginBroadCast(this);
        finish();
    }

    /**
     * 返回异常信息
     *
     * @param e
     */
    private void loginError(ErrorMsg e) {
        dismissDialog();
        ToastUtils.show(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
    }

    @Override
    public void topRightClick(View v) {
        // Passes this screen to the base class's add, then opens registration with the fixed
        // COUNTRY_CODE.
        add(this);
        RegisterActivity.launch(this, COUNTRY_CODE);
    }

    public static void launch(Context context) {
        // Starts the screen with no extras; initView fills the number field from the stored user.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * 初始化地址信息
     */
    private void initShippingAddress() {
        // Fetches the shipping address list through ApiClient.
        ApiClient.getInstance().getAddress(this, new HttpListListener<ShippingAddressWIdentCard>(ShippingAddressWIdentCard.class) {
            @Override
            public void onError(ErrorMsg e) {
                LogUtil.d(e.getMessage());
            }

            @Override
            public void OnSuccess(List<ShippingAddressWIdentCard> list) {
                // On success the local table is cleared and then filled with the new list, so it
                // mirrors the server's list, and an empty list leaves it empty. On error only a
                // log line is written, and the stored addresses stay as they were.
                mShippingAddressWIdentCardDao.deleteAll();
                mShippingAddressWIdentCardDao.save(list);
            }

            @Override
            public Context getContext() {
                return null;
            }
        });
    }
}
