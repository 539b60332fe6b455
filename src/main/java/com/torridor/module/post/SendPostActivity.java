/*
 * Screen for composing a post with a title, content, up to three photos, tags, a location, a
 * linked product and two share toggles, which passes the result to UploadService. Photo paths live
 * in one list that the activity and its inner grid adapter both read and change, and the grid
 * always shows one extra trailing cell that acts as the add button. The tag, region, product and
 * photo pickers are opened for a result, and onActivityResult writes what they return back into
 * fields and views. Pressing send serialises everything into an Intent, starts the upload service
 * and closes the screen.
 */
package com.torridor.module.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.melvono.utils.NetworkUtils;
import com.cn.melvono.utils.ToastUtils;
import com.cn.melvono.utils.ViewHolder;
import com.cn.melvono.widget.NoScrollGridView;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.common.HtAppcation;
import com.torridor.common.UserManager;
import com.torridor.model.FlowTag;
import com.torridor.model.MadeRegion;
import com.torridor.model.PostObject;
import com.torridor.model.SearchGood;
import com.torridor.module.camera.PhotoGridViewActivity;
import com.torridor.module.user.LoginActivity;
import com.torridor.service.UploadService;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for both view clicks and photo-grid item clicks, and it routes
 * each by view id or by cell position.
 */
public class SendPostActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/************************* 界面UI ********************************************************/
	private NoScrollGridView nsGridView;//图片网格

	private EditText etPostTitle;
	private EditText etPostContent;

	private TextView tvLocation;//地点描述
	private RelativeLayout rtlGetLocation;//获取位置

	private LinearLayout llGetTag;//获取tag
	private LinearLayout llTagGroup;//tag集合

	private RelativeLayout rtlGetRelevanceGood;//获取关联的商品
	private TextView tvGoodName;

	private CheckedTextView ctvPengyou;//朋友圈
	private CheckedTextView ctvWeibo;//微博

	private TextView tvSendPost;

	/*************************************************************************************************/

	/************************* 传值 ********************************************************/
	public static final int GET_TAGS = 10;//获取tags
	public static final int GET_COUNTRY = 11;//获取location
	public static final int GET_GOOD = 12;//获取关联商品
	public static final int GET_PHOTO = 103;
	public static final int GET_TEXT = 104;

	/**
	 * Stays null until the tag picker returns, so it is also null when first passed to
	 * AddTagActivity and to PostObject.addTags.
	 */
	private List<FlowTag> tags;

	// 判断gridview能不能继续加号图片
	private boolean canAdd = true;
	// 标识用户选的哪张图片
	private int pos = 0;
	//adapter
	private PhotoGridViewAdapter photoAdapter = new PhotoGridViewAdapter();
	public static final String ADD_PHOTO = "add_photo";

	/**
	 * Backing list for the adapter; the grid shows size + 1 cells.
	 */
	private List<String> listPhotoItems = new ArrayList<String>(9); // 只用来装图片路径

	/**
	 * Starts from the launch extra, which may be null, and is overwritten by the product picker's
	 * result.
	 */
	private String goodId = "";
	private String goodName = "";
	private String one_photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_post);
		((HtAppcation) getApplication()).token = UserManager.getInstance()
				.getAccessToken(this);
		// initView must run first because init writes into tvGoodName and nsGridView.
		initView();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		initTop("编辑信息", "取消", 0);
		nsGridView = (NoScrollGridView) findViewById(R.id.gv_photo);

		etPostTitle = (EditText) findViewById(R.id.et_post_title);
		etPostContent = (EditText) findViewById(R.id.et_post_content);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		rtlGetLocation = (RelativeLayout) findViewById(R.id.rtl_get_location);
		llGetTag = (LinearLayout) findViewById(R.id.ll_get_tag);
		llTagGroup = (LinearLayout) findViewById(R.id.ll_tag_group);
		rtlGetRelevanceGood = (RelativeLayout) findViewById(R.id.rtl_get_relevanceGood);
		tvGoodName = (TextView) findViewById(R.id.tv_good);
		ctvPengyou = (CheckedTextView) findViewById(R.id.ctv_pengyouquan);
		ctvWeibo = (CheckedTextView) findViewById(R.id.ctv_weibo);

		tvSendPost = (TextView) findViewById(R.id.tv_send_post);
		//UI设置监听
		btnRight.setOnClickListener(this);

		rtlGetLocation.setOnClickListener(this);
		llGetTag.setOnClickListener(this);
		rtlGetRelevanceGood.setOnClickListener(this);
		ctvPengyou.setOnClickListener(this);
		ctvWeibo.setOnClickListener(this);

		tvSendPost.setOnClickListener(this);

		nsGridView.setOnItemClickListener(this);//gridview点击item事件
	}

	//初始化数据
	private void init() {
		// The photo passed at launch always occupies index 0 of the list, so later adds and
		// replacements are counted from it.
		one_photoPath = getIntent().getStringExtra("imagepath");

		goodId = getIntent().getStringExtra("goodId");
		goodName = getIntent().getStringExtra("goodName");
		tvGoodName.setText(goodName);

		nsGridView.setAdapter(photoAdapter);
		photoAdapter.addPhoto(one_photoPath);
		photoAdapter.notifyDataSetChanged();

	}

	//处理Activity回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 300 appends a new photo. Starting from the launch photo, two adds bring the size
		// to 3, which sets canAdd false and hides the add cell.
		if (requestCode == 300) {
			if (data != null && data.getStringExtra("imagepath") != null) {
				String imagePath = data.getStringExtra("imagepath");
				photoAdapter.addPhoto(imagePath);
				if (listPhotoItems.size() == 3) {
					canAdd = false;
				}
				photoAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == GET_TAGS) { //获取tags
			// The tag, region and product results are used only with RESULT_OK, while the two
			// photo results only need a non-null "imagepath" extra.
			if (data != null && resultCode == RESULT_OK) {
				tags = data.getParcelableArrayListExtra("tags");
				refreshTagView();
			}
		} else if (requestCode == GET_COUNTRY) {
			if (data != null && resultCode == RESULT_OK) {
				MadeRegion region = (MadeRegion) data.getSerializableExtra("regions");
				tvLocation.setText(region.getRegionName());
			}
		} else if (requestCode == GET_GOOD) {
			if (data != null && resultCode == RESULT_OK) {
				SearchGood good = (SearchGood) data.getSerializableExtra("good");
				goodId = good.getGoodsId();
				tvGoodName.setText(good.getName());
			}
		} else if (requestCode == 303) {
			if (data != null && data.getStringExtra("imagepath") != null) {
				String imagePath = data.getStringExtra("imagepath");
				// Request 303 overwrites the photo at pos, the cell tapped in onItemClick, so the
				// count and canAdd stay unchanged.
				photoAdapter.changePhoto(pos, imagePath);
				photoAdapter.notifyDataSetChanged();
			}
		}

	}

	//显示tag view
	private void refreshTagView() {
		// A null or empty tag list leaves the views that are already shown untouched. Otherwise
		// the group is cleared and rebuilt, so repeated picks do not pile up.
		if (tags != null && tags.size() > 0) {
			if (llTagGroup.getChildCount() > 0) {
				llTagGroup.removeAllViews();
			}
			//添加tagview
			for (int i = 0; i < tags.size(); i++) {
				// Inflated with a null parent, so layout params are set by hand; each tag gets 10
				// px of margin on its left and right.
				TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tag, null);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 0, 10, 0);
				tagView.setLayoutParams(layoutParams);
				tagView.setText(tags.get(i).getKey());
				llTagGroup.addView(tagView);
			}
		}
	}

	// 获取请求的服务端数据     post
	private JSONObject getParams_2() {
		String cityLatitude = String.valueOf(((HtAppcation) getApplication()).Latitude);
		String cityLongitude = String.valueOf(((HtAppcation) getApplication()).Longitude);

		// Produces {"data": postObject}. Title and content are sent as typed, goodsId only when
		// non-empty, and a location only when tvLocation shows text.
		JSONObject params = new JSONObject();
		PostObject postObject = new PostObject();

		postObject.title = etPostTitle.getText().toString();
		postObject.content = etPostContent.getText().toString();
		postObject.addTags(tags);
		if (!TextUtils.isEmpty(goodId)) {
			postObject.goodsId = goodId;
		}
		if (!TextUtils.isEmpty(tvLocation.getText()))
			postObject.setLocation("0.0", "0.0", tvLocation.getText().toString());
		params.put("data", postObject);
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rtl_get_location:
			//获取国家
			SelectCountryActivity.launcheForResult(this, GET_COUNTRY);
			break;

		case R.id.tv_location:
			// Index 2 is the right-hand compound drawable. With it present, a tap clears it and
			// shows the app's current location name; without it, the delete icon and the hint text
			// are put back.
			Drawable[] drawables = tvLocation.getCompoundDrawables();
			if (drawables != null && drawables[2] != null) {
				tvLocation.setCompoundDrawables(null, null, null, null);
				tvLocation.setText(((HtAppcation) getApplication()).myLocationNameString);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.btn_small_delete);
				tvLocation.setCompoundDrawables(null, null, drawable, null);
				tvLocation.setText(getString(R.string.post_location_hin));
			}
			break;
		case R.id.ll_get_tag:
			//获取tags
			AddTagActivity.launchForResult(this, tags, GET_TAGS);
			break;

		case R.id.rtl_get_relevanceGood:
			//获取关联商品
			SearchGoodActivity.launch(this, etPostTitle.getText().toString(), GET_GOOD);
			break;

		case R.id.ctv_pengyouquan:
			//切换是否分享到朋友圈
			if (ctvPengyou.isChecked()) ctvPengyou.setChecked(false);
			else ctvPengyou.setChecked(true);
			break;

		case R.id.ctv_weibo:
			if (ctvWeibo.isChecked()) ctvWeibo.setChecked(false);
			else ctvWeibo.setChecked(true);
			break;

		case R.id.tv_send_post: //发送贴子
			// Checks run in order: a missing token opens login, empty content and no network each
			// show a toast. Only when all pass is the upload started, and the title may still be
			// empty.
			if (TextUtils.isEmpty(((HtAppcation) getApplication()).token)) {
				LoginActivity.launch(this);
			} else {
				if (TextUtils.isEmpty(etPostContent.getText().toString())) {
					ToastUtils.show(getApplicationContext(), "内容不能为空", 1);
				} else if (!NetworkUtils.isNetworkAvailable(this)) {
					ToastUtils.show(getApplicationContext(), "网络未打开", 1);
				} else {
					Intent intent = new Intent(this, UploadService.class);
					intent.putExtra("postparams", SendPostActivity.this.getParams_2().toJSONString());
					// The cast holds because listPhotoItems is created as an ArrayList.
					intent.putStringArrayListExtra("imagePaths", (ArrayList<String>) listPhotoItems);
					intent.putExtra("title", etPostTitle.getText().toString());  //标题
					intent.putExtra("content", etPostContent.getText().toString()); //分享主题的内容
					intent.putExtra("sina", ctvWeibo.isChecked());  //分享到新浪
					intent.putExtra("pengyou", ctvPengyou.isChecked()); //分享到朋友圈
					startService(intent);
					// The activity closes right after starting the service, so the upload carries
					// on without this screen.
					finish();
				}
			}
			break;

		// The top-right button discards the draft by finishing without sending.
		case R.id.top_right_btn:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//点击某个item
		if (position == listPhotoItems.size()) {
			if (canAdd) {
				PhotoGridViewActivity.launchForResult(this);
			}
		} else {   //替换已选的图片
			pos = position;
			PhotoGridViewActivity.launchForResultPhoto(this);
		}
	}

	/**
	 * Starts the screen with the first photo path and an optional pre-linked product, read back in
	 * init.
	 */
	public static void launch(Context context, String imagePath, String goodId,
			String goodName) {
		Intent intent = new Intent(context, SendPostActivity.class);
		intent.putExtra("imagepath", imagePath);
		intent.putExtra("goodId", goodId);
		intent.putExtra("goodName", goodName);
		context.startActivity(intent);
	}

	/**
	 * 图片适配器
	 */
	class PhotoGridViewAdapter extends BaseAdapter {

		/**
		 * Both mutators change the shared list directly, and the caller must call
		 * notifyDataSetChanged afterwards.
		 */
		public void addPhoto(String imagePath) {
			listPhotoItems.add(imagePath);
		}

		public void changePhoto(int pos, String imagePath) {
			listPhotoItems.set(pos, imagePath);
		}

		@Override
		public int getCount() {
			// One extra for the add cell, which is counted even when canAdd hides it.
			return listPhotoItems.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no item, so it yields null.
			return position == listPhotoItems.size() ? null : listPhotoItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SendPostActivity.this)
						.inflate(R.layout.gridview_photo_item, null);
			}
			ImageView itemPhoto = (ImageView) ViewHolder.get(convertView, R.id.photo_iv);

			// The add cell shows the camera icon inset with 80 px padding, or is set to GONE once
			// no more photos may be added.
			if (position == listPhotoItems.size()) {
				if (canAdd) {
					convertView.setVisibility(View.VISIBLE);
					itemPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					itemPhoto.setPadding(80, 80, 80, 80);
					Glide.with(getApplicationContext())
							.load(R.drawable.ic_camera_addphoto)
							.fitCenter().into(itemPhoto);
				} else {
					convertView.setVisibility(View.GONE);
				}
			} else {
				// A recycled view may have been the add cell, so visibility, scale type and
				// padding are reset before the photo loads.
				convertView.setVisibility(View.VISIBLE);
				itemPhoto.setVisibility(View.VISIBLE);
				itemPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
				itemPhoto.setPadding(0, 0, 0, 0);
				String imagepath = (String) getItem(position);
				if (!TextUtils.isEmpty(imagepath)) {
					// Disk caching is turned off, so a photo replaced under the same path is
					// loaded again rather than served from cache.
					Glide.with(getApplicationContext())
							.load(imagepath).diskCacheStrategy(DiskCacheStrategy.NONE)
							.into(itemPhoto);
				}
			}
			return convertView;
		}
	}
}
