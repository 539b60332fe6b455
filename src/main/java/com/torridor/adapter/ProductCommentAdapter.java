/*
 * Adapter for product reviews. Each row is four TextViews built once in code and then reused,
 * holding the user name with a star rating, the spec title, the text, and a gray bottom line with
 * the date and the "useful" count. Clicking the bottom line reports the row position to the
 * listener set with setOnInnerClickListener.
 */
package com.torridor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.model.CommentObject;

import java.util.List;

/**
 * 商品评价列表：用户名和星级、规格、内容、时间，以及可点的“有用(n)”(回调 CommentAdapter.OnCustomClickListener)。
 * 社区的回复列表是 CommentAdapter。
 */
public class ProductCommentAdapter extends BaseListAdapter<CommentObject> {

	private CommentAdapter.OnCustomClickListener mListener;

	public ProductCommentAdapter(Context context, List<CommentObject> comments) {
		super(context, comments);
	}

	public void setOnInnerClickListener(CommentAdapter.OnCustomClickListener l) {
		mListener = l;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			for (int i = 0; i < 4; i++) row.addView(new TextView(mContext));
		}
		CommentObject comment = mList.get(position);
		StringBuilder stars = new StringBuilder(comment.username).append("  ");
		int count = 0;
		try {
			count = Integer.parseInt(comment.stars);
		} catch (NumberFormatException e) {
			// 不是数字按0星
		}
		// Five symbols in all, filled while i < count: "3" gives ★★★☆☆, any value above 5 gives
		// five filled stars, and zero or a negative value gives none.
		for (int i = 0; i < 5; i++) stars.append(i < count ? '★' : '☆');
		((TextView) row.getChildAt(0)).setText(stars);
		((TextView) row.getChildAt(1)).setText(comment.title);
		((TextView) row.getChildAt(2)).setText(comment.content);
		TextView bottom = (TextView) row.getChildAt(3);
		bottom.setText(comment.datetime + "    有用(" + comment.effect + ")");
		bottom.setTextColor(Color.GRAY);
		// The click listener is set again on each bind so a recycled row reports its current
		// position; mListener is read at click time, so it can be set after the list is shown.
		bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onCustomClick(v, position);
			}
		});
		return row;
	}
}
