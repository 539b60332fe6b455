/*
 * Shows a pull-to-refresh list of topics and hands loading and row updates to a LoadNoteControl.
 * initView wires the views, creates the control through setControl and, 300 ms later, makes the
 * list show its header and refresh. Subclasses change behaviour by overriding initViews,
 * setControl, initData and getCommentType; getCommentType gives the type passed both to the
 * control and to the detail screen when a row is tapped. Login, logout, like, follow and
 * reply-count events from the base class are forwarded to the control.
 */
package com.torridor.module.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.R;
import com.torridor.fragment.HaiTaoBaseFragment;
import com.torridor.model.LikedBean;
import com.torridor.model.Topic;
import com.torridor.module.home.control.LoadNoteControl;
import com.torridor.module.inforcenter.ArtcleDetalilsActivity;
import com.torridor.widgets.CustomException;

public class HomeNewsetFragment extends HaiTaoBaseFragment {

    protected PullToRefreshListView refreshListView;

    protected CustomException mCustomException;

    private LinearLayout mNetWorkErrorLayout;

    private LoadNoteControl mControl;

    public static final int  REQUEST_CODE = 1;

    private boolean isFirstLoad =true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_home_recommend);
        registerReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView(View root) {
        initViews(root);
        // setControl must follow initViews, because it hands refreshListView and mCustomException
        // to the control; subclass overrides of both rely on this order.
        setControl();
        initData();
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Topic topic=(Topic) parent.getItemAtPosition(position);
                // getItemAtPosition is asked of the list itself, so header views added by
                // subclasses do not shift the index. The detail screen receives this fragment's
                // comment type, 2 here and 1 in HomeRecommendFragment.
                ArtcleDetalilsActivity.launch(HomeNewsetFragment.this,activity, topic.getTid(), 1,getCommentType());
            }
        });


        // The first load is not started inline: it is posted to run 300 ms later, when the list
        // shows its header and starts a refresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.showHeaderAndRefresh();

            }
        }, 300);


    }

    protected void initViews(View root) {
    refreshListView = (PullToRefreshListView)root.findViewById(R.id.pull_refresh_listview_home_recommend);
    mCustomException = (CustomException)root.findViewById(R.id.exceptionView);
    mNetWorkErrorLayout = (LinearLayout)root.findViewById(R.id.no_network_error);
    // Tapping the no-network layout opens the system settings screen.
    mNetWorkErrorLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    });
    enablePullAndLoadMore();
}

    protected void setControl() {
        mControl = new LoadNoteControl(activity, this, getCommentType());
        mControl.setRefreshListView(refreshListView);
        mControl.setCustomException(mCustomException);
    }

    private void enablePullAndLoadMore(){
        refreshListView.setPullLoadEnable(true);
        refreshListView.setPullRefreshEnable(true);
    }

    /**
     * Forwards isNext to the control unchanged; subclasses may override this.
     */
    protected void LoadData(boolean isNext){
        mControl.LoadData(isNext);
    }

    protected void initData() {

    }

    /**
     * Comment type 2 for this screen; it is read when setControl builds the control and on every
     * row tap.
     */
    protected int getCommentType() {
        return 2;
    }

    @Override
    protected void liked(LikedBean obj) {
        if(obj !=null){
            mControl.changeLiked(obj);
        }
    }


    @Override
    protected void login() {
        // The null check covers login or logout events that arrive before initView has built the
        // control; both reload with isNext false.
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


    /**
     * Forwards the liked bean from a matching broadcast to mHandler as message 0.
     */
    private class HaiTaoBroadCost extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("action.baijie.NOTE_LIKED".equals(action)){
                mHandler.sendMessage(mHandler.obtainMessage(0, intent.getSerializableExtra("likedBean")));
            }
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

    private HaiTaoBroadCost mBroadCost;




    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            LikedBean bean =(LikedBean)msg.obj;
        }
    };


}
