/*
 * Collects the phone number whose password is to be reset, prefilling it from the launch intent or
 * from the stored user. After a confirmation dialog it opens CaptchaActivity with verification
 * type 2, and the type extra decides whether the number can be edited.
 */
package com.torridor.module.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.melvono.utils.DialogKit;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.common.UserManager;
import com.torridor.model.PersonCard;
import com.torridor.utils.ValidateUtil;

/**
 * 忘记密码
 */
public class ForgotPWDInputMobileActivity extends BaseActivity {

    /**
     * Values for the type extra: TYPE_LOGIN locks the number field in onCreate, and any other
     * value leaves it editable.
     */
    public final static int TYPE_UNLOGIN = 0;
    public final static int TYPE_LOGIN = 1;

    private String mCountryCode;
    private static final String COUNTRY_CODE = "86";
    private EditText mETMobileInput;
    private String mMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd_mobile);
        initTop(getString(R.string.lonig_forgot_password));

        mETMobileInput = (EditText) findViewById(R.id.et_fotgot_input_mobile);
        mCountryCode = getIntent().getStringExtra("countryCode");
        mMobile = getIntent().getStringExtra("mobile");
        PersonCard p = UserManager.getInstance().getUser(this);

        // An empty or absent mobile extra falls back to the stored user's mobile, when a user is
        // stored.
        if (TextUtils.isEmpty(mMobile) && null != p) {
            mMobile = p.getMobile();
        }

        // The number is prefilled only if it passes ValidateUtil.isPhone, and the cursor is then
        // placed after its last character.
        if (!TextUtils.isEmpty(mMobile) && ValidateUtil.isPhone(mMobile)) {
            mETMobileInput.setText(mMobile);
            mETMobileInput.setSelection(mMobile.length());
        }

        if (getIntent().getIntExtra("type", 0) == TYPE_LOGIN) {
            mETMobileInput.setEnabled(false);
        }
    }

    public void nextStepClick(View v) {
        final String userName = mETMobileInput.getText().toString().trim();
        // An empty field only shows a toast and moves the cursor to the start; nothing is
        // launched.
        if (TextUtils.isEmpty(userName)) {
            mETMobileInput.setSelection(0);
            ToastUtils.show(this, getResources().getString(R.string.login_no_phone_number), Toast.LENGTH_SHORT);
        } else {
            add(this);
            DialogKit.showSimpleDialog(this, R.string.captcha_input_toast, R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Type 2 makes CaptchaActivity open ResetPassWordActivity once the code is
                    // verified. The fixed COUNTRY_CODE is passed here.
                    CaptchaActivity.launch(ForgotPWDInputMobileActivity.this, COUNTRY_CODE, userName, 2);
                }
            });

        }
    }

    public static void launch(Context context, String country_code, String mobile, int type) {
        Intent intent = new Intent(context, ForgotPWDInputMobileActivity.class);
        intent.putExtra("countryCode", country_code);
        intent.putExtra("mobile", mobile);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        // No mobile is passed, so onCreate uses the stored user's number if one exists.
        launch(context, COUNTRY_CODE, null, TYPE_UNLOGIN);
    }

}
