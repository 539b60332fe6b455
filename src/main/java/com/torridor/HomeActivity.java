/*
 * Shows one swipeable page per stored category, with a tab strip above the pages. On start it also
 * refreshes the cached splash image and, when signed in, the session user. Categories come from
 * ClassifyDB, and each one gets a ProductFragment carrying its id as the gdtype argument, except a
 * single id that gets a SpecialFragment. ShareSDK is initialised in onCreate and stopped in
 * onDestroy, and back presses are handed to PressExit.
 */
package com.torridor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.sharesdk.framework.ShareSDK;

import com.torridor.connection.ApiClient;
import com.torridor.db.ClassifyDB;
import com.torridor.fragment.ProductFragment;
import com.torridor.fragment.SpecialFragment;
import com.torridor.model.ClassifyObject;
import com.torridor.utils.FileUtils;
import com.torridor.utils.ImageLoader;
import com.torridor.utils.PressExit;
import com.torridor.utils.ScreenUtils;
import com.viewpagerindicator.TabPageIndicator;

import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.util.ArrayList;
import android.content.Context;
import com.torridor.connection.ApiCallback;
import com.torridor.model.ImageObject;
import com.torridor.model.UserObject;
import android.support.v4.app.FragmentPagerAdapter;

public class HomeActivity extends BaseActivity
{

	private TabPageIndicator tabIndicator;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private ArrayList<ClassifyObject> classifyList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.homepage);

		// Initialised before any page is built; onDestroy stops it.
		ShareSDK.initSDK(this.getApplicationContext());
		initViews();
		initPages();
		initEmpty();
	}

	private void initViews()
	{
		tabIndicator = (TabPageIndicator) this.findViewById(R.id.tpIndicator_homepage);
		viewPager = (ViewPager) this.findViewById(R.id.vpContent_homepage);
	}

	private void initPages()
	{
		fragments = new ArrayList<Fragment>();
		classifyList = loadClassifies();

		// fragments is filled in the same order as classifyList, one entry per category, so the
		// same index names the same category in both lists; getPageTitle relies on this.
		for (int i = 0; i < classifyList.size(); i++)
		{
			Fragment fragment;
			// category "888" is shown as the special page instead of a product list
			if (!classifyList.get(i).category_id.equals("888"))
			{
				fragment = new ProductFragment();
				Bundle bundle = new Bundle();
				bundle.putString("gdtype", classifyList.get(i).category_id);
				fragment.setArguments(bundle);
			}
			else
				fragment = new SpecialFragment();
			fragments.add(fragment);
		}
		viewPager.setAdapter(new CategoryPagerAdapter());
		// The indicator is attached after the adapter is set, so it can read the page titles.
		tabIndicator.setViewPager(viewPager);

		loadSplashScreen();
		if (!userSession.getUser().token.equals(""))
			loadUserInfo();
	}

	private void initEmpty()
	{

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 结束SDK
		ShareSDK.stopSDK(this);
	}

	private void loadSplashScreen()
	{
		// The stored image is deleted before a new one is requested, so no splash file exists
		// until a download completes.
		File file = new File(ImageLoader.getDirectPath() + "splash_screen");
		FileUtils.deleteFile(file);
		AjaxParams params = new AjaxParams();
		params.put("method", "splash_screen");
		// The resolution is sent as width*height, for example 1080*1920.
		params.put("resolution", String.valueOf(ScreenUtils.getScreenWidth(this) + "*"
				+ ScreenUtils.getScreenHeight(this)));
		ApiClient.requestWithUrl("http://www.shop.example/app.php", params, new SplashScreenCallback(this, this.getApplicationContext()));
	}

	private void loadUserInfo()
	{
		AjaxParams params = new AjaxParams();
		params.put("method", "user_info");
		params.put("token", userSession.getUser().token);
		ApiClient.request(params, new HomeUserInfoCallback(this, this.getApplicationContext()));
	}

	private ArrayList<ClassifyObject> loadClassifies()
	{
		return ClassifyDB.getClassifyList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Returning true consumes back, so this key never finishes the activity directly.
			PressExit.pressAgainExit(this.getApplicationContext());
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** splash_screen: 下载启动图到 getDirectPath()/splash_screen（后台线程） */
	static class SplashScreenCallback extends ApiCallback<ImageObject>
	{
		SplashScreenCallback(HomeActivity activity, Context context)
		{
			super(context);
		}

		@Override
		public void onSuccess(final ImageObject image)
		{
			// With no image or an empty URL nothing is downloaded, and the file deleted by
			// loadSplashScreen stays absent.
			if (image == null || image.images_url.equals(""))
				return;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					FileUtils.downloadPicAndSave(image.images_url, "splash_screen");
				}
			}).start();
		}
	}

	static class HomeUserInfoCallback extends ApiCallback<UserObject>
	{
		HomeUserInfoCallback(HomeActivity activity, Context context)
		{
			super(context);
		}

		@Override
		public void onSuccess(UserObject user)
		{
			if (user == null)
				return;
			// A reply without a token keeps the token already held by the session.
			if (user.token.equals(""))
				user.token = UserSession.getUser().token;
			UserSession.setUser(context, user);
		}
	}

	/** 每个分类一页，标题是分类名 */
	class CategoryPagerAdapter extends FragmentPagerAdapter
	{
		CategoryPagerAdapter()
		{
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// Titles come from classifyList, which stays in step with fragments by index.
			return classifyList.get(position).category_name;
		}
	}
}
