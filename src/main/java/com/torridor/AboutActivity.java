/*
 * Shows one HTML text page chosen by the "gdtype" extra, rendering the response's HTML in a
 * WebView. The same value picks the title and is sent as the request's method. The progress layout
 * stays until the request ends, and on success the scroll view holding the WebView is shown in its
 * place.
 */
package com.torridor;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torridor.connection.ApiClient;
import net.tsz.afinal.http.AjaxParams;
import android.content.Context;
import android.view.View;
import com.torridor.connection.ApiCallback;
import com.torridor.model.AboutObject;

/**
 * 关于/服务条款页面
 */
public class AboutActivity extends BaseActivity {
	private ImageView backButton; 
	WebView contentWebView;
	ScrollView contentScrollView;
	LinearLayout progressLayout;
	private TextView titleView;
	/**
	 * Null when the intent has no extras; the title then falls to the second text.
	 */
	private String type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutpage);
		Bundle intentBundle = this.getIntent().getExtras();
		if (intentBundle != null) {
			type = intentBundle.getString("gdtype");
		}
        // initViews must run first, because setupTitle writes to titleView and starts the request
        // whose callback uses the other views.
        this.initViews();
        this.setupTitle();
        this.setListeners();
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		contentWebView = (WebView) findViewById(R.id.tvContent_aboutpage);
		contentScrollView = (ScrollView) findViewById(R.id.slContent_aboutpage);
		progressLayout = (LinearLayout) findViewById(R.id.llProgress_common_progress);
		titleView = (TextView) this.findViewById(R.id.tvTitle_common_inside_top);
	}
	
	private void setupTitle() {
		// Only the exact value "about" picks the first title; any other value, null included,
		// picks the second.
		String title = "about".equals(type) ? "关于示例商城" : "服务条款";
		titleView.setText(title);
		this.loadContent();
	}
	
	private void setListeners() {
		backButton.setOnClickListener(new AboutBackClickListener(this));
	}
	
	private void loadContent() {
		this.requestContent();
	}
	
	private void requestContent() {
		AjaxParams params = new AjaxParams(); 
		params.put("method", type); 
		ApiClient.request(params, new AboutResponseCallback(this, this.getApplicationContext())); 
	}

	static class AboutBackClickListener implements View.OnClickListener {
		private final AboutActivity activity;

		AboutBackClickListener(AboutActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 页面内容是 HTML，放进 WebView */
	static class AboutResponseCallback extends ApiCallback<AboutObject> {
		private final AboutActivity activity;

		AboutResponseCallback(AboutActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onSuccess(AboutObject about) {
			activity.progressLayout.setVisibility(View.GONE);
			activity.contentScrollView.setVisibility(View.VISIBLE);
			// The content string is loaded as UTF-8 HTML with a null base URL and a null history
			// URL.
			activity.contentWebView.loadDataWithBaseURL(null, about.content, "text/html", "UTF-8", null);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Only the spinner is hidden here, and the content area keeps its initial visibility;
			// the base callback's own failure handling runs first.
			activity.progressLayout.setVisibility(View.GONE);
		}
	}
}
