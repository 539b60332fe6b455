/*
 * Holds app-wide constants: version and platform tags, preference keys, broadcast names, storage
 * paths, lookup codes in Config, and full endpoint addresses in API. Every API entry is URL, a
 * slash, API_VER and a path. Because URL and API_VER are compile-time constants, these joins are
 * worked out when compiling, so classes that read them carry the resulting text and must be
 * rebuilt after URL or API_VER changes.
 */
package com.torridor.common;

public class Constant {

	/**
	 * APP_VER is a fixed text label, separate from API_VER, which shapes every endpoint path.
	 */
	public static final String APP_VER = "V1.0.0";
	/**
	 * Unlike its neighbours this is not final, so any code may overwrite it at runtime and later
	 * readers see the new value; it is not inlined into other classes.
	 */
	public static String NET_TYPE = "3G";
	public static final String SP_USERNAME = "username";
	public static final String SP_PASSWORD = "password";
	public static final String SP_TOKEN = "";
	/** Local broadcast to the main screen; extras "login" and MAIN_REFRESH_MYSHANTAO. */
	public static final String MAIN_ACTION_LOCAL_BROADCAST = "com.torridor.MAIN_ACTION";
	public static final String MAIN_REFRESH_MYSHANTAO = "refresh_myshantao";

	/**
	 * Inserted between URL and each endpoint path; every API entry, API_URL and PRODUCT_SHARE_URL
	 * depend on it.
	 */
	public static final String API_VER = "v1";
	public static final String PLATFORM = "android";

	/**
	 * Numeric, unlike the String codes in ErrorCode, so it is compared with == rather than equals.
	 */
	public static final int HTTP_SUCCESS_CODE = 0;
	//日志目录
	public static final String LOG_PATH = "/.sampleshop/log/";
	
	//图片目录
	public static final String PIC_PATH = "/.sampleshop/image/";

	/**
	 * Groups of int codes that reuse the same small numbers (TopicEchoType and OAuthType both span
	 * 0 to 3), so a value means something only together with the group it came from.
	 */
	public static class Config {
		/**
		 * A compile-time constant, so readers embed false; changing it takes effect only after
		 * rebuilding every class that reads it.
		 */
		public static final boolean DEVELOPER_MODE = false;
		public static final int GENDER_MALE = 0x0;
		public static final int GENDER_FEMALE = 0x1;

		/**
		 * The TYPE_ values skip 6; only 3, 4, 5 and 7 are defined here.
		 */
		public final static int TYPE_FOCUS = 3;
		public final static int TYPE_REFERRER = 4;
		public final static int TYPE_SELF = 5;
		public final static int TYPE_GOODS = 7;
		public final static int TopicEchoTypeComment = 0;
		public final static int TopicEchoTypeFollowing = 1;
		public final static int TopicEchoTypeLiked = 2;
		public final static int TopicEchoTypeOther = 3;

		/**
		 * OAuthType_Unknown is 0, the int default, so an unset int field reads as unknown rather
		 * than as any provider.
		 */
		public static final int OAuthType_Unknown=0;
		public static final int OAuthType_Weixin=1;
		public static final int OAuthType_QQ=2;
		public static final int OAuthType_Weibo=3;
	}

	/**
	 * Full endpoint addresses, each URL plus "/" plus API_VER plus a path; with API_VER "v1", a
	 * path such as "/mall/Homepage" ends up after "/v1". URL being declared further down is
	 * harmless because it is a constant referenced by class name.
	 */
	public static class API {
		/**获取设备id*/
		public static final String PASSPORT_DEVICE_ID = Constant.URL + "/" + Constant.API_VER + "/passport/get_device_id";
		/**设备相关接口*/
		public static final String DEVICE_TOKEN = Constant.URL + "/" + Constant.API_VER + "/server/deviceToken";
		public static final String SERVICE_SERVICETIME = Constant.URL + "/" + Constant.API_VER + "/server/ServerTime";

		public static final String MALL_HOMEPAGE = Constant.URL + "/" + Constant.API_VER + "/mall/Homepage";
		public static final String MALL_COLLECT_LIST = Constant.URL + "/" + Constant.API_VER + "/mall/collect_list";
		public static final String MALL_PRODUCT_COLLECT = Constant.URL + "/" + Constant.API_VER + "/mall/product_collect";
		public static final String MALL_SUBJECT = Constant.URL + "/" + Constant.API_VER + "/mall/today_category";
		public static final String MALL_SPECIAL = Constant.URL + "/" + Constant.API_VER + "/topic/special_detail";
		public static final String MALL_GOODS_DETAIL = Constant.URL + "/" + Constant.API_VER + "/mall/GoodsDetail";
		public static final String SEARCH_GOOD = Constant.URL + "/" + Constant.API_VER + "/mall/goodsSearch";
		public static final String MALL_GETPAYID = Constant.URL + "/" + Constant.API_VER + "/mall/getpayid";

        public static final String PASSPORT_MONEY = Constant.URL + "/" + Constant.API_VER + "/passport/balance";
        public static final String PASSPORT_ADDRESS = Constant.URL + "/" +Constant.API_VER + "/passport/get_address";
        public static final String PASSPORT_COUPONS = Constant.URL + "/" + Constant.API_VER + "/passport/get_coupon";
        public static final String PASSPORT_DELETE_ADDRESS = Constant.URL + "/" +Constant.API_VER + "/passport/del_address";
		public static final String PASSPORT_UPDATE_ADDRESS = Constant.URL + "/" +Constant.API_VER + "/passport/update_address";

		public static final String TOPIC_PUBLISH = Constant.URL + "/" + Constant.API_VER + "/topic/publish";
		public static final String TOPIC_PUBLISH_IMAGE = Constant.URL + "/" + Constant.API_VER + "/topic/attachs";
		/**
		 * Ends with a slash, unlike the other endpoints, so text appended by a caller becomes the
		 * last path segment.
		 */
		public static final String TOPIC_SHARE = Constant.URL + "/" + Constant.API_VER + "/html/topic_share/";
		
		public static final String PASSPORT_LOGIN = Constant.URL + "/" + Constant.API_VER + "/passport/login";

		public static final String PASSPORT_LOGIN_3 = Constant.URL + "/" + Constant.API_VER + "/passport/third";
		public static final String PASSPORT_REGISTER = Constant.URL + "/" + Constant.API_VER + "/passport/register";
		public static final String PASSPORT_INFO = Constant.URL + "/" + Constant.API_VER + "/passport/userupdate";
		public static final String PASSPORT_MYINFO = Constant.URL + "/" + Constant.API_VER + "/passport/myinfo";
        public static final String PASSPORT_OTHERINFO = Constant.URL + "/" + Constant.API_VER + "/passport/otherinfo";
        public static final String PASSPORT_NOTICE_LIST = Constant.URL + "/" + Constant.API_VER + "/passport/notice_list";
		public static final String PASSPORT_CHANGEPW = Constant.URL + "/" + Constant.API_VER + "/passport/changepw";
		public static final String PASSPORT_RESET = Constant.URL + "/" + Constant.API_VER + "/passport/reset";
		//匹配新用户通讯录
		public static final String PASSPORT__USERS_PHONEBOOK = Constant.URL + "/" + Constant.API_VER + "/passport/user_list";
		// 发送验证码
		public static final String PASSPORT_IDENTIFYCODE = Constant.URL + "/" + Constant.API_VER + "/passport/identifycode";
		public static final String PASSPORT_CHECK_IDENTIFY_CODE = Constant.URL + "/" + Constant.API_VER + "/passport/checkIdentifyCode";
		// 检验验证码
		public static final String PASSPORT_VERIFY_PHONE = Constant.URL + "/" + Constant.API_VER + "/passport/verify_phone";
		//搜索用户
		public static final String PASSPORT_SERACH_USERS = Constant.URL + "/" + Constant.API_VER + "/passport/search_user";
		// 绑定手机号
		public static final String PASSPORT_MOIBLE_BIND = Constant.URL + "/" + Constant.API_VER + "/passport/mobile_bind";
		//用户登出
		public static final String PASSPORT_LOGOUT = Constant.URL + "/" + Constant.API_VER + "/passport/logout";
		//用户意见反馈接口
        public static final String PASSPORT_FEEDBACK = Constant.URL + "/" + Constant.API_VER + "/passport/feedback";
        public static final String PASSPORT_FORGET_PWD = Constant.URL + "/" + Constant.API_VER + "/passport/forget_pwd";
        public static final String GETREGION = Constant.URL + "/" +Constant.API_VER + "/passport/getregion";

        //我的订单有关接口
		public static final String MALL_ORDER_PREPARE = Constant.URL + "/" + Constant.API_VER + "/mall/order_prepare";
		public static final String MALL_ORDER_SUCCESS = Constant.URL + "/" + Constant.API_VER + "/mall/order_success";
		public static final String MALL_ORDER_LIST = Constant.URL + "/" + Constant.API_VER + "/mall/order_list";
		public static final String MALL_ORDER_DETAIL = Constant.URL + "/" + Constant.API_VER + "/mall/order_detail";
		public static final String MALL_ORDER_TRACK = Constant.URL + "/" + Constant.API_VER + "/mall/order_track";
		/**
		 * MALL_ORDER_CANCEL and MALL_CANCEL_ORDER below hold the same address, so either name
		 * reaches the same endpoint.
		 */
		public static final String MALL_ORDER_CANCEL = Constant.URL + "/" + Constant.API_VER + "/mall/order_cancel";

		//订单取消、确认收货接口
		public static final String MALL_CANCEL_ORDER = Constant.URL + "/" + Constant.API_VER + "/mall/order_cancel";
		public static final String MALL_CONFIRM_ORDER = Constant.URL + "/" +Constant.API_VER + "/mall/order_confirm";

		//文章有关接口
		public static final String TOPIC_LIST = Constant.URL + "/" + Constant.API_VER + "/topic/list";
		public static final String TOPIC_LIKE = Constant.URL + "/" + Constant.API_VER + "/topic/like";
		public static final String TOPIC_COMMENT = Constant.URL + "/" + Constant.API_VER + "/topic/comment";
		public static final String TOPIC_COLLECT = Constant.URL + "/" + Constant.API_VER + "/topic/collect";
		public static final String TOPIC_CONTENT = Constant.URL + "/" + Constant.API_VER + "/topic/detail";

		//关注or粉丝|关注标签相关
		public static final String GETTAG =Constant.URL + "/" + Constant.API_VER +"/topic/tag_list";
		public static final String SOCIAL_FOLLOW =Constant.URL + "/" + Constant.API_VER +"/social/follow";
		public static final String SOCIAL_UNFOLLOW =Constant.URL + "/" + Constant.API_VER +"/social/unfollow";
		public static final String SOCIAL_FOLLOWLIST =Constant.URL + "/" + Constant.API_VER +"/social/followlist";
		public static final String SOCIAL_RECOMMENDFOLLOW =Constant.URL + "/" + Constant.API_VER +"/social/recommendfollowing";
        public static final String SOCIAL_XINDEBANNER = Constant.URL + "/" + Constant.API_VER +"/social/XinDeBanner";
        public static final String SOCIAL_GZME = Constant.URL + "/" + Constant.API_VER +"/social/gzme";
	}

	/**
	 * Base for every API entry and for API_URL and PRODUCT_SHARE_URL; it holds the same text as
	 * RELEASE_URL, not TEST_URL, so sending requests elsewhere means editing this value and
	 * rebuilding its readers.
	 */
	public static final String URL = "http://www.shop.example/baijie";

	/**
	 * Shared prefix of the API entries, including the trailing slash, so appending "mall/Homepage"
	 * gives the same text as API.MALL_HOMEPAGE.
	 */
	public static final String API_URL = Constant.URL + "/" + Constant.API_VER + "/";

	//测试服务器地址
	public static final String TEST_URL = "http://api.test.shop.example/baijie";

	// 商品分享链接
	public static final String PRODUCT_SHARE_URL = Constant.URL + "/" + Constant.API_VER + "/html/product_share/";

	//外网服务器地址
	public static final String RELEASE_URL = "http://www.shop.example/baijie";

	/**
	 * The image hosts are independent of URL and API_VER and have no trailing slash, so a relative
	 * image path needs its own leading slash when appended.
	 */
	public static final String IMAGE_URL_TEST = "http://img-dev.cdn.example"; //图片环境，测试
	public static final String IMAGE_URL = "http://img-prod.cdn.example"; //图片环境，线上

	/**
	 * Plain identifiers in the Umeng namespace; unlike the API entries, they are not built from
	 * URL.
	 */
	public static final String SHARE = "com.umeng.share";
	public static final String DESCRIPTOR = "com.umeng.login";
}
