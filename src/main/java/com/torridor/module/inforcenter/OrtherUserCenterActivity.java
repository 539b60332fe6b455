/*
 * Shows another user's profile page; the user id comes from the EXTRA_ID extra, and without it the
 * screen closes at once. Two requests run at start and again on login or logout: the user's
 * topics, paged via isNext into a grid, and the profile, whose arrival attaches the pager adapter.
 * The pull-to-refresh scroll view drives paging in both directions and reports scroll offsets,
 * which swap a pinned top bar with the in-page published header once the scroll passes that
 * header's top. Tapping a topic opens its article screen.
 */
package com.torridor.module.inforcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.view.pulltorefresh.library.PullToRefreshBase;
import com.torridor.view.pulltorefresh.library.PullToRefreshScrollView;
import com.torridor.HaiTaoBaseActivity;
import com.torridor.R;
import com.torridor.adapter.GoodsOrderAdapter;
import com.torridor.adapter.UsercenterPagerAdapter;
import com.torridor.model.Note;
import com.torridor.model.PersonCard;
import com.torridor.model.Topic;
import com.torridor.ui.SimpleIndicator;
import com.torridor.utils.connection.Api;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.widgets.AutoHeightDecoratorViewPager;
import com.torridor.view.FullGirdView;

public class OrtherUserCenterActivity extends HaiTaoBaseActivity
    implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
    PullToRefreshBase.OnRefreshListener2<ScrollView>,
    PullToRefreshScrollView.OnScrollChangeListener, GoodsOrderAdapter.OnDataChangeListener {
  /**
   * Intent key for the viewed user's id, written by launch and read in onCreate.
   */
  private static final String EXTRA_ID = "EXTRA_ID";
  private FullGirdView mGridView2;
  private SimpleIndicator mIndicator;
  private LinearLayout mLl_published2;
  private AutoHeightDecoratorViewPager mViewPager;
  private UsercenterPagerAdapter mPagerAdapter;
  /**
   * Top of the published header within its parent, updated on every global layout pass;
   * changeTopBar compares the scroll distance with it.
   */
  private int mTop;

  private PullToRefreshScrollView mScrollView;
  private View mTopBar_published;

  private GoodsOrderAdapter mAdapter;

  private Api mApi;
  private String mUid = null;
  /**
   * Whether the server has more topics: reset to false for a first page, sent with each request,
   * and replaced by getIsMore after each success.
   */
  private boolean isNext = false;

  private PersonCard mUser = null;

  private TextView mAppraised;
  private Dialog mLoadingDialog;

  private View mSetting;

  public static void launch(Context context, String uId) {
    Intent intent = new Intent(context, OrtherUserCenterActivity.class);
    intent.putExtra(EXTRA_ID, uId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_orther_user);
    mUid = getIntent().getStringExtra(EXTRA_ID);
    // Returning right after finish skips initView, so no views, listeners or Api client are set up
    // for a screen without an id.
    if (mUid == null) {
      finish();
      return;
    }
    mApi = ApiClient.getInstance();

    initView();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void initView() {
    mAppraised = (TextView) findViewById(R.id.appraised);
    mGridView2 = (FullGirdView) findViewById(R.id.gridView2);
    mGridView2.setVisibility(View.VISIBLE);
    mGridView2.setOnItemClickListener(this);
    mIndicator = (SimpleIndicator) findViewById(R.id.indicator);
    mLl_published2 = (LinearLayout) findViewById(R.id.ll_published2);
    mLl_published2.setVisibility(View.VISIBLE);
    mViewPager = (AutoHeightDecoratorViewPager) findViewById(R.id.viewPager);
    mViewPager.setOnPageChangeListener(this);
    mIndicator = (SimpleIndicator) findViewById(R.id.indicator);
    mIndicator.initView(2);
    // Built here but set on the pager only after the profile has loaded.
    mPagerAdapter = new UsercenterPagerAdapter(getSupportFragmentManager(), 1);
    mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
    mScrollView.setOnRefreshListener(this);
    mScrollView.setOnScrollChangeListener(this);

    mTopBar_published = findViewById(R.id.topBar_published);

    mAdapter = new GoodsOrderAdapter(this, true);
    mAdapter.setOnDataChangeListener(this);
    mGridView2.setAdapter(mAdapter);
    mSetting = findViewById(R.id.setting);
    mSetting.setVisibility(View.GONE);
    // The login and logout overrides below rerun initData, so both requests repeat when the
    // session changes.
    registerReceiver();
    initData();
  }

  @Override
  protected void login() {
    initData();
  }

  @Override
  protected void logout() {
    initData();
  }

  private void initData() {
    // The header's top is only known after layout, so mTop is taken from layout passes instead of
    // being read here.
    mLl_published2.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            mTop = mLl_published2.getTop();
          }
        });
    isNext = false;
    getTopicList();
    getUserInfo();
  }

  private void getUserInfo() {
    // The dialog is shown before the request and dismissed in both callbacks; onPause dismisses it
    // as well.
    mLoadingDialog = DialogUtils.show(OrtherUserCenterActivity.this);
    JSONObject params = new JSONObject();
    params.put("other_uid", mUid);
    mApi.getUser(this, params, new HttpObjListener<PersonCard>(PersonCard.class) {
      @Override
      public void onError(ErrorMsg e) {
        mLoadingDialog.dismiss();
        // 发生错误
        ToastUtils.show(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
      }

      @Override
      public void OnSuccess(PersonCard obj) {
        mLoadingDialog.dismiss();

        if (obj != null) {
          mUser = obj;
          // mUser is stored before the adapter is attached, so getUser_2 already returns the
          // profile by the time the pages are built.
          mViewPager.setAdapter(mPagerAdapter);
        }
      }

      @Override
      public Context getContext() {
        return OrtherUserCenterActivity.this;
      }
    });
  }

  public PersonCard getUser_2() {
    return mUser;
  }

  private void getTopicList() {
    JSONObject params = new JSONObject();
    // Each request sends isNext, a fixed type of 5 and the viewed user's id as keyword.
    params.put("isNext", isNext);
    params.put("type", 5);
    params.put("keyword", mUid);
    mApi.getTopicList(this, params, new HttpObjListener<Note>(Note.class) {

      @Override
      public void onError(ErrorMsg e) {
        mScrollView.onRefreshComplete();
        ToastUtils.show(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
      }

      @Override
      public void OnSuccess(Note obj) {
        mScrollView.onRefreshComplete();
        if (obj != null) {
          // refresh gets the isNext that was sent with this request; only afterwards does isNext
          // take the server's more-data flag for the next pull.
          mAdapter.refresh(obj.getTopics(), isNext);
          isNext = obj.getIsMore();
        }
      }

      @Override
      public Context getContext() {
        return OrtherUserCenterActivity.this;
      }
    });
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {

  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {

  }

  @Override
  public void onPageSelected(int position) {
    mIndicator.onChange(position);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions past the adapter count are ignored.
    if (position < mAdapter.getCount()) {
      Topic topic = (Topic) mAdapter.getItem(position);
      ArtcleDetalilsActivity.launch(this, topic.getTid());
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    // Pulling down restarts from the first page.
    isNext = false;
    getTopicList();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    // Pulling up requests only when the last reply said more exist; otherwise it shows a no-more
    // toast and ends the refresh so the spinner stops.
    if (isNext) {
      getTopicList();
    } else {
      ToastUtils.show(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT);
      mScrollView.onRefreshComplete();
    }
  }

  @Override
  public void onScroll(int location, boolean isUp) {
    // 当前已经滑动的距离。
    changeTopBar(Math.abs(location), isUp);
  }

  private void changeTopBar(int distance, boolean isUp) {
    // Scrolling up, the swap happens once the distance reaches mTop; scrolling down, once it is
    // back at or below mTop. E.g. with mTop 400, an upward scroll at 420 shows the top bar and
    // makes the header INVISIBLE, keeping its space; a downward scroll at 380 reverses this.
    if (isUp ? (distance >= mTop) : (distance <= mTop)) {
      mTopBar_published.setVisibility(isUp ? View.VISIBLE : View.GONE);
      mLl_published2.setVisibility(isUp ? View.INVISIBLE : View.VISIBLE);
    }
  }


  @Override
  protected void onPause() {
    super.onPause();
    // Dismisses the profile loading dialog when the screen leaves the foreground.
    DialogUtils.dismissDialog(mLoadingDialog);
  }

  @Override
  public void onDataChange() {
    // Redraws the grid when the adapter reports a data change.
    mAdapter.notifyDataSetChanged();
  }
}
