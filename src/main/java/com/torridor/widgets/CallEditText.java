/*
 * EditText that shows a preset call string and turns on select-all-on-focus once the text shrinks
 * to that string's trimmed length.
 */
package com.torridor.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class CallEditText extends EditText {
    private String mCallStr;
	public CallEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addCharged();
	}
	
	public CallEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addCharged();
	}
	
	public CallEditText(Context context) {
		super(context);
		addCharged();
	}
	
	
	/**
	 * Returns the stored string without the trailing space that setCallStr adds.
	 */
	public String getCallStr() {
		return mCallStr == null ? null : mCallStr.trim();
	}

	/**
	 * Null or empty input is ignored; the stored copy gets a trailing space and the cursor goes to
	 * its end.
	 */
	public void setCallStr(String callStr) {
		if(!TextUtils.isEmpty(callStr)){
		    mCallStr = callStr+" ";
		    setText(mCallStr);
			setSelection(mCallStr.length());
		}
	}

	private void addCharged(){
		addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 if (mCallStr == null) {
					 return;
				 }
				 String str=getText().toString();
				 Log.d("tt", "str="+str+"--str lenght="+str.length()+"---mCallStr.trim()="+mCallStr.trim().length());
				 // Compares lengths only: after setting "abc" the field holds "abc " (4 chars),
				 // and deleting the space leaves 3, which matches; the flag is never turned off
				 // again here.
				 if(str.length()==mCallStr.trim().length()){
					 setSelectAllOnFocus(true);
				 }
			}
		});
	}
}
