/*
 * Shows the user's orders as five tabs in a ViewPager with a tab indicator. Each tab is a
 * MyOrderFragment that gets its tab index through the "or_type" argument. With an "order_object"
 * extra, the screen first forwards its own intent to the order details screen under request 6401,
 * and closes unless that screen returns 6402. An "order_type" extra instead picks the starting
 * tab. The fragments are built in onCreate, or after logon, and onResume attaches the adapter once
 * they exist.
 */
package com.torridor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.adapter.OrderFragmentAdapter;
import com.torridor.fragment.MyOrderFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import android.view.View;

/*
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

	private TextView titleView;
	private ImageView backButton;
	private TabPageIndicator tabIndicator;
	private ViewPager viewPager;
	
	private OrderFragmentAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	
	/**
	 * The order of these titles fixes each fragment's or_type, from 0 for the first title to 4 for
	 * the last.
	 */
	private String[] tabTitles = new String[]{"全部",  "待付款",  "待发货", "待收货", "已完成"};
	
	private Bundle orderExtras = null;
	private int initialTab = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_page);
		
		// 接收外界传递的值，可以直接跳转至订单详情；
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		
		if (extras != null && extras.containsKey("order_object")) {
			// The incoming intent is retargeted and reused, so the details screen receives every
			// extra. The order list is still built behind it.
			intent.setClass(this.getApplicationContext(), OrderDetailsActivity.class);
			this.orderExtras = extras;
			intent.putExtras(extras);
			this.startActivityForResult(intent, 6401);
		} else if (extras != null && extras.containsKey("order_type")) {
			// Used as an index into tabTitles, so values 0 to 4 each select a tab.
			this.initialTab = extras.getInt("order_type");
		}
		
		
		this.initViews();
		this.bindListeners();
		
		// 验证当前用户是否登录
		if (UserSession.getInstance().token.equals("")) {
			Intent loginIntent = new Intent(this.getApplicationContext(), LogonActivity.class);
			startActivityForResult(loginIntent, 6400);
		} else {
			this.initFragments();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Attaches the pager only once, and only after initFragments has run. When the fragments
		// are built in onActivityResult after logon, the onResume that follows attaches them.
		if (this.pagerAdapter == null && this.fragments != null) {
			this.pagerAdapter = new OrderFragmentAdapter(this.getSupportFragmentManager(), this.fragments, this.tabTitles);
			this.viewPager.setAdapter(this.pagerAdapter);
			this.tabIndicator.setViewPager(this.viewPager);
			
			this.pagerAdapter.notifyDataSetChanged();
			// Scrolls with animation to the tab chosen by the "order_type" extra, or to the first
			// tab by default.
			this.viewPager.setCurrentItem(this.initialTab, true);
		}
	}

	private void initViews() {
		this.titleView = (TextView) this.findViewById(R.id.tvTitle_common_inside_top);
		this.backButton = (ImageView) this.findViewById(R.id.btnLeft_common_inside_top);
		this.tabIndicator = (TabPageIndicator) this.findViewById(R.id.tpIndicator_my_order_list_page);
		this.viewPager = (ViewPager) this.findViewById(R.id.vpContent_my_order_list_page);
	}
	
	private void initFragments() {
		this.fragments = new ArrayList<Fragment>();
		
		this.titleView.setText(R.string.order_title);
		
		for (int i = 0 ; i < this.tabTitles.length ; i++) {
			Fragment fragment = new MyOrderFragment();
			
			Bundle bundle = new Bundle();
			bundle.putInt("or_type", i);
			fragment.setArguments(bundle);
			
			this.fragments.add(fragment);
		}
	}
	
	private void bindListeners() {
		this.backButton.setOnClickListener(new OrderBackListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 6400) {
			if (UserSession.getInstance().token.equals("")){
				this.finish();
			} else {
				this.initFragments();
			}
		}
		
		// 传入Extras，直接跳转至订单详情的情况
		if (requestCode == 6401) {
			// Result 6402 from the details screen keeps this list open. Any other result,
			// including a back press, closes this screen too.
			if (resultCode == 6402) {
				Log.e("-----", "OK");
			} else {
				this.finish();
			}
		}
	}

	static class OrderBackListener implements View.OnClickListener {
		private final MyOrderActivity activity;

		OrderBackListener(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
