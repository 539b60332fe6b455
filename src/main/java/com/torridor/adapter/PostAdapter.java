/*
 * Binds each Topic of a feed to a row: one square image in a CycleImageView, the owner's avatar,
 * name and category, title or content as HTML, comment and like counts, a tag strip, and follow
 * and like controls. Follow and like taps change the in-memory topics first and redraw, then call
 * HomeApi; an error flips the state back, while success applies the server's answer. updateAttend,
 * changeLiked and changeCommendCount let outside code update rows by owner uid or topic id.
 * mCommentType picks the image view's edge-touch mode, and the value 6 makes successful follow and
 * like changes broadcast.
 */
package com.torridor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageLoaderConfig;
import com.cn.melvono.imageloader.ImageLoadingListener;
import com.cn.melvono.imageloader.ImageTargetSize;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.R;
import com.torridor.adapter.tag.HomeFlowTagAdapter;
import com.torridor.common.HtAppcation;
import com.torridor.common.UserManager;
import com.torridor.model.FlowTag;
import com.torridor.model.ImageInfo;
import com.torridor.model.LikedBean;
import com.torridor.model.PersonCardBrief;
import com.torridor.model.Topic;
import com.torridor.module.home.HomeTagActivity;
import com.torridor.module.inforcenter.ArtcleDetalilsActivity;
import com.torridor.module.inforcenter.OrtherUserCenterActivity;
import com.torridor.module.user.LoginActivity;
import com.torridor.receiver.Broadcast;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.utils.TagUtil;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpArrayListener;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.HomeApi;
import com.torridor.widgets.CycleImageView;
import com.torridor.widgets.FlowGroupView;
import com.torridor.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends HaiTaoBaseAdapter<Topic> {

    /**
     * Format string filled with the reply count and the like count in convertView.
     */
    private String mArtcleCommentAndLikeNum; // xx条评论 xx赞
    private Context mContext;
    /**
     * Set once in the constructor; 1 and 2 pick the image's edge-touch side, 6 turns on
     * broadcasts, and the value is passed on to the article detail screen.
     */
    private int mCommentType;
    /**
     * Screen width less two size_7dp margins, also used as the image height so the image is
     * square; with a 1080 px screen and a 21 px dimension it is 1038.
     */
    private int mImgWidth;
    /**
     * Optional; when set, the article detail screen is launched through it instead of through the
     * context.
     */
    private Fragment mFragment;
    protected ImageLoaderConfig mAvatarConfig;
    public PostAdapter(Context context,int commentType) {
        super(context);
        mCommentType = commentType;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mArtcleCommentAndLikeNum = context.getResources().getString(R.string.home_artcle_comment_and_like_num);
        mImgWidth = ((HtAppcation) mContext.getApplicationContext()).screenWidth
                - mContext.getResources().getDimensionPixelSize(R.dimen.size_7dp) * 2;
        ImageTargetSize imageTargetSize = new ImageTargetSize(mImgWidth, mImgWidth);
        imageTargetSize.centerCrop();
        // The target size is mImgWidth by mImgWidth with centre crop, matching the square height
        // that postCycleImg gives the view.
        initConfig(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_SMALL, imageTargetSize);
        // A separate config so avatars load with avatar defaults rather than the square post-image
        // defaults.
        mAvatarConfig = ImageLoaderUtils.newConfigInstance(ImageLoaderUtils.ImgDefault.AVATAR);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    protected int getResourceId() {
        return R.layout.item_home;
    }

    @Override
    protected void convertView(final int position, View convertView) {
        final Topic topic = getItem(position);
        final PersonCardBrief person = topic.getOwner();
        CycleImageView mCycleImageView = get(convertView, R.id.iv_banner_cycle);
        RoundedImageView ivAvator = get(convertView, R.id.img_Avator);
        ImageView imgShowV = getImageView(convertView, R.id.img_show_v);
        TextView tvUserName = getTextView(convertView, R.id.tv_user_name);
        TextView tvUserOfCategory = getTextView(convertView, R.id.tv_user_of_category);
        TextView tvUserAttend = getTextView(convertView, R.id.tv_user_attend);
        TextView tvArtcleContent = getTextView(convertView, R.id.tv_artcle_content);
        TextView tvArtcleCommentAndLikeNum = getTextView(convertView, R.id.tv_artcle_comment_and_like_num);
        FlowGroupView floatingLayout = get(convertView, R.id.fl_artcle_tag);
        CheckedTextView ctvArtcleCollectNum = getCheckedTextView(convertView, R.id.ctv_artcle_collect_num);
        LinearLayout llLikeLayout = getLinearLayout(convertView, R.id.ll_check_like_layout);

        postCycleImg(mCycleImageView, topic);
        // The like count must parse as an integer: a negative value shows as 0, otherwise the
        // original string is used, so "-1" shows 0 and "5" shows 5.
        tvArtcleCommentAndLikeNum.setText(Html.fromHtml(String.format(mArtcleCommentAndLikeNum,
                topic.getReply_count(), Integer.parseInt(
                        topic.getLike_count()) < 0 ? Integer.valueOf(0) : topic.getLike_count())));
        // Name and category are written only when the topic has an owner.
        if (person != null) {
            tvUserName.setText(person.getUsername());
            tvUserOfCategory.setText(person.getOperMark());
        }
        // The title wins; the content is shown only when the title is null or empty.
        if (TextUtils.isEmpty(topic.getTitle())) {
            tvArtcleContent.setText(Html.fromHtml(topic.getContent()));

        } else {
            tvArtcleContent.setText(Html.fromHtml(topic.getTitle()));
        }
        // Each of these helpers sets fresh listeners that capture this row's topic, replacing any
        // left on the reused view.
        setTagAdapter(floatingLayout, topic, position);
        changeLike(llLikeLayout, ctvArtcleCollectNum, topic);
        changeAttend(tvUserAttend, topic);
        avatar(ivAvator, topic, person);
    }

    private void avatar(RoundedImageView ivAvator, final Topic topic, PersonCardBrief person) {
        // Loads only when there is an owner with a non-empty URL; otherwise the default drawable
        // replaces whatever the reused view showed.
        if (person != null && !TextUtils.isEmpty(person.getAvatar())) {
            ImageLoader.loadImage(mContext, topic.getOwner().getAvatar(), ivAvator,
                    mAvatarConfig);
        } else {
            ivAvator.setImageResource(R.drawable.default_user_avatar);
        }
        ivAvator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The owner is checked again at click time, so a tap on an ownerless topic does
                // nothing.
                if (topic.getOwner() != null) {
                    OrtherUserCenterActivity.launch(mContext,topic.getOwner().getUid());
                }
            }
        });
    }

    private void postCycleImg(CycleImageView imageView, Topic topic) {
        // Each post shows exactly one image, with no automatic cycling.
        imageView.setAutoCycleMode(false);
        imageView.setMaxCount(1);
        // Types 1 and 2 let touches reach an edge, 1 on the left and 2 on the right; any other
        // type turns off both sides.
        if (mCommentType == 1
                || mCommentType == 2) {
            imageView.setCanTouchEdge(true);
        } else {
            imageView.setCanTouchEdge(false);
        }
        if (mCommentType == 1) {
            imageView.setCanTouchEdgeLeft(true);
        } else if (mCommentType == 2) {
            imageView.setCanTouchEdgeRight(true);
        } else {
            imageView.setCanTouchEdgeLeft(false);
            imageView.setCanTouchEdgeRight(false);
        }
        // The cast needs the view's layout params to be RelativeLayout params; the height is set
        // to mImgWidth so the image box is square.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        params.height = mImgWidth;
        imageView.setLayoutParams(params);
        
        // With no images a single empty ImageInfo is passed, so the view still has one page that
        // can be tapped to open the article, while displayImage loads nothing for its empty URL.
        if (topic.getImages() != null && topic.getImages().size() > 0) {
            imageView.setImageResources(topic.getImages(), false, new PostCycleImageListener(topic));
        } else {
            List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
            imageInfos.add(new ImageInfo());
            imageView.setImageResources(imageInfos, new PostCycleImageListener(topic));
        }
    }

    private void changeAttend(TextView textView, final Topic topic) {
        // Label and colour follow the topic's current follow flag.
        if (topic.getIsFollowing()) {
            textView.setText(mContext.getResources().getString(R.string.already_attended));
            textView.setTextColor(mContext.getResources().getColor(
                    R.color.attend_text_uncheck_color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.attend_text_check_color));
            textView.setText(mContext.getResources().getString(R.string.unattended));
        }

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final PersonCardBrief brief = topic.getOwner();
                if (brief != null) {
                    // Logged-out users are sent to login and nothing changes.
                    if (UserManager.getInstance().isLogined(mContext)) {
                        if (brief != null) {
                            // Optimistic flip of every topic by this owner; it must come before
                            // the branch below, which reads the new flag: a topic not yet followed
                            // becomes true here and so sends followUser.
                            updateAttend(brief.getUid(), !topic.getIsFollowing());
                        }
                        if (topic.getIsFollowing()) {
                            HomeApi.followUser(mContext, brief.getUid(),
                                    new HttpArrayListener<String>(String.class) {

                                        @Override
                                        public void onError(ErrorMsg e) {
                                            // Code "114" skips the toast but still reverts; the
                                            // code must be non-null.
                                            if (!e.getCode().equals("114")) {
                                                ToastUtils.show(mContext, e.getMessage(),
                                                        Toast.LENGTH_SHORT);
                                            }

                                            if (brief != null) {
                                                // Flips the owner's topics back, undoing the change
                                                // made before the request.
                                                updateAttend(brief.getUid(), !topic.getIsFollowing());
                                            }
                                        }

                                        @Override
                                        public Context getContext() {
                                            return mContext;
                                        }

                                        @Override
                                        public void OnSuccess(List<String> obj) {
                                            // Takes the uid from the first response element, so
                                            // the response must hold at least one; the state is
                                            // set to true outright rather than flipped.
                                            updateAttend(obj.get(0), true);
                                            // Only type 6 broadcasts the change.
                                            if (mCommentType == 6) {
                                                Broadcast.sendAttendBroadCast(mContext, obj.get(0),
                                                        true);
                                            }
                                        }

                                    });
                        } else {
                            // Unfollow takes an array, here holding just the owner's uid.
                            HomeApi.unFollowUsers(mContext, new String[] {
                                brief.getUid()
                            }, new HttpArrayListener<String>(String.class) {

                                @Override
                                public void onError(ErrorMsg e) {
                                    if (!e.getCode().equals("114")) {
                                        ToastUtils.show(mContext, e.getMessage(),
                                                Toast.LENGTH_SHORT);
                                    }

                                    if (brief != null) {
                                        updateAttend(brief.getUid(), !topic.getIsFollowing());
                                    }
                                }

                                @Override
                                public Context getContext() {
                                    return mContext;
                                }

                                @Override
                                public void OnSuccess(List<String> obj) {
                                    // Sets false outright for the uid in the first response
                                    // element.
                                    updateAttend(obj.get(0), false);
                                    if (mCommentType == 6) {
                                        Broadcast.sendAttendBroadCast(mContext, obj.get(0), false);
                                    }
                                }

                            });
                        }
                    } else {
                        LoginActivity.launch(mContext);
                    }
                }
            }
        });
    }

    /**
     * Applies to every topic by the same owner, since one user can own several cards. Topics
     * without an owner are skipped, and uid must be non-null.
     */
    public void updateAttend(String uid, boolean isAttend) {
        for (Topic t : mList) {
            if (t.getOwner() != null && uid.equals(t.getOwner().getUid())) {
                t.setIsFollowing(isAttend);
            }
        }
        // Redraws once after the loop, even when no topic matched.
        notifyDataSetChanged();
    }

    private void changeLike(LinearLayout likeLayout, final CheckedTextView checkedTextView,
            final Topic topic) {
        // The check mark mirrors the topic's liked flag on each bind.
        checkedTextView.setChecked(topic.getIsLiked());
        likeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The animation plays only when the tap is about to like, and before the login
                // check, so a logged-out tap also animates.
                if (!topic.getIsLiked()) {
                    CheckedTextView view = checkedTextView;
                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.click_like_anim);
                    view.setAnimation(animation);
                    animation.start();
                }
                if (UserManager.getInstance().isLogined(mContext)) {
                    // Optimistic toggle of count and flag before the request; the same liking call
                    // serves both like and unlike, and its reply carries the state that now holds.
                    changeLikedBrfore(topic);
                    HomeApi.liking(mContext, topic.getTid(), new HttpObjListener<LikedBean>(
                            LikedBean.class) {

                        @Override
                        public void onError(ErrorMsg e) {
                            if (!e.getCode().equals("114")) {
                                ToastUtils.show(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                            }
                            // Toggling again restores the count and flag, so 5 liked goes back to
                            // 4 not liked.
                            changeLikedBrfore(topic);
                        }

                        @Override
                        public void OnSuccess(LikedBean obj) {
                            // Server values replace the optimistic ones.
                            changeLiked(obj);
                            if (mCommentType == 6) {
                                Broadcast.sendNoteLikedReceiver(mContext, obj);
                            }
                        }

                        @Override
                        public Context getContext() {
                            return mContext;
                        }
                    });
                } else {
                    LoginActivity.launch(mContext);
                }
            }
        });
    }

    /**
     * 更改話題like状态，所在的列表数据为新的状态
     */
    public void changeLiked(LikedBean obj) {
        for (Topic topic : mList) {
            // Topic ids are strings, so the reply's tid is turned into a string to compare; only
            // the first match is changed.
            if (topic.getTid().equals(String.valueOf(obj.getTid()))) {
                // Like count, liked flag and reply count all come from the server response.
                topic.setLike_count(obj.getTopicContent().getLike_count());
                topic.setIsLiked(obj.getIsLikeNow());
                topic.setReply_count(obj.getTopicContent().getReply_count());
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 同步更新评论数
     */
    public void changeCommendCount(String tid, String count) {
        for (Topic topic : mList) {
            // Only the first topic with this id is updated; the adapter redraws even when none
            // matched.
            if (topic.getTid().equals(tid)) {
                topic.setReply_count(count);
                break;
            }
        }
        notifyDataSetChanged();
    }

    private void changeLikedBrfore(Topic topic) {
        // The count changes using the old flag, then the flag flips: like_count "4" not liked
        // becomes "5" liked, and a second call returns "4" not liked. like_count must parse as an
        // integer.
        if (topic.getIsLiked()) {
            topic.setLike_count(Integer.parseInt(topic.getLike_count()) - 1 + "");
        } else {
            topic.setLike_count(Integer.parseInt(topic.getLike_count()) + 1 + "");
        }
        topic.setIsLiked(!topic.getIsLiked());
        notifyDataSetChanged();
    }

    private void setTagAdapter(FlowGroupView floatingLayout, Topic topic, int position) {
        // A new tag adapter is built on every bind, so tags never carry over from a reused row.
        HomeFlowTagAdapter floatTagAdapter = new HomeFlowTagAdapter(mContext);
        floatingLayout.setAdapter(floatTagAdapter);
        List<FlowTag> list = topic.getTags();
        // Tags are put in TagUtil's order before display.
        TagUtil.sort(list);
        floatTagAdapter.refresh(list);
        floatingLayout.setOnTagItemClickListener(new FlowGroupView.OnItemClickListener() {

            @Override
            public void onTagItemClick(View view, int position, Object tag) {
                FlowTag flowTag = (FlowTag) tag;
                // A tag tap opens the tag screen with the tag's id and key.
                HomeTagActivity.launch(mContext, flowTag.getTgid(), flowTag.getKey());
            }
        });

    }

    /**
     * Per-row listener for the cycle view; it keeps the topic so an image tap opens that topic's
     * article.
     */
    private class PostCycleImageListener implements CycleImageView.CycleImageViewListener {
        private Topic mTopic;

        public PostCycleImageListener(Topic topic) {
            mTopic = topic;
        }

        @Override
        public void displayImage(Object obj, final ImageView imageView, final ProgressBar progressBar) {
            final ImageInfo imageInfo = (ImageInfo) obj;
            // An empty URL loads nothing and leaves the progress bar as it is.
            if (!TextUtils.isEmpty(imageInfo.getUrl())) {
                progressBar.setVisibility(View.VISIBLE);
                
                // Both outcomes hide the progress bar; success stretches the image with FIT_XY,
                // failure switches to CENTER_INSIDE.
                ImageLoader.loadImage(mContext, imageInfo.getUrl(), imageView, config, new ImageLoadingListener() {
                    
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    
                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                });
                
            }

        }

        @Override
        public void onImageClick(int position, Object obj, View imageView) {
          // Launches through the fragment when one was given, else through the context; both pass
          // the topic id, 1 and mCommentType.
          if (mFragment != null) {
              ArtcleDetalilsActivity.launch(mFragment, mContext, mTopic.getTid(), 1, mCommentType);
          } else {
              ArtcleDetalilsActivity.launch(mContext, mTopic.getTid(), 1, mCommentType);
          }
        }

    }
}
