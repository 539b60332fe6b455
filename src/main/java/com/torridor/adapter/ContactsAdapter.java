/*
 * Lists contacts with an avatar, a name and a follow button whose label comes from each contact's
 * state, where 1 means followed. Tapping the button on a contact in state 0 relabels it at once
 * and sends a follow request through HomeApi. The shared listener applies the result to mList and
 * redraws. Avatars load from a local Uri into a 28dp center-cropped target.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageTargetSize;
import com.cn.melvono.utils.DisplayUtils;
import com.cn.melvono.utils.ViewHolder;
import com.cn.melvono.widget.CircleImageView;
import com.torridor.R;
import com.torridor.model.Contact;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpArrayListener;
import com.torridor.utils.connection.api.HomeApi;

import java.util.List;

public class ContactsAdapter extends BaseListAdapter<Contact> {

	public ContactsAdapter(Context context, List<Contact> data) {
		super(context, data);
		// The avatar target is a square of 28dp converted to pixels, then set to center-crop.
		int px = DisplayUtils.convertDIP2PX(context, 28);
		ImageTargetSize targetSize = new ImageTargetSize(px, px);
		targetSize.centerCrop();
		initConfig(ImageLoaderUtils.ImgDefault.AVATAR, targetSize);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_addressbook_item, null);
		}
		CircleImageView ivAvatar = ViewHolder.get(convertView, R.id.iv_avatar);
		TextView view = ViewHolder.get(convertView, R.id.tv_add_state);
		TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
		
		final Button btn = ViewHolder.get(convertView, R.id.btn_state);
		final Contact contact = getItem(position);
		// A contact without an avatar Uri gets a cleared image, so a recycled row does not show
		// another contact's photo.
		if (contact.getAvatarUri() != null) {
			ImageLoader.loadImageFromUri(mContext, contact.getAvatarUri(), ivAvatar, config, null);
		} else {
			ivAvatar.setImageDrawable(null);
		}

		// Any state other than 1, not only 0, shows the follow label.
		if (contact.getState() == 1) {
			btn.setText("已关注");
		}else {
			btn.setText("关注");
		}
		// A fresh listener on each bind captures this row's contact and button, so recycled rows
		// act on their current item.
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A request is sent only from state 0. The label changes before the request
				// returns; the listener then marks the contact followed or redraws the label.
				if (contact.getState() == 0) {
					btn.setText("已关注");
					HomeApi.followUser(mContext, contact.getUid(), listener);
				}
			}
		});
		tvName.setText(contact.getName());
		return convertView;
	}
	
	/**
	 * Success marks the followed contacts state 1; both callbacks redraw the rows from the state.
	 */
	private HttpArrayListener<String> listener = new HttpArrayListener<String>(String.class) {

		@Override
		public void onError(ErrorMsg e) {
			notifyDataSetChanged();
		}

		@Override
		public Context getContext() {
			return mContext;
		}

		@Override
		public void OnSuccess(List<String> obj) {
			for (Contact contact : mList) {
				// The success list holds uids; each contact whose uid appears is marked followed,
				// so one response can update several rows.
				if (obj.contains(contact.getUid())) {
					contact.setState(1);
				}
			}
			notifyDataSetChanged();
		}
	};

}
