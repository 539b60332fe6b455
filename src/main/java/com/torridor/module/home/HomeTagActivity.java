/*
 * Lists the topics that carry one tag, identified by the tagid and tagName extras that launch puts
 * in the intent. onCreate creates a LoadTagControl with 6 and the tag id, attaches the
 * pull-to-refresh list to it and starts the first load directly. A tap on a row opens the topic
 * details with 6 as the last argument. Login and logout reload the list, while like, follow and
 * reply-count events update rows through the control.
 */
package com.torridor.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.model.LikedBean;
import com.torridor.model.Topic;
import com.torridor.module.home.control.LoadNoteControl;
import com.torridor.module.home.control.LoadTagControl;
import com.torridor.module.inforcenter.ArtcleDetalilsActivity;

/**
 * 说明：文章标签
 */
public class HomeTagActivity extends BaseActivity {
    protected PullToRefreshListView refreshListView;

    private String mTagId;

    private LoadNoteControl mControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_tag);
        registerReceiver();
        // Null when the activity is started without launch; the value is passed to the control
        // unchanged.
        mTagId =  this.getIntent().getStringExtra("tagid");
        this.initTop(this.getIntent().getStringExtra("tagName"));
        mControl = new LoadTagControl(this,6,mTagId);
        refreshListView =(PullToRefreshListView)findViewById(R.id.pull_refresh_listview_subject_tag);
        enablePullAndLoadMore();
        // Attached before the first LoadData, so the first results have a list to go into.
        mControl.setRefreshListView(refreshListView);
        LoadData(false);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic topic=(Topic) parent.getItemAtPosition(position);
                ArtcleDetalilsActivity.launch(HomeTagActivity.this,topic.getTid(),0,6);
            }
        });
    }


    protected void LoadData(boolean isNext){
        mControl.LoadData(isNext);
    }

    private void enablePullAndLoadMore(){
        refreshListView.setPullLoadEnable(true);
        refreshListView.setPullRefreshEnable(true);
    }

    public static void launch(Context context, String tagid,String tagName) {
        Intent intent = new Intent(context, HomeTagActivity.class);
        intent.putExtra("tagid", tagid);
        intent.putExtra("tagName", tagName);
        context.startActivity(intent);
    }

    /**
     * Login and logout both reload with isNext false.
     */
    @Override
    protected void login() {
        LoadData(false);
    }

    @Override
    protected void logout() {
        LoadData(false);
    }

    @Override
    protected void liked(LikedBean obj) {
        // A null bean is ignored; otherwise the control updates the liked state of the matching
        // row.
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
