/*
 * Turns an @-mention into an image inside an EditText. createAtPerson draws "@name" in blue on an
 * off-screen TextView, takes its drawing cache as a bitmap and puts that bitmap in place of the
 * '@' in the text "@ ". The helper also watches the EditText: when the text becomes empty while a
 * bitmap is held, it recycles the bitmap and calls onClear on the listener. setEditText must run
 * before setAt2Person or setText, because both use the stored EditText.
 */
package com.torridor.module.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextHelper implements TextWatcher {

    private Context mContext;
    private EditText mEditText;
    private Bitmap mBitmap;
    private onTextChangeListener mChangeListener;
    public EditTextHelper(Context c){
        mContext = c;
        }

    public void setEditText(EditText editext){
        mEditText = editext;
        mEditText.addTextChangedListener(this);
    }


    public void setAt2Person(String at2Person){
        createAtPerson(at2Person);
    }

    public void setText(String text){
        mEditText.setText(text);
    }

    public void setOnChangeListener(onTextChangeListener l){
        mChangeListener = l;
    }


    private void createAtPerson(String at2Person) {
        TextView textView = new TextView(mContext);
        //设置文本
        textView.setText("@"+at2Person);
        //设置颜色
        textView.setTextColor(Color.BLUE);
        //开启绘图缓存
        textView.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED lets the view take its natural size, and layout then gives it
        // those bounds; the drawing cache needs both to have a size to draw into.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        //生成bitmap
        mBitmap = textView.getDrawingCache();
        ImageSpan imageSpan = new ImageSpan(mContext, mBitmap);
        //用ImageSpan替换@
        SpannableStringBuilder ssb = new SpannableStringBuilder("@ ");
        // The span covers index 0 only, so just the '@' is drawn as the image, while the following
        // space stays plain text for typing after the mention.
        ssb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Replaces any existing text, so only one mention is present at a time; the cursor then
        // moves to the end, after the space.
        mEditText.setText(ssb);
        mEditText.setSelection(mEditText.getText().toString().length());
        mEditText.requestFocus();
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    /**
     * 文本清空时回收@图片并通知监听者
     */
    @Override
    public void afterTextChanged(Editable s) {
            // The bitmap check makes this run once per mention: after recycling, mBitmap is null,
            // and later empty states do nothing until createAtPerson runs again.
            if(TextUtils.isEmpty(s)&&mBitmap!=null){
                mBitmap.recycle();
                mBitmap = null;
                if(mChangeListener != null){
                    mChangeListener.onClear();
                }
            }
    }

    public interface onTextChangeListener{
        void onClear();
    }
}
