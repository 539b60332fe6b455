package com.torridor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 页面内的确认框：在 layout 里显示提示文字和按钮，background 作为半透明遮罩一起显示；
 * 点按钮后两者都隐藏，再回调设置的点击监听。创建即显示。
 */
public class MConfirmDialog {

	private final RelativeLayout mLayout;
	private final RelativeLayout mBackground;
	private View.OnClickListener mLeftListener;

	/**
	 * @param showTitle       是否显示“提示”标题
	 * @param showRightButton 是否显示右边的“取消”按钮
	 * @param cancelable      点遮罩是否关闭
	 */
	public MConfirmDialog(Context context, RelativeLayout layout, RelativeLayout background, boolean showTitle,
			boolean showRightButton, boolean cancelable, String message, String leftText) {
		mLayout = layout;
		mBackground = background;
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(pad / 2);
		box.setBackground(bg);
		if (showTitle) box.addView(text(context, "提示"));
		box.addView(text(context, message));
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(button(context, leftText, true), new LinearLayout.LayoutParams(0, -2, 1));
		if (showRightButton) buttons.addView(button(context, "取消", false), new LinearLayout.LayoutParams(0, -2, 1));
		box.addView(buttons);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.setMargins(pad * 2, 0, pad * 2, 0);
		layout.removeAllViews();
		layout.addView(box, lp);
		background.setBackgroundColor(0x80000000);
		background.setClickable(true);
		if (cancelable) {
			background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		background.setVisibility(View.VISIBLE);
		layout.setVisibility(View.VISIBLE);
	}

	private static TextView text(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 0, 0, 20);
		return tv;
	}

	private Button button(Context context, String text, final boolean left) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// 右边的“取消”只关闭
				if (left && mLeftListener != null) mLeftListener.onClick(v);
			}
		});
		return button;
	}

	public void dismiss() {
		mLayout.setVisibility(View.GONE);
		mBackground.setVisibility(View.GONE);
	}

	public MConfirmDialog setLeftOnClickListener(View.OnClickListener l) {
		mLeftListener = l;
		return this;
	}
}
