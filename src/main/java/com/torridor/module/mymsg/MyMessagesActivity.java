/*
 * Hosts five message-list fragments, one per notice type 1 to 5, in a ViewPager driven by a
 * sliding tab strip whose tabs can each show a dot. Selecting a page hides that tab's dot on the
 * first visit and tells the page's fragment it was shown, so it can mark its messages. It also
 * recolors the tab titles and forwards the position to the single registered listener. Fragments
 * call back into this activity to toggle their own tab's dot and to register that listener. The
 * login hook asks MyMsgManager to fetch and store the notice list.
 */
package com.torridor.module.mymsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.cn.melvono.widget.slidingtabs.SlidingTabFixLayout;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.dao.NoticMsgBeanDao;
import com.torridor.db.HaiTaoDb;
import com.elleria.yodao.DaoFactory;

import java.util.ArrayList;
import java.util.List;

public class MyMessagesActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private String[] mTopTabs;
	private ViewPager mViewPager;
	private SlidingTabFixLayout tabLayout;
	private List<MyMessagesBaseFragment> mFragments = new ArrayList<MyMessagesBaseFragment>();
	private MyFragmentPagerAdapter mAdapter;
	private LayoutInflater mInflater;

	/** 各 Tab 的小圆点是否已处理过 */
	private boolean isShow[] = new boolean[] { false, false, false, false, false };

	private boolean isFirst = true;

	private NoticMsgBeanDao mBeanDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_messages);
		initTop(mResources.getString(R.string.my_msg));
		// initViews reads mTopTabs and mFragments, so initTabs must fill them first.
		initTabs();
		registerReceiver();
		mInflater = LayoutInflater.from(this);
		initViews();
	}

	private void initTabs() {
		mTopTabs = getResources().getStringArray(R.array.my_msg_top_tab);
		// Fragment index i - 1 gets type i, matching the MsgType codes; this is why fragments use
		// type - 1 as their tab position.
		for (int i = 1; i < 6; i++) {
			MyMessagesBaseFragment fragment = new MyMessagesBaseFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", i);
			fragment.setArguments(bundle);
			mFragments.add(fragment);
		}
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.vp_page);
		tabLayout = (SlidingTabFixLayout) findViewById(R.id.stl_top_tab);
		// With the limit equal to the tab count, all five pages stay alive, so every fragment
		// builds its view and loads its data before it is visited.
		mViewPager.setOffscreenPageLimit(mTopTabs.length);
		tabLayout.setCustomTabView(R.layout.msg_tab_view, R.id.msg_tab_text,
				R.id.msg_tab_hot);
		tabLayout.setOnPageChangeListener(this);
		tabLayout.setSelectedIndicatorColors(getResources()
				.getColor(R.color.yellow));
		mViewPager.setAdapter(mAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragments));
		tabLayout.setViewPager(mViewPager);
		mBeanDao = DaoFactory.create(NoticMsgBeanDao.class,
				HaiTaoDb.getInstance(this));
		// The first page gets no onPageSelected callback when the adapter is set, so its title
		// color is applied here.
		changeTextColorWhenPageSelected(0);
	}

	public SlidingTabFixLayout getTabLayout() {
		return tabLayout;
	}

	/**
	 * position is the zero-based tab index; visible is a View visibility constant such as
	 * View.GONE or View.VISIBLE.
	 */
	public void changeHotVisibility(int position, int visible) {
		tabLayout.changeHotVisibility(position, visible);
	}

	public static void launch(Context context) {
		context.startActivity(new Intent(context, MyMessagesActivity.class));
	}

	/**
	 * Only one listener is kept; each fragment's initView replaces the previous one, so the last
	 * fragment to build its view wins.
	 */
	private OnPageSelected mOnPageSelected;

	public void setOnPageSelected(OnPageSelected onPageSelected) {
		this.mOnPageSelected = onPageSelected;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The dot is hidden only on the first visit to each tab, and later visits leave whatever
		// the fragment set. isShow is indexed by position, so it needs at least as many entries as
		// there are pages.
		if (!isShow[position]) {
			isShow[position] = true;
			changeHotVisibility(position, View.GONE);
		}
		// Lets the selected fragment mark its type's stored messages with state "1".
		mFragments.get(position).page(position);
		changeTextColorWhenPageSelected(position);
		if (mOnPageSelected != null) {
			mOnPageSelected.pageSelected(position);
		}

	}

	public void changeTextColorWhenPageSelected(int position) {
		tabLayout.setTabTextColor(position, getResources().getColor(
				R.color.black), getResources().getColor(R.color.black_light_grey));
	}

	/**
	 * Serves the prebuilt fragments in list order and takes titles from mTopTabs by the same
	 * index, so the string array needs at least as many entries as the list.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		List<MyMessagesBaseFragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				List<MyMessagesBaseFragment> fragments) {
			super(fm);
			this.list = fragments;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTopTabs[position];
		}
	}

	public interface OnPageSelected {
		public void pageSelected(int position);
	}

	@Override
	protected void login() {
		MyMsgManager.getMyNoticeListMsg(this);
	}

}
