/*
 * Lists the payment methods, each holding the Chinese label that getPayMode returns.
 */
package com.torridor.enums;

public enum PayMode
{
    BLANCE("余额支付"), WECHAT("微信支付"), ALIPAY("支付宝支付"), EBANK("网银支付");
    private String payMode;
    
    private PayMode(String payMode)
    {
        this.payMode = payMode;
    }
    
    public String getPayMode()
    {
        return payMode;
    }
}
