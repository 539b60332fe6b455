/*
 * Adapter for the message list. Its rows are built in code as two stacked TextViews and reused
 * through convertView; getView writes the sender and time into the first view and the content into
 * the second.
 */
package com.torridor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.model.MessageObject;

import java.util.List;

/**
 * 我的消息列表：每行显示发送人、时间和内容，未读的内容为黑色，已读为灰色。
 */
public class MessageAdapter extends BaseListAdapter<MessageObject> {

	public MessageAdapter(Context context, List<MessageObject> messages) {
		super(context, messages);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			// 12dp of padding in pixels, for example 36 px at density 3.0.
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			row.addView(new TextView(mContext));
			row.addView(new TextView(mContext));
		}
		MessageObject message = mList.get(position);
		TextView title = (TextView) row.getChildAt(0);
		TextView content = (TextView) row.getChildAt(1);
		title.setText(message.username + "  " + message.createtime);
		title.setTextColor(Color.GRAY);
		content.setText(message.content);
		// Only readed == 0 counts as unread; any other value is shown in gray.
		content.setTextColor(message.readed == 0 ? Color.BLACK : Color.GRAY);
		return row;
	}
}
