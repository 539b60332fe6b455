/*
 * Hosts two child fragments in a ViewPager under a title bar with two labels. onPageSelected keeps
 * mCurrentPosition in step with the pager. Label clicks and page swipes both call translationX,
 * which slides the labels' parent and swaps the label colors when the animation ends. Clicking the
 * other page's label animates and sets the current item, which also fires onPageSelected and
 * animates again to the same offset.
 */
package com.torridor.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cn.melvono.tab.BaseFragment;
import com.torridor.R;
import com.torridor.module.friend.AddFriendActivity;
import com.torridor.module.home.HomeNewsetFragment;
import com.torridor.module.home.HomeRecommendFragment;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment {
    private TextView tvHomeRecommend, tvHomeNewset;
    private ViewPager mViewPager;
    /**
     * 0 is the recommend page and 1 the newset page; only onPageSelected changes this value.
     */
    private int mCurrentPosition = 0;
    private int selecteddColor = 0, unSelectedColor = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The colors are loaded here so changeTextColor in initView can use them.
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
        mViewPager = (ViewPager) view.findViewById(R.id.home_viewpager);
        View mIVHomeContact = view.findViewById(R.id.iv_home_contact);
        mIVHomeContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AddFriendActivity.launch(activity);
            }
        });

        // Starts with page 0 highlighted, matching the pager's first item.
        changeTextColor(true);
        setOnclick();

        //为ViewPager添加监听器
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int currentPosition) {
                mCurrentPosition = currentPosition;
                // Page 0 slides the bar back to 0; page 1 slides it left by the newset label's
                // width, so a 150px label gives -150.
                if (currentPosition == 0) {
                    int offset = 0;
                    translationX(offset, currentPosition);
                } else {
                    int offset = -tvHomeNewset.getWidth();
                    translationX(offset, currentPosition);
                }
            }
        });
        // Uses this fragment's child fragment manager and always returns the same two instances from
        // mFragments.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(
                getChildFragmentManager()) {

            @Override
            public int getCount() {
                // Two pages, one for each label.
                return mFragments.length;
            }

            @Override
            public Fragment getItem(int arg0) {
                return mFragments[arg0];
            }
        });
    }

    /**
     * Animates the parent's translationX to an absolute offset over 500ms, so a repeated call with
     * the same offset ends in the same place.
     */
    private void translationX(int offset, final int currentPosition) {
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(tvHomeRecommend.getParent(),
                        "translationX", offset).setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // The colors follow the position passed in when the animation started, not
                // mCurrentPosition when it ends.
                changeTextColor(currentPosition == 0);
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
                // 点击的是左侧文本
                if (mCurrentPosition == 1) {
                    int offset = 0;
                    translationX(offset, 0);
                    // setCurrentItem fires onPageSelected, which updates mCurrentPosition; the
                    // click handler does not set it itself.
                    mViewPager.setCurrentItem(0, true);
                }
            }
        });
        tvHomeNewset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击的是右侧文本
                if (mCurrentPosition == 0) {
                    int offset = -tvHomeNewset.getWidth();
                    translationX(offset, 1);
                    mViewPager.setCurrentItem(1, true);
                }
            }
        });
    }

    /**
     * 修改顶部文本的颜色
     *
     * @param selected true是推荐选中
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
     * Both pages are built when the fields are initialized, before onCreate, and the adapter hands
     * back these same instances.
     */
    private Fragment[] mFragments = {new HomeRecommendFragment(),
            new HomeNewsetFragment()};
}
