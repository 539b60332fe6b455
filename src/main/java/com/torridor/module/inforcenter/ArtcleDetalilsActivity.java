/*
 * Shows one topic fetched by the id in the intent's "tid" extra. A list view gets a header (image
 * carousel, author, title, body, tags, liked avatars, comment title) and a footer (comment entry,
 * more-comments link, linked product), and a loading dialog stays up while HomeApi.getTopicDetail
 * runs. On success the reply becomes mTopic and fillData2View spreads it across those views.
 * Follow and like taps then change mTopic, refresh the affected views and call the server. The
 * topic is reloaded on login, logout and when the comment screen returns RESULT_OK for request
 * code 1.
 */
package com.torridor.module.inforcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageLoaderConfig;
import com.cn.melvono.imageloader.ImageLoadingListener;
import com.cn.melvono.imageloader.ImageTargetSize;
import static com.cn.melvono.utils.DateUtils.releaseTime;
import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.LogUtil;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.PreviewImageActivity;
import com.torridor.R;
import com.torridor.adapter.ArtcleLikedAdapter;
import com.torridor.adapter.CommentAdapter;
import com.torridor.adapter.tag.ArtcleDetalilsTagAdapter;
import com.torridor.common.HtAppcation;
import com.torridor.common.UserManager;
import com.torridor.model.FlowTag;
import com.torridor.model.GoodsBrief;
import com.torridor.model.ImageInfo;
import com.torridor.model.LikedBean;
import com.torridor.model.MadeRegion;
import com.torridor.model.PersonCard;
import com.torridor.model.PersonCardBrief;
import com.torridor.model.Replies;
import com.torridor.model.Topic;
import com.torridor.module.home.HomeTagActivity;
import com.torridor.module.shop.ProductActivity;
import com.torridor.module.user.LoginActivity;
import com.torridor.receiver.Broadcast;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.utils.KeyBroadManager;
import com.torridor.utils.TagUtil;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpArrayListener;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.HomeApi;
import com.torridor.widgets.CycleImageView;
import com.torridor.widgets.FlowGroupView;
import com.torridor.widgets.ResizeRelativeLayout;
import com.torridor.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item clicks from the liked-avatar grid arrive here through onItemClick, because initVies
 * registers this activity as that grid's listener.
 */
public class ArtcleDetalilsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TextView mTVDetalilsTitle, mTVDetalilsLiked, mTVArtcleContent,
			mTVArtcleReleaseTime;
	private TextView mTVCommendTitle, mETCommentContent, mTVCheckCommendMore;
	private TextView mTVPosterName;
	private TextView mTVAttend;
	private ImageView mIVArtLiked;
	private TextView tvTitle; // 产品信息
	private TextView tvSales; // 销量
	private ImageView mTVGoodImage;
	private TextView tvPrice;
	private GridView mArtcleLikedGridView;
	private ArtcleLikedAdapter mArtcleLikedAdapter;
	private CommentAdapter mCommentAdapter;
	private ListView mListView;
	private Dialog mDialog;
	private String mTid;
	private int mRequestCode;
	private int mRequestType;
	private RoundedImageView mImgNation;
	private ImageView mIVAvatar;
	/**
	 * The 60 is only a starting value: onCreate replaces it with the pixel size of size_40dp, and
	 * setLikedAdapter divides the free row width by it to get the grid's column count.
	 */
	private int mAvatarSize = 60;
	/**
	 * config targets a square of screen width and is shared by the carousel, the product cover and
	 * the region icons; mAvatarConfig is used only for the poster's avatar.
	 */
	protected ImageLoaderConfig config,mAvatarConfig;
	// 产品
	private LinearLayout mGoodsLayout, mArtcleLikedLayout;
	private RelativeLayout relativeLayout;
	// 图标
	private ImageView ivIcon;

	/**
	 * Null until the first successful load and replaced on each reload; fillData2View, the click
	 * handlers and attend all read it, so they rely on a load having succeeded.
	 */
	private Topic mTopic;
	private ResizeRelativeLayout mResizeLayout;
	/**
	 * Passed to CommentAdapter as its limit and compared with the reply count to decide whether
	 * the "more" link shows.
	 */
	private static final int COMMEND_LIST_MAX_COUNT = 2;

	private CycleImageView mCycleImageView;
	private FlowGroupView mFlowGroupView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view setup below must follow setContentView, because initVies looks views up in this
		// layout.
		setContentView(R.layout.activity_artcle_detalils);
		registerReceiver();
		// Read before the views are built so mTid is set for the comment listener and for
		// loadData.
		getIntentExtra();
		mAvatarSize = getResources().getDimensionPixelSize(R.dimen.size_40dp);
		mAvatarConfig = ImageLoaderUtils.newConfigInstance(ImageLoaderUtils.ImgDefault.AVATAR);
		// initVies must run before initDatas, which attaches the comment adapter to the mListView
		// found here.
		initVies();
		initDatas();
		// The dialog is created before the request starts so mDialog is non-null when either
		// callback dismisses it.
		showDialog();
		loadData();
		registerReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getIntentExtra() {
		try {
			mTid = getIntent().getStringExtra("tid");
			if (mTid == null) {
				ToastUtils.show(getApplicationContext(), "帖子不存在！",
						0);
				finish();
			} else {
				// Absent extras fall back to -1 for type and 0 for requestCode.
				mRequestType = getIntent().getIntExtra("type", -1);
				mRequestCode = getIntent().getIntExtra("requestCode", 0);
			}
		} catch (Exception e) {
		}
	}

	private void initDatas() {
		// The target is a square of the screen width, center-cropped; on a 1080 px wide screen
		// images are requested at 1080 x 1080.
		int windowWidth = getResources().getDisplayMetrics().widthPixels;
		ImageTargetSize size = new ImageTargetSize(windowWidth, windowWidth);
		size.centerCrop();
		config = ImageLoaderUtils.newConfigInstance(
				ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_SMALL, size);
		// The adapter starts empty; setCommendList fills it once the topic arrives.
		mCommentAdapter = new CommentAdapter(this, COMMEND_LIST_MAX_COUNT);
		mListView.setAdapter(mCommentAdapter);
	}

	// 初始化视图控件
	private void initVies() {
		mResizeLayout = (ResizeRelativeLayout) findViewById(R.id.root_layout);
		mListView = (ListView) findViewById(R.id.art_full_listview);
		mIVArtLiked = (ImageView) findViewById(R.id.iv_art_liked);
		getLayoutInflater();
		// The header is inflated without a parent and added before any adapter is set on the list,
		// the order ListView requires on older Android releases for header and footer views.
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.activity_artcle_detalils_head_view, null);
		mListView.addHeaderView(headerView);
		relativeLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_banner_cycle);
		mCycleImageView = (CycleImageView) headerView
				.findViewById(R.id.iv_banner_cycle);
		mIVAvatar = (ImageView) headerView.findViewById(R.id.img_Avator);
		mTVPosterName = (TextView) headerView.findViewById(R.id.tv_user_name);
		mTVAttend = (TextView) headerView.findViewById(R.id.tv_user_attend);
		mTVDetalilsTitle = (TextView) headerView
				.findViewById(R.id.tv_artcle_title);
		mTVArtcleReleaseTime = (TextView) headerView
				.findViewById(R.id.tv_release_time);
		mTVArtcleContent = (TextView) headerView
				.findViewById(R.id.tv_artcle_detalils_content);
		mImgNation = (RoundedImageView) headerView.findViewById(R.id.img_nation);
		mFlowGroupView = (FlowGroupView) headerView.findViewById(R.id.rl_user_tag_layout);
		mArtcleLikedLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_artcle_liked_layout);
		mTVDetalilsLiked = (TextView) headerView.findViewById(R.id.tv_liked);
		mArtcleLikedGridView = (GridView) headerView
				.findViewById(R.id.gv_artcle_liked_avatar);
		mTVCommendTitle = (TextView) headerView
				.findViewById(R.id.tv_commend_title);

		getLayoutInflater();
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.activity_artcle_detalils_footer_view, null);
		// Like the header, the footer is added before initDatas sets the adapter.
		mListView.addFooterView(footerView);
		mTVCheckCommendMore = (TextView) footerView
				.findViewById(R.id.tv_check_commend_more);
		mETCommentContent = (TextView) footerView
				.findViewById(R.id.aad_rl_et_comment);
		mGoodsLayout = (LinearLayout) footerView
				.findViewById(R.id.art_goods_layout);
		mTVGoodImage = (ImageView) footerView.findViewById(R.id.iv_good_image);
		tvTitle = (TextView) footerView.findViewById(R.id.tv_good_title);
		tvPrice = (TextView) footerView.findViewById(R.id.tv_price);
		tvSales = (TextView) footerView.findViewById(R.id.tv_sales_volume);
		ivIcon = (ImageView) footerView.findViewById(R.id.iv_currency_icon);

		// The comment field opens CommentActivity with request code 1, the code onActivityResult
		// watches to reload the topic.
		mETCommentContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentActivity
						.launch(ArtcleDetalilsActivity.this, mTid, 1);
			}
		});
		mArtcleLikedGridView.setOnItemClickListener(this);

		// The cast assumes the banner's parent is a LinearLayout. Setting its height to the screen
		// width makes the carousel square, matching the square target in config.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout
				.getLayoutParams();
		layoutParams.height = ((HtAppcation) getApplication()).screenWidth;
		relativeLayout.setLayoutParams(layoutParams);

	}

	/**
	 * The caller passes mTopic.getOwner(), so the check on the argument and the load from mTopic's
	 * owner refer to the same person. Without an avatar URL the default drawable is shown instead.
	 */
	private void avatar(final PersonCardBrief personCardBrief) {
		if (personCardBrief != null
				&& !TextUtils.isEmpty(personCardBrief.getAvatar())) {
			ImageLoader.loadImage(this, mTopic.getOwner().getAvatar(), mIVAvatar,
					mAvatarConfig);
		} else {
			mIVAvatar.setImageResource(R.drawable.default_user_avatar);
		}
		mIVAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The owner's uid is read from mTopic at tap time, so after a reload the click
				// follows the new topic's owner.
				OrtherUserCenterActivity.launch(ArtcleDetalilsActivity.this,
						mTopic.getOwner().getUid());
			}
		});
	}

	private void setTags(final List<FlowTag> tags) {
		final FlowGroupView flowGroupView = mFlowGroupView;
		// A new tag adapter is set on each fill, so a reload replaces the previous tags instead of
		// adding to them.
		ArtcleDetalilsTagAdapter artcleTagAdapter = new ArtcleDetalilsTagAdapter(
				this);
		flowGroupView.setAdapter(artcleTagAdapter);
		// Tags are sorted in place in the topic's own list before the adapter sees them.
		TagUtil.sort(tags);
		artcleTagAdapter.refresh(tags);
		flowGroupView
				.setOnTagItemClickListener(new FlowGroupView.OnItemClickListener() {

					@Override
					public void onTagItemClick(View itemView, int position,
							Object obj) {
						// Items handed back by the flow view are the FlowTag objects passed to
						// refresh; tgid and key go to the tag screen.
						FlowTag flowTag = (FlowTag) obj;
						HomeTagActivity.launch(ArtcleDetalilsActivity.this,
								flowTag.getTgid(), flowTag.getKey());
					}
				});
	}

	/**
	 * 从网络获取帖子详情
	 */
	private void loadData() {
		// Serves the first load and every reload. Success swaps in the new topic, reveals the root
		// layout and refills every view; an error only closes the dialog and leaves the current
		// views as they were.
		HomeApi.getTopicDetail(this, mTid, false,
				new HttpObjListener<Topic>(Topic.class) {
					@Override
					public Context getContext() {
						return ArtcleDetalilsActivity.this;
					}

					@Override
					public void OnSuccess(Topic obj) {
						mDialog.dismiss();
						mTopic = obj;
						mResizeLayout.setVisibility(View.VISIBLE);
						fillData2View();
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * 显示加载数据指示
	 */
	private void showDialog() {
		// Closes any dialog still open so only one loading indicator exists at a time.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogUtils.show(this, "");
	}

	private void fillData2View() {
		// A null image list leaves the carousel untouched. An empty list gets one blank ImageInfo,
		// so the carousel shows a single slot whose displayImage call finds no URL and just hides
		// its progress bar.
		List<ImageInfo> infos = mTopic.getImages();
		if (infos != null) {
			if (infos != null && infos.size() > 0) {
				mCycleImageView.setImageResources(mTopic.getImages(),
						new ArtcleCycleImageListener(mTopic.getImages()));
			} else {
				List<ImageInfo> infos2 = new ArrayList<ImageInfo>();
				infos2.add(new ImageInfo());
				mCycleImageView.setImageResources(infos2,
						new ArtcleCycleImageListener(infos2));
			}
		}
		PersonCardBrief person = mTopic.getOwner();
		if (person != null) {
			mTVPosterName.setText(person.getUsername());
		}
		// Run on every fill so the follow button's listener is bound to the newly loaded topic
		// object.
		changeAttend(mTopic, person);
		mTVDetalilsTitle.setText(mTopic.getTitle());
		mTVArtcleReleaseTime.setText(String.format(
				getResources().getString(R.string.artcle_release_time),
				releaseTime(mTopic.getTimestamp())));
		// The body is rendered as HTML, so tags in the content become styled text.
		mTVArtcleContent.setText(Html.fromHtml(mTopic.getContent()));
		// An empty like count shows as "0" rather than leaving the placeholder blank.
		mTVDetalilsLiked.setText(String.format(
				getResources().getString(R.string.artcle_liked),
				TextUtils.isEmpty(mTopic.getLike_count()) ? "0" : mTopic
						.getLike_count()));
		setTags(mTopic.getTags());
		// The liked grid is sized from mTVDetalilsLiked.getWidth(), which is 0 if that label has
		// not been laid out yet, leaving the whole screen width for avatars.
		setLikedAdapter();
		setGoodsBriefAdapter();
		setProduectInfo();
		avatar(person);
		changeLiked();
		setCommendList();
	}

	/**
	 * With no replies the "no comments" title shows and the more link is hidden. Otherwise all
	 * replies go to the adapter, and the link shows only above COMMEND_LIST_MAX_COUNT: 5 replies
	 * show it, 2 do not.
	 */
	private void setCommendList() {
		List<Replies> commendList = mTopic.getReplies();
		if (commendList == null || commendList.size() == 0) {
			mTVCommendTitle.setText(getString(R.string.comment_title_null));
			mTVCheckCommendMore.setVisibility(View.GONE);
		} else {
			mTVCommendTitle.setText(getString(R.string.comment_title));
			mCommentAdapter.refresh(commendList, false);
			if (commendList.size() > COMMEND_LIST_MAX_COUNT) {
				mTVCheckCommendMore.setVisibility(View.VISIBLE);
			} else {
				mTVCheckCommendMore.setVisibility(View.GONE);
			}
		}
	}

	// 设置产品
	private void setProduectInfo() {
		// The cover's scale type depends on the load result: FIT_XY for a loaded image,
		// CENTER_INSIDE on error.
		final GoodsBrief brief = mTopic.getGoodsBrief();
		if (brief != null) {
			ImageLoader.loadImage(this, brief.getCoverImgUrl(), mTVGoodImage,
					config, new ImageLoadingListener() {

						@Override
						public void onSuccess() {
							mTVGoodImage
									.setScaleType(ImageView.ScaleType.FIT_XY);
						}

						@Override
						public void onError() {
							mTVGoodImage
									.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						}
					});

			tvTitle.setText(brief.getName());
			// The price text is the bare amount from the real price, with no currency symbol added
			// here.
			tvPrice.setText(String.valueOf(brief.getRealPrice().getAmount()));
			// The sales line is filled from brief.getStock().
			String numberSales = String.format(
					getString(R.string.art_about_product_already_sales),
					brief.getStock());
			tvSales.setText(numberSales);

			// The region image goes to both the header flag and the footer currency icon; when it
			// is missing only the header flag is hidden.
			MadeRegion madeRegion = brief.getMadeRegion();
			if (madeRegion != null
					&& !TextUtils.isEmpty(madeRegion.getRegionImgUrl())) {

				ImageLoader.loadImage(this, madeRegion.getRegionImgUrl(),
						mImgNation, config);
				ImageLoader.loadImage(this, madeRegion.getRegionImgUrl(),
						ivIcon, config);
			} else {
				mImgNation.setVisibility(View.GONE);
			}
			// The listener captures this brief, so a later reload with a different product sets a
			// new listener.
			mGoodsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductActivity.launch(ArtcleDetalilsActivity.this,
							brief.getGoodsId());
				}
			});

		} else {
			// Without a product the footer product block and the header flag are both hidden.
			mGoodsLayout.setVisibility(View.GONE);
			mImgNation.setVisibility(View.GONE);
		}

	}

	private void setGoodsBriefAdapter() {
	}

	/**
	 * Column count is the screen width minus the liked label and the layout's side padding,
	 * divided by the avatar size. Example: 1080 - 200 - 20 - 20 = 840, and 840 / 120 = 7 columns.
	 */
	private void setLikedAdapter() {
		int likedAvatarLayoutWidth = getResources().getDisplayMetrics().widthPixels
				- mTVDetalilsLiked.getWidth()
				- mArtcleLikedLayout.getPaddingLeft()
				- mArtcleLikedLayout.getPaddingRight();
		int numColumns = likedAvatarLayoutWidth / mAvatarSize;
		mArtcleLikedGridView.setNumColumns(numColumns);
		// When the topic has no liked list, mArtcleLikedAdapter stays unset, which is why
		// likedClick null-checks it.
		if (mTopic.getLikedPersonCards() != null) {
			mArtcleLikedAdapter = new ArtcleLikedAdapter(this, numColumns);
			mArtcleLikedGridView.setAdapter(mArtcleLikedAdapter);
			mArtcleLikedAdapter.refresh(mTopic.getLikedPersonCards());
		}
	}

	/**
	 * Follow toggling is optimistic: the flag flips and the button updates before the request. The
	 * new state picks followUser or unFollowUsers, and any error flips it back. Users who are not
	 * logged in are sent to LoginActivity with no change.
	 */
	private void changeAttend(final Topic topic, final PersonCardBrief person) {
		updateAttend(topic);
		mTVAttend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserManager.getInstance().isLogined(
						ArtcleDetalilsActivity.this)) {
					topic.setIsFollowing(!topic.getIsFollowing());
					updateAttend(topic);
					if (topic.getIsFollowing()) {
						HomeApi.followUser(ArtcleDetalilsActivity.this, topic
								.getOwner().getUid(),
								new HttpArrayListener<String>(String.class) {

									@Override
									public void OnSuccess(List<String> obj) {
										// Success broadcasts the first returned id with the new
										// follow state, so other screens can sync; attend below
										// handles that broadcast here too.
										Broadcast.sendAttendBroadCast(
												ArtcleDetalilsActivity.this,
												obj.get(0), true);
									}

									@Override
									public void onError(ErrorMsg errorMsg) {
										// Error code "114" skips the toast, but the rollback below
										// still runs.
										if (!errorMsg.getCode().equals("114")) {
											ToastUtils.show(
													ArtcleDetalilsActivity.this,
													errorMsg.getMessage(),
													0);
										}
										LogUtil.d(getClass(),
												"followUser obj.get(0)="
														+ errorMsg.getCode());
										topic.setIsFollowing(!topic
												.getIsFollowing());
										updateAttend(topic);
									}

									@Override
									public Context getContext() {
										return ArtcleDetalilsActivity.this;
									}
								});
					} else {
						HomeApi.unFollowUsers(ArtcleDetalilsActivity.this,
								new String[] { topic.getOwner().getUid() },
								new HttpArrayListener<String>(String.class) {

									@Override
									public void OnSuccess(List<String> obj) {
										Broadcast.sendAttendBroadCast(
												ArtcleDetalilsActivity.this,
												obj.get(0), false);
									}

									@Override
									public void onError(ErrorMsg errorMsg) {
										if (!errorMsg.getCode().equals("114")) {
											ToastUtils.show(
													ArtcleDetalilsActivity.this,
													errorMsg.getMessage(),
													0);
										}
										LogUtil.d(getClass(),
												"unfollowUser obj.get(0)="
														+ errorMsg.getCode());
										topic.setIsFollowing(!topic
												.getIsFollowing());
										updateAttend(topic);
									}

									@Override
									public Context getContext() {
										return ArtcleDetalilsActivity.this;
									}
								});
					}
				} else {
					LoginActivity.launch(ArtcleDetalilsActivity.this);
				}
			}
		});
	}

	/**
	 * Maps the follow flag to the button's label and color; called on fill, on each toggle, on
	 * rollback and from attend.
	 */
	public void updateAttend(Topic topic) {
		if (topic.getIsFollowing()) {
			mTVAttend.setText(getResources().getString(
					R.string.already_attended));
			mTVAttend.setTextColor(getResources().getColor(
					R.color.attend_text_uncheck_color));
		} else {
			mTVAttend.setTextColor(getResources().getColor(
					R.color.attend_text_check_color));
			mTVAttend.setText(getResources().getString(R.string.unattended));
		}
	}

	/**
	 * 评论更多
	 * 
	 * @param view
	 */
	public void commentClick(View view) {
		// Uses the same request code 1 as the footer's comment field, so returning with RESULT_OK
		// reloads the replies.
		CommentActivity.launch(this, mTid, 1);
	}

	/**
	 * 打开文章详情
	 * 
	 * @param context
	 * @param tid
	 */
	public static void launch(Context context, String tid) {
		Intent intent = new Intent(context, ArtcleDetalilsActivity.class);
		intent.putExtra("tid", tid);
		context.startActivity(intent);
	}

	/**
	 * context must be an Activity because of the cast; only tid and type are put in the extras.
	 */
	public static void launch(Context context, String tid, int requestCode,
			int type) {
		Intent intent = new Intent(context, ArtcleDetalilsActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("type", type);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * Starting through the fragment routes the result to the fragment's onActivityResult instead
	 * of its host activity.
	 */
	public static void launch(Fragment fragment, Context context, String tid,
			int requestCode, int type) {
		Intent intent = new Intent(context, ArtcleDetalilsActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("type", type);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid items are the PersonCardBrief entries given to ArtcleLikedAdapter, so the tapped
		// avatar's uid opens that user's page.
		PersonCardBrief personCardBrief = (PersonCardBrief) parent
				.getItemAtPosition(position);
		OrtherUserCenterActivity.launch(ArtcleDetalilsActivity.this,
				personCardBrief.getUid());
	}

	/**
	 * Feeds the carousel. The constructor collects every image URL in order so a tap can open the
	 * preview at the same position with the full list.
	 */
	private class ArtcleCycleImageListener implements
			CycleImageView.CycleImageViewListener {

		private ArrayList<String> mImageInfos = new ArrayList<String>();

		public ArtcleCycleImageListener(List<ImageInfo> infos) {
			for (ImageInfo imageInfo : infos) {
				mImageInfos.add(imageInfo.getUrl());
			}
		}

		@Override
		public void displayImage(Object image, final ImageView imageView,
				final ProgressBar progressBar) {
			// The progress bar shows while loading and is hidden on success, on error, and at once
			// when there is no URL, as with the blank placeholder from fillData2View.
			progressBar.setVisibility(View.VISIBLE);
			ImageInfo imageInfo = (ImageInfo) image;
			if (!TextUtils.isEmpty(imageInfo.getUrl())) {
				ImageLoader.loadImage(ArtcleDetalilsActivity.this,
						imageInfo.getUrl(), imageView, config,
						new ImageLoadingListener() {

							@Override
							public void onSuccess() {
								progressBar.setVisibility(View.GONE);
								imageView
										.setScaleType(ImageView.ScaleType.FIT_XY);
							}

							@Override
							public void onError() {
								imageView
										.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								progressBar.setVisibility(View.GONE);
							}
						});
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onImageClick(int position, Object image, View imageView) {
			PreviewImageActivity.launch(ArtcleDetalilsActivity.this, position,
					mImageInfos);
		}
	}

	public void tvCommendClick(View view) {
		KeyBroadManager.showKeyBroad(this);
	}

	private float mLastY = 0;
	private String mAtPersonId = "";

	/**
	 * Applies a follow change for the topic's owner, taken from the intent's "uid" and "isAttend"
	 * extras. Any other uid or a missing owner is ignored.
	 */
	@Override
	public void attend(Intent intent) {
		if (intent != null) {
			String uid = intent.getStringExtra("uid");
			boolean isAttend = intent.getBooleanExtra("isAttend", false);
			PersonCardBrief owner = mTopic.getOwner();
			if (owner != null && TextUtils.equals(uid, owner.getUid())) {
				mTopic.setIsFollowing(isAttend);
				updateAttend(mTopic);
			}
		}
	}

	@Override
	protected void logout() {
		// The topic carries per-viewer flags such as getIsFollowing and getIsLiked, so a change of
		// user reloads it.
		loadData();
	}

	@Override
	protected void login() {
		loadData();
	}

	public void backArrowClick(View view) {
		finish();
	}

	/**
	 * Unlike following, liking is not optimistic: the icon, count and avatar list change only
	 * after the server replies with the new state.
	 */
	public void likedClick(View view) {
		if (!UserManager.getInstance().isLogined(this)) {
			LoginActivity.launch(this);
		} else {
			HomeApi.liking(this, mTopic.getTid(),
					new HttpObjListener<LikedBean>(LikedBean.class) {

						@Override
						public void OnSuccess(LikedBean obj) {
							mTopic.setIsLiked(obj.getIsLikeNow());
							// The new count comes from the server's topic content, not from adding
							// or subtracting one locally.
							mTopic.setLike_count(obj.getTopicContent()
									.getLike_count());
							mTVDetalilsLiked
									.setText(String.format(
											getResources().getString(
													R.string.artcle_liked),
											TextUtils
													.isEmpty(mTopic
															.getLike_count()) ? "0"
													: mTopic.getLike_count()));
							changeLiked();
							List<PersonCardBrief> personCardBrieves = mTopic
									.getLikedPersonCards();
							// The current user's id and avatar build the entry added to or removed
							// from the liked avatars.
							PersonCard personCard = UserManager.getInstance()
									.getUser(ArtcleDetalilsActivity.this);
							String uid = String.valueOf(personCard.getUid());
							String avatar = personCard.getAvatar();
							// Liking puts the current user at the front of the topic's liked list
							// and adds them to the adapter, where each exists. Unliking removes
							// them from the adapter by uid.
							if (obj.getIsLikeNow()) {
								PersonCardBrief personCardBrief = new PersonCardBrief();
								personCardBrief.setAvatar(avatar);
								personCardBrief.setUid(uid);
								if (personCardBrieves != null) {
									personCardBrieves.add(0, personCardBrief);
								}
								if (mArtcleLikedAdapter != null) {
									mArtcleLikedAdapter.add(personCardBrief);
								}
							} else if (mArtcleLikedAdapter != null) {
								mArtcleLikedAdapter.remove(uid);
							}
							// The server result is broadcast so other screens showing this topic
							// can update their like state.
							Broadcast.sendNoteLikedReceiver(
									ArtcleDetalilsActivity.this, obj);
						}

						@Override
						public void onError(ErrorMsg errorMsg) {
							// Error code "114" is not shown to the user; any other error shows its
							// message, and nothing local has changed to roll back.
							if (!errorMsg.getCode().equals("114")) {
								ToastUtils.show(ArtcleDetalilsActivity.this,
										errorMsg.getMessage(),
										0);
							}
						}

						@Override
						public Context getContext() {
							return ArtcleDetalilsActivity.this;
						}
					});
		}
	}

	/**
	 * Runs after each fill and after each successful like, so the icon tracks mTopic.getIsLiked();
	 * a liked topic shows img_artcle_detalils_unlike.
	 */
	private void changeLiked() {
		if (mTopic.getIsLiked()) {
			mIVArtLiked
					.setImageResource(R.drawable.img_artcle_detalils_unlike);
		} else {
			mIVArtLiked.setImageResource(R.drawable.img_artcle_detalils_like);
		}
	}

	private boolean isKeybroadShow = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the code both comment entry points pass to CommentActivity; RESULT_OK
		// reloads the topic so new replies appear.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			loadData();
		}
	}

}
