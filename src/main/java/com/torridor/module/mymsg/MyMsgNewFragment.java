/*
 * Subclass of MyMessagesBaseFragment that adds no behavior of its own.
 */
package com.torridor.module.mymsg;

import android.view.View;

public class MyMsgNewFragment extends  MyMessagesBaseFragment {

	@Override
	protected void initView(View view) {
		super.initView(view);
	}

}
