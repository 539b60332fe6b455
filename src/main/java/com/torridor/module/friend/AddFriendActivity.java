/*
 * Shows a searchable list of users to follow. An unfiltered list loads when the screen opens, and
 * a new list loads whenever the keyboard's search action fires with non-blank text. Each keyword's
 * result list is cached in a map, so loadData first asks loadMapData for a cached, non-empty list
 * and calls HomeApi.getRecommend only when none is found. Both paths end in loadSuccess, which
 * hands the list to the FollowerAdapter. Clearing the search box, or searching blank text, empties
 * the adapter, and follow-state broadcasts delivered through attend update the matching row.
 */
package com.torridor.module.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.adapter.FollowerAdapter;
import com.torridor.model.Note;
import com.torridor.model.Topic;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.HomeApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：添加好友
 */
public class AddFriendActivity extends BaseActivity {

    private ListView mListView;

    private EditText mEditText;

    /**
     * Results cached per keyword; entries are only ever put, never removed, so repeating a search
     * reuses the first answer for the life of the activity.
     */
    private Map<String,List<Topic>> mMap = new HashMap<>();

    private FollowerAdapter mFollowerAdapter;

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initTop(getResources().getString(R.string.friend_add));
        initViews();
        // The adapter must exist before loadData runs, because even a cache hit calls refresh on
        // it.
        mFollowerAdapter = new FollowerAdapter(this);
        mListView.setAdapter(mFollowerAdapter);
        // The first load passes an empty keyword, and its result is cached under that same key.
        loadData(false,"");
        registerReceiver();
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and the text is trimmed: "  ab " searches for
                // "ab", while whitespace-only input clears the list instead of loading. Returning
                // false lets default handling of the action continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if (!TextUtils.isEmpty(v.getText().toString().trim())){
                        loadData(false, v.getText().toString().trim());
                    }else {
                        mFollowerAdapter.clearAll();
                    }

                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit but only acts once the box is empty, for example after the
                // last character is deleted.
                if (TextUtils.isEmpty(s)){
                    mFollowerAdapter.clearAll();
                }
            }
        });
    }

    private void initViews(){
        mListView= (ListView)findViewById(R.id.lv_friend_list);
        mEditText= (EditText)findViewById(R.id.et_search_content);
        mProgressBar = (ProgressBar)findViewById(R.id.process_dialog_progressBar);
    }

    public void loadData(boolean isNext, final String keyword){
            // A cache hit renders at once, skips the request and never shows the progress bar.
            if (!loadMapData(keyword)){
                mProgressBar.setVisibility(View.VISIBLE);
                // The progress bar stays visible until one of the two callbacks hides it.
                HomeApi.getRecommend(this,4,isNext,keyword, new HttpObjListener<Note>(Note.class) {
                    @Override
                    public void onError(ErrorMsg msg) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                    @Override
                    public void OnSuccess(Note obj) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        if (obj != null && obj.getTopics() != null){
                            // Only non-null topic lists are cached; loadMapData ignores a cached
                            // empty list, so an empty result is requested again the next time.
                            mMap.put(keyword,obj.getTopics());
                            loadSuccess(obj.getTopics(),isNext);
                        }else{
                            // A null body or null topic list clears the rows instead of leaving
                            // the previous keyword's results on screen.
                            mFollowerAdapter.clearAll();
                        }
                    }
                    @Override
                    public Context getContext() {
                        return AddFriendActivity.this;
                    }
                });
            }
    }

    /**
     * Returns true only when a non-empty list is cached for the keyword; on a hit it always passes
     * false as isNext.
     */
    private boolean loadMapData(String keyword){
        List<Topic> mList = mMap.get(keyword);
        if (mList != null && mList.size() > 0){
            loadSuccess(mList,false);
            return true;
        }
        return false;
    }

    /**
     * Takes a View so it can act as a click handler; it opens AddressBookActivity.
     */
    public void addressBookClick(View view){
        AddressBookActivity.launch(this);
    }

    protected void loadSuccess(List<Topic> obj,boolean isNext) {
        mFollowerAdapter.refresh(obj, isNext);
    }


    public static void launch(Context context) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void attend(Intent intent) {
        String uid = intent.getStringExtra("uid");
        boolean isAttend = intent.getBooleanExtra("isAttend", false);
        if (mFollowerAdapter != null) {
            mFollowerAdapter.updateAttend(uid, isAttend);
        }
    }


}
