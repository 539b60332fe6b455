/*
 * Integer codes for the purpose a verification code is requested for: register, forgot password,
 * payment or password update.
 */
package com.torridor.module.user;

/**
 *  验证码的类型 注册、忘记密码、支付、修改密码 1,2,3,4
 */
public class VerificationCodeType {
    public static final int REGISTER = 1;
    public static final int FORGOT_PWD = 2;
    public static final int PAYMEN = 3;
    public static final int UPDATA_PWD = 4;
}
