/*
 * Hosts the main screen as five bottom tabs, each backed by a fragment that is created on first
 * selection and then hidden or shown in one container. Tapping a tab resets every button to its
 * off colour and icon and colours the tapped one. selectTab then sets that tab's on icon, and
 * switchFragment swaps the visible fragment. A cart badge follows the session user's cart_count
 * and is refreshed on resume, by Change_Cart broadcasts, by the cart fragment's listener and after
 * the user_info request. The broadcast receiver stays registered from resume until destroy,
 * TimerService runs from resume to pause, and back presses go to PressExit.
 */
package com.torridor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torridor.connection.ApiClient;
import com.torridor.fragment.CategoryFragment;
import com.torridor.fragment.HomeFragment;
import com.torridor.fragment.MyCartFragment;
import com.torridor.fragment.MyTorriDorFragment;
import com.torridor.fragment.SpecialFragment;
import com.torridor.service.TimerService;
import com.torridor.utils.PressExit;

import net.tsz.afinal.http.AjaxParams;
import com.torridor.connection.ApiCallback;
import com.torridor.model.UserObject;

public class FrameActivity extends BaseActivity implements View.OnClickListener{

	Button homeButton;
	private Button specialButton;
	private Button classifyButton;   // 分类
	private Button cartButton;   // 购物车
	private Button torridorButton;
	/**
	 * The button of the last selected tab. It is null until the first tap, so the first tap on any
	 * tab, home included, runs the full switch.
	 */
	private Button currentButton;
	TextView cartCountView;
	
	/**
	 * The fragment currently shown. switchFragment compares against it, so selecting the shown
	 * fragment starts no transaction.
	 */
	private Fragment currentFragment;
	
	private HomeFragment homeFragment;       // 首页
	private Fragment specialFragment;           // 特价
	private CategoryFragment categoryFragment;         // 分类
	private MyCartFragment cartFragment;             // 购物车
	MyTorriDorFragment myTorriDorFragment;
	
	private String lastAction = "";
	
	private CartChangeReceiver cartReceiver;
	/**
	 * Obtained while the activity is constructed; it is only used after onCreate to begin
	 * transactions.
	 */
	FragmentManager fragmentManager = this.getSupportFragmentManager();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
		this.setContentView(R.layout.framepage);
		// Created once and kept, so the same instance can be unregistered in onDestroy.
		cartReceiver = new CartChangeReceiver();
		
		initViews();
		initState();
		setClickListeners();
	}
	
	private void initViews(){
		homeButton         = (Button) this.findViewById(R.id.btnHome_framepage);
		specialButton      = (Button) this.findViewById(R.id.btnSpecial_framepage);
		classifyButton     = (Button) this.findViewById(R.id.btnClassify_framepage);
		cartButton          = (Button) this.findViewById(R.id.btnCart_framepage);
		torridorButton       = (Button) this.findViewById(R.id.btnTorridor_framepage);
		cartCountView      = (TextView) this.findViewById(R.id.tvCartNum_framepage);
	}
	
	private void initState(){
		highlightTab(homeButton);
		// The same badge test as refreshCartCount, written out in full here, in onResume and in
		// the receiver.
		if (!userSession.getUser().cart_count.equals("")){
			if (userSession.getUser().cart_count.equals("0")){
				cartCountView.setVisibility(View.GONE);  
				}else{
					cartCountView.setVisibility(View.VISIBLE);  
					cartCountView.setText(userSession.getUser().cart_count);
				}
		} else {
			cartCountView.setVisibility(View.GONE);  
		}
		// highlightTab turned every icon off. selectTab now turns home's icon on and adds
		// HomeFragment as the first fragment.
		selectTab(homeButton.getId());
		// user_info is requested only when the session holds a token.
		if(!userSession.getUser().token.equals(""))
			 loadUserInfo();
	}
	
	private void loadUserInfo(){
		AjaxParams params = new AjaxParams();
		params.put("method", "user_info");
		params.put("token", userSession.getUser().token);
		ApiClient.request(params, new FrameUserInfoCallback(this, getApplicationContext()));
	}
	
	private void setClickListeners(){
		homeButton.setOnClickListener(this);
		specialButton.setOnClickListener(this);		
		classifyButton.setOnClickListener(this);
		cartButton.setOnClickListener(this);
		torridorButton.setOnClickListener(this);
	}
	
	private void highlightTab(Button button){
		homeButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
		specialButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
		classifyButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
		cartButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
		torridorButton.setTextColor(getResources().getColor(R.color.bottom_text_color));
		
		Drawable drawable = getResources().getDrawable(R.drawable.bottom_home_off);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		homeButton.setCompoundDrawables(null, drawable, null, null);
				
		drawable = getResources().getDrawable(R.drawable.bottom_special_off);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		specialButton.setCompoundDrawables(null, drawable, null, null);
		
		drawable = getResources().getDrawable(R.drawable.bottom_classify_off);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		classifyButton.setCompoundDrawables(null, drawable, null, null);
				
		drawable = getResources().getDrawable(R.drawable.bottom_cart_off);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		cartButton.setCompoundDrawables(null, drawable, null, null);		
				
		drawable = getResources().getDrawable(R.drawable.bottom_person_off);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		torridorButton.setCompoundDrawables(null, drawable, null, null);
		
		// Only the chosen tab's colour changes here; its on icon is applied by selectTab, which
		// every caller runs next.
		button.setTextColor(getResources().getColor(R.color.red));
	}
	
	@Override
	public void onClick(View clickedView) {
		if(clickedView instanceof Button){
			// Tapping the current tab again returns before any change, so icons and fragments stay
			// as they are.
			if(currentButton == null){
				currentButton = (Button) clickedView;
			} else if (currentButton == clickedView){  // 如果点击当前Tab，不做任何事情
				return;
			} else {
				currentButton = (Button) clickedView;
			}
			highlightTab((Button)clickedView);
			selectTab(clickedView.getId());
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();  
		IntentFilter filter = new IntentFilter();  
		filter.addAction("Change_Cart");   //购物车改变
		// The receiver is registered on each resume but removed only in onDestroy, so badge
		// broadcasts sent while another screen is on top still reach it.
		registerReceiver(cartReceiver, filter);  
		// The session may have changed while another screen was on top, so the badge is recomputed
		// here.
		if (!userSession.getUser().cart_count.equals("")){
			if (userSession.getUser().cart_count.equals("0")){
				cartCountView.setVisibility(View.GONE);  
				}else{
					cartCountView.setVisibility(View.VISIBLE);  
					cartCountView.setText(userSession.getUser().cart_count);
				}
		} else {
			cartCountView.setVisibility(View.GONE);  
		}
		// TimerService runs only between onResume and onPause.
		TimerService.start(this);   // 开启计时器
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TimerService.stop(getApplicationContext());  // 关闭计时器
	}

	
	public void switchFragment(Fragment fromFragment, Fragment toFragment) {
        // For example, with home shown and cart tapped for the first time, home is hidden and cart
        // is added to the container. Tapping home later hides cart and shows the already-added
        // home.
        if (currentFragment != toFragment) {
            currentFragment = toFragment;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // fromFragment is null on the very first switch, so nothing is hidden then.
            if (fromFragment != null && fromFragment.isAdded()) {
                transaction.hide(fromFragment);
           }

           if (!toFragment.isAdded()) {
           transaction.add(R.id.flContent_framepage, toFragment).commit();
   		      } else {
                 transaction.show(toFragment).commit();
   		      }
        }
	}
	
	/**
	 * The empty body writes nothing to outState and skips the superclass, so the fragment
	 * manager's state is not put into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Maps a button id to its on icon and its fragment; an id outside the five cases does nothing.
	 */
	private void selectTab(int tabId){
		Drawable drawable;
		switch(tabId){
		case R.id.btnHome_framepage:			
			drawable = getResources().getDrawable(R.drawable.bottom_home_on);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			homeButton.setCompoundDrawables(null, drawable, null, null);
			
			if(homeFragment == null){
				homeFragment = new HomeFragment();
			}
			this.switchFragment(currentFragment, homeFragment);
			break;
		case R.id.btnSpecial_framepage: 			
			drawable = getResources().getDrawable(R.drawable.bottom_special_on);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			specialButton.setCompoundDrawables(null, drawable, null, null);
			
			if(specialFragment == null){
				specialFragment = new SpecialFragment();
			}
			switchFragment(currentFragment, specialFragment);
			break;
		case R.id.btnClassify_framepage:
			drawable = getResources().getDrawable(R.drawable.bottom_classify_on);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			classifyButton.setCompoundDrawables(null, drawable, null, null);
			
			if(categoryFragment == null){
				categoryFragment = new CategoryFragment();
			}
			switchFragment(currentFragment, categoryFragment);
			break;
		case R.id.btnCart_framepage:
			drawable = getResources().getDrawable(R.drawable.bottom_cart_on);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			cartButton.setCompoundDrawables(null, drawable, null, null);
			
			// Only the cart fragment gets a listener, set once when it is created, so cart changes
			// made there update the badge through refreshCartCount.
			if(cartFragment == null){
				cartFragment = new MyCartFragment();
				cartFragment.setListener(new CartFragmentListener(this));
			}
			switchFragment(currentFragment, cartFragment);			
			break;
		case R.id.btnTorridor_framepage:
			drawable = getResources().getDrawable(R.drawable.bottom_person_on);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			torridorButton.setCompoundDrawables(null, drawable, null, null);
			
			if(myTorriDorFragment == null){
				myTorriDorFragment = new MyTorriDorFragment();
			}
			switchFragment(currentFragment, myTorriDorFragment);			
			break;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This is the only place the receiver registered in onResume is removed.
		unregisterReceiver(cartReceiver); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed: returning true keeps the activity from finishing, and
			// PressExit decides what the press does.
			PressExit.pressAgainExit(getApplicationContext());
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private class CartChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("Change_Cart")){
				// A broadcast with cart_count sets the badge from that int directly. One with only
				// a user extra takes the count from the session instead.
				if(intent.hasExtra("cart_count")){
					int count = intent.getIntExtra("cart_count", 0);
					if(count == 0){
						cartCountView.setVisibility(View.GONE);
					} else {
						cartCountView.setVisibility(View.VISIBLE);
						cartCountView.setText(String.valueOf(count));
					}
                    // On logout, the cart fragment, if it was ever created, reloads through a
                    // direct call to its onResume.
                    if(intent.hasExtra("isLogOut")){
                    	if (cartFragment != null)
							cartFragment.onResume();
					}

				} else if(intent.hasExtra("user")){
					// The user fragment refreshes only if it has been created, and the badge then
					// follows the session's cart_count.
					if(myTorriDorFragment != null){
						myTorriDorFragment.refreshUserInfo();
					}
					
					if (!userSession.getUser().cart_count.equals("")){
						if (userSession.getUser().cart_count.equals("0")){
							cartCountView.setVisibility(View.GONE);  
							}else{
								cartCountView.setVisibility(View.VISIBLE);  
								cartCountView.setText(userSession.getUser().cart_count);
							}
					} else {
						cartCountView.setVisibility(View.GONE);  
					}
				}
			}
		}
	}

	/**
	 * Starts this activity with a plain intent from any context.
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, FrameActivity.class));
	}

	/** 切换到首页Tab（购物车为空时"去逛逛"） */
	public void showHomeFragment() {
		// Setting currentButton first means a later tap on home counts as a repeat and is ignored.
		currentButton = homeButton;
		highlightTab(homeButton);
		selectTab(homeButton.getId());
	}

	/** Badge rule of initState: "" or "0" hides it. */
	final void refreshCartCount() {
		String count = userSession.getUser().cart_count;
		cartCountView.setVisibility(count.equals("") || count.equals("0") ? View.GONE : View.VISIBLE);
		// The text is set even when the badge is hidden; "0", for example, is written and then
		// hidden.
		cartCountView.setText(count);
	}

	/** user_info: keeps the session's user up to date and the cart badge with it. */
	static class FrameUserInfoCallback extends ApiCallback<UserObject> {
		private final FrameActivity activity;

		FrameUserInfoCallback(FrameActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onSuccess(UserObject user) {
			if (user == null) return;
			// A reply without a token keeps the session's current token, so the stored user still
			// carries the token later requests send.
			if (user.token.equals("")) user.token = UserSession.getUser().token;
			UserSession.setUser(context, user);
			// This runs after the session is replaced, so the badge reads the new cart_count.
			activity.refreshCartCount();
		}
	}

	static class CartFragmentListener implements MyCartFragment.CartChangeListener {
		private final FrameActivity activity;

		CartFragmentListener(FrameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCartChanged() {
			activity.refreshCartCount();
		}
	}
}
