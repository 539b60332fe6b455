/*
 * Shows comment replies with avatar, name, formatted time and content, optionally capped at
 * mMaxCount rows. A reply addressed to another user gets an @name prefix in blue. Tapping an
 * avatar opens that replier's user center. setOnAtPersonClickListener stores a callback in
 * mAtPersonClickListener.
 */
package com.torridor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.DateUtils;
import com.torridor.R;
import com.torridor.model.PersonCardBrief;
import com.torridor.model.Replies;
import com.torridor.module.inforcenter.OrtherUserCenterActivity;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.view.RoundedImageView;

public class CommentAdapter extends HaiTaoBaseAdapter<Replies>{

	/**
	 * A value of zero or less means no cap; the one-argument constructor passes -1.
	 */
	private int mMaxCount = -1;
	private String mBaseUrl;

	public CommentAdapter(Context context, int maxCount) {
		super(context);
		mMaxCount = maxCount;
		initConfig(ImageLoaderUtils.ImgDefault.AVATAR);
	}

	public CommentAdapter(Context context) {
		this(context, -1);
	}

	public void setOnAtPersonClickListener(onAtPersonClickListener atPersonClickListener){
		mAtPersonClickListener = atPersonClickListener;
	}

	@Override
	public int getCount() {
		// With a cap of 3, ten replies show 3 rows and two replies show 2; with -1 every reply is
		// shown.
		return mMaxCount > 0 ? (super.getCount() > mMaxCount ? mMaxCount : super.getCount()) : super.getCount();
	}

	@Override
	protected int getResourceId() {
		return R.layout.item_comment;
	}

	@Override
	protected void convertView(int position, View convertView) {
		RoundedImageView imageView = get(convertView, R.id.img_nation);
		TextView tvName = getTextView(convertView, R.id.tv_comment_item_name);
		TextView tvCreateTime = getTextView(convertView, R.id.tv_comment_item_time);
		TextView tvContent = getTextView(convertView, R.id.tv_comment_item_content);
		Replies replies = getItem(position);
		final PersonCardBrief repliesPerson = replies.getPersonCardBrief();
		String avatar = repliesPerson.getAvatar();
		if (TextUtils.isEmpty(avatar)) {
			imageView.setImageResource(R.drawable.default_avatar);
		}else {
			ImageLoader.loadImage(mContext, avatar, imageView, config);
		}
		tvName.setText(replies.getPersonCardBrief().getUsername());
		// The numeric timestamp is passed as a string to DateUtils.releaseTime with the pattern
		// yyyy-MM-dd HH:mm.
		tvCreateTime.setText(DateUtils.releaseTime(String.valueOf(replies.getTimeStamp()), "yyyy-MM-dd HH:mm"));
		PersonCardBrief atPerson = replies.getAtPersonCard();
		// The prefix is added only for an at-person with a non-empty uid; otherwise the content is
		// shown plain.
		if (atPerson != null && !TextUtils.isEmpty(atPerson.getUid())) {
			String atName = "@" + atPerson.getUsername() + "  ";
			SpannableStringBuilder builder = new SpannableStringBuilder(atName + replies.getContent());
			ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
			// Only the prefix is colored: a three-letter username gives '@' plus the name plus two
			// spaces, 6 characters, so characters 0 to 5 turn blue.
			builder.setSpan(span, 0, atName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tvContent.setText(builder);
		}else {
			tvContent.setText(replies.getContent());
		}
		// A new listener is set on each bind and reads the final repliesPerson, so a recycled row
		// opens the user of its current reply.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrtherUserCenterActivity.launch(mContext, repliesPerson.getUid());
			}
		});
	}

	private onAtPersonClickListener mAtPersonClickListener;

	public interface onAtPersonClickListener{
		void onAtClick(PersonCardBrief personCardBrief);
	}

	/** 商品评价列表(ProductCommentAdapter)里点“有用”时回调，position 为评价序号 */
	public interface OnCustomClickListener {
		void onCustomClick(View v, int position);
	}

}
