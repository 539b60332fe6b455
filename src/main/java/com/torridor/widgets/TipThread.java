/*
 * Shows a text banner over an activity for about 1.2 seconds. The worker thread posts a UI task
 * that inflates the banner and adds it to the content, sleeps, then posts a removal task.
 */
package com.torridor.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melvono.utils.DisplayUtils;
import com.torridor.R;

public class TipThread extends Thread {
	
	private String tip;
	private View flowView;
	private Activity activity;
	/**
	 * Checked once as run starts, so stopTip only takes effect if called before that.
	 */
	private boolean showless;
	
	public TipThread(String tip, Activity activity){
		this.tip = tip;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (!showless){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					flowView = li.inflate(R.layout.app_tip_toast, null);
					TextView tvTip = (TextView)flowView.findViewById(R.id.tvTip);
					tvTip.setText(tip);
					// Fixed 48 dp height, converted to pixels for the screen's density.
					int height = DisplayUtils.convertDIP2PX(activity, 48.0F);
					ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
					activity.addContentView(flowView, param);
				}
			});
			try {
				Thread.sleep(1200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Queued behind the add task on the UI thread, so flowView is set by now.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((ViewGroup)flowView.getParent()).removeView(flowView);
				}
			});
		}
	}
	
	/**
	 * Only hides the banner; run still detaches it later.
	 */
	public void hideTip(){
		if (flowView != null){
			flowView.setVisibility(View.GONE);
		}
	}
	
	public void stopTip(){
		this.showless = true;
	}

	public String getTip() {
		return tip;
	}
	
}
