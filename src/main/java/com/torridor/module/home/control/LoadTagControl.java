/*
 * Loads topics for one tag into the same list machinery as LoadNoteControl, swapping only the
 * request: it asks HomeApi for the tag's topics and passes the result to the inherited loadSuccess
 * and loadError. No fragment is given to the adapter.
 */
package com.torridor.module.home.control;

import android.content.Context;

import com.torridor.model.Note;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.HomeApi;

public class LoadTagControl extends LoadNoteControl {

	private String mTagId ;

	/**
	 *
	 * @param type 标签所对应的类型
	 */
	public LoadTagControl(Context context, int type,String tagid) {
		super(context, null, type);
		this.mTagId = tagid;
	}

	/**
	 * Like the base class, a first-page load sets REFESHING itself, so it replaces the list.
	 */
	@Override
	public void LoadData(boolean isNext) {
		if(!isNext)
			mState = STATE_REFESHING;
		// Unlike the base class, neither callback touches the CustomException or shows a toast on
		// error.
		HomeApi.getSomeOfTag(mContext, type, isNext, mTagId, new HttpObjListener<Note>(Note.class) {

			@Override
			public void onError(ErrorMsg e) {
				loadError();
			}
			@Override
			public void OnSuccess(Note obj) {
				loadSuccess(obj);
			}

			@Override
			public Context getContext() {
				return mContext;
			}
		});
	}
}
