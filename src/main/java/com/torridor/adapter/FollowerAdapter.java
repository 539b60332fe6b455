/*
 * Binds topic rows that show each owner's avatar, name, recommendation text, reply and like
 * counts, and a follow toggle. HaiTaoBaseAdapter inflates item_follower and calls convertView,
 * which fills the row and hands the toggle to changeAttend. A tap on the toggle first flips the
 * follow flag of every topic by that owner, then sends a follow or unfollow request chosen by the
 * new flag. An error flips the flag back, and a success sets it for the uid in the first element
 * of the reply. Users who are not logged in are sent to the login screen instead, and a tap on the
 * avatar opens that owner's user center.
 */
package com.torridor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.R;
import com.torridor.common.UserManager;
import com.torridor.model.PersonCardBrief;
import com.torridor.model.Topic;
import com.torridor.module.inforcenter.OrtherUserCenterActivity;
import com.torridor.module.user.LoginActivity;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpArrayListener;
import com.torridor.utils.connection.api.HomeApi;

import java.util.List;

public class FollowerAdapter extends HaiTaoBaseAdapter<Topic> {

    /**
     * Format string read once in the constructor; convertView fills it with the reply count and
     * then the like count, in that order.
     */
    private String mLikeAndCommend;

    public FollowerAdapter(Context context) {
        super(context);
        // Sets up the inherited config used to load avatars, with the avatar default image.
        initConfig(ImageLoaderUtils.ImgDefault.AVATAR);
        mLikeAndCommend = context.getResources().getString(R.string.follow_like_commend);
    }

    @Override
    protected int getResourceId() {
        return R.layout.item_follower;
    }

    @Override
    protected void convertView(int position, View convertView) {
        ImageView ivAvatar = getImageView(convertView, R.id.iv_follower_aratar);
        TextView tvName = getTextView(convertView, R.id.tv_ifollower_name);
        TextView tvFollowerNum = getTextView(convertView, R.id.tv_ifollower_num);
        TextView tvSynopsis = getTextView(convertView, R.id.tv_ifollower_synopsis);
        TextView tvAttend = getTextView(convertView, R.id.tv_ifollow_attend);

        final Topic brief = getItem(position);
        // A topic with no owner or an empty avatar URL gets the bundled default avatar, so a
        // recycled row never keeps another owner's picture.
        if (brief.getOwner() != null && !TextUtils.isEmpty(brief.getOwner().getAvatar()))
            ImageLoader.loadImage(mContext, brief.getOwner().getAvatar(), ivAvatar, config);
        else ivAvatar.setImageResource(R.drawable.default_avatar);
        tvFollowerNum.setText(String.format(mLikeAndCommend, brief.getReply_count(), brief.getLike_count()));

        // Cleared first because rows are recycled: with no owner, or no recommendation, the
        // previous row's name or text would otherwise stay.
        tvName.setText("");
        tvSynopsis.setText("");
        if (brief.getOwner() != null) {
            tvName.setText(brief.getOwner().getUsername());
            if (brief.getOwner().getRecommend() != null)
                tvSynopsis.setText(brief.getOwner().getRecommend());
        }
        changeAttend(tvAttend, brief);
        //用户中心
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrtherUserCenterActivity.launch(mContext, brief.getOwner().getUid());
            }
        });
    }

    /**
     * Shows followed or not followed from the topic's flag and wires the tap that toggles it. The
     * flag is flipped locally before the request, so the later check of topic.getIsFollowing()
     * already reads the wanted state: a topic not followed becomes followed and followUser is
     * sent, and one followed becomes unfollowed and unFollowUsers is sent.
     */
    private void changeAttend(TextView textView, final Topic topic) {
        if (topic.getIsFollowing()) {
            textView.setText(mContext.getResources().getString(R.string.already_attended));
        } else {
            textView.setText(mContext.getResources().getString(R.string.unattended));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PersonCardBrief brief = topic.getOwner();
                // Topics without an owner ignore the tap.
                if (brief != null) {
                    if (UserManager.getInstance().isLogined(mContext)) {
                        // Optimistic flip for all topics by this owner, which also redraws the
                        // list through updateAttend.
                        if (brief != null) updateAttend(brief.getUid(), !topic.getIsFollowing());
                        if (topic.getIsFollowing()) {
                            HomeApi.followUser(mContext, brief.getUid(), new HttpArrayListener<String>(String.class) {
                                @Override
                                public void onError(ErrorMsg e) {
                                    // For error code 114 no toast is shown; any other code shows
                                    // the server message.
                                    if (!e.getCode().equals("114")) {
                                        ToastUtils.show(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                                    }
                                    // Flips the flag back: it still holds the optimistic value, so
                                    // its negation is the state from before the tap.
                                    if (brief != null) updateAttend(brief.getUid(), !topic.getIsFollowing() ? true : false);
                                }

                                @Override
                                public Context getContext() {
                                    return mContext;
                                }

                                @Override
                                public void OnSuccess(List<String> obj) {
                                    // Confirms the follow for the uid in the first element of the
                                    // reply; an empty reply list would make get(0) throw.
                                    updateAttend(obj.get(0), true);
                                }
                            });
                        } else {
                            // Unfollow takes an array of uids, and only this owner's uid is sent.
                            HomeApi.unFollowUsers(mContext, new String[]{brief.getUid()}, new HttpArrayListener<String>(String.class) {
                                @Override
                                public void onError(ErrorMsg e) {
                                    if (!e.getCode().equals("114")) {
                                        ToastUtils.show(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                                    }
                                    if (brief != null) updateAttend(brief.getUid(), !topic.getIsFollowing() ? true : false);
                                }

                                @Override
                                public Context getContext() {
                                    return mContext;
                                }

                                @Override
                                public void OnSuccess(List<String> obj) {
                                    // Confirms the unfollow for the uid in the reply's first
                                    // element.
                                    updateAttend(obj.get(0), false);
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
     * Sets the follow flag on every loaded topic whose owner has this uid, since one owner can
     * have several topics in the list, then redraws all rows. Each topic in mList needs a non-null
     * owner here.
     */
    public void updateAttend(String uid, boolean isAttend) {
        for (Topic topic : mList) {
            if (uid.equals(topic.getOwner().getUid())) {
                topic.setIsFollowing(isAttend);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same uid match as above, but inverts each matching topic's own flag instead of setting one
     * value, so matching topics that disagreed stay opposite.
     */
    public void updateAttend(String uid) {
        for (Topic topic : mList) {
            if (uid.equals(topic.getOwner().getUid())) {
                topic.setIsFollowing(!topic.getIsFollowing());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list and redraws, leaving the list with no rows.
     */
    public void clearAll() {
        mList.clear();
        notifyDataSetChanged();
    }
}
