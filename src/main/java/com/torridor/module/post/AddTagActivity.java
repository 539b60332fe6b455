/*
 * Lets the user pick up to three tags for a post and returns them to the caller. Tags come from
 * the launching intent, from a hot-tag list fetched on start, from a keyword search, or from the
 * searched text itself. One shared listener takes both the hot-tag and the search responses, and
 * the isSearch flag decides which view it fills. Focus on the text box switches between the tag
 * clouds and the search result list, and the top-right button sends the selected tags back as the
 * result.
 */
package com.torridor.module.post;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.LogUtil;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.model.FlowTag;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.api.PostApi;
import com.torridor.widgets.TagCloudView;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener{

	private EditText etTagName;
	private LinearLayout llTags,llListEmpty;
	private TagCloudView tcvMy,tcvhot;
	private TextView tvAddTag;
	private ListView lvTags;
	
	/**
	 * Selected tags shown in the upper cloud; replaced by the intent's list when one is passed in,
	 * and returned as the activity result.
	 */
	private List<FlowTag> myTags=new ArrayList<FlowTag>();
	private List<FlowTag> hotTags=new ArrayList<FlowTag>();
	/**
	 * Tags from the latest search; row positions in lvTags index into it, so it must stay in step
	 * with tagList.
	 */
	private List<FlowTag> searchTags;
	/**
	 * Backing list of tagAdapter, holding the key of each search result in the same order as
	 * searchTags.
	 */
	private List<String> tagList=new ArrayList<String>();
	
	private ArrayAdapter<String> tagAdapter;
	private Dialog dialog;
	private String searchKey;
	
	/**
	 * Routes responses in the shared listener: false fills the hot cloud, true fills the search
	 * list; once set it is never cleared.
	 */
	private boolean isSearch=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtag);
		initView();
		initData();
	}
	
	private void initView() {
		initTop("添加标签", "完成", 0);
		etTagName=(EditText) findViewById(R.id.et_goodName);
		llTags=(LinearLayout) findViewById(R.id.ll_tags);
		tcvMy=(TagCloudView) findViewById(R.id.tcv_added);
		tcvhot=(TagCloudView) findViewById(R.id.tcv_hot);
		lvTags=(ListView) findViewById(R.id.lv_tags);
		llListEmpty=(LinearLayout) findViewById(R.id.ll_list_empty);
		tvAddTag=(TextView) findViewById(R.id.tv_addTag);
		
		etTagName.setOnFocusChangeListener(this);
		tvAddTag.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		etTagName.setOnEditorActionListener(this);
		
	}
	
	private void initData(){
		if (getIntent().getParcelableArrayListExtra("tags")!=null) {
			myTags=getIntent().getParcelableArrayListExtra("tags");
			
		}
		// Empty keyword with isSearch still false, so this response is shown as hot tags.
		PostApi.getTag(this, "", false, listener);

		tagAdapter=new ArrayAdapter<String>(this, R.layout.listview_text_item, tagList);
		
		tcvMy.setTags(myTags);
		lvTags.setAdapter(tagAdapter);
		
		tcvhot.setOnTagClickListener(new TagCloudView.OnTagClickListener() {

			@Override
			public void onTagClick(View v, FlowTag tag) {
				// The three-tag limit is checked against myTags before any add; a tag already in
				// myTags is skipped without a message.
				if (myTags.size()<3) {
					if (!myTags.contains(tag)) {
						if (v instanceof CheckedTextView) {
							((CheckedTextView)v).setChecked(true);
							tag.setIsCheck(true);
						}
						tcvMy.addTag(tag);
					}
				}else {
					ToastUtils.show(AddTagActivity.this, "只能添加3个标签", 0);
				}
			}
		});
		tcvMy.setOnTagClickListener(new TagCloudView.OnTagClickListener() {

			@Override
			public void onTagClick(View v, FlowTag tag) {
				// The flag is cleared before updateTcvHot so the hot cloud's view at the matching
				// index is unchecked; that works only when the clicked tag is the same object held
				// in hotTags.
				tag.setIsCheck(false);
				updateTcvHot();
				tcvMy.removeTag(tag);
			}

		});
		
		lvTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if (myTags.size()<3) {
					// Guards against a tap arriving after searchTags was replaced by a shorter
					// result.
					if (searchTags!=null&&searchTags.size()>position) {
						tcvMy.addTag(searchTags.get(position));
					}
				}else {
					ToastUtils.show(AddTagActivity.this, "只能添加3个标签", 0);
				}
				// Whatever the outcome, the list closes and the clouds show again.
				lvTags.setVisibility(View.GONE);
				llTags.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Re-applies each hot tag's isCheck to the child view at the same index, so child order must
	 * match hotTags. With hot tags A, B, C and B's flag cleared, child 1 is unchecked while
	 * children 0 and 2 keep their state; children past hotTags' size are skipped.
	 */
	private void updateTcvHot(){
		int size=hotTags.size();
		for (int i = 0; i < tcvhot.getChildCount(); i++) {
			View v=tcvhot.getChildAt(i);
			if (v instanceof CheckedTextView&&i<size) {
				((CheckedTextView)v).setChecked(hotTags.get(i).getIsCheck());
			}
		}
	}
	
	private HttpListListener<FlowTag> listener =new HttpListListener<FlowTag>(FlowTag.class) {

		@Override
		public void OnSuccess(List<FlowTag> o) {
			// A dialog exists only once a search has started; the start-up request runs without
			// one.
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}
			if (o!=null) {
				if (isSearch) {
					searchTags=o;
					if (searchTags.size()==0) {
						llListEmpty.setVisibility(View.VISIBLE);
					}else {
						llListEmpty.setVisibility(View.GONE);
					}
					
					tagList.clear();
					for (int i = 0; i < searchTags.size(); i++) {
						tagList.add(searchTags.get(i).getKey());
					}
					tagAdapter.notifyDataSetChanged();
				}else {
					// Kept so updateTcvHot can read the check flags by index.
					hotTags=o;
					tcvhot.setTags(o);
				}
				
			}else {
				// A null search result shows the empty hint but keeps the old rows.
				if (isSearch) {
					llListEmpty.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onError(ErrorMsg erroMsg) {
			
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}
			
			ToastUtils.show(getApplicationContext(), erroMsg.getMessage(), 1);
		}
		
		@Override
		public Context getContext() {
			return AddTagActivity.this;
		}
	};

	public static void launchForResult(Activity context,List<FlowTag> tags,int requestCode){
		Intent intent=new Intent(context,AddTagActivity.class);
		// The cast requires the caller to pass an ArrayList, otherwise it throws
		// ClassCastException.
		intent.putParcelableArrayListExtra("tags", (ArrayList<FlowTag>) tags);
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addTag:
			
			// Uses the last searched keyword, not the current text, so nothing is added until a
			// search has run; the new tag has only its key set.
			if (!TextUtils.isEmpty(searchKey)) {
				FlowTag tag=new FlowTag();
				tag.setKey(searchKey);
				if (myTags.size()<3) {
					tcvMy.addTag(tag);
				}else {
					ToastUtils.show(AddTagActivity.this, "只能添加3个标签", 0);
				}
				llListEmpty.setVisibility(View.GONE);
				lvTags.setVisibility(View.GONE);
				llTags.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.top_right_btn:
			
			Intent intent=new Intent();
			intent.putParcelableArrayListExtra("tags", (ArrayList<FlowTag>) myTags);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		LogUtil.d(hasFocus);
		// Gaining focus shows the clouds; losing it, which clearFocus in onEditorAction triggers,
		// shows the result list.
		if (hasFocus) {
			llListEmpty.setVisibility(View.GONE);
			lvTags.setVisibility(View.GONE);
			llTags.setVisibility(View.VISIBLE);
		}else {
			lvTags.setVisibility(View.VISIBLE);
			llTags.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId==EditorInfo.IME_ACTION_SEARCH) {
			searchKey=etTagName.getText().toString();
			etTagName.clearFocus();
			if (!TextUtils.isEmpty(searchKey)) {
				dialog=DialogUtils.show(this);
				// Set before the request so the shared listener treats the response as search
				// results.
				isSearch=true;
				PostApi.getTag(this, searchKey, false, listener);
			}
		}
		return false;
	}
}
