/*
 * Builds request bodies for account, profile, address, coupon, notice and third-party login calls
 * and forwards each one to the shared ApiClient instance with the caller's listener. Most methods
 * put their arguments into a fastjson JSONObject under fixed keys, and a few send no body. The
 * address methods wrap a ShippingAddressWIdentCard under the data key, sometimes with image files
 * in a map. An empty country code falls back to "86". Nothing here keeps state between calls.
 */
package com.torridor.utils.connection.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.utils.LogUtil;
import com.torridor.model.Balance;
import com.torridor.model.Coupon;
import com.torridor.model.MadeRegion;
import com.torridor.model.MyNoticeMsg;
import com.torridor.model.PersonCard;
import com.torridor.model.PersonCard3Path;
import com.torridor.model.RecommendFollowing;
import com.torridor.model.ShippingAddressWIdentCard;
import com.torridor.model.VerifyCode;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.HttpObjListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserApi {

    /**
     * 发送验证码
     * @param c
     * @param verificationCodeType
     * @param countryCode
     * @param mobile
     * @param l
     */
    public static void getIndentifyingCode(Context c, int verificationCodeType, String countryCode
            , String mobile, HttpObjListener<VerifyCode> l) {
        JSONObject j = new JSONObject();
        // TextUtils.isEmpty turns a null or empty countryCode into "86", while a value such as
        // "44" passes through unchanged.
        j.put("countryCode", TextUtils.isEmpty(countryCode) ? "86" : countryCode );
        j.put("type", verificationCodeType);
        j.put("mobile", mobile);
        // Logs only the type code, not the mobile number.
        LogUtil.d(UserApi.class, "verificationCodeType=" + verificationCodeType);
        ApiClient.getInstance().getIndentifyingCode(c, j, l);
    }


    public static void verifyPhone(Context con, String phone,
                                   HttpListListener<Void> listener) {
        JSONObject j = new JSONObject();
        j.put("mobile", phone);
        ApiClient.getInstance().verifyPhone(con, j, listener);
    }

    public static void register(Context con, String countryCode, String phone, String icode,
                                String password, final HttpObjListener<PersonCard> listener) {
        JSONObject j = new JSONObject();
        // Same "86" fallback as getIndentifyingCode; the received code goes under identifyingCode.
        j.put("countryCode", TextUtils.isEmpty(countryCode) ? "86" : countryCode );
        j.put("mobile", phone);
        j.put("identifyingCode", icode);
        j.put("password", password);
        ApiClient.getInstance().register(con, j, listener);
    }

    public static void resetPassword(Context con, String countryCode, String phone, String icode
            , String password, final HttpObjListener<PersonCard> listener) {
        JSONObject j = new JSONObject();
        // countryCode is not put into this body. The single password is sent twice, as password
        // and repassword, and the code goes under authcode.
        j.put("mobile", phone);
        j.put("authcode", icode);
        j.put("password", password);
        j.put("repassword", password);
        ApiClient.getInstance().resetPassword(con, j, listener);
    }

    public static void getBalance(Context con,HttpObjListener<Balance> listener) {

        // Balance, address list, own profile, logout and region lookups take no parameters and
        // pass only the context and listener to ApiClient.
        ApiClient.getInstance().getBalance(con, listener);
    }

    public static void getCoupons(Context c, HttpListListener<Coupon> listener) {
        JSONObject j = new JSONObject();
        // The coupon type is fixed to "NORMAL", so callers cannot ask for another.
        j.put("type", "NORMAL");
        ApiClient.getInstance().getCoupons(c, j, listener);
    }

    public static void login(Context con, String accout, String passwd,
                             final HttpObjListener<PersonCard> listener) {

        JSONObject j = new JSONObject();
        // The account string goes under user, together with the password as given.
        j.put("user", accout);
        j.put("password", passwd);
        ApiClient.getInstance().login(con, j, listener);
    }

    public static void updateUserInfo(Context c, String name, File avatar, HttpObjListener<Void> listener) {
        // Short form: sends gender 1 and empty station and recommend strings along with the name
        // and avatar file.
        updateUserInfo(c, name, 1, "", "", avatar, listener);
    }

    public static void updateUserInfo(Context c, String name, int gender,
                                      String address, String intro, File avatar
            , HttpObjListener<Void> listener) {
        JSONObject j = new JSONObject();
        j.put("nickname", name);
        j.put("sex", gender);
        j.put("station", address);
        j.put("recommend", intro);
        // The avatar file travels apart from the JSON body, as the third argument to
        // ApiClient.updateUserInfo.
        ApiClient.getInstance().updateUserInfo(c, j, avatar, listener);
    }

    public static void getShippingAddress(Context c, HttpListListener<ShippingAddressWIdentCard> listener) {
        ApiClient.getInstance().getAddress(c, listener);
    }

    public static void deleteShippingAddress(Context c, String id, HttpObjListener<Void> listener) {
        JSONObject j = new JSONObject();
        j.put("id", id);
        // A null listener is replaced by one whose callbacks do nothing and whose getContext
        // returns null. ApiClient therefore always receives a non-null listener, and the outcome
        // is discarded.
        if(listener==null) {
            listener = new HttpObjListener<Void>(Void.class) {
                @Override
                public Context getContext() {
                    return null;
                }

                @Override
                public void OnSuccess(Void obj) {

                }

                @Override
                public void onError(ErrorMsg msg) {

                }
            };
        }
        ApiClient.getInstance().deleteAddress(c, j, listener);
    }

    public static void addShippingAddress(Context c, String id, String name, String phone,
                                          String address, String isDefault, HttpObjListener<ShippingAddressWIdentCard> listener) {
        JSONObject j = new JSONObject();
        // The address fields are set on a ShippingAddressWIdentCard, and the object itself is put
        // under data. The file map argument passed to updateAddress is null.
        ShippingAddressWIdentCard a = new ShippingAddressWIdentCard();
        a.setId(id);
        a.setName(name);
        a.setMobile(phone);
        a.setAddress(address);
        a.setIs_default(isDefault);
        j.put("data", a);
        ApiClient.getInstance().updateAddress(c, j,null, listener);
    }

    public static void updataAddress(Context c,
                                     String id, HttpObjListener<ShippingAddressWIdentCard> listener) {
        JSONObject j = new JSONObject();
        // Only id and is_default "1" are set on the new entity; this method leaves its other
        // fields unset.
        ShippingAddressWIdentCard a = new ShippingAddressWIdentCard();
        a.setId(id);
        a.setIs_default("1");
        j.put("data", a);
        ApiClient.getInstance().updateAddress(c, j,null, listener);
    }

    /**
     * @deprecated
     *     用 {@link #uploadIcCard(Context, ShippingAddressWIdentCard, File, File, HttpObjListener)} 代替
     * @param c
     * @param id
     * @param name
     * @param num
     * @param front
     * @param veron
     * @param listener
     */
    @Deprecated
    public static void uploadIcCard(Context c
            , String id, String name, String num
            , File front, File veron
            , HttpObjListener<ShippingAddressWIdentCard> listener) {
        JSONObject j = new JSONObject();
        // Builds a fresh entity from id, name and idt_number only, then attaches the front and
        // back images in a map under identCardFrontImage and identCardBackImage.
        ShippingAddressWIdentCard a = new ShippingAddressWIdentCard();
        a.setId(id);
        a.setName(name);
        a.setIdt_number(num);
        j.put("data", a);
        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("identCardFrontImage", front);
        fileMap.put("identCardBackImage", veron);
        ApiClient.getInstance().updateAddress(c, j, fileMap,  listener);
    }

    public static void uploadIcCard(Context c
            , ShippingAddressWIdentCard a
            , File front, File veron
            , HttpObjListener<ShippingAddressWIdentCard> listener) {
        JSONObject j = new JSONObject();
        // The caller's entity is sent as built, so any fields it carries go with the images. The
        // file keys match those of the deprecated overload.
        j.put("data", a);
        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("identCardFrontImage", front);
        fileMap.put("identCardBackImage", veron);
        ApiClient.getInstance().updateAddress(c, j, fileMap,  listener);
    }


    public static void getMyInfo(Context c, HttpObjListener<PersonCard> l) {
        ApiClient.getInstance().getSelf(c, l);
    }

    public static void logout(Context con, HttpObjListener<Void> listener) {
        ApiClient.getInstance().logout(con, listener);
    }

    /**
     * qq登陆
     */
    public static void loginWithQQ(Context con, String access_token,
                                   String openid, String gender, String profile_image_url, String screen_name,
                                   String uid, final HttpObjListener<PersonCard3Path> listener) {
        JSONObject j = new JSONObject();
        // Each third-party login sets a flag naming the provider ("qq", "weibo" or "wechat") and
        // goes through the same ApiClient.login3Path call. QQ sends both openid and uid.
        j.put("flag", "qq");
        j.put("access_token", access_token);
        j.put("openid", openid);
        j.put("uid", uid);
        j.put("gender", gender);
        j.put("profile_image_url", profile_image_url);
        j.put("screen_name", screen_name);
        ApiClient.getInstance().login3Path(con, j, listener);
    }

    /**
     * 新浪登陆
     */
    public static void loginWithSINA(Context con, String access_token,
                                     String uid, String gender, String profile_image_url, String screen_name,
                                     final HttpObjListener<PersonCard3Path> listener) {
        JSONObject j = new JSONObject();
        j.put("flag", "weibo");
        j.put("access_token", access_token);
        // The Weibo uid is sent under sina_uid rather than uid, and no openid is sent.
        j.put("sina_uid", uid);
        j.put("gender", gender);
        j.put("profile_image_url", profile_image_url);
        j.put("screen_name", screen_name);
        ApiClient.getInstance().login3Path(con, j, listener);
    }

    /**
     * 微信登陆
     */
    public static void loginWithWechat(Context con, String access_token,
                                       String openid, String sex, String headimgurl, String nickname,
                                       final HttpObjListener<PersonCard3Path> listener) {
        JSONObject j = new JSONObject();
        j.put("flag", "wechat");
        j.put("access_token", access_token);
        j.put("openid", openid);
        // WeChat uses the field names sex, headimgurl and nickname instead of gender,
        // profile_image_url and screen_name.
        j.put("sex", sex);
        // Appending an empty string makes a null headimgurl arrive as the text "null" rather than
        // a null value.
        j.put("headimgurl", headimgurl + "");
        j.put("nickname", nickname);
        ApiClient.getInstance().login3Path(con, j, listener);

    }


    public static void modPassword(Context c, String oldPassword, String newPassword,
                                   HttpObjListener<Void> l) {
        JSONObject j = new JSONObject();
        j.put("oldpassword", oldPassword);
        j.put("password", newPassword);
        // The new password is sent twice, as password and repassword.
        j.put("repassword", newPassword);
        ApiClient.getInstance().modPassword(c, j, l);
    }

    public static void getRegion(Context con, HttpListListener<MadeRegion> listener) {

        ApiClient.getInstance().getRegion(con, listener);
    }

    public static void recommendFollowing(Context c, boolean isNext, HttpObjListener<RecommendFollowing> listener) {
        JSONObject j = new JSONObject();
        j.put("isNext", Boolean.valueOf(isNext));
        // Same body and ApiClient call as AttendApi.getrecommendList.
        ApiClient.getInstance().recommendFollowing(c, j, listener);
    }

    public static void mobileBind(Context c, String mobile, String code, HttpObjListener<Void> listener) {
        JSONObject j = new JSONObject();
        j.put("mobile", mobile);
        // The verification code goes under code here, not identifyingCode or authcode as in the
        // other methods.
        j.put("code", code);

        ApiClient.getInstance().mobileBind(c, j, listener);
    }

    public static void noticeList(Context c, HttpObjListener<MyNoticeMsg> listener) {
        // Sends an empty JSONObject rather than null, unlike HomeApi.getBanner.
        ApiClient.getInstance().noticeList(c, new JSONObject(), listener);
    }

    public static void checkIdentifyCode(Context c, String mobile, String identifyingCode
            , HttpListListener<Void> listener) {
        JSONObject j = new JSONObject();
        j.put("mobile", mobile);
        // Uses the same mobile and authcode keys as resetPassword.
        j.put("authcode", identifyingCode);
        ApiClient.getInstance().checkIdentifyCode(c, j, listener);
    }

}
