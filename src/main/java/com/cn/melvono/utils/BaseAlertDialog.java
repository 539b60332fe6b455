/*
 * Custom dialog on the base_dialog layout with an optional title, message, two buttons and a
 * content area holding a string list, an adapter-backed list or a caller's view. The setters only
 * store values; initUI or initUI2 then reads them to set texts, visibility and click handlers, so
 * it must run after every setter. Builder gathers the same values, creates the dialog, copies them
 * over and calls initUI (create) or initUI2 (create2), returning a dialog the caller still has to
 * show.
 */
package com.cn.melvono.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melvono.R;

/**
 * 基础弹出框
 * 
 */
public class BaseAlertDialog extends Dialog {
	private Context mContext;
	private View mAlertButtonsWrapper;
	private TextView mTitleView;
	private TextView mAlertMessage;
	private ViewGroup mContentView;
	private View mView;
	private View mTitleSp;

	private int mMessageId;
	private int mTitleId;

	private String mTitle;
	private String mMessage;

	private String[] mItems;
	private int mPositiveButtonText;
	private int mNegativeButtonText;
	private ListView mListView;

	private Button mAlertPositiveButton;
	private Button mAlertNegativeButton;

	private DialogInterface.OnClickListener mPositiveButtonListener;
	private DialogInterface.OnClickListener mNegativeButtonListener;
	private DialogInterface.OnClickListener mItemClickListener;

	private ArrayAdapter<String> mListAdapter;
	
	private BaseListAdapter mAdapter;

	public BaseAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public BaseAlertDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public BaseAlertDialog(Context context) {
		// The one-argument form always uses the AlertDialogTranslucent style.
		this(context, R.style.AlertDialogTranslucent);

	}

	private void init(Context context) {
		mContext = context;
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 填充布局
		setContentView(R.layout.base_dialog);
		// 初始化UI
		mTitleView = (TextView) findViewById(R.id.alertTitle);
		mTitleSp = findViewById(R.id.alertTitleSp);
		mAlertMessage = (TextView) findViewById(R.id.alertMessage);
		mContentView = (ViewGroup) findViewById(R.id.alertContent);
		mAlertNegativeButton = (Button) findViewById(R.id.alertNegativeButton);
		mAlertPositiveButton = (Button) findViewById(R.id.alertPositiveButton);
		mAlertButtonsWrapper = findViewById(R.id.alertButtonsWrapper);
		
	}
	
	/**
	 * Same steps as initUI, but the list uses the caller's adapter and item listener instead of an
	 * ArrayAdapter over mItems. The list is still built only when mItems is non-null, so create2
	 * callers must also pass some array to setItems; its strings are not shown on this path.
	 */
	public <T> void initUI2(BaseListAdapter<T> adapter, OnItemClickListener listener) {
		// 如果没有标题，则标题栏不显示
		if (mTitle == null && mTitleId <= 0) {
			mTitleView.setVisibility(View.GONE);
			mTitleSp.setVisibility(View.GONE);
		} else {
			if (mTitle != null) {
				mTitleView.setText(mTitle);
			} else {
				mTitleView.setText(mTitleId);
			}
			mTitleView.setVisibility(View.VISIBLE);
			mTitleSp.setVisibility(View.VISIBLE);
		}
		showMessage();

		/*
		 * 如果包含确定，则显示button按钮
		 * 
		 * @参数 1.确定键内容 2.确定键按钮监听
		 */
		if (mPositiveButtonText > 0 && mPositiveButtonListener != null) {
			
			mAlertButtonsWrapper.setVisibility(View.VISIBLE);
			
			mAlertPositiveButton.setText(mPositiveButtonText);
			mAlertPositiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					mPositiveButtonListener.onClick(BaseAlertDialog.this,
							0);
				}
			});
		}

		// 如果包含取消， 则显示button按钮
		if (mNegativeButtonText > 0 && mNegativeButtonListener != null) {
			mAlertButtonsWrapper.setVisibility(View.VISIBLE);
			mAlertNegativeButton.setVisibility(View.VISIBLE);
			mAlertNegativeButton.setText(mNegativeButtonText);
			mAlertNegativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mNegativeButtonListener.onClick(BaseAlertDialog.this, 1);
				}
			});
		}

		// 初始化dialog的布局

		if (mContentView != null) {
			if (mItems != null) {
				mView = createListView2(mContext, adapter, listener);
			}
			if (mView != null) {
				mContentView.addView(mView);
			}
		}
	}

	/**
	 * Applies the stored title, message, buttons and content to the views; the setters alone
	 * change nothing on screen.
	 */
	public void initUI() {
		// 如果没有标题，则标题栏不显示
		if (mTitle == null && mTitleId <= 0) {
			// Reached only when the string title is null and the id is zero or below; otherwise
			// the string title wins over the id.
			mTitleView.setVisibility(View.GONE);
			mTitleSp.setVisibility(View.GONE);
		} else {
			if (mTitle != null) {
				mTitleView.setText(mTitle);
			} else {
				mTitleView.setText(mTitleId);
			}
			mTitleView.setVisibility(View.VISIBLE);
			mTitleSp.setVisibility(View.VISIBLE);
		}
		showMessage();

		/*
		 * 如果包含确定，则显示button按钮
		 * 
		 * @参数 1.确定键内容 2.确定键按钮监听
		 */
		if (mPositiveButtonText > 0 && mPositiveButtonListener != null) {

			// A button appears only with both a text id above zero and a listener; either
			// qualifying button makes the wrapper visible.
			mAlertButtonsWrapper.setVisibility(View.VISIBLE);
			mAlertPositiveButton.setText(mPositiveButtonText);
			mAlertPositiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click only forwards to the listener with which 0 (the negative button
					// sends 1); the dialog stays open unless the listener dismisses it.
					mPositiveButtonListener.onClick(BaseAlertDialog.this, 0);
				}
			});
		}

		// 如果包含取消， 则显示button按钮
		if (mNegativeButtonText > 0 && mNegativeButtonListener != null) {
			mAlertButtonsWrapper.setVisibility(View.VISIBLE);
			mAlertNegativeButton.setVisibility(View.VISIBLE);
			mAlertNegativeButton.setText(mNegativeButtonText);
			mAlertNegativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mNegativeButtonListener.onClick(BaseAlertDialog.this, 1);
				}
			});
		}

		// 初始化dialog的布局

		if (mContentView != null) {
			if (mItems != null) {
				// A non-null item array takes precedence over a view given through setView,
				// because mView is overwritten here.
				mView = createListView(mContext);
			}
			if (mView != null) {
				// With neither items nor a custom view, nothing is added and the content area
				// stays as the layout left it.
				mContentView.addView(mView);
			}
		}
	}

	/** A message id takes precedence over a message string; with neither the line stays hidden. */
	private void showMessage() {
		if (mMessageId > 0) {
			mAlertMessage.setText(mMessageId);
			mAlertMessage.setVisibility(View.VISIBLE);
		} else if (mMessage != null) {
			mAlertMessage.setText(mMessage);
			mAlertMessage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rows use dialog_list_item; a tap reports the row index as which, e.g. the third row gives
	 * onClick(dialog, 2), then flips that row's selected state so repeated taps toggle it.
	 */
	private View createListView(Context context) {
		View view = getLayoutInflater().inflate(R.layout.dialog_list_view, null);
		mListView = (ListView) view.findViewById(R.id.alertListView);
		mListAdapter = new ArrayAdapter<String>(context,
				R.layout.dialog_list_item, mItems);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mItemClickListener != null) {
					mItemClickListener.onClick(BaseAlertDialog.this, position);
				}
				view.setSelected(!view.isSelected());
			}
		});
		return view;
	}
	
	/**
	 * The caller's adapter and listener are attached as given; no selection toggling or
	 * DialogInterface callback is added, so mItemClickListener is not used on this path.
	 */
	private View createListView2(Context context, BaseListAdapter adapter,
			OnItemClickListener listener) {
		View view = getLayoutInflater().inflate(R.layout.dialog_list_view, null);
		mListView = (ListView) view.findViewById(R.id.alertListView);
		mAdapter = adapter;
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listener);
		return view;
	}

	public void setView(View view) {
		this.mView = view;
	}

	/**
	 * The listener receives this dialog and the tapped position.
	 */
	public void setItems(String[] items, OnClickListener l) {
		this.mItems = items;
		this.mItemClickListener = l;
	}

	public void setTitleId(int titleId) {
		this.mTitleId = titleId;
	}

	public void setMessageId(int messageId) {
		this.mMessageId = messageId;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public void setPositiveButtonText(int positiveButtonText) {
		this.mPositiveButtonText = positiveButtonText;
	}

	public void setNegativeButtonText(int negativeButtonText) {
		this.mNegativeButtonText = negativeButtonText;
	}

	public void setPositiveButtonListener(OnClickListener l) {
		this.mPositiveButtonListener = l;
	}

	public void setNegativeButtonListener(OnClickListener l) {
		this.mNegativeButtonListener = l;
	}

	/**
	 * Holds the dialog's settings until create or create2; the constructor's context is not kept,
	 * and the dialog uses the context passed to create.
	 */
	public static class Builder {
		private String mTitle;
		private int mTitleId;
		private int mMessageId;
		private String mMessage;
		private OnClickListener mItemClickListener;

		private String[] mItems;
		private View mView;

		private int mPositiveButtonText;
		private OnClickListener mPositiveButtonListener;
		private int mNegativeButtonText;
		private OnClickListener mNegativeButtonListener;

		public Builder(Context context) {

		}

		public Builder setItems(String[] items, OnClickListener l) {
			this.mItems = items;
			this.mItemClickListener = l;
			return this;
		}

		public Builder setView(View view) {
			this.mView = view;
			return this;
		}

		public Builder setTitle(int titleId) {
			mTitleId = titleId;
			return this;
		}

		/**
		 * If both title forms are set, this string wins when the dialog is built.
		 */
		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		/**
		 * Unlike the title, a message id above zero wins over a message string.
		 */
		public Builder setMessage(int messageId) {
			mMessageId = messageId;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int textId, OnClickListener listener) {
			mPositiveButtonText = textId;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, OnClickListener listener) {
			mNegativeButtonText = textId;
			mNegativeButtonListener = listener;
			return this;
		}

		public Dialog create(Context context) {
			BaseAlertDialog alertDialog = new BaseAlertDialog(context);
			alertDialog.setTitleId(mTitleId);
			// There is no setter for the string title, so the nested Builder writes the private
			// field directly.
			alertDialog.mTitle = mTitle;
			alertDialog.setMessageId(mMessageId);
			alertDialog.setMessage(mMessage);
			alertDialog.setView(mView);
			alertDialog.setItems(mItems, mItemClickListener);
			alertDialog.setPositiveButtonText(mPositiveButtonText);
			alertDialog.setNegativeButtonText(mNegativeButtonText);
			alertDialog.setPositiveButtonListener(mPositiveButtonListener);
			alertDialog.setNegativeButtonListener(mNegativeButtonListener);
			// Must run last, because it reads every value copied above.
			alertDialog.initUI();
			return alertDialog;
		}
		
		public Dialog create2(Context context, BaseListAdapter adapter, OnItemClickListener listener) {
			BaseAlertDialog alertDialog = new BaseAlertDialog(context);
			alertDialog.setTitleId(mTitleId);
			alertDialog.mTitle = mTitle;
			alertDialog.setMessageId(mMessageId);
			alertDialog.setMessage(mMessage);
			alertDialog.setView(mView);
			alertDialog.setItems(mItems, mItemClickListener);
			alertDialog.setPositiveButtonText(mPositiveButtonText);
			alertDialog.setNegativeButtonText(mNegativeButtonText);
			alertDialog.setPositiveButtonListener(mPositiveButtonListener);
			alertDialog.setNegativeButtonListener(mNegativeButtonListener);
			alertDialog.initUI2(adapter, listener);
			return alertDialog;
		}
	}
}
