/*
 * Sets a new password for a number already verified by captcha. The dial code, mobile number and
 * captcha arrive as launch extras. The page shows "+code mobile" and the avatar of the locally
 * stored user, and it checks the password with the same 6-character rule as registration. On
 * success it puts the returned token on the application object, updates the stored user through
 * UserManager, and calls removeAll.
 */
package com.torridor.module.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.common.HtAppcation;
import com.torridor.common.UserManager;
import com.torridor.model.PersonCard;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;
import com.torridor.view.RoundedImageView;

public class ResetPassWordActivity extends BaseActivity {

    /**
     * Filled only from the intent extras by getDataIntent, which runs before the views read them.
     */
    private String mCountryCode;
    private String mMobile;
    private String mIdentifyingCode;

    private EditText mETInputPWD;
    private TextView mTVShowMobileNum;
    private RoundedImageView mRIVUserHead;

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initTop(getResources().getString(R.string.lonig));
        getDataIntent();
        mETInputPWD = (EditText) findViewById(R.id.et_input_pwd);
        mTVShowMobileNum = (TextView) findViewById(R.id.iv_input_phone_number);
        // For example, code "86" and mobile "12345" show as "+86 12345".
        mTVShowMobileNum.setText("+" + mCountryCode + " " + mMobile);
        mRIVUserHead = (RoundedImageView) findViewById(R.id.iv_user_head);
        loadUserHead();
    }

    private void loadUserHead() {
        // Any exception from reading the stored user or loading the image, such as a null user, is
        // printed, and the view keeps its layout image.
        try {
            String url = UserManager.getInstance().getUser(this).getAvatar();
            ImageLoader.loadImage(this, url, mRIVUserHead);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDataIntent() {
        Intent intent = getIntent();
        mCountryCode = intent.getStringExtra("countryCode");
        mMobile = intent.getStringExtra("mobile");
        mIdentifyingCode = intent.getStringExtra("identifyingCode");
    }

    public void loginClick(View view) {
        String pw = mETInputPWD.getText().toString().trim();
        // Same rule as registration: an empty password, or one under 6 characters after trimming,
        // is rejected with one message.
        if (TextUtils.isEmpty(pw)) {
            ToastUtils.show(this,
                    getResources().getString(R.string.lonig_check_password), 0);
        } else if (pw.length() < 6) {
            ToastUtils.show(this, getResources().getString(R.string.lonig_check_password), 0);
        } else {
            mDialog = DialogUtils.show(this, "");
            add(this);
            UserApi.resetPassword(this, mCountryCode, mMobile, mIdentifyingCode,
                    pw, new HttpObjListener<PersonCard>(PersonCard.class) {

                        @Override
                        public void onError(ErrorMsg e) {
                            mDialog.dismiss();
                            ToastUtils.show(ResetPassWordActivity.this,
                                    e.getMessage(), 0);
                        }

                        @Override
                        public Context getContext() {
                            return ResetPassWordActivity.this;
                        }

                        @Override
                        public void OnSuccess(PersonCard obj) {
                            mDialog.dismiss();
                            ((HtAppcation) getApplication()).token = obj.getToken();
                            UserManager.getInstance().update(
                                    ResetPassWordActivity.this, obj);
                            removeAll();
                        }
                    });
        }
    }

    /**
     * The extra keys must match the ones read in getDataIntent.
     */
    public static void launch(Context context, String countryCode,
            String mobile, String identifyingCode) {
        Intent intent = new Intent(context, ResetPassWordActivity.class);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("mobile", mobile);
        intent.putExtra("identifyingCode", identifyingCode);
        context.startActivity(intent);
    }

}
