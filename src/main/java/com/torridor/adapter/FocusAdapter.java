/*
 * Renders a feed of topics in one of two layouts, chosen by isShow at construction. With isShow
 * true, a row shows the topic title and the owner's avatar. Otherwise it describes the topic echo:
 * who commented on, followed or liked the owner's post, plus a summary of date, likes and replies.
 * Both layouts show the first attached image at screen width or clear the photo. A ViewHolder in
 * the row tag caches child views, and initConfig runs again before each image load, so each load
 * uses the config set just before it.
 */
package com.torridor.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageTargetSize;
import com.cn.melvono.utils.DateUtils;
import com.torridor.R;
import com.torridor.model.ImageInfo;
import com.torridor.model.PersonCardBrief;
import com.torridor.model.Topic;
import com.torridor.ui.AutoHeightImageView;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.view.RoundedImageView;

public class FocusAdapter extends BaseListAdapter<Topic> {

    /**
     * False under the one-argument constructor, which gives the echo layout.
     */
    private boolean isShow;

    public FocusAdapter(Context context) {
        super(context);
    }

    public FocusAdapter(Context context, boolean isShow) {
        super(context);
        this.isShow = isShow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // On first use the child views are found once and stored in the tag; recycled rows read
        // them back instead of calling findViewById.
        if(convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false applies the layout's own LayoutParams without
            // adding the row to the parent.
            convertView = mInflater.inflate(R.layout.item_focus, parent, false);
            holder.mContent = (TextView) convertView.findViewById(R.id.content);
            holder.mItemAnotation = (TextView) convertView.findViewById(R.id.itemAnotation);
            holder.mItemAvatar = (RoundedImageView) convertView.findViewById(R.id.itemAvatar);
            holder.mItemIntroduce = (TextView) convertView.findViewById(R.id.itemIntroduce);
            holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
            holder.mItemOperation = (TextView) convertView.findViewById(R.id.itemOperation);
            holder.mItemPhoto = (AutoHeightImageView) convertView.findViewById(R.id.itemPhoto);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads mList directly, so unlike getItem a position out of range throws.
        Topic item = mList.get(position);
        if(item != null) {

            PersonCardBrief owner = item.getOwner();

            if(isShow) {//是否显示

                holder.mItemName.setText(item.getTitle());

                // Replaces the shared config with an avatar config for a 50 by 50 target before
                // this load.
                initConfig(ImageLoaderUtils.ImgDefault.AVATAR, new ImageTargetSize(50, 50));
                ImageLoader.loadImage(mContext, owner.getAvatar(), holder.mItemAvatar, config);

            }else {

                if(item.getTopicEcho() != null && item.getTopicEcho().getEchoUser() != null) {
                    holder.mItemName.setText(item.getTopicEcho().getEchoUser().getUsername());
                }

                if(item.getTopicEcho() != null) {
                    holder.mItemIntroduce.setText("“ " + item.getTopicEcho().getContent() + " ”");
                }

                StringBuilder sb = new StringBuilder();
                // The summary reads date, then likes, then replies; 2 likes and 5 replies give the
                // date followed by ,2个赞,5个评论.
                String date = DateUtils.releaseTime(item.getTimestamp(), "yyyy-MM-dd HH:mm");
                sb.append(date + ",");
                sb.append(item.getLike_count() + "个赞" + ",");
                sb.append(item.getReply_count() + "个评论");

                if(item.getTopicEcho() != null) {

                    PersonCardBrief person = item.getTopicEcho().getEchoUser();

                    if(person != null) {

                        // Echo type "0" is a comment: the operation text names the owner and the
                        // echo content is rendered from HTML. For other types the content view is
                        // hidden.
                        if(item.getTopicEcho().getEchoType().equals("0")) {

                            holder.mItemOperation.setText(" 评论了 " + owner.getUsername() + " 的一篇帖子");

                            holder.mContent.setText(Html.fromHtml(item.getTopicEcho().getContent()));
                            holder.mContent.setVisibility(View.VISIBLE);
                        }else {
                            holder.mContent.setVisibility(View.GONE);
                        }

                        // Types "1" and "2" only set the operation text, for a follow and a like.
                        if(item.getTopicEcho().getEchoType().equals("1")) {
                            holder.mItemOperation.setText(" 关注了 " + owner.getUsername() + " 的一篇帖子");
                        }

                        if(item.getTopicEcho().getEchoType().equals("2")) {
                            holder.mItemOperation.setText(" 点赞了 " + owner.getUsername() + " 的一篇帖子");
                        }


                        // The avatar shown in this layout belongs to the echoing user, not the
                        // topic owner.
                        initConfig(ImageLoaderUtils.ImgDefault.AVATAR, new ImageTargetSize(50, 50));
                        ImageLoader.loadImage(mContext, person.getAvatar(), holder.mItemAvatar, config);
                    }
                }

                // This overwrites the quoted echo text set earlier in this branch, so the topic's
                // own HTML content is what mItemIntroduce ends up showing.
                holder.mItemIntroduce.setText(Html.fromHtml(item.getContent()));


                holder.mItemAnotation.setText(sb.toString());
            }

            if(item.getImages() != null && !item.getImages().isEmpty()) {//图片

                // Only the first image of the topic is shown.
                ImageInfo url = item.getImages().get(0);

                if(url != null) {
                    // 加载图片
                    initConfig(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_SMALL, new ImageTargetSize(width, width));
                    // The config set just before this targets a width by width square, where width
                    // is the screen width in pixels from the base class; a 1080 pixel screen gives
                    // 1080 by 1080.
                    ImageLoader.loadImage(mContext, url.getUrl() , holder.mItemPhoto, config);
                }

            }else {
                // A topic without images clears the photo, so a recycled row does not keep another
                // topic's picture.
                holder.mItemPhoto.setImageDrawable(null);
            }
        }



        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter; each inflated row has its own instance.
     */
    static class ViewHolder {

        TextView mContent;
        TextView mItemAnotation;
        RoundedImageView mItemAvatar;
        TextView mItemIntroduce;
        TextView mItemName;
        TextView mItemOperation;
        AutoHeightImageView mItemPhoto;

    }

}
