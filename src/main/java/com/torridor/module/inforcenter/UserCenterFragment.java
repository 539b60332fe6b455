package com.torridor.module.inforcenter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.utils.DialogKit;
import com.cn.melvono.utils.LogUtil;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.view.pulltorefresh.library.PullToRefreshBase;
import com.torridor.view.pulltorefresh.library.PullToRefreshScrollView;
import com.torridor.R;
import com.torridor.adapter.GoodsOrderAdapter;
import com.torridor.adapter.UsercenterPagerAdapter;
import com.torridor.common.UserManager;
import com.torridor.dao.NoticMsgBeanDao;
import com.torridor.db.HaiTaoDb;
import com.torridor.fragment.HaiTaoBaseFragment;
import com.torridor.model.Note;
import com.torridor.model.PersonCard;
import com.torridor.model.Topic;
import com.torridor.module.camera.PhotoGridViewActivity;
import com.torridor.module.mymsg.MyMessagesActivity;
import com.torridor.module.order.OrderListActivity;
import com.torridor.module.setting.SystemSettingActivity;
import com.torridor.module.shop.CollectProductsActivity;
import com.torridor.MyCartActivity;
import com.torridor.module.user.LoginActivity;
import com.torridor.ui.SimpleIndicator;
import com.torridor.utils.DensityUtil;
import com.torridor.utils.connection.Api;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;
import com.torridor.widgets.AutoHeightDecoratorViewPager;
import com.torridor.view.FullGirdView;
import com.elleria.yodao.DaoFactory;

/**
 * 我的
 */
public class UserCenterFragment extends HaiTaoBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
																	AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>,
																	PullToRefreshScrollView.OnScrollChangeListener {

	private ImageView				mSetting, mMessage;
	private TextView				mTv_coupon, mTv_order, mTv_shoppingCar, mAppraised;
	private View					mTopBar_published, mTvEmpty;
	private View					mLl_published;
	private FullGirdView			mGridView;
	private GoodsOrderAdapter		mAdapter;
	private PullToRefreshScrollView	mScrollView;
	/**
	 * Scroll offset at which the top bar swaps. It stays 0 until the first layout pass, and it is
	 * recomputed on every later layout.
	 */
	private int						mTop;
	private Dialog					mNeedLoginDialog;
	private Dialog					mLoadingDialog;
	/**
	 * Paging flag for the topic list, sent to the server as "isNext". After each success it is
	 * replaced by getIsMore(). onResume, login and logout reset it to false so the next fetch
	 * starts again from the first page.
	 */
	private boolean					isNext		= false;
	private boolean					isLogin;
	private View					emptyView;
	private View					bottomBox;
	private View					needLogin, dataBox;
	private Api						mApi;
	private BroadcastReceiver		mBroadcastReceiver;
	private PersonCard				mUser;

	private AutoHeightDecoratorViewPager						mViewPager;
	private SimpleIndicator					mIndicator;
	private UsercenterPagerAdapter			mPagerAdapter;
	private NoticMsgBeanDao mNoticMsgBeanDao;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_usercenter);

		mApi = ApiClient.getInstance();
		mNoticMsgBeanDao = DaoFactory.create(NoticMsgBeanDao.class, HaiTaoDb.getInstance(activity));
		initBroadCast();
	};

	private void initBroadCast() {
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				// This action reruns the whole onResume refresh: unread icon, profile reload and
				// the topic list from the first page.
				if ("action.baijie.POST".equals(action)) {
					onResume();
				}
			}
		};
		final IntentFilter intentFilter = new IntentFilter("action.baijie.POST");
		// Registered on the host activity here and removed in onDestroy. The two calls must stay
		// paired.
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	protected void initView(View view) {

		mTopBar_published = view.findViewById(R.id.topBar_published);
		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
		mScrollView.setOnRefreshListener(this);
		mScrollView.setOnScrollChangeListener(this);

		mLl_published = view.findViewById(R.id.ll_published);
		mAppraised = (TextView) view.findViewById(R.id.appraised);
		mAppraised.setOnClickListener(this);
		mGridView = (FullGirdView) view.findViewById(R.id.gridView);
		mAdapter = new GoodsOrderAdapter(getActivity());
		mGridView.setAdapter(mAdapter);
		bottomBox = view.findViewById(R.id.bottomBox);
		emptyView = view.findViewById(R.id.emptyView);
		needLogin = emptyView.findViewById(R.id.needLoginTips);
		dataBox = emptyView.findViewById(R.id.dataBox);
		int width = getActivity().getResources().getDisplayMetrics().widthPixels;
		int listHeight = getActivity().getResources().getDisplayMetrics().heightPixels - DensityUtil.dip2px(getActivity(), 120);
		// The empty view is forced to the full screen width.
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		mTvEmpty = emptyView.findViewById(R.id.tv_empty);
		mTvEmpty.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		// The grid shows emptyView while the adapter is empty. refreshUi switches between its
		// login hint and its data box.
		mGridView.setEmptyView(emptyView);

		mSetting = (ImageView) view.findViewById(R.id.setting);
		mSetting.setOnClickListener(this);
		mMessage = (ImageView) view.findViewById(R.id.message);
		mMessage.setOnClickListener(this);
		mTv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
		mTv_coupon.setOnClickListener(this);
		mTv_order = (TextView) view.findViewById(R.id.tv_order);
		mTv_order.setOnClickListener(this);
		mTv_shoppingCar = (TextView) view.findViewById(R.id.tv_shoppingCar);
		mTv_shoppingCar.setOnClickListener(this);

		mViewPager = (AutoHeightDecoratorViewPager) view.findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(this);
		// Starts with no pages. refreshUi sets the real count.
		mPagerAdapter = new UsercenterPagerAdapter(getChildFragmentManager(), 0);
		mIndicator = (SimpleIndicator) view.findViewById(R.id.indicator);

		registerReceiver();
		initData();
	}

	@Override
	public void updateNewNoticeMsg() {
		mMessage.setImageResource(R.drawable.icon_message_white);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onResume() {
		super.onResume();
		isNext = false;

		isLogin = UserManager.getInstance().isLogined(getActivity());
		if (isLogin) {
			// Counts this user's messages in state "0", with the user id passed as a string. Any
			// non-zero count selects the white icon, the same one updateNewNoticeMsg sets.
			long count = mNoticMsgBeanDao.countByMyUidAndMsgState(new StringBuilder(String.valueOf(UserManager.getInstance()
					.getUserId(activity))).toString(), "0");
			mMessage.setImageResource(count > 0 ? R.drawable.icon_message_white : R.drawable.icon_msg_1);
			// The result only goes into UserManager. This fragment's views and mUser are not
			// touched here.
			UserApi.getMyInfo(activity, new HttpObjListener<PersonCard>(PersonCard.class) {

				@Override
				public void onError(ErrorMsg e) {
					ToastUtils.show(activity.getApplicationContext(), "用户更新失败!", Toast.LENGTH_SHORT);
				}

				@Override
				public Context getContext() {
					return activity;
				}

				@Override
				public void OnSuccess(PersonCard obj) {
					if (obj != null) {
						UserManager.getInstance().update(getContext(), obj);
					}
				}

			});
		}

		// isNext was reset above, so this loads the first page.
		getTopicList();
		refreshUi();
	}

	@Override
	protected void login() {
		isLogin = UserManager.getInstance().isLogined(getActivity());
		isNext = false;
		initData();
		refreshUi();
	}

	@Override
	protected void logout() {
		LogUtil.d("logout");
		isLogin = UserManager.getInstance().isLogined(getActivity());
		isNext = false;
		mMessage.setImageResource(R.drawable.icon_msg_1);
		initData();
		refreshUi();
		// After logout the grid is emptied, so the empty view with the login hint shows.
		mAdapter.refresh(null);
	}

	public void onPause() {
		super.onPause();
		DialogKit.dismiss(mNeedLoginDialog);
	}

	private void refreshUi() {
		if (!isLogin) {
			needLogin.setVisibility(View.VISIBLE);
			dataBox.setVisibility(View.GONE);
			mLl_published.setVisibility(View.GONE);
			// Logged out there is nothing to page through, so pulling is off. Logged in, pulling
			// from the end loads the next page.
			mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			needLogin.setVisibility(View.GONE);
			dataBox.setVisibility(View.VISIBLE);
			mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mLl_published.setVisibility(View.VISIBLE);
		}
		// Two pager pages when logged in, one otherwise. The adapter is set again so the pager
		// rebuilds, and the indicator is reset to the new count.
		mPagerAdapter.setSize(isLogin ? 2 : 1);
		mViewPager.setAdapter(mPagerAdapter);
		mIndicator.initView(mPagerAdapter.getCount());
	}

	private void initData() {
		mLl_published.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Position of the inline published bar inside the scroll content, used as the swap
				// threshold in changeTopBar.
				mTop = bottomBox.getTop() + mLl_published.getTop();
			}
		});
		mUser = UserManager.getInstance().getUser(getActivity());
	}

	private void getTopicList() {
		if (!isLogin) {
			mAdapter.refresh(null);
		} else {
			JSONObject params = new JSONObject();
			params.put("isNext", isNext);
			params.put("type", 5);
			params.put("keyword", UserManager.getInstance().getUserId(activity));
			mApi.getTopicList(getActivity(), params, new HttpObjListener<Note>(Note.class) {
				@Override
				public void onError(ErrorMsg e) {
					// Both callbacks end the pull-to-refresh, so the indicator never stays open
					// after a request.
					DialogKit.dismiss(mLoadingDialog);
					mScrollView.onRefreshComplete();
					LogUtil.d(e.getMessage());
				}

				@Override
				public void OnSuccess(Note obj) {
					DialogKit.dismiss(mLoadingDialog);
					mScrollView.onRefreshComplete();
					if (obj != null) {
						// The adapter gets the flag as it was when the request went out. The flag
						// is overwritten only after this call, so swapping these two lines changes
						// what the adapter receives.
						mAdapter.refresh(obj.getTopics(), isNext);
						isNext = obj.getIsMore();
					}
				}

				@Override
				public Context getContext() {
					return activity;
				}
			});
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting:// 设置
				if (isLogin) {
					SystemSettingActivity.launch(getActivity());
				} else {
					LoginActivity.launch(getActivity());
				}
				break;
			case R.id.tv_empty:
				PhotoGridViewActivity.launch(getActivity());
				break;
			case R.id.message:// 消息
				if (isLogin) {
					MyMessagesActivity.launch(getActivity());
				} else {
					LoginActivity.launch(getActivity());
				}
				break;
			case R.id.tv_shoppingCar:// 购物车
				startActivity(new Intent(getActivity(), MyCartActivity.class));
				break;
			case R.id.tv_coupon:// 优惠券
				if (isLogin) {
					WalletActivity.launch(activity);
				} else {
					LoginActivity.launch(getActivity());
				}
				break;
			case R.id.appraised:// 收藏的宝贝
				if (isLogin) {
					CollectProductsActivity.launch(activity);
				} else {
					LoginActivity.launch(getActivity());
				}
				break;
			case R.id.tv_order:// 订单
				if (isLogin) {
					OrderListActivity.launch(getActivity());
				} else {
					LoginActivity.launch(getActivity());
				}
				break;
		}
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public void onPageSelected(int position) {
		mIndicator.onChange(position);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores positions outside the adapter's data.
		if (position < mAdapter.getCount()) {
			Topic topic = this.mAdapter.getItem(position);
			ArtcleDetalilsActivity.launch(getActivity(), topic.getTid());
		}
	}

	public void onScroll(int location, boolean isUp) {
		// The published bars are hidden while logged out, so there is nothing to swap.
		if (UserManager.getInstance().isLogined(getActivity())) {
			changeTopBar(Math.abs(location), isUp);
		}
	}

	/**
	 * Swaps the floating top bar and the inline "published" bar once the
	 * scroll distance passes the bar's position.
	 */
	private void changeTopBar(int distance, boolean isUp) {
		// With mTop = 600, scrolling up to 650 shows the floating bar. Scrolling down to 580
		// brings back the inline bar. INVISIBLE keeps the inline bar's space, so the content
		// doesn't jump and mTop stays valid.
		if (isUp ? distance >= mTop : distance <= mTop) {
			mTopBar_published.setVisibility(isUp ? View.VISIBLE : View.GONE);
			mLl_published.setVisibility(isUp ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// With no further page, the refresh is closed at once with a toast instead of calling the
		// server.
		if (isNext) {
			getTopicList();
		} else {
			ToastUtils.show(getActivity().getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT);
			mScrollView.onRefreshComplete();
		}
	}

}
