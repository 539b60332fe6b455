/*
 * Wraps a ListView or ExpandableListView in a frame with a vertical strip of index keys along its
 * right edge and a large centered indicator. A setAdapter call clears the frame, attaches the
 * adapter and, when the key list is non-empty, builds the strip. It then stacks the list, strip
 * and indicator so that later views draw on top. Touching the strip maps the touch height to a key
 * and asks the caller's AlphabetPositionListener for that key's position. The list jumps there and
 * the indicator shows the key until a Handler hides it after indicatorDuration milliseconds.
 */
package com.torridor.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.R;

import java.util.ArrayList;

/**
 * 实现 listview快速定位功能
 */
public class AlphabetListView extends FrameLayout {
	/**
	 * Maps a key from the strip to an adapter position; returning UNKNOW makes a touch on that key
	 * do nothing, neither a jump nor the indicator.
	 */
	public interface AlphabetPositionListener {
		public static final int UNKNOW = -1;
		public int getPosition(String key);
	}

	private Context mContext;
	private Handler mHandler;
	private ListView mListView;
	private AlphabetPositionListener positionListener;
	private TextView mTextView;
	private LinearLayout alphabetLayout = null;
	private ArrayList<String> indexArray;
	private float screenDensity;
	/**
	 * Count of strip cells, set only when setAdapter gets a non-empty key list, so otherwise it
	 * keeps its previous value.
	 */
	private int length = 0;
	/**
	 * One shared Runnable, so each touch can cancel the pending hide before posting a new one.
	 */
	private HideIndicator mHideIndicator = new HideIndicator();
	private int indicatorDuration = 1000;

	/**
	 * 
	 * @param milliseconds
	 *            设置当前字母在中间提示显示多久
	 */
	public void setIndicatorDuration(int milliseconds) {
		indicatorDuration = milliseconds;
	}

	/**
	 * Strip text size in sp; set it before setAdapter, because it is only read when the strip's
	 * cells are built.
	 */
	private int textSize = 10;
	/**
	 * Strip top margin in dp, converted to pixels when the strip is built.
	 */
	private int topMargin = 30;

	public AlphabetListView(Context context) {
		super(context);
		init(context);
	}

	public AlphabetListView(Context context, int topMargin) {
		super(context);
		this.topMargin = topMargin;
		init(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		screenDensity = context.getResources().getDisplayMetrics().density;
		// Handler bound to the creating thread's looper, which later runs HideIndicator.
		mHandler = new Handler();
		mTextView = new TextView(mContext);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
		mTextView.setTextColor(Color.parseColor("#ffffff"));
		mTextView.setBackgroundResource(R.drawable.alpha_center_corner);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setVisibility(View.INVISIBLE);
		// The indicator is a 100dp square centered in the frame; it is only added to the frame
		// when a strip exists.
		int width_height = convertDIP2PX(100);
		FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
				width_height, width_height);
		textLayoutParams.gravity = Gravity.CENTER;
		mTextView.setLayoutParams(textLayoutParams);
	}

	public void setTextSize(int size) {
		this.textSize = size;
	}

	/**
	 * Same as the four-argument version, but stores parentViewHeigth as the strip's top margin in
	 * dp, and that value stays in topMargin for later calls of the other overloads.
	 */
	public void setAdapter(ListView listView, BaseAdapter adapter,
			AlphabetPositionListener listener, ArrayList<String> indexArray,
			int parentViewHeigth) {
		if (listener == null) {
			throw new IllegalArgumentException(
					"AlphabetPositionListener is required");
		}
		this.topMargin = parentViewHeigth;
		// Drops the previous list, strip and indicator so repeated calls do not stack views.
		this.removeAllViews();
		mListView = listView;
		mListView.setAdapter(adapter);
		positionListener = listener;
		this.indexArray = indexArray;
		// Only a non-empty index builds a new strip and updates length; otherwise no strip is
		// shown.
		if (this.indexArray != null && indexArray.size() > 0) {
			this.length = indexArray.size();
			initAlphabetLayout(mContext, topMargin);
		} else {
			alphabetLayout = null;
		}
		// Adding order sets drawing order: the list at the bottom, the strip above it, the
		// indicator on top.
		this.addView(mListView);
		if (alphabetLayout != null) {
			this.addView(alphabetLayout);
			this.addView(mTextView);
		}
	}

	public void setAdapter(ListView listView, BaseAdapter adapter,
			AlphabetPositionListener listener, ArrayList<String> indexArray) {
		if (listener == null) {
			throw new IllegalArgumentException(
					"AlphabetPositionListener is required");
		}
		this.removeAllViews();
		mListView = listView;
		mListView.setAdapter(adapter);
		positionListener = listener;
		this.indexArray = indexArray;
		if (this.indexArray != null && indexArray.size() > 0) {
			this.length = indexArray.size();
			initAlphabetLayout(mContext, topMargin);
		} else {
			alphabetLayout = null;
		}
		this.addView(mListView);
		if (alphabetLayout != null) {
			this.addView(alphabetLayout);
			this.addView(mTextView);
		}
	}

	/**
	 * 
	 * @param dataList
	 *            数据list
	 * @return AlphabetListView
	 * 
	 */
	public AlphabetListView setDataList(ArrayList<String> dataList) {
		// Replaces only the key list read by the touch handler; the strip's cells and length are
		// not rebuilt, and the view is returned for chaining.
		indexArray = dataList;
		return this;
	}

	public void setAdapter(ExpandableListView expandListView,
			BaseExpandableListAdapter adapter,
			AlphabetPositionListener listener, ArrayList<String> indexArray) {
		if (listener == null) {
			throw new IllegalArgumentException(
					"AlphabetPositionListener is required");
		}
		this.removeAllViews();
		// The ExpandableListView is kept in mListView, and the touch handler checks its type to
		// jump by group.
		mListView = expandListView;
		expandListView.setAdapter(adapter);
		positionListener = listener;
		this.indexArray = indexArray;
		if (this.indexArray != null && indexArray.size() > 0) {
			this.length = indexArray.size();
			initAlphabetLayout(mContext, topMargin);
		} else {
			alphabetLayout = null;
		}
		this.addView(mListView);
		if (alphabetLayout != null) {
			this.addView(alphabetLayout);
			this.addView(mTextView);
		}

	}

	/**
	 * Reapplies the white strip background and the indicator drawable; does nothing until a strip
	 * has been built.
	 */
	public void invalidateView() {
		if (alphabetLayout != null && mTextView != null) {
			alphabetLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			mTextView.setBackgroundResource(R.drawable.alpha_center_corner);
		}
	}

	private void initAlphabetLayout(Context context, int topMargin) {
		alphabetLayout = new LinearLayout(context);
		alphabetLayout.setOrientation(LinearLayout.VERTICAL);
		// The strip is 25dp wide and fills the frame's height minus the top margin and a 30dp
		// bottom margin.
		LayoutParams alphabetLayoutParams = new FrameLayout.LayoutParams(
				convertDIP2PX(25), FrameLayout.LayoutParams.MATCH_PARENT);
		// Gravity flags occupy separate bits, so adding them equals combining them with OR.
		alphabetLayoutParams.gravity = Gravity.CENTER_VERTICAL
				+ Gravity.RIGHT;
		alphabetLayoutParams.rightMargin = convertDIP2PX(3);
		alphabetLayoutParams.topMargin = convertDIP2PX(topMargin);
		alphabetLayoutParams.bottomMargin = convertDIP2PX(30);
		mTextView.setBackgroundResource(R.drawable.alpha_center_corner);
		alphabetLayout.setPadding(convertDIP2PX(8), 0, convertDIP2PX(8), 0);
		alphabetLayout.setLayoutParams(alphabetLayoutParams);
		// Starts fully transparent because the alpha byte is zero; a touch turns it white.
		alphabetLayout.setBackgroundColor(Color.parseColor("#00E0E0E0"));
		// One params object is shared by every cell; weight 1 shares the strip's spare height
		// among the cells.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		int count = indexArray.size();
		for (int i = 0; i < count; i++) {
			TextView textView = new TextView(context);
			// The entry equal to this one character gets its own color; every other key uses the
			// second color.
			if (this.indexArray.get(i).equals("荐")) {
				textView.setTextColor(Color.parseColor("#007ADF"));
			} else {
				textView.setTextColor(Color.parseColor("#FDE872"));
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.getPaint().setFakeBoldText(true);
			textView.setText(indexArray.get(i));
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(params);
			textView.setTag(i + 1);
			TextPaint tp = textView.getPaint();
			tp.setFakeBoldText(true);
			alphabetLayout.addView(textView);
		}
		// Returning true consumes the whole gesture, so the strip keeps getting MOVE and UP after
		// DOWN.
		alphabetLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					alphabetLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					// A zero length is replaced by 0.1 so the divisor is never zero.
					float len = (float) (length == 0 ? 0.1 : (float) length);
					// Float cell height. Height 260 and 26 keys give 10px cells, and y = 35 gives
					// 3.
					int l = (int) (e.getY() / ((float) alphabetLayout
							.getHeight() / len));
					// Clamps touches outside the strip: y = -5 gives 0, and y = 300 with 260px and
					// 26 keys gives 30, clamped to 25.
					if (l >= length) {
						l = length - 1;
					} else if (l < 0) {
						l = 0;
					}
					// Adds one to the listener's result, so a position of 4 selects row 5 and
					// UNKNOW becomes 0, which the next check skips.
					int pos = positionListener
							.getPosition(indexArray.get(l)) + 1;
					if (pos != AlphabetPositionListener.UNKNOW + 1) {
						mTextView.setText(indexArray.get(l));
						mTextView.setVisibility(View.VISIBLE);
						 // Cancels any pending hide first, so the indicator stays up for
						 // indicatorDuration after the latest jump instead of vanishing on an
						 // earlier timer.
						 mHandler.removeCallbacks(mHideIndicator);
						mHandler.postDelayed(mHideIndicator, indicatorDuration);
						// Expandable lists jump by group index, plain lists by row.
						if (mListView instanceof ExpandableListView) {
							((ExpandableListView) mListView)
									.setSelectedGroup(pos);
						} else {
							mListView.setSelection(pos);
						}
					}
					break;
				// Repeats the DOWN lookup on every move, so sliding along the strip keeps jumping
				// the list; the background is left as it is.
				case MotionEvent.ACTION_MOVE:
					// 与按下时相同，按字母格高度定位
					l = (int) (e.getY() / ((float) alphabetLayout
							.getHeight() / length));
					if (l >= length) {
						l = length - 1;
					} else if (l < 0) {
						l = 0;
					}
					pos = positionListener
							.getPosition(indexArray.get(l)) + 1;
					if (pos != AlphabetPositionListener.UNKNOW + 1) {
						mTextView.setText(indexArray.get(l));
						mTextView.setVisibility(View.VISIBLE);
						 mHandler.removeCallbacks(mHideIndicator);
						mHandler.postDelayed(mHideIndicator, indicatorDuration);
						if (mListView instanceof ExpandableListView) {
							((ExpandableListView) mListView)
									.setSelectedGroup(pos);
						} else {
							mListView.setSelection(pos);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Release sets the same white background as DOWN and leaves hiding the
					// indicator to the pending timer.
					alphabetLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
	}

	// * Dip转换成像素
	public int convertDIP2PX(float value) {
		// Rounds half away from zero: at density 1.5, 3dp gives 4.5 + 0.5 = 5px and -3dp gives
		// -5px.
		return (int) (value * screenDensity + (value >= 0 ? 1 : -1) * 0.5f);
	}

	/**
	 * Posted through mHandler; it only hides the indicator and leaves its text for the next touch.
	 */
	private final class HideIndicator implements Runnable {

		@Override
		public void run() {
			mTextView.setVisibility(View.INVISIBLE);
		}

	}

}
