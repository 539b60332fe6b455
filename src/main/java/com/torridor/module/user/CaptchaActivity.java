/*
 * Requests an SMS verification code for a phone number when the screen opens, counts down 60
 * seconds before offering a resend, and checks the code the user types. onCreate must read the
 * intent extras and the countdown string before initViews and getCaptch run, because the timer
 * callbacks and the request both use those fields. After the server accepts the code, the
 * verification type passed to launch decides the next step: setting a new password, resetting one,
 * or binding the number to the stored user.
 */
package com.torridor.module.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.common.UserManager;
import com.torridor.model.PersonCard;
import com.torridor.model.VerifyCode;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;

import java.util.List;

/**
 * 验证码页面
 */
public class CaptchaActivity extends BaseActivity {
    /**
     * Screen where the user enters the SMS code. verificationCodeType picks the next screen: 1
     * goes to RegisterPassWordActivity, 2 goes to ResetPassWordActivity, any other value binds the number.
     */
    private String mPhoneNember;
    private EditText mETCaptcha;
    private TextView mTVSetPhoneNumber;
    private TextView mTVCountDownTime;
    private TextView mTVSendCaptchaRetry;
    private TextView mTVBtn;
    /**
     * Read from the intent with a default of 1, so a launch without this extra follows the
     * registration branch in nextStepClick.
     */
    private int mVerificationCodeType;
    private String mCountryCode;
    /**
     * Format string that each timer tick fills with the seconds left; initRources loads it before
     * the timer can start.
     */
    private String mCountTimeStr;
    private Dialog mDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        initTop(getResources().getString(R.string.captcha));
        getBundle();
        initRources();
        initViews();
        getCaptch();
    }
    
    private void initRources() {
        mCountTimeStr = getResources().getString(R.string.captcha_settext_send_retry);
    }
    
    
    private void initViews() {
        mETCaptcha = (EditText) findViewById(R.id.et_input_captcha);
        mTVSetPhoneNumber = (TextView) findViewById(R.id.iv_input_phone_number);
        mTVSetPhoneNumber.setText(String.format(getResources().getString(R.string.captcha_settext_phone_number), mPhoneNember));
        mTVCountDownTime = (TextView) findViewById(R.id.tv_count_down_time);
        mTVSendCaptchaRetry = (TextView) findViewById(R.id.tv_send_retry);
        mTVBtn = (TextView) findViewById(R.id.btn_next_click);
    }
    
    private void getBundle() {
        Intent intent = getIntent();
        mPhoneNember = intent.getStringExtra("phoneNumber");
        mVerificationCodeType = intent.getIntExtra("verificationCodeType", 1);
        mCountryCode = intent.getStringExtra("countryCode");
    }
    
    private static final int millisInFuture = 60000;
    /**
     * Counts down 60 seconds in 1-second ticks, and each tick shows whole seconds left, so 59,980
     * ms displays as 59. When the count ends, the countdown text is hidden and the resend link is
     * shown.
     */
    private CountDownTimer mTimer = new CountDownTimer(millisInFuture, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTVCountDownTime.setVisibility(View.VISIBLE);
            mTVCountDownTime.setText(String.format(mCountTimeStr, String.valueOf(millisUntilFinished / 1000)));
        }
        
        @Override
        public void onFinish() {
            mTVCountDownTime.setVisibility(View.GONE);
            mTVSendCaptchaRetry.setVisibility(View.VISIBLE);
        }
    };
    
    private void getCaptch() {
        // The timer starts before the request, so the resend link stays hidden for the full 60
        // seconds even if the request fails.
        mTimer.start();
        UserApi.getIndentifyingCode(this, mVerificationCodeType, mCountryCode, mPhoneNember, new HttpObjListener<VerifyCode>(VerifyCode.class) {
            @Override
            public void onError(ErrorMsg e) {
                // Only errors with the code l129 are shown to the user; any other error, and a
                // success, leave the screen unchanged.
                if (e.getCode().equals("l129")) {
                    ToastUtils.show(CaptchaActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
                }
            }
            
            @Override
            public void OnSuccess(VerifyCode obj) {
            }
            
            @Override
            public Context getContext() {
                return CaptchaActivity.this;
            }
            
        });
    }

    public void nextStepClick(View v) {
        final String code = mETCaptcha.getText().toString().trim();
        // Codes shorter than 6 characters are rejected before any request is made: "12345" shows a
        // toast, while "123456" goes on to the server check.
        if (TextUtils.isEmpty(code) || (code.length() < 6)) {
            ToastUtils.show(this, getString(R.string.captcha_input_no_msg), Toast.LENGTH_SHORT);
            return;
        }
        // Both callbacks below dismiss this progress dialog, so it stays up only while the check
        // is in flight.
        mDialog = DialogUtils.show(this, "");
        UserApi.checkIdentifyCode(this, mPhoneNember, code, new HttpListListener<Void>(Void.class) {
            @Override
            public void onError(ErrorMsg e) {
                mDialog.dismiss();
                // Every failure of the check shows the same fixed message, whatever error the
                // server returned.
                ToastUtils.show(CaptchaActivity.this, "验证码错误", Toast.LENGTH_SHORT);
            }
            
            @Override
            public Context getContext() {
                return CaptchaActivity.this;
            }
            
            @Override
            public void OnSuccess(List<Void> list) {
                mDialog.dismiss();
                add(CaptchaActivity.this);
                // Type 2 goes to the reset screen; the binding screen (type 4) binds the number here.
                if (mVerificationCodeType == 1) {
                    RegisterPassWordActivity.launch(CaptchaActivity.this, mCountryCode, mPhoneNember, code);
                } else if (mVerificationCodeType == 2) {
                    ResetPassWordActivity.launch(CaptchaActivity.this, mCountryCode, mPhoneNember, code);
                } else {
                    mobileBind(code);
                }
            }
        });
        
    }
    
    private void mobileBind(String code) {
        // Sends the already verified code together with the number. No progress dialog is shown
        // here, and an error only displays the server's message.
        UserApi.mobileBind(this, mPhoneNember, code, new HttpObjListener<Void>(Void.class) {
            @Override
            public void onError(ErrorMsg e) {
                ToastUtils.show(CaptchaActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
            }
            
            @Override
            public void OnSuccess(Void obj) {
                // On success the cached user record is read, given the new mobile number and
                // written back, so later screens see the bound number without a fresh login.
                PersonCard p = UserManager.getInstance().getUser(CaptchaActivity.this);
                p.setMobile(mPhoneNember);
                UserManager.getInstance().update(CaptchaActivity.this, p);
                removeAll();
            }
            
            @Override
            public Context getContext() {
                return CaptchaActivity.this;
            }
        });
    }

    public void sendRetryClick(View v) {
        // Puts the views back into the counting state before restarting, because onFinish left the
        // countdown hidden and the resend link visible.
        mTVCountDownTime.setVisibility(View.VISIBLE);
        mTVSendCaptchaRetry.setVisibility(View.GONE);
        getCaptch();
    }
    
    @Override
    protected void onDestroy() {
        // Cancelling the timer stops its ticks from updating the views of an activity that is
        // being destroyed.
        mTimer.cancel();
        super.onDestroy();
    }
    
    /**
     * 从页面跳转
     * @param context
     * @param countryCode
     * @param phoneNumber
     * @param verificationCodeType
     */
    public static void launch(Context context, String countryCode, String phoneNumber, int verificationCodeType) {
        // These extra keys must match the ones read in getBundle.
        Intent intent = new Intent(context, CaptchaActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("verificationCodeType", verificationCodeType);
        intent.putExtra("countryCode", countryCode);
        context.startActivity(intent);
    }
}
