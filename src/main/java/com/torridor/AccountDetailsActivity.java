/*
 * Shows two pages of account records, balance and hongbao, in a ViewPager under two title tabs,
 * but only once a login token exists. With an empty token it starts the login screen under request
 * 6400, then builds the pager when the token is set on return and closes otherwise. Tab clicks
 * move the pager, and each page change calls selectTab, so the tab look follows the pager
 * whichever side moved it.
 */
package com.torridor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.common.HtAppcation;
import com.torridor.fragment.AccountDetailsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户详情页面
 */
public class AccountDetailsActivity extends BaseActivity {
	ViewPager viewPager; 
	private ImageView backButton; 
	private LinearLayout titleLayout;
	/**
	 * The left tab is page 0 (balance) and the right tab is page 1 (hongbao); the click listeners
	 * and the page listener both rely on this pairing.
	 */
	TextView leftTab, rightTab;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        this.initViews();
        this.setListeners();
        // The pager is built only with a token, so the fragments are never created for a
        // logged-out user.
        if(UserSession.getUser().token.equals("")) {
			Intent intentLogin = new Intent(getApplicationContext(), LogonActivity.class);
			startActivityForResult(intentLogin, 6400);
		}
		else this.setupPager();
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		viewPager = (ViewPager)findViewById(R.id.viewpager); 
		titleLayout = (LinearLayout) findViewById(R.id.layout_title);
		leftTab = (TextView) this.findViewById(R.id.btnLeft);
		rightTab = (TextView) this.findViewById(R.id.btnRight);
	}
	
	private void setupPager() {
		// The left tab is marked before the adapter is set because the pager starts on page 0.
		this.selectTab(leftTab);
		List<Fragment> data = new ArrayList<Fragment>(); 
		data.add(AccountDetailsFragment.newInstance("balance"));
		data.add(AccountDetailsFragment.newInstance("hongbao")); 
		FragAdapter adapter = new FragAdapter(this.getSupportFragmentManager(), data); 
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * Resets both tabs to white, then marks v red and disables it, so a second tap on the active
	 * tab does nothing. titleLayout's selected state is true for the left tab and false for the
	 * right. A view that is neither tab only gets both tabs whitened.
	 */
	private void selectTab(TextView v) {
		leftTab.setTextColor(this.getResources().getColor(R.color.white));
		rightTab.setTextColor(this.getResources().getColor(R.color.white));
		switch(v.getId()) {
		case R.id.btnLeft:
			leftTab.setEnabled(false);
			rightTab.setEnabled(true);
			v.setTextColor(this.getResources().getColor(R.color.red));
			titleLayout.setSelected(true);
			break;
		case R.id.btnRight:
			leftTab.setEnabled(true);
			rightTab.setEnabled(false);
			v.setTextColor(this.getResources().getColor(R.color.red));
			titleLayout.setSelected(false);
			break;
		}
	}
	
	private void setListeners() {
		backButton.setOnClickListener(new AccountBackClickListener(this));
		leftTab.setOnClickListener(new BalanceTabClickListener(this)); 
		rightTab.setOnClickListener(new HongbaoTabClickListener(this));
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
	}
	
	public class FragAdapter extends FragmentPagerAdapter { 
		/**
		 * Page order is list order, so index 0 must stay the balance fragment to match the tab
		 * listeners.
		 */
		private List<Fragment> fragments; 

		public FragAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> fragments) { 
			super(fm); 
			this.fragments = fragments; 
		} 

		@Override 
		public Fragment getItem(int position) { 
			return fragments.get(position); 
		} 

		@Override 
		public int getCount() { 
			return fragments.size(); 
		} 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 6400 is the code used to start the login screen in onCreate. The token is checked again
		// instead of the result code, so leaving login without signing in closes this page.
		if(requestCode == 6400) {
			if(UserSession.getUser().token.equals("")) finish();
			else this.setupPager();
		}
	}

	public HtAppcation getApp() {
		return (HtAppcation) getApplication();
	}

	static class AccountBackClickListener implements View.OnClickListener {
		/**
		 * Shared by the tab listeners below, which reuse this field and replace onClick.
		 */
		final AccountDetailsActivity a;

		AccountBackClickListener(AccountDetailsActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** 余额明细：第0页 */
	static class BalanceTabClickListener extends AccountBackClickListener {
		BalanceTabClickListener(AccountDetailsActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.viewPager.setCurrentItem(0);
		}
	}

	/** 红包明细：第1页 */
	static class HongbaoTabClickListener extends AccountBackClickListener {
		HongbaoTabClickListener(AccountDetailsActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.viewPager.setCurrentItem(1);
		}
	}

	/** 翻页时选中对应的标签 */
	static class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		final AccountDetailsActivity a;

		TabPageChangeListener(AccountDetailsActivity a) {
			this.a = a;
		}

		@Override
		public void onPageSelected(int position) {
			// Any position other than 0 selects the right tab.
			a.selectTab(position == 0 ? a.leftTab : a.rightTab);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
