/*
 * Shows one topic, whose id comes from the "tid" intent extra, and lets the user comment on it,
 * like it and follow its author. onCreate reads the extras and builds a ListView with a header and
 * a footer, and every onResume calls loadData. loadData fetches the topic through
 * HomeApi.getTopicDetail, and fillData2View spreads it over the banner, author row, tags,
 * liked-avatar grid, product card and comment list. Comments sent from the footer box may be
 * addressed to a person held in mAtPersonId, and a successful send reloads the topic. Follow and
 * like handlers change the held mTopic and broadcast the result, while the login, logout and
 * attend callbacks reload or patch it. The root layout's resize events track whether the soft
 * keyboard is up.
 */
package com.torridor.module.inforcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageLoaderConfig;
import com.cn.melvono.imageloader.ImageLoadingListener;
import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.LogUtil;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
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
import com.torridor.module.home.EditTextHelper;
import com.torridor.module.home.HomeTagActivity;
import com.torridor.module.shop.ProductActivity;
import com.torridor.module.user.LoginActivity;
import com.torridor.receiver.Broadcast;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.utils.KeyBroadManager;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpArrayListener;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.HomeApi;
import com.torridor.widgets.CycleImageView;
import com.torridor.widgets.FlowGroupView;
import com.torridor.widgets.ResizeRelativeLayout;
import com.torridor.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class Copy_2_of_ArtcleDetalilsActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Passed to CommentAdapter as its row count. setCommendList shows the "more" link only when
     * there are more replies than this; for example, 3 replies is more than 2, so the link is
     * shown.
     */
    private final static int COMMEND_LIST_MAX_COUNT = 2;
    private ArtcleLikedAdapter mArtcleLikedAdapter;
    private CommentAdapter mCommentAdapter;
    private GridView mArtcleLikedGridView;
    private ListView mListView;
    private TextView mTVArtcleReleaseTime;
    private TextView mTVArtcleContent;
    private TextView mTVPosterName;
    private TextView mTVDetalilsTitle;
    private TextView mTVAttend;
    private TextView mTVCheckCommendMore;
    private RoundedImageView mImgNation;

    private LinearLayout mArtcleLikedLayout;
    private TextView mTVDetalilsLiked;
    private ImageView mIVArtLiked;
    private RelativeLayout relativeLayout;
    private ResizeRelativeLayout mResizeLayout;
    private EditText mETCommentContent;
    private ImageView mIVAvatar;

    private CycleImageView mCycleImageView;
    private FlowGroupView mFlowGroupView;
    private EditTextHelper mEditTextHelper;

    private LinearLayout mGoodsLayout;
    private ImageView mTVGoodImage;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvSales;
    private ImageView ivIcon;
    private TextView mTVCommendTitle;
    /**
     * The starting 60 is replaced in onCreate by the pixel size of size_40dp. setLikedAdapter uses
     * this value as the width of one avatar column.
     */
    private int mAvatarSize = 60;
    private Dialog mDialog;
    protected ImageLoaderConfig mAvatarConfig;
    /**
     * Holds the topic from the last successful getTopicDetail call. Each successful load replaces
     * it, and the follow and like handlers change it in place.
     */
    private Topic mTopic;

    /**
     * Key for the detail request, the comment request and CommentActivity.
     */
    private String mTid;

    /**
     * Read from the "requestCode" extra, defaulting to 0 when absent.
     */
    private int requestCode;

    /**
     * Set only by the root layout's resize listener. The list's touch listener reads it to decide
     * whether to hide the keyboard, and atPerson reads it to decide whether to show it.
     */
    private boolean isKeybroadShow = false;
    /**
     * Y position of the last ACTION_DOWN on the list. It is reset to 0 on ACTION_CANCEL.
     */
    private float mLastY = 0.0F;

    /**
     * Read from the "type" extra, defaulting to -1 when absent.
     */
    private int mRequestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artcle_detalils);
        registerReceiver();
        // Reads tid, type and requestCode. When tid is missing it shows a toast and calls
        // finish().
        getIntentExtra();
        // Converts 40dp to pixels for this screen's density. For example, at 3x density this gives
        // 120 px per liked-avatar column.
        mAvatarSize = getResources().getDimensionPixelSize(R.dimen.size_40dp);
        mAvatarConfig = ImageLoaderUtils.newConfigInstance(ImageLoaderUtils.ImgDefault.AVATAR);
        // Must run before setEditTextHelper and initDatas, because they bind the comment EditText
        // and the ListView that this call looks up.
        initVies();
        setEditTextHelper();
        initDatas();
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the topic is fetched again after CommentActivity,
        // login or any other screen closes.
        loadData();
    }

    /**
     * Id the next comment is addressed to; an empty string means a plain comment. atPerson sets
     * it, and both the helper's onClear and a successful send reset it.
     */
    private String mAtPersonId = "";

    /**
     * Wraps the footer's comment EditText. When the helper reports a clear, the addressee is
     * dropped, so the next send goes out as a plain comment.
     */
    private void setEditTextHelper() {
        mEditTextHelper = new EditTextHelper(this);
        mEditTextHelper.setEditText(mETCommentContent);
        mEditTextHelper.setOnChangeListener(new EditTextHelper.onTextChangeListener() {
            @Override
            public void onClear() {
                mAtPersonId = "";
            }
        });
    }

    private void getIntentExtra() {
        try {
            mTid = getIntent().getStringExtra("tid");
            if (mTid == null) {
                ToastUtils.show(getApplicationContext(), "帖子不存在！", Toast.LENGTH_SHORT);
                finish();
            } else {
                // The type is read only when a tid exists.
                mRequestType = getIntent().getIntExtra("type", -1);
                requestCode = getIntent().getIntExtra("requestCode", 0);
            }
        } catch (Exception e) {
        }
    }

    private void initDatas() {
        // Small square image settings, shared by the banner images, the product cover and the
        // region flags.
        config = ImageLoaderUtils.newConfigInstance(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_SMALL);
        mListView.setAdapter(mCommentAdapter = new CommentAdapter(this, COMMEND_LIST_MAX_COUNT));
        // Taps on a person inside a comment go to atPerson with that person's uid and name.
        mCommentAdapter.setOnAtPersonClickListener(new CommentAdapter.onAtPersonClickListener() {

            @Override
            public void onAtClick(PersonCardBrief atPerson) {
                atPerson(atPerson.getUid(), atPerson.getUsername());
            }
        });
    }


    /**
     * The header view holds the banner, author, title, time, content, tags, liked grid and comment
     * title. The footer holds the "more" link, the comment box and the product card. Both are
     * added here, before initDatas calls setAdapter, which older Android versions require.
     */
    private void initVies() {
        mResizeLayout = (ResizeRelativeLayout) findViewById(R.id.root_layout);
        mListView = (ListView) findViewById(R.id.art_full_listview);
        mIVArtLiked = (ImageView) findViewById(R.id.iv_art_liked);
        getLayoutInflater();
        View view = LayoutInflater.from(this).inflate(R.layout.activity_artcle_detalils_head_view, null);
        mListView.addHeaderView(view);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_banner_cycle);
        mCycleImageView = (CycleImageView) view.findViewById(R.id.iv_banner_cycle);
        mIVAvatar = (ImageView) view.findViewById(R.id.img_Avator);
        mTVPosterName = (TextView) view.findViewById(R.id.tv_user_name);
        mTVAttend = (TextView) view.findViewById(R.id.tv_user_attend);
        mTVDetalilsTitle = (TextView) view.findViewById(R.id.tv_artcle_title);
        mTVArtcleReleaseTime = (TextView) view.findViewById(R.id.tv_release_time);
        mTVArtcleContent = (TextView) view.findViewById(R.id.tv_artcle_detalils_content);
        mImgNation = (RoundedImageView) view.findViewById(R.id.img_nation);
        mFlowGroupView = (FlowGroupView) view.findViewById(R.id.rl_user_tag_layout);
        mArtcleLikedLayout = (LinearLayout) view.findViewById(R.id.ll_artcle_liked_layout);
        mTVDetalilsLiked = (TextView) view.findViewById(R.id.tv_liked);
        mArtcleLikedGridView = (GridView) view.findViewById(R.id.gv_artcle_liked_avatar);
        mTVCommendTitle = (TextView) view.findViewById(R.id.tv_commend_title);

        getLayoutInflater();
        view = LayoutInflater.from(this).inflate(R.layout.activity_artcle_detalils_footer_view, null);
        mListView.addFooterView(view);
        mTVCheckCommendMore = (TextView) view.findViewById(R.id.tv_check_commend_more);
        mETCommentContent = (EditText) view.findViewById(R.id.aad_rl_et_comment);
        mGoodsLayout = (LinearLayout) view.findViewById(R.id.art_goods_layout);
        mTVGoodImage = (ImageView) view.findViewById(R.id.iv_good_image);
        tvTitle = (TextView) view.findViewById(R.id.tv_good_title);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvSales = (TextView) view.findViewById(R.id.tv_sales_volume);
        ivIcon = (ImageView) view.findViewById(R.id.iv_currency_icon);
        // Only IME_ACTION_SEND sends the comment and returns true to consume the action. Every
        // other action returns false, so the keyboard keeps its default handling.
        mETCommentContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSend = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        isSend = true;
                        sendCommentClick();
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        break;
                    default:
                        break;
                }
                return isSend;
            }
        });
        // Taps on a liked avatar go to this activity's onItemClick.
        mArtcleLikedGridView.setOnItemClickListener(this);
        // square banner: height follows the screen width
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // The cast assumes the banner's parent in the header layout is a LinearLayout. For
        // example, a 1080 px wide screen gives a 1080 px tall banner.
        mLayoutParams.height = ((HtAppcation) getApplication()).screenWidth;
        relativeLayout.setLayoutParams(mLayoutParams);
        // hide the keyboard once the list is dragged far enough
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getY();
                float upY;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        upY = y;
                        float offset = Math.abs(upY - mLastY);
                        // The keyboard is hidden only when the flag says it is shown and the
                        // finger has moved more than 30 px from its down point. For example, down
                        // at 400 and a move to 435 gives 35, which hides it; a move to 420 does
                        // not.
                        if (isKeybroadShow && offset > 30) {
                            KeyBroadManager.hideKeyBroad(Copy_2_of_ArtcleDetalilsActivity.this, mResizeLayout);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mLastY = 0.0F;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });
        // a large change in layout height means the soft keyboard was shown or hidden
        mResizeLayout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {

            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Height changes of 200 px or less leave the flag as it was. For example, 1800 to
                // 1000 is a 800 px shrink, so the keyboard counts as shown; 1000 back to 1800
                // counts as hidden.
                if (oldh - h > 200) {
                    isKeybroadShow = true;
                } else if (h - oldh > 200) {
                    isKeybroadShow = false;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // addHeaderView and addFooterView were called without data, so taps on the header
                // or footer return null here and are ignored.
                Replies replies = (Replies) arg0.getItemAtPosition(position);
                if (replies == null) {
                    return;
                }
                // A tapped reply is addressed by its reply id, while the adapter's at-person
                // callback passes a user uid. Both end up in mAtPersonId.
                atPerson(replies.getReplyId(), replies.getPersonCardBrief().getUsername());
            }
        });
    }

    /**
     * When an addressee is set, the first character of the trimmed text is dropped and the rest is
     * trimmed again; for example, "x  hello" becomes "hello". An empty result shows the hint toast
     * and sends nothing.
     */
    public void sendCommentClick() {
        String comment = mETCommentContent.getText().toString().trim();
        if (!TextUtils.isEmpty(mAtPersonId)) {
            comment = comment.substring(1).trim();
        }
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.show(Copy_2_of_ArtcleDetalilsActivity.this, getString(R.string.comment_hint_msg), Toast.LENGTH_SHORT);
        } else {
            HomeApi.commentTopic(this, mTid, mAtPersonId, comment, new HttpObjListener<Void>(Void.class) {
                @Override
                public void OnSuccess(Void obj) {
                    ToastUtils.show(Copy_2_of_ArtcleDetalilsActivity.this, getString(R.string.comment_success),
                            Toast.LENGTH_SHORT);
                    // On success the text and the addressee are cleared before the reload, so the
                    // new comment is not sent twice by accident.
                    mEditTextHelper.setText("");
                    mAtPersonId = "";
                    loadData();
                }


                @Override
                public Context getContext() {
                    return Copy_2_of_ArtcleDetalilsActivity.this;
                }

                @Override
                public void onError(ErrorMsg e) {
                    ToastUtils.show(Copy_2_of_ArtcleDetalilsActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Clears the box first, so only one addressee prefix is ever present. The keyboard is raised
     * only when the resize flag says it is down.
     */
    private void atPerson(String replayId, String userName) {
        mEditTextHelper.setText("");
        mAtPersonId = replayId;
        mEditTextHelper.setAt2Person(userName);
        if (!isKeybroadShow) {
            KeyBroadManager.showKeyBroad(this);
        }
    }

    private void avatar(PersonCardBrief owner) {
        if ((owner != null) && (!TextUtils.isEmpty(owner.getAvatar()))) {
            // Reads the avatar from mTopic's owner, which is the same object fillData2View passed
            // in as owner. With no owner or an empty avatar URL, the default drawable is shown.
            ImageLoader.loadImage(Copy_2_of_ArtcleDetalilsActivity.this, mTopic.getOwner().getAvatar(),
                    mIVAvatar, mAvatarConfig);
        } else {
            mIVAvatar.setImageResource(R.drawable.default_user_avatar);
        }
        // The owner is read again at click time, so after a reload the click opens the current
        // topic's author. Nothing happens when there is no owner.
        mIVAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopic.getOwner() != null) {
                    OrtherUserCenterActivity.launch(Copy_2_of_ArtcleDetalilsActivity.this, mTopic.getOwner().getUid());
                }
            }
        });
    }

    private void setTags(List<FlowTag> tags) {
        // A new adapter is built on each load, so the tags shown always match the latest topic. A
        // tap opens HomeTagActivity with that tag's tgid and key.
        ArtcleDetalilsTagAdapter mAdapter = new ArtcleDetalilsTagAdapter(this);
        mFlowGroupView.setAdapter(mAdapter);
        mAdapter.refresh(tags);
        mFlowGroupView.setOnTagItemClickListener(new FlowGroupView.OnItemClickListener() {

            @Override
            public void onTagItemClick(View view, int position, Object data) {
                FlowTag flowTag = (FlowTag) data;
                HomeTagActivity.launch(Copy_2_of_ArtcleDetalilsActivity.this, flowTag.getTgid(), flowTag.getKey());
            }
        });
    }

    private void loadData() {
        // The loading dialog is shown before the request; both callbacks dismiss whichever dialog
        // mDialog holds when they run.
        showDialog();
        HomeApi.getTopicDetail(this, mTid, false, new HttpObjListener<Topic>(Topic.class) {

            @Override
            public void OnSuccess(Topic obj) {
                // Every successful load clears the comment box, including loads started by
                // onResume.
                mEditTextHelper.setText("");
                mDialog.dismiss();
                mTopic = obj;
                // The root layout is made visible only here, so the screen's content appears after
                // a successful load. The error path only dismisses the dialog and logs, leaving
                // any earlier content in place.
                mResizeLayout.setVisibility(View.VISIBLE);
                fillData2View();
            }

            @Override
            public Context getContext() {
                return Copy_2_of_ArtcleDetalilsActivity.this;
            }

            @Override
            public void onError(ErrorMsg e) {
                mDialog.dismiss();
                LogUtil.d(Copy_2_of_ArtcleDetalilsActivity.class, e.toString());
            }
        });
    }

    private void showDialog() {
        // Dismisses any earlier dialog, so repeated loads (for example, onResume followed by
        // login) leave one dialog on screen.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogUtils.show(this, "");
    }

    private void fillData2View() {
        List<ImageInfo> imags = mTopic.getImages();
        // The banner is updated only when the image list is non-null; a null list leaves the
        // banner as it was.
        if (imags != null) {
            if (imags != null && imags.size() > 0) {
                mCycleImageView.setImageResources(mTopic.getImages(), imageCycleViewListener);
            } else {
                List<ImageInfo> temp = new ArrayList<ImageInfo>();
                temp.add(new ImageInfo());
                mCycleImageView.setImageResources(temp, imageCycleViewListener);
            }
        }
        PersonCardBrief owner = mTopic.getOwner();
        if (owner != null) {
            mTVPosterName.setText(owner.getUsername());
        }
        // Sets the follow label from the topic and attaches the follow toggle.
        changeAttend(mTopic, owner);
        mTVDetalilsTitle.setText(mTopic.getTitle());
        mTVArtcleReleaseTime.setText(String.format(getResources().getString(R.string.artcle_release_time), releaseTime(mTopic.getTimestamp())));
        mTVArtcleContent.setText(mTopic.getContent());
        // An empty like count is shown as "0".
        mTVDetalilsLiked.setText(String.format(getResources().getString(R.string.artcle_liked), TextUtils.isEmpty(mTopic.getLike_count()) ? "0" : mTopic.getLike_count()));
        setTags(mTopic.getTags());
        // Each of these steps reads mTopic, which was set before fillData2View was called.
        setLikedAdapter();
        setGoodsBriefAdapter();
        setProduectInfo();
        avatar(owner);
        changeLiked();
        setCommendList();
    }

    /**
     * With no replies, the title switches to its empty text and the "more" link is hidden.
     * Otherwise the adapter gets the full reply list.
     */
    private void setCommendList() {
        List<Replies> data = mTopic.getReplies();
        if (data == null || data.size() == 0) {
            mTVCommendTitle.setText(getString(R.string.comment_title_null));
            mTVCheckCommendMore.setVisibility(View.GONE);
        } else {
            mTVCommendTitle.setText(getString(R.string.comment_title));
            mCommentAdapter.refresh(data, false);
            if (data.size() > COMMEND_LIST_MAX_COUNT) {
                mTVCheckCommendMore.setVisibility(View.VISIBLE);
            } else {
                mTVCheckCommendMore.setVisibility(View.GONE);
            }
        }
    }

    private void setProduectInfo() {
        // brief is final so the click listener opens this load's goods id even if mTopic is
        // replaced later.
        final GoodsBrief brief = mTopic.getGoodsBrief();
        if (brief != null) {
            mGoodsLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, brief.getCoverImgUrl(), mTVGoodImage, config);
            tvTitle.setText(brief.getName());
            // The price shown is the real price's amount turned into a string. The sales line is
            // filled from getStock.
            tvPrice.setText(String.valueOf(brief.getRealPrice().getAmount()));
            String text = String.format(getString(R.string.art_about_product_already_sales), brief.getStock());
            tvSales.setText(text);
            MadeRegion madeRegion = brief.getMadeRegion();
            // The region flag is drawn in both the header's nation image and the footer's currency
            // icon. When there is no flag URL, only the nation image is hidden.
            if (madeRegion != null && !TextUtils.isEmpty(madeRegion.getRegionImgUrl())) {
                mImgNation.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, madeRegion.getRegionImgUrl(), mImgNation, config);
                ImageLoader.loadImage(this, madeRegion.getRegionImgUrl(), ivIcon, config);
            } else {
                mImgNation.setVisibility(View.GONE);
            }
            mGoodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductActivity.launch(Copy_2_of_ArtcleDetalilsActivity.this, brief.getGoodsId());
                }
            });
        } else {
            mGoodsLayout.setVisibility(View.GONE);
            mImgNation.setVisibility(View.GONE);
        }
    }

    private void setGoodsBriefAdapter() {
    }

    private void setLikedAdapter() {
        // Column count is the space left for avatars divided by one avatar's width. For example,
        // 1080 - 200 (label) - 30 - 30 (padding) = 820, and 820 / 120 = 6 columns, with the
        // remainder dropped. getWidth is 0 until the label has been laid out.
        int likedAdapterWidth = this.getResources().getDisplayMetrics().widthPixels - mTVDetalilsLiked.getWidth() - mArtcleLikedLayout.getPaddingLeft() - mArtcleLikedLayout.getPaddingRight();
        int numColums = likedAdapterWidth / mAvatarSize;
        mArtcleLikedGridView.setNumColumns(numColums);
        // The grid gets a new adapter, given the same column count, only when the topic has a
        // liked list.
        if (mTopic.getLikedPersonCards() != null) {
            mArtcleLikedGridView.setAdapter(mArtcleLikedAdapter = new ArtcleLikedAdapter(this, numColums));
            mArtcleLikedAdapter.refresh(mTopic.getLikedPersonCards());
        }
    }

    /**
     * A logged-in click flips the follow flag and redraws the label before the request is sent.
     * Either failure callback flips the flag back. A logged-out click opens LoginActivity and
     * leaves the flag unchanged.
     */
    private void changeAttend(final Topic topic, PersonCardBrief pcb) {
        updateAttend(topic);
        mTVAttend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().isLogined(Copy_2_of_ArtcleDetalilsActivity.this)) {
                    topic.setIsFollowing(!topic.getIsFollowing());
                    updateAttend(topic);
                    if (topic.getIsFollowing()) {
                        HomeApi.followUser(Copy_2_of_ArtcleDetalilsActivity.this, topic.getOwner().getUid(),
                                new HttpArrayListener<String>(String.class) {
                                    @Override
                                    public void onError(ErrorMsg e) {
                                        // Errors with code "114" are reverted without a toast; all
                                        // other errors show their message.
                                        if (!e.getCode().equals("114")) {
                                            ToastUtils.show(Copy_2_of_ArtcleDetalilsActivity.this, e
                                                    .getMessage(), Toast.LENGTH_SHORT);
                                        }
                                        // Equivalent to negation, so this undoes the flip made
                                        // before the request.
                                        topic.setIsFollowing(!topic.getIsFollowing() ? true : false);
                                        updateAttend(topic);
                                    }


                                    @Override
                                    public Context getContext() {
                                        return Copy_2_of_ArtcleDetalilsActivity.this;
                                    }


                                    @Override
                                    public void OnSuccess(List<String> obj) {
                                        LogUtil.d(getClass(), "followUser obj.get(0)=" + obj.get(0));
                                        // The first string in the response is broadcast as the
                                        // followed id with a followed state of true.
                                        Broadcast.sendAttendBroadCast(Copy_2_of_ArtcleDetalilsActivity.this, obj.get(0), true);
                                    }
                                });
                    } else {
                        HomeApi.unFollowUsers(Copy_2_of_ArtcleDetalilsActivity.this,
                                new String[]{topic.getOwner().getUid()}, new HttpArrayListener<String>(String.class) {
                                    @Override
                                    public void onError(ErrorMsg e) {
                                        if (!e.getCode().equals("114")) {
                                            ToastUtils.show(Copy_2_of_ArtcleDetalilsActivity.this, e
                                                    .getMessage(), Toast.LENGTH_SHORT);
                                        }
                                        topic.setIsFollowing(!topic.getIsFollowing() ? true : false);
                                        updateAttend(topic);
                                    }


                                    @Override
                                    public Context getContext() {
                                        return Copy_2_of_ArtcleDetalilsActivity.this;
                                    }


                                    @Override
                                    public void OnSuccess(List<String> obj) {
                                        // Broadcasts the first returned string with a followed
                                        // state of false.
                                        Broadcast.sendAttendBroadCast(Copy_2_of_ArtcleDetalilsActivity.this, obj.get(0), false);
                                    }
                                });
                    }
                } else {
                    LoginActivity.launch(Copy_2_of_ArtcleDetalilsActivity.this);
                }
            }
        });
    }

    /**
     * A followed author shows the "already attended" text in the uncheck color; otherwise the
     * "unattended" text is shown in the check color.
     */
    public void updateAttend(Topic topic) {
        if (topic.getIsFollowing()) {
            mTVAttend.setText(getResources().getString(R.string.already_attended));
            mTVAttend.setTextColor(getResources().getColor(R.color.attend_text_uncheck_color));
        } else {
            mTVAttend.setTextColor(getResources().getColor(R.color.attend_text_check_color));
            mTVAttend.setText(getResources().getString(R.string.unattended));
        }
    }

    /**
     * Draws each banner item. The progress bar stays until the load ends: a success stretches the
     * image with FIT_XY, and an error uses CENTER_INSIDE. An empty URL hides the bar without
     * loading anything.
     */
    CycleImageView.CycleImageViewListener imageCycleViewListener = new CycleImageView.CycleImageViewListener() {
        @Override
        public void displayImage(Object obj, final ImageView imgView, final ProgressBar progressBar) {
            progressBar.setVisibility(View.VISIBLE);
            ImageInfo imageInfo = (ImageInfo) obj;
            if (!TextUtils.isEmpty(imageInfo.getUrl())) {
                ImageLoader.loadImage(Copy_2_of_ArtcleDetalilsActivity.this,
                        imageInfo.getUrl(), imgView, config, new ImageLoadingListener() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onError() {
                                progressBar.setVisibility(View.GONE);
                                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }

                        });
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onImageClick(int position, Object object, View imageView) {


        }
    };

    /**
     * Set in initDatas, before any load can use it.
     */
    protected ImageLoaderConfig config;

    public void commentClick(View v) {
        // Opens the full comment screen for this topic. onResume reloads the topic when the user
        // comes back.
        CommentActivity.launch(this, mTid, 1);
    }

    public static void launch(Context context, String objId) {
        Intent intent = new Intent(context, Copy_2_of_ArtcleDetalilsActivity.class);
        intent.putExtra("tid", objId);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public static void launch(Context context, String objId, int requestCode, int type) {
        Intent intent = new Intent(context, Copy_2_of_ArtcleDetalilsActivity.class);
        intent.putExtra("tid", objId);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The result is delivered to the fragment, not to its activity.
     */
    public static void launch(Fragment fragment, Context context, String objId, int requestCode, int type) {
        Intent intent = new Intent(context, Copy_2_of_ArtcleDetalilsActivity.class);
        intent.putExtra("tid", objId);
        intent.putExtra("type", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Handles liked-grid taps only and opens the tapped avatar's user page by uid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PersonCardBrief pcb = (PersonCardBrief) parent.getItemAtPosition(position);
        OrtherUserCenterActivity.launch(this, pcb.getUid());
    }

    public void tvCommendClick(View v) {
        // Raises the keyboard no matter what the resize flag says.
        KeyBroadManager.showKeyBroad(this);
    }

    /**
     * The server toggles the like. On success, the returned like state and count replace the local
     * ones. A like puts the current user's uid and avatar at the front of the liked list and into
     * the grid adapter; an unlike removes that uid from the adapter. Errors with code "114" are
     * silent, and logged-out users are sent to LoginActivity.
     */
    public void likedClick(View v) {
        if (UserManager.getInstance().isLogined(this)) {
            HomeApi.liking(this, mTopic.getTid(), new HttpObjListener<LikedBean>(LikedBean.class) {
                @Override
                public void onError(ErrorMsg e) {
                    if (!e.getCode().equals("114")) {
                        ToastUtils.show(Copy_2_of_ArtcleDetalilsActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void OnSuccess(LikedBean obj) {
                    mTopic.setIsLiked(obj.getIsLikeNow());
                    mTopic.setLike_count(obj.getTopicContent().getLike_count());
                    mTVDetalilsLiked.setText(String.format(getResources().getString(R.string.artcle_liked), TextUtils.isEmpty(mTopic.getLike_count()) ? "0" : mTopic.getLike_count()));
                    changeLiked();
                    List<PersonCardBrief> likedPersonCards = mTopic.getLikedPersonCards();
                    PersonCard user = UserManager.getInstance().getUser(Copy_2_of_ArtcleDetalilsActivity.this);
                    // The user's uid is turned into a string so it matches the uid strings the
                    // adapter compares when removing.
                    String uid = String.valueOf(user.getUid());
                    String avatar = user.getAvatar();
                    if (obj.getIsLikeNow()) {
                        PersonCardBrief temp = new PersonCardBrief();
                        temp.setAvatar(avatar);
                        temp.setUid(uid);
                        if (likedPersonCards != null) {
                            likedPersonCards.add(0, temp);
                        }
                        if (mArtcleLikedAdapter != null) {
                            mArtcleLikedAdapter.add(temp);
                        }
                    } else if (mArtcleLikedAdapter != null) {
                        mArtcleLikedAdapter.remove(uid);
                    }
                    // Broadcasts the server's like result after the screen has been updated.
                    Broadcast.sendNoteLikedReceiver(Copy_2_of_ArtcleDetalilsActivity.this, obj);
                }


                @Override
                public Context getContext() {
                    return Copy_2_of_ArtcleDetalilsActivity.this;
                }
            });
        } else {
            LoginActivity.launch(this);
        }
    }

    private void changeLiked() {
        // Picks the bar icon from the topic's liked flag: liked shows the "unlike" drawable, not
        // liked shows the "like" drawable.
        if (mTopic.getIsLiked()) {
            mIVArtLiked.setImageResource(R.drawable.img_artcle_detalils_unlike);
        } else {
            mIVArtLiked.setImageResource(R.drawable.img_artcle_detalils_like);
        }
    }

    public void backArrowClick(View v) {
        finish();
    }

    @Override
    protected void logout() {
        // Reloads so the follow and like states match the account now signed in or signed out.
        loadData();
    }

    @Override
    protected void login() {
        loadData();
    }

    @Override
    public void attend(Intent intent) {
        // TextUtils.equals also handles a null uid extra, which never matches an owner uid here.
        String uid = intent.getStringExtra("uid");
        // The follow state comes from the broadcast's "isAttend" extra, which is false when
        // absent. The shown topic is updated only when the uid extra matches its owner.
        PersonCardBrief owner = mTopic.getOwner();
        if (owner == null || !TextUtils.equals(uid, owner.getUid())) {
            return;
        }
        boolean isAttend = intent.getBooleanExtra("isAttend", false);
        mTopic.setIsFollowing(isAttend);
        updateAttend(mTopic);
    }

}
