package com.torridor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.model.MessageObject;

import java.util.List;

/**
 * 我的消息列表：每行显示发送人、时间和内容，未读的内容为黑色，已读为灰色。
 */
public class MessageAdapter extends BaseAdapter {

	private final Context context;
	private final List<MessageObject> messages;

	public MessageAdapter(Context context, List<MessageObject> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			row.addView(new TextView(context));
			row.addView(new TextView(context));
		}
		MessageObject message = messages.get(position);
		TextView title = (TextView) row.getChildAt(0);
		TextView content = (TextView) row.getChildAt(1);
		title.setText(message.username + "  " + message.createtime);
		title.setTextColor(Color.GRAY);
		content.setText(message.content);
		content.setTextColor(message.readed == 0 ? Color.BLACK : Color.GRAY);
		return row;
	}
}
