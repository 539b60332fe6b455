/*
 * Builds a title-less alert dialog from the dialog_alert layout, with a message and one or two
 * buttons. Callers fill a Builder, and its create copies every stored value onto a new dialog
 * through the setters and then calls initUI. initUI applies those values to the views that init
 * looked up. A setter called after create changes nothing on screen unless initUI runs again.
 */
package com.cn.melvono.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cn.melvono.R;

public class SimpleAlertDialog extends Dialog {
    private int mTitleId;
    private int mMessageId;
    /**
     * String resource ids for the button labels; 0 means unset, and initUI then skips that
     * button's setup.
     */
    private int mPositiveButtonText, mNegativeButtonText;
    /**
     * Callbacks for the two buttons; each receives this dialog and 0 (positive) or 1 (negative) as
     * the which value.
     */
    private DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener;
    private TextView mAlertMessage;
    private Button mAlertPositiveButton, mAlertNegativeButton;
    private View mAlertButtonSp;
    /**
     * Vertical padding in pixels, converted from 6 dp in init; used only when the positive button
     * stands alone.
     */
    private int mPadding;
    /**
     * Plain-text message, used only when mMessageId is not positive.
     */
    private String mMessage;

    public SimpleAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public SimpleAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public SimpleAlertDialog(Context context) {
        // The one-argument form always applies the translucent alert style.
        this(context, R.style.AlertDialogTranslucent);
    }

    /**
     * Runs from the constructors, so the views exist before any setter or initUI call.
     */
    private void init(Context context) {
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        mAlertMessage = (TextView) findViewById(R.id.alertMessage);
        mAlertNegativeButton = (Button) findViewById(R.id.alertNegativeButton);
        mAlertPositiveButton = (Button) findViewById(R.id.alertPositiveButton);
        mAlertButtonSp = findViewById(R.id.alertButtonSp);
        mPadding = DisplayUtils.convertDIP2PX(context, 6);
    }

    public void initUI() {
        // A positive message id wins over the string; if neither is set, the layout's own text
        // stays.
        if (mMessageId > 0) mAlertMessage.setText(mMessageId);
        else if (mMessage != null) mAlertMessage.setText(mMessage);

        // Text and listener are both needed; if either is missing, the positive button keeps its
        // layout text and gets no click handler.
        if (mPositiveButtonText > 0 && mPositiveButtonListener != null) {
            mAlertPositiveButton.setText(mPositiveButtonText);
            mAlertPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is not dismissed here, so the listener must dismiss it if needed.
                    mPositiveButtonListener.onClick(SimpleAlertDialog.this, 0);
                }
            });
        }

        // The negative button and its separator are made visible only when both its text and its
        // listener are set.
        if (mNegativeButtonText > 0 && mNegativeButtonListener != null) {
            mAlertButtonSp.setVisibility(View.VISIBLE);
            mAlertNegativeButton.setVisibility(View.VISIBLE);
            mAlertNegativeButton.setText(mNegativeButtonText);
            mAlertNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNegativeButtonListener.onClick(SimpleAlertDialog.this, 1);
                }
            });
        } else {
            // With one button, the positive button takes the single-button background and 6 dp top
            // and bottom padding.
            mAlertPositiveButton.setBackgroundResource(R.drawable.bg_alert_dialog_down_selector);
            mAlertPositiveButton.setPadding(0,mPadding,0,mPadding);
        }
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

    public void setPositiveButtonListener(DialogInterface.OnClickListener positiveButtonListener) {
        this.mPositiveButtonListener = positiveButtonListener;
    }

    public void setNegativeButtonListener(DialogInterface.OnClickListener negativeButtonListener) {
        this.mNegativeButtonListener = negativeButtonListener;
    }

    /**
     * Holds the same values as the dialog until create; the constructor's context is not used.
     */
    public static class Builder {
        private int mTitleId;
        private int mMessageId;
        private String mMessage;
        private int mPositiveButtonText, mNegativeButtonText;
        private DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener;

        public Builder(Context context) {
        }

        public Builder setTitle(int titleId) {
            mTitleId = titleId;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessageId = messageId;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = textId;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = textId;
            mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the context passed here and returns it without showing
         * it.
         */
        public Dialog create(Context context) {
            SimpleAlertDialog dialog = new SimpleAlertDialog(context);
            dialog.setTitleId(mTitleId);
            dialog.setMessageId(mMessageId);
            dialog.setMessage(mMessage);
            dialog.setPositiveButtonText(mPositiveButtonText);
            dialog.setNegativeButtonText(mNegativeButtonText);
            dialog.setPositiveButtonListener(mPositiveButtonListener);
            dialog.setNegativeButtonListener(mNegativeButtonListener);
            // initUI runs last, so it sees every value copied above.
            dialog.initUI();
            return dialog;
        }
    }
}
