/*
 * Adds an image banner above the topic list of HomeNewsetFragment and loads through a
 * RecommendControl, which also drives that banner. Its own mControl field hides the parent's, and
 * the parent's setControl is overridden, so the parent's LoadNoteControl is never created. For
 * that reason every method here that touches the control is overridden to use the
 * RecommendControl.
 */
package com.torridor.module.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torridor.R;
import com.torridor.common.HtAppcation;
import com.torridor.model.LikedBean;
import com.torridor.module.home.control.RecommendControl;
import com.torridor.widgets.ImageCycleView;

public class HomeRecommendFragment extends HomeNewsetFragment {

    private ImageCycleView mCycleBannerView;

    private RecommendControl mControl;


    @Override
    protected void initView(View root) {
        super.initView(root);
        initData();
    }


    @Override
    protected void initViews(View root) {
        super.initViews(root);
        // The banner view must exist before setControl hands it to the control; the parent's
        // initView calls initViews first, so this order holds.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.cycle_image_banner, null);
        mCycleBannerView=(ImageCycleView)headView.findViewById(R.id.icv_home_cycle_banner1);
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams)mCycleBannerView.getLayoutParams();
        // Height is the screen width times 4/7.5; for example, a 1080 px wide screen gives a 576
        // px banner.
        layoutParam.height = (int)(((HtAppcation)(activity.getApplication())).screenWidth * 4f / 7.5f);
        mCycleBannerView.setLayoutParams(layoutParam);
        // Added as a list header, so the banner scrolls with the rows.
        refreshListView.addHeaderView(headView);
    }

    @Override
    protected void LoadData(boolean isNext){
        // Always passes false, whatever isNext is.
        mControl.LoadData(false);
    }

    @Override
    protected void setControl() {
        mControl = new RecommendControl(activity, this, getCommentType());
        mControl.setRefreshListView(refreshListView);
        mControl.setCustomException(mCustomException);
        mControl.setCycleBannerView(mCycleBannerView);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected int getCommentType() {
        // Comment type 1 goes both to RecommendControl and to the detail screen when a row is
        // tapped.
        return 1;
    }

    @Override
    protected void login() {
        if(mControl != null) {
            mControl.LoadData(false);
        }
    }
    @Override
    protected void logout() {
        if(mControl != null) {
            mControl.LoadData(false);
        }
    }

    @Override
    protected void liked(LikedBean obj) {
        if(obj !=null){
            mControl.changeLiked(obj);
        }
    }


    @Override
    public void attend(Intent intent) {
        String uid = intent.getStringExtra("uid");
        boolean isAttend = intent.getBooleanExtra("isAttend", false);
        if(mControl!=null) {
            mControl.updateAttend(uid, isAttend);
        }
    }

    @Override
    protected void commend(String tid, String count) {
        if(mControl!=null) {
            mControl.updateRepilesCount(tid, count);
        }
    }



}
