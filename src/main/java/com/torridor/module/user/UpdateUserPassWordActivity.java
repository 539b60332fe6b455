/*
 * Lets a signed-in user change their password by typing the old one and the new one twice. okClick
 * runs its checks in a fixed order: all three fields non-empty, then old and new long enough, then
 * the new value matching the repeat. The first check that fails shows a toast and stops. Only if
 * all pass does it call UserApi.modPassword, whose listener reports the outcome and, on success,
 * closes the screen. The top-right button leaves this flow for the forgot-password screens.
 */
package com.torridor.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;

/**
 * 修改密码
 */
public class UpdateUserPassWordActivity extends BaseActivity {


    private EditText mETOldPassWord;
    private EditText mETNewPassWord;
    private EditText mETSecondNewPassWord;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        initTop(getResources().getString(R.string.title_pwd_msg), getString(R.string.lonig_forgot_password), 0);
        mETOldPassWord = (EditText) findViewById(R.id.et_input_old_pw);
        mETNewPassWord = (EditText) findViewById(R.id.et_input_new_pw);
        mETSecondNewPassWord = (EditText) findViewById(R.id.et_input_second_pw);


    }



    /**
     * Click handler for the confirm button. Every input is trimmed first, so the empty and length
     * checks see the text without surrounding spaces.
     */
    public void okClick(View view){

        String oldPassword = mETOldPassWord.getText().toString().trim();
        String newPassword = mETNewPassWord.getText().toString().trim();
        String secondPassword = mETSecondNewPassWord.getText().toString().trim();

        // Empty fields get the same toast as a too-short password, not a separate message.
        if (checkNull(oldPassword, newPassword, secondPassword))
            return;

        // Only the old and new values are length-checked; the repeat needs no check of its own
        // because it must equal the new value below.
        if(!isPwdEffective(oldPassword) || !isPwdEffective(newPassword)){
            toastPwdLength();
            return;
        }


        if(!checkPwdEquals(newPassword,secondPassword)){
            ToastUtils.show(this,getResources().getString(R.string.toast_password_equals),Toast.LENGTH_SHORT);
            return;
        }



        UserApi.modPassword(this,  oldPassword, newPassword, new HttpObjListener<Void>(Void.class) {

            @Override
            public void onError(ErrorMsg e) {
                // Error code "-1" shows the app's own failure string; any other code shows the
                // message returned with the error.
                if (e.getCode().equals("-1")) {
                    ToastUtils.show(UpdateUserPassWordActivity.this,UpdateUserPassWordActivity.this.getResources().getString(R.string.toast_update_failed),Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(UpdateUserPassWordActivity.this,e.getMessage(),Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void OnSuccess(Void result) {
                ToastUtils.show(UpdateUserPassWordActivity.this,UpdateUserPassWordActivity.this.getResources().getString(R.string.toast_update_successed),Toast.LENGTH_SHORT);
                // The screen closes 2000 ms after the success toast is shown, so the toast appears
                // while the screen is still open.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        UpdateUserPassWordActivity.this.finish();
                    }
                }, 2000);
            }

            @Override
            public Context getContext() {
                return UpdateUserPassWordActivity.this;
            }

        });

    }

    /**
     * 比较前后两次密码是否相同
     * @param newPassword
     * @param secondPassword
     */
    private boolean checkPwdEquals(String newPassword, String secondPassword) {
        return newPassword.equals(secondPassword);
    }

    /**
     * 判断输入框是否为空
     * @param oldPassword
     * @param newPassword
     */
    private boolean checkNull(String oldPassword, String newPassword, String secondPassword) {

        if(TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(secondPassword)){
            toastPwdLength();
            return true;
        }
        return false;
    }


    /**
     * 检查密码是否有效
     */
    private boolean isPwdEffective(String str) {
        // Needs more than five characters. For example "123456" passes, while "  12345 " trims to
        // "12345" and fails.
        return str.length() > 5 ? true : false;
    }

    /**
     * 提示输入有效密码
     */
    private void toastPwdLength() {
        ToastUtils.show(this,getResources().getString(R.string.toast_input_password),Toast.LENGTH_SHORT);
    }




    @Override
    public void topRightClick(View v) {
        add(this);
        // add(this) from the base class is called before opening the forgot-password screen with
        // the fixed arguments "86", an empty string and 0.
        ForgotPWDInputMobileActivity.launch(this, "86", "", 0);

    }

    /**
     * Static entry point so callers can open this screen with only a Context.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, UpdateUserPassWordActivity.class));
    }
}
