/*
 * Shows a region list for selection by reusing the screen it extends and replacing only how data
 * is loaded: initData opens a progress dialog, requests the regions, and hands a non-null result
 * to the inherited setAdapter.
 */
package com.torridor.module.post;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.model.MadeRegion;
import com.torridor.module.user.SelectionRegionActivity;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.api.UserApi;

import java.util.List;

public class SelectCountryActivity extends SelectionRegionActivity{

	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void initData() {
		// Stored so both listener callbacks can close it.
		dialog=DialogUtils.show(this);
		UserApi.getRegion(this, listener);
	}
	
	private HttpListListener<MadeRegion> listener = new HttpListListener<MadeRegion>(MadeRegion.class) {

		@Override
		public void onError(ErrorMsg erroMsg) {
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}
			ToastUtils.show(getApplicationContext(), erroMsg.getMessage(), 1);
		}

		@Override
		public void OnSuccess(List<MadeRegion> o) {
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result leaves the list unset and shows no message.
			if (o!=null) {
				setAdapter(o);
			}
		}
		
		@Override
		public Context getContext() {
			return SelectCountryActivity.this;
		}
	};
	
	public static void launcheForResult(Activity activity,int requestCode){
		activity.startActivityForResult(new Intent(activity,SelectCountryActivity.class), requestCode);
	}
}
