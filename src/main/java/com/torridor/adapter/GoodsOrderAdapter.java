/*
 * Lists topics as cards with the first image, the text and a like count, in one of two modes
 * chosen at construction. By default the like icon only reflects whether the count is zero, and
 * nothing is tappable. With isOther true, the icon follows the topic's own liked flag and tapping
 * the like box sends a like request. Row views are cached in a ViewHolder kept in each view's tag,
 * and a listener set through setOnDataChangeListener is told after each successful like request.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageTargetSize;
import com.torridor.R;
import com.torridor.model.ImageInfo;
import com.torridor.model.LikedBean;
import com.torridor.model.Topic;
import com.torridor.ui.AutoHeightImageView;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.HomeApi;

import java.util.List;

/**
 * 所有人的图钉
 */
public class GoodsOrderAdapter extends BaseListAdapter<Topic> {
    /**
     * Optional; while null, successful likes notify no one.
     */
    private OnDataChangeListener mOnDataChangeListener;

    public interface OnDataChangeListener {
        void onDataChange();
    }

    /**
     * Set only by the two-argument constructor; false keeps the read-only like display.
     */
    private boolean isOther = false;

    public GoodsOrderAdapter(Context context) {
        super(context);
        // Images are requested at half the inherited width on each side, with a gray square as the
        // default image.
        initConfig(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_GRAY, new ImageTargetSize(width / 2, width / 2));
    }

    public GoodsOrderAdapter(Context context, boolean isOther) {
        super(context);
        this.isOther = isOther;
        initConfig(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_GRAY, new ImageTargetSize(width / 2, width / 2));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_usercenter, parent, false);
            holder.mItemAppraise = (ImageView) convertView.findViewById(R.id.itemAppraise);// likeic
            holder.mItemContent = (TextView) convertView.findViewById(R.id.itemContent);

            holder.mItemNums = (TextView) convertView.findViewById(R.id.nums);// likeNum
            holder.mItemPhoto = (AutoHeightImageView) convertView.findViewById(R.id.itemPhoto);// img

            holder.appraiseBox = convertView.findViewById(R.id.appraiseBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Topic item = getItem(position);
        if (item != null) {
            final String tid = item.getTid();
            // like_count is a string and must parse as a decimal integer, or parseInt throws; the
            // parsed value and isLike below are captured for the click handler.
            final int likeds = Integer.parseInt(item.getLike_count());

            holder.mItemContent.setText(item.getContent());
            List<ImageInfo> image = item.getImages();
            if (image != null && !image.isEmpty()) {
                ImageLoader.loadImage(mContext, image.get(0).getUrl(), holder.mItemPhoto, config);
            } else {
                // Clears the image so a recycled card shows no picture from another topic.
                holder.mItemPhoto.setImageDrawable(null);
            }
            // A count of exactly "0" hides the number.
            holder.mItemNums.setVisibility(item.getLike_count().equals("0") ? View.GONE : View.VISIBLE);
            final boolean isLike = item.getIsLiked();
            // Read-only mode: the icon shows liked for any nonzero count, whatever the user's own
            // flag.
            if (!isOther)
                holder.mItemAppraise.setImageResource(item.getLike_count().equals("0") ? R.drawable.home_item_unliked
                        : R.drawable.home_item_liked);
            holder.mItemNums.setText(item.getLike_count() + "");

            if (isOther) {
                holder.mItemAppraise.setImageResource(isLike ? R.drawable.home_item_liked : R.drawable.home_item_unliked);
                holder.appraiseBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent and the model changed at once, without waiting for
                        // the reply, and an error restores the bind-time values. Only a successful reply
                        // notifies the data-change listener.
                        HomeApi.liking(mContext, tid, new HttpObjListener<LikedBean>(LikedBean.class) {
                            @Override
                            public void onError(ErrorMsg e) {
                                item.setLike_count(likeds + "");
                                item.setIsLiked(isLike);
                            }

                            @Override
                            public Context getContext() {
                                return mContext;
                            }

                            @Override
                            public void OnSuccess(LikedBean obj) {
                                if (mOnDataChangeListener != null)
                                    mOnDataChangeListener.onDataChange();
                            }
                        });

                        // Example: 5 likes and already liked gives 4 and not liked; 5 likes and
                        // not liked gives 6 and liked.
                        int count = likeds;
                        if (isLike) {
                            count = count - 1;
                        } else {
                            count = count + 1;
                        }

                        item.setLike_count(count + "");

                        item.setIsLiked(!isLike);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Row views looked up once at inflation and reused through the view tag.
     */
    static class ViewHolder {
        TextView mItemContent;
        TextView mItemNums;
        ImageView mItemAppraise;
        AutoHeightImageView mItemPhoto;

        View appraiseBox;
    }

    public void setOnDataChangeListener(OnDataChangeListener l) {
        mOnDataChangeListener = l;
    }
}
