/*
 * Declares the contract for the app's remote calls. Each method takes an Android Context, usually
 * a fastjson JSONObject of request fields, and a typed listener that receives the outcome instead
 * of a return value. The listener's generic type sets the result shape: HttpObjListener yields one
 * model object, HttpListListener a list of models, and HttpArrayListener a list of strings. A Void
 * type argument marks calls whose result carries no data. A few methods also send File uploads,
 * and postTipc alone returns an OkHttp Response directly.
 */
package com.torridor.utils.connection;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.torridor.model.Balance;
import com.torridor.model.Banner;
import com.torridor.model.Bill;
import com.torridor.model.ContactStatus;
import com.torridor.model.Coupon;
import com.torridor.model.DeviceId;
import com.torridor.model.FlowTag;
import com.torridor.model.FollowingIds;
import com.torridor.model.GoodListData;
import com.torridor.model.GoodsBrief;
import com.torridor.model.LikedBean;
import com.torridor.model.MadeRegion;
import com.torridor.model.Malls;
import com.torridor.model.MyNoticeMsg;
import com.torridor.model.Note;
import com.torridor.model.OrderCancel;
import com.torridor.model.OrderDetail;
import com.torridor.model.PayBill;
import com.torridor.model.PersonCard;
import com.torridor.model.PersonCard3Path;
import com.torridor.model.PersonCardBrief;
import com.torridor.model.RecommendFollowing;
import com.torridor.model.ShippingAddressWIdentCard;
import com.torridor.model.ShippingStatusList;
import com.torridor.model.ShopData;
import com.torridor.model.ShoppingCartData;
import com.torridor.model.SpecialGoodses;
import com.torridor.model.TimeW;
import com.torridor.model.Topic;
import com.torridor.model.VerifyCode;
import com.torridor.module.order.OrderListBean;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.Map;

/**
 * Because every method except postTipc returns void, a caller can only learn its results through
 * the listener it passes in.
 */
public interface Api {

    /**
     * getDeviceId passes only the Context and listener, with no JSONObject of request fields, and
     * its result arrives as a single DeviceId object.
     */
    void getDeviceId(Context context, HttpObjListener<DeviceId> listener);

    /**
     * login, register and resetPassword all deliver a PersonCard, while login3Path delivers the
     * separate PersonCard3Path type, so code that handles the signed-in user must accept whichever
     * model the chosen call returns.
     */
    void login(Context context, JSONObject json, HttpObjListener<PersonCard> listener);

    void login3Path(Context context, JSONObject json, HttpObjListener<PersonCard3Path> listener);

    void logout(Context context, HttpObjListener<Void> listener);

    void register(Context context, JSONObject json, HttpObjListener<PersonCard> listener);

    void mobileBind(Context context, JSONObject json, HttpObjListener<Void> listener);

    void getIndentifyingCode(Context context, JSONObject json, HttpObjListener<VerifyCode> listener);

    /**
     * checkIdentifyCode and verifyPhone pair Void with HttpListListener rather than
     * HttpObjListener, so their listeners are list-typed even though the result type holds no
     * data.
     */
    void checkIdentifyCode(Context context, JSONObject json, HttpListListener<Void> listener);

    void resetPassword(Context context, JSONObject json, HttpObjListener<PersonCard> listener);

    void getTags(Context context, JSONObject json, HttpListListener<FlowTag> listener);

    void homeBanner(Context context, HttpListListener<GoodsBrief> listener);

    void verifyPhone(Context context, JSONObject json, HttpListListener<Void> listener);

    void modPassword(Context context, JSONObject json, HttpObjListener<Void> listener);

    void followingUserList(Context context, HttpObjListener<FollowingIds> listener);

    void myFansList(Context context, HttpObjListener<FollowingIds> listener);

    /**
     * followUsers and unFollowing report back through HttpArrayListener of String. These are the
     * only callbacks here typed to plain strings rather than model classes.
     */
    void followUsers(Context context, JSONObject json, HttpArrayListener<String> listener);

    void unFollowing(Context context, JSONObject json, HttpArrayListener<String> listener);

    void recommendFollowing(Context context, JSONObject json, HttpObjListener<RecommendFollowing> listener);

    void confirmOrder(Context context, JSONObject json, HttpObjListener<Void> listener);

    void prpareOrder(Context context, JSONObject json, HttpObjListener<Bill> listener);

    void getAddress(Context context, HttpListListener<ShippingAddressWIdentCard> listener);

    /**
     * Besides the JSONObject fields, updateAddress takes a map of files keyed by String and hands
     * the resulting address back as a ShippingAddressWIdentCard.
     */
    void updateAddress(Context context, JSONObject json, Map<String, File> files, HttpObjListener<ShippingAddressWIdentCard> listener);

    void deleteAddress(Context context, JSONObject json, HttpObjListener<Void> listener);

    /**
     * updateUserInfo sends one File alongside the JSON fields. Its listener is typed to Void, so
     * success brings no returned user data, and getSelf is the call that delivers a PersonCard.
     */
    void updateUserInfo(Context context, JSONObject json, File avatar, HttpObjListener<Void> listener);

    void getSelf(Context context, HttpObjListener<PersonCard> listener);

    void subjectProduct(Context context, JSONObject json, HttpObjListener<SpecialGoodses> listener);

    void collecting(Context context, JSONObject json, HttpObjListener<Void> listener);

    void liking(Context context, JSONObject json, HttpObjListener<LikedBean> listener);

    void submitBill(Context context, JSONObject json, HttpObjListener<PayBill> listener);

    void getCoupons(Context context, JSONObject json, HttpListListener<Coupon> listener);

    void cancelOrder(Context context, JSONObject json, HttpObjListener<Void> listener);

    void getUser(Context context, JSONObject json, HttpObjListener<PersonCard> listener);

    void getBanner(Context context, JSONObject json, HttpListListener<Banner> listener);

    void deviceToken(Context context, JSONObject json, HttpObjListener<Void> listener);

    void orderTrack(Context context, JSONObject json, HttpObjListener<ShippingStatusList> listener);

    void orderCancel(Context context, JSONObject json, HttpObjListener<OrderCancel> listener);

    void orderList(Context context, JSONObject json, HttpObjListener<OrderListBean> listener);

    /**
     * postTipc has no listener and returns an OkHttp Response, so the request completes before the
     * method returns and the caller reads the raw response itself. On Android such a blocking call
     * belongs off the main thread.
     */
    Response postTipc(Context context, JSONObject json, File file);

    void collectProductList(Context context, JSONObject json, HttpObjListener<SpecialGoodses> listener);

    void specialDetail(Context context, JSONObject json, HttpObjListener<SpecialGoodses> listener);

    void getShopingCartData(Context context, JSONObject json, HttpObjListener<ShoppingCartData> listener);

    void getHomePage(Context context, JSONObject json, HttpObjListener<Malls> listener);

    void getShopData(Context context, JSONObject json, HttpObjListener<ShopData> listener);

    void getProductDeatai(Context context, JSONObject json, HttpObjListener<GoodsBrief> listener);

    /**
     * getProductList and searchProductList share the GoodListData result type, so a list screen
     * can render either response with the same model.
     */
    void getProductList(Context context, JSONObject json, HttpObjListener<GoodListData> listener);

    void findUsers(Context context, JSONObject json, HttpListListener<PersonCardBrief> listener);

    void findUsersByPhoneBook(Context context, JSONObject json, HttpListListener<ContactStatus> listener);

    void getBalance(Context context, HttpObjListener<Balance> listener);

    void searchProductList(Context context, JSONObject json, HttpObjListener<GoodListData> listener);

    void getOrderDetail(Context context, JSONObject json, HttpObjListener<OrderDetail> listener);

    void feedback(Context context, JSONObject json, HttpObjListener<Void> listener);

    void getPayId(Context context, JSONObject json, HttpObjListener<PayBill> listener);

    /**
     * getMyCoupons takes no JSONObject while getCoupons requires one, yet both deliver lists of
     * Coupon.
     */
    void getMyCoupons(Context context, HttpListListener<Coupon> listener);

    void getServerTime(Context context, HttpObjListener<TimeW> listener);

    void getRegion(Context context, HttpListListener<MadeRegion> listener);

    void collectProduct(Context context, JSONObject json, HttpObjListener<Void> listener);

    void noticeList(Context context, JSONObject json, HttpObjListener<MyNoticeMsg> listener);

    void getTopicList(Context context, JSONObject json, HttpObjListener<Note> listener);

    void getTopicDetail(Context context, JSONObject json, HttpObjListener<Topic> listener);

    void commentTopic(Context context, JSONObject json, HttpObjListener<Void> listener);

    /**
     * isCollected is typed to Void, so its result type carries no data.
     */
    void isCollected(Context context, JSONObject json, HttpObjListener<Void> listener);
}
