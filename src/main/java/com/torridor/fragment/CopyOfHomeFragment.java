/*
 * Shows a home screen with two title tabs above a pull-to-refresh list of topics, and adds a
 * banner view as the list header. initView binds the views, selects the first tab, attaches a
 * PostAdapter and calls LoadData. Each tab click slides the title bar, swaps the text colors and
 * reloads. LoadData fetches the topic list through HomeApi and fills the adapter on success. Both
 * success and error end the refresh indicator and set isCanClickBtn, so the tab guards ignore
 * switches until a request has answered.
 */
package com.torridor.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.tab.BaseFragment;
import com.cn.melvono.utils.LogUtil;
import com.cn.melvono.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torridor.R;
import com.torridor.adapter.PostAdapter;
import com.torridor.model.GoodsBrief;
import com.torridor.model.Note;
import com.torridor.module.friend.AddFriendActivity;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.HomeApi;
import com.torridor.widgets.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * 
 */
public class CopyOfHomeFragment extends BaseFragment {
	private TextView tvHomeRecommend, tvHomeNewset;
	private PullToRefreshListView refreshListView;
	private FrameLayout mIVHomeContact;
	/**
	 * Both colors are read from resources in onCreate and stay 0 until then.
	 */
	private int selecteddColor = 0, unSelectedColor = 0;
	/**
	 * isSelectedRecommend and isSelectedNewset together record which tab is current; the recommend
	 * tab starts selected.
	 */
	private boolean isSelectedRecommend = true;
	// 默认第一个选中(一定要在initViews方法之前宣布)
	private boolean[] isFirstLoad = new boolean[2];
	private int bannerHeight;
	private ImageCycleView mCycleBannerView;// 轮播图管理类
	private boolean isSelectedNewset;
	private List<GoodsBrief> mBanners = new ArrayList<GoodsBrief>();
	private PostAdapter mPostAdapter;
	// 获取热门话题列表
	private Note mRecommendNote = new Note();
	private Note mNewsetNote = new Note();
	/**
	 * Stays false until a LoadData callback runs, and both tab guards require it, so no tab switch
	 * happens before the first response.
	 */
	private boolean isCanClickBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The colors are read before the layout is set, so changeTextColor in initView already has
		// them.
		selecteddColor = getResources().getColor(
				R.color.home_title_selected_text_color);
		unSelectedColor = getResources().getColor(
				R.color.home_title_unselected_text_color);
		setContentView(R.layout.fragment_home);
	}

	@Override
	protected void initView(View view) {
		tvHomeRecommend = (TextView) view.findViewById(R.id.tv_home_recommend);
		tvHomeNewset = (TextView) view.findViewById(R.id.tv_home_newset);
		mIVHomeContact = (FrameLayout) view.findViewById(R.id.iv_home_contact);
		View mBannerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.cycle_image_banner, null);
		mCycleBannerView = (ImageCycleView) mBannerView
				.findViewById(R.id.icv_home_cycle_banner1);
		FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams) mCycleBannerView
				.getLayoutParams();
		// The banner takes its height from bannerHeight through its FrameLayout params before it
		// is added as a header.
		imageLp.height = bannerHeight;
		mCycleBannerView.setLayoutParams(imageLp);
		// The banner becomes a list header that scrolls with the topics; it is added before
		// setAdapter below, which older ListView versions require.
		refreshListView.getRefreshableView().addHeaderView(mBannerView);
		refreshListView.setRefreshing();
		changeTextColor(true);
		setOnclick();
		// Marks the recommend tab as already loaded, so switching back to it does not start the
		// refresh indicator again.
		isFirstLoad[0] = true;
		// The list shows type 1, the topics that LoadData asks for.
		mPostAdapter = new PostAdapter(activity, 1);
		refreshListView.setAdapter(mPostAdapter);
		LoadData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void setOnclick() {
		tvHomeRecommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only after a response has arrived and while the newset tab is current; it
				// slides the title bar back to offset 0.
				if (isCanClickBtn && isSelectedNewset && !isSelectedRecommend) {
					ObjectAnimator
							.ofFloat(tvHomeRecommend.getParent(),
									"translationX", 0).setDuration(500)
							.start();
					isSelectedRecommend = true;
					isSelectedNewset = false;
					changeTextColor(true);
					// 默认进来第一次
					if (!isFirstLoad[0])
						refreshListView.setRefreshing();
				}
				// LoadData sits outside the guard, so every click on this tab requests the list,
				// even when the tab is already selected.
				LoadData();
			}
		});
		tvHomeNewset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar slides left by the newset label's width; a 120px label moves the parent
				// to -120.
				if (isCanClickBtn && !isSelectedNewset && isSelectedRecommend) {
					ObjectAnimator
							.ofFloat(tvHomeRecommend.getParent(),
									"translationX", -tvHomeNewset.getWidth())
							.setDuration(500).start();
					isSelectedRecommend = false;
					isSelectedNewset = true;
					changeTextColor(false);
					// 默认进来第一次
					if (!isFirstLoad[1]) {
						refreshListView.setRefreshing();
						// The refresh indicator shows only on the first switch to this tab.
						isFirstLoad[1] = true;
					}
					// Both tabs request the same topic list with type 1.
					LoadData();
				}
			}
		});
		mIVHomeContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFriendActivity.launch(activity);
			}
		});
	}

	/**
	 * true highlights the recommend label and dims the newset label; false does the reverse.
	 */
	private void changeTextColor(boolean selected) {
		if (selected) {
			tvHomeRecommend.setTextColor(selecteddColor);
			tvHomeNewset.setTextColor(unSelectedColor);
		} else {
			tvHomeRecommend.setTextColor(unSelectedColor);
			tvHomeNewset.setTextColor(selecteddColor);
		}
	}

	/**
	 * 测试获取热门话题列表
	 */
	private void LoadData() {
		// The request always passes 1 and false, whichever tab is selected.
		HomeApi.getTopicList(activity, 1, false, new HttpObjListener<Note>(
				Note.class) {
			@Override
			public void onError(ErrorMsg e) {
				isCanClickBtn = true;
				// Ends the pull-to-refresh indicator that setRefreshing started.
				refreshListView.onRefreshComplete();
				LogUtil.d(CopyOfHomeFragment.class, "e=" + e.toString());
			}

			@Override
			public void OnSuccess(Note obj) {
				isCanClickBtn = true;
				refreshListView.onRefreshComplete();
				LogUtil.d(CopyOfHomeFragment.class, "obj=" + obj.toString());
				// Replaces the adapter's rows with the topics from the response.
				mPostAdapter.refresh(obj.getTopics());
			}

			@Override
			public Context getContext() {
				return activity;
			}
		});
	}

	/**
	 * 图片轮播接口回调
	 */
	ImageCycleView.ImageCycleViewListener imageCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(Object obj, View imageView) {
			// A banner click shows a toast with the clicked object's string form; 3000 is passed
			// as the duration.
			ToastUtils.show(getActivity(), obj + "", 3000);
		}

		@Override
		public void displayImage(Object imageURL, ImageView imageView) {
		}
	};
}
