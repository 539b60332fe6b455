/*
 * Lists the avatars of people who liked an article, optionally capped at a fixed row count. It can
 * insert a new liker at the top or drop one by uid, redrawing the list after each change.
 */
package com.torridor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cn.melvono.imageloader.ImageLoader;
import com.torridor.R;
import com.torridor.model.PersonCardBrief;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.view.RoundedImageView;

public class ArtcleLikedAdapter extends HaiTaoBaseAdapter<PersonCardBrief>{

    private int mItemCount;

    public ArtcleLikedAdapter(Context context, int itemCount){
        super(context);
        initConfig(ImageLoaderUtils.ImgDefault.AVATAR);
        this.mItemCount = itemCount;
    }

    @Override
    public int getCount() {
        // An itemCount of 0 means no cap; otherwise the row count is the smaller of list size and
        // cap, so a cap of 5 shows 5 of 8 likers, or all 3 of 3.
        return mItemCount == 0 ? mList.size() : (mList.size() > mItemCount ? mItemCount : mList.size());
    }

    @Override
    protected int getResourceId() {
        return R.layout.item_artcle_liked;
    }

    @Override
    protected void convertView(int position, View convertView) {
        RoundedImageView imageView = get(convertView, R.id.siv_liked_person_avatar);
        PersonCardBrief brief = getItem(position);
        // When the avatar URL is empty, the bundled default image is used instead of calling the
        // loader.
        if(!TextUtils.isEmpty(brief.getAvatar())){
            ImageLoader.loadImage(mContext, brief.getAvatar(), imageView, config);
        }else {
            imageView.setImageResource(R.drawable.default_avatar);
        }
    }

    public void remove(String uid){
        for (PersonCardBrief personCardBrief : mList) {
            if(personCardBrief.getUid().equals(uid)){
                // Only the first match is removed, and break leaves the for-each right after the
                // removal so the iterator does not advance over the changed list.
                mList.remove(personCardBrief);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void add(PersonCardBrief personCardBrief){
        // Inserting at index 0 puts the newest liker first, so it stays visible when the count is
        // capped.
        this.mList.add(0, personCardBrief);
        notifyDataSetChanged();
    }
}
