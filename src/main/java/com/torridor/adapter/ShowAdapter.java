/*
 * Binds Topic items to feed rows that show who responded to a topic, what they did, the topic
 * text, a summary line of time, likes and replies, and the first attached image. The response part
 * is filled only when the topic has an echo with a user; the echo type picks the action sentence
 * and whether the echo content is shown. One inherited config is reset before each image load,
 * since the avatar and the photo need different default images and sizes.
 */
package com.torridor.adapter;

import android.content.Context;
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

public class ShowAdapter extends BaseListAdapter<Topic> {
    
    public ShowAdapter(Context context) {
        super(context);
    }

    private class ViewHolder {
        TextView mContent;
        TextView mItemAnotation;
        RoundedImageView mItemAvatar;
        TextView mItemIntroduce;
        TextView mItemName;
        TextView mItemOperation;
        AutoHeightImageView mItemPhoto;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_focus, parent, false);
            holder.mContent = (TextView) convertView.findViewById(R.id.content);
            holder.mItemAnotation = (TextView) convertView.findViewById(R.id.itemAnotation);
            holder.mItemAvatar = (RoundedImageView) convertView.findViewById(R.id.itemAvatar);
            holder.mItemIntroduce = (TextView) convertView.findViewById(R.id.itemIntroduce);
            holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
            holder.mItemOperation = (TextView) convertView.findViewById(R.id.itemOperation);
            holder.mItemPhoto = (AutoHeightImageView) convertView.findViewById(R.id.itemPhoto);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        Topic item = mList.get(position);
        if (item != null) {
            
            // Name and quoted echo text are set only when both the echo and its user exist.
            if (item.getTopicEcho() != null && item.getTopicEcho().getEchoUser() != null) {
                holder.mItemName.setText(item.getTopicEcho().getEchoUser().getUsername());
                holder.mItemIntroduce.setText("“ " + item.getTopicEcho().getContent() + " ”");
            }
            
            StringBuilder sb = new StringBuilder();
            // Example: with 3 likes and 5 replies the line reads the formatted time followed by
            // ",3个赞,5个评论".
            String date = DateUtils.releaseTime(
                    item.getTimestamp(), "yyyy-MM-dd HH:mm");
            sb.append(date).append(",");
            sb.append(item.getLike_count() + "个赞,");
            sb.append(item.getReply_count() + "个评论");
            
            if(item.getTopicEcho() != null){
              PersonCardBrief  owner      = item.getOwner();//被回复的人
              PersonCardBrief  echo_user  = item.getTopicEcho().getEchoUser();//回复的人
             if(echo_user != null){
                 
                 // Type "0" is a comment, so its text is shown in mContent; every other type hides
                 // mContent, and types "1" and "2" only change the action sentence.
                 if(item.getTopicEcho().getEchoType().equals("0")) {
                     holder.mItemOperation.setText(" 评论了 " + owner.getUsername() + " 的一篇帖子");
                     holder.mContent.setText(item.getTopicEcho().getContent());
                     holder.mContent.setVisibility(View.VISIBLE);
                 } else {
                     holder.mContent.setVisibility(View.GONE);
                 }
                 if (item.getTopicEcho().getEchoType().equals("1")) {
                     holder.mItemOperation.setText(" 关注了 " + owner.getUsername()  + " 的一篇帖子");
                 } if(item.getTopicEcho().getEchoType().equals("2")) {
                     holder.mItemOperation.setText(" 点赞了 " + owner.getUsername() + " 的一篇帖子");
                 }
                 // Avatars use a 50 by 50 target with the avatar default image.
                 initConfig(ImageLoaderUtils.ImgDefault.AVATAR, new ImageTargetSize(50, 50));
                 ImageLoader.loadImage(mContext, echo_user.getAvatar(), holder.mItemAvatar, config);
             }
            }
            holder.mItemIntroduce.setText(item.getContent());
            holder.mItemAnotation.setText(sb.toString());
            // Only the first image is loaded, at a square target whose side is the inherited
            // width.
            if (item.getImages() != null && !item.getImages().isEmpty()) {
                ImageInfo url = (ImageInfo) item.getImages().get(0);
                if (url != null) {
                    initConfig(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_SMALL, new ImageTargetSize(width, width));
                    ImageLoader.loadImage(mContext, url.getUrl(), holder.mItemPhoto, config);
                }
            }
            
        }
        return convertView;
    }

}
