/*
 * Maps each operation of the Api interface onto an HTTP POST to a fixed endpoint of the shop
 * backend. Each request goes to BaseConnect together with the caller's JSON body and a listener
 * typed to the expected model. Most methods return nothing. The topic publish call is different:
 * it has no listener and returns the raw OkHttp Response. Callers reach one shared ApiClient
 * through getInstance, and the methods that send requests look up BaseConnect on every call, so
 * this class holds no per-request state. Calls that carry no caller data post an empty JSONObject,
 * and following users first checks the login state kept by UserManager.
 */
package com.torridor.utils.connection;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.torridor.common.UserManager;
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
import com.torridor.model.Region_;
import com.torridor.model.ShippingAddressWIdentCard;
import com.torridor.model.ShippingStatusList;
import com.torridor.model.ShopData;
import com.torridor.model.ShoppingCartData;
import com.torridor.model.SpecialGoodses;
import com.torridor.model.TimeW;
import com.torridor.model.Topic;
import com.torridor.model.VerifyCode;
import com.torridor.module.order.OrderListBean;
import com.torridor.module.user.LoginActivity;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ApiClient implements Api {

    /**
     * Lazily created shared instance handed out by getInstance. It is the only state this class
     * keeps.
     */
    private static ApiClient client;

    /**
     * Creates the client on first use and returns the stored instance once it is set. The return
     * type is the Api interface, so callers see only the interface methods unless they cast.
     */
    public static Api getInstance() {
        if (client == null) {
            synchronized (ApiClient.class) {
                client = new ApiClient();
            }
        }
        return client;
    }

    /**
     * Being protected, this can be called only from this package or a subclass, so other callers
     * go through getInstance.
     */
    protected ApiClient() {
    }

    /**
     * Posts the login JSON to the passport login endpoint. The reply is typed PersonCard, the same
     * model that register, getUser, resetPassword and getSelf read.
     */
    @Override
    public void login(Context mContext, JSONObject json, HttpObjListener<PersonCard> mListener) {
        BaseConnect.getInstance(mContext).doPostJson("https://www.shop.example/api/v1/passport/login", json, mListener);
    }
    @Override
    public void getProductDeatai(Context ctx,JSONObject json,HttpObjListener<GoodsBrief> mListener){
        BaseConnect.getInstance(ctx).doPostJson("https://www.shop.example/api/v1/mall/GoodsDetail",json,mListener);
    }
    @Override
    public void searchProductList(Context ctx,JSONObject json,HttpObjListener<GoodListData> mListener){
        BaseConnect.getInstance(ctx).doPostJson("https://www.shop.example/api/v1/mall/goodsSearch", json, mListener);
    }
    @Override
    public void getProductList(Context ctx,JSONObject json,HttpObjListener<GoodListData> mListener){

    }
    @Override
    public void getShopData(Context ctx,JSONObject json,HttpObjListener<ShopData> mListener){

    }
    @Override
    public void getShopingCartData(Context ctx,JSONObject json,HttpObjListener<ShoppingCartData> mListener){

    }
    @Override
    public void getUser(Context mContext, JSONObject json, HttpObjListener<PersonCard> mListener) {
        BaseConnect.getInstance(mContext).doPostJson("https://www.shop.example/api/v1/passport/otherinfo", json, mListener);
    }

    /**
     * Publishes a topic with one attached file through the doPostJsonWithFile variant that returns
     * a Response instead of taking a listener.
     */
    @Override
    public Response postTipc(Context mContext,JSONObject json, File keyValues) {
        Response response = null;
        try {
            response = BaseConnect.getInstance(mContext).doPostJsonWithFile("https://www.shop.example/api/v1/topic/publish",json,keyValues);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The reply is parsed as an array of strings, the same listener shape unFollowing uses.
     */
    @Override
    public void followUsers(Context mContext, JSONObject json, HttpArrayListener<String> mListener) {
        // Only a logged-in user can follow. When UserManager reports no login for this context,
        // the login screen is launched instead, no request is sent, and this method never calls
        // the listener.
        if (UserManager.getInstance().isLogined(mContext)) {
            BaseConnect.getInstance(mContext).doPostJson("https://www.shop.example/api/v1/social/follow", json, mListener);
        } else {
            LoginActivity.launch(mContext);
        }
    }

    @Override
    public void getTopicList(Context mContext, JSONObject json, HttpObjListener<Note> mListener) {
        BaseConnect.getInstance(mContext).doPostJson("https://www.shop.example/api/v1/topic/list", json, mListener);
    }

    /**
     * Posts to the same topic collect endpoint as collecting. Both send the caller's JSON
     * unchanged and differ only in name.
     */
    @Override
    public void isCollected(Context mContext, JSONObject json, HttpObjListener<Void> mListener) {
        BaseConnect.getInstance(mContext).doPostJson("https://www.shop.example/api/v1/topic/collect", json, mListener);
    }

    @Override
    public void register(Context mContext, JSONObject json, HttpObjListener<PersonCard> mListener) {
        BaseConnect.getInstance(mContext).doPostJson("https://www.shop.example/api/v1/passport/register", json, mListener);
    }

    @Override
    public void login3Path(Context context, JSONObject json, HttpObjListener<PersonCard3Path> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/third", json, objListener);
    }

    @Override
    public void logout(Context context, HttpObjListener<Void> mListener) {
        // Logout carries no fields of its own: an empty JSONObject is posted and the reply is read
        // as Void.
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/logout", new JSONObject(), mListener);
    }

    /**
     * Requests an identifying code and reads the reply as a VerifyCode. checkIdentifyCode posts to
     * a separate endpoint with a Void list listener.
     */
    @Override
    public void getIndentifyingCode(Context context, JSONObject json, HttpObjListener<VerifyCode> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/identifycode", json, mListener);
    }

    /**
     * The tag list is read through a list listener, one FlowTag per element, rather than the
     * object listeners used for single models.
     */
    @Override
    public void getTags(Context context, JSONObject json, HttpListListener<FlowTag> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/topic/tag_list", json, mListener);
    }

    /**
     * Posts an empty body to the coupon endpoint. getCoupons hits the same endpoint with a body
     * supplied by the caller.
     */
    @Override
    public void getMyCoupons(Context context, HttpListListener<Coupon> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/get_coupon", new JSONObject(), mListener);
    }

    /**
     * Sends the profile fields and one file together through the doPostJsonWithFile variant that
     * takes a listener. This differs from postTipc, which gets a Response back and handles
     * IOException itself.
     */
    @Override
    public void updateUserInfo(Context context, JSONObject json, File file, HttpObjListener<Void> mListener) {
        BaseConnect.getInstance(context).doPostJsonWithFile("https://www.shop.example/api/v1/passport/userupdate", json, file, mListener);
    }

    @Override
    public void resetPassword(Context context, JSONObject json, HttpObjListener<PersonCard> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/reset", json, objListener);
    }

    @Override
    public void modPassword(Context context, JSONObject json, HttpObjListener<Void> objListener) {
        // Reads the forgert key to choose the endpoint. get returns null when the key is absent,
        // and the cast throws ClassCastException if the value is present but not a String.
        String keyForgert = (String) json.get("forgert");
        // Without forgert, or with forgert mapped to null, the request goes to changepw. With a
        // string value, for example {"forgert":"1", ...}, it goes to forget_pwd. The key stays in
        // the posted body either way.
        BaseConnect.getInstance(context).doPostJson((keyForgert == null ? "https://www.shop.example/api/v1/passport/changepw" : "https://www.shop.example/api/v1/passport/forget_pwd"), json, objListener);
    }

    @Override
    public void getSelf(Context context, HttpObjListener<PersonCard> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/myinfo", new JSONObject(), mListener);
    }

    @Override
    public void getDeviceId(Context context, HttpObjListener<DeviceId> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/get_device_id", new JSONObject(), mListener);
    }

    /**
     * Shares the XinDeBanner endpoint with getBanner but parses each element as GoodsBrief rather
     * than Banner.
     */
    @Override
    public void homeBanner(Context context, HttpListListener<GoodsBrief> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/social/XinDeBanner", new JSONObject(), mListener);
    }

    @Override
    public void getTopicDetail(Context context, JSONObject json, HttpObjListener<Topic> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/topic/detail", json, mListener);
    }

    @Override
    public void commentTopic(Context context, JSONObject json, HttpObjListener<Void> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/topic/comment", json, mListener);
    }

    @Override
    public void liking(Context context, JSONObject json, HttpObjListener<LikedBean> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/topic/like", json, mListener);
    }

    @Override
    public void collecting(Context context, JSONObject json, HttpObjListener<Void> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/topic/collect", json, mListener);
    }

    /**
     * The reply is parsed as one FollowingIds object. myFansList reads the gzme endpoint into the
     * same type.
     */
    @Override
    public void followingUserList(Context context, HttpObjListener<FollowingIds> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/social/followlist", new JSONObject(), mListener);
    }

    /**
     * Phone verification expects a list reply typed Void and handles it through a list listener,
     * like checkIdentifyCode.
     */
    @Override
    public void verifyPhone(Context context, JSONObject json, HttpListListener<Void> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/verify_phone",json,mListener);
    }

    @Override
    public void getRegion(Context context, HttpListListener<MadeRegion> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/getregion", new JSONObject(), mListener);
    }

    public void getRegion_(Context context , HttpListListener<Region_> mListener){
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/getregion", new JSONObject(), mListener);
    }

    @Override
    public void feedback(Context context, JSONObject json, HttpObjListener<Void> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/feedback",json,mListener);
    }

    @Override
    public void getAddress(Context context, HttpListListener<ShippingAddressWIdentCard> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/get_address", new JSONObject(), mListener);
    }

    @Override
    public void getCoupons(Context context, JSONObject json, HttpListListener<Coupon> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/get_coupon", json, mListener);
    }

    /**
     * Posts the address fields together with a map of files through doPostJsonWithFiles, handing
     * the map over as given. The reply is read as a single ShippingAddressWIdentCard.
     */
    @Override
    public void updateAddress(Context context, JSONObject json, Map<String, File> files, HttpObjListener<ShippingAddressWIdentCard> mListener) {
        BaseConnect.getInstance(context).doPostJsonWithFiles("https://www.shop.example/api/v1/passport/update_address", json,files, mListener);
    }

    @Override
    public void recommendFollowing(Context context, JSONObject json, HttpObjListener<RecommendFollowing> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/social/recommendfollowing",json,mListener);
    }

    @Override
    public void deleteAddress(Context context, JSONObject json, HttpObjListener<Void> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/del_address",json,mListener);
    }

    @Override
    public void findUsers(Context context, JSONObject json, HttpListListener<PersonCardBrief> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/search_user", json, mListener);
    }

    @Override
    public void getHomePage(Context context, JSONObject json, HttpObjListener<Malls> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/mall/Homepage",json,mListener);
    }

    @Override
    public void findUsersByPhoneBook(Context context, JSONObject json, HttpListListener<ContactStatus> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/user_list", json, mListener);
    }

    @Override
    public void myFansList(Context context, HttpObjListener<FollowingIds> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/social/gzme", new JSONObject(), mListener);
    }

    @Override
    public void getBanner(Context context, JSONObject json, HttpListListener<Banner> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/social/XinDeBanner", new JSONObject(), mListener);
    }

    @Override
    public void getServerTime(Context context, HttpObjListener<TimeW> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/server/ServerTime", new JSONObject(), objListener);
    }

    /**
     * Unlike followUsers, this makes no login check before unfollowing; the request is posted
     * straight away.
     */
    @Override
    public void unFollowing(Context context, JSONObject json, HttpArrayListener<String> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/social/unfollow",json,objListener);
    }

    /**
     * Prepares an order and reads the reply as a Bill. submitBill posts to order_success and reads
     * a PayBill instead.
     */
    @Override
    public void prpareOrder(Context context, JSONObject json, HttpObjListener<Bill> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/mall/order_prepare",json,objListener);
    }

    @Override
    public void collectProduct(Context context, JSONObject json, HttpObjListener<Void> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/mall/product_collect",json,objListener);
    }

    /**
     * Order lists are parsed into OrderListBean from the order module rather than a type from the
     * model package.
     */
    @Override
    public void orderList(Context context, JSONObject json, HttpObjListener<OrderListBean> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/mall/order_list",json,objListener);
    }

    @Override
    public void submitBill(Context context, JSONObject json, HttpObjListener<PayBill> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/mall/order_success",json,objListener);
    }

    @Override
    public void mobileBind(Context context, JSONObject json, HttpObjListener<Void> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/mobile_bind",json,objListener);
    }

    @Override
    public void noticeList(Context context, JSONObject json, HttpObjListener<MyNoticeMsg> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/notice_list",json,objListener);
    }

    @Override
    public void specialDetail(Context context, JSONObject json, HttpObjListener<SpecialGoodses> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/topic/special_detail",json,objListener);
    }

    /**
     * Posts to order_cancel and reads the reply as Void. orderCancel uses the same endpoint but
     * parses an OrderCancel.
     */
    @Override
    public void cancelOrder(Context context, JSONObject json, HttpObjListener<Void> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/mall/order_cancel",json,objListener);
    }

    @Override
    public void confirmOrder(Context context, JSONObject json, HttpObjListener<Void> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/mall/order_confirm",json,objListener);
    }

    @Override
    public void collectProductList(Context context, JSONObject json, HttpObjListener<SpecialGoodses> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/mall/collect_list",json,objListener);
    }

    /**
     * Balance needs nothing beyond the context, so an empty JSONObject is posted.
     */
    @Override
    public void getBalance(Context context, HttpObjListener<Balance> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/balance",new JSONObject(),objListener);
    }

    @Override
    public void subjectProduct(Context context, JSONObject json, HttpObjListener<SpecialGoodses> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/mall/today_category",json,objListener);
    }

    @Override
    public void getOrderDetail(Context context, JSONObject json, HttpObjListener<OrderDetail> objListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/mall/order_detail",json,objListener);
    }

    @Override
    public void orderCancel(Context context, JSONObject json, HttpObjListener<OrderCancel> objListener) {
        // Obtains BaseConnect through the no-argument getInstance, so the context parameter is not
        // passed on. orderTrack and getPayId do the same.
        BaseConnect.getInstance().doPostJson("https://www.shop.example/api/v1/mall/order_cancel",json,objListener);
    }

    @Override
    public void orderTrack(Context context, JSONObject json, HttpObjListener<ShippingStatusList> objListener) {
        BaseConnect.getInstance().doPostJson("https://www.shop.example/api/v1/mall/order_track",json,objListener);
    }

    /**
     * Reads the pay id reply into PayBill, the same model submitBill reads.
     */
    @Override
    public void getPayId(Context context, JSONObject json, HttpObjListener<PayBill> objListener) {
        BaseConnect.getInstance().doPostJson("https://www.shop.example/api/v1/mall/getpayid",json,objListener);
    }

    /**
     * Posts the device token to the server endpoint and reads the reply as Void.
     */
    @Override
    public void deviceToken(Context context, JSONObject json, HttpObjListener<Void> mListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/server/deviceToken",json,mListener);
    }

    @Override
    public void checkIdentifyCode(Context context, JSONObject json, HttpListListener<Void> listListener) {
        BaseConnect.getInstance(context).doPostJson("https://www.shop.example/api/v1/passport/checkIdentifyCode",json,listListener);
    }

}
