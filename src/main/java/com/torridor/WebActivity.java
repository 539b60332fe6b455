/*
 * Shows one web page inside the app. The "web_url" extra is logged, passed through HttpConfig.url
 * and loaded into a WebView with zoom, wide viewport and JavaScript enabled. Links open in the
 * same WebView, and the progress bar follows loading progress. The back key walks back through the
 * page history before closing the screen.
 */
package com.torridor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torridor.utils.MyLog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

public class WebActivity extends BaseActivity{

    private ImageView backButton;//返回按钮
    private WebView webView;//显示网站
    
    ProgressBar progressBar;
    
	private String url = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpage);
        
        Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Without extras, url stays "" and that empty value is what gets passed through
			// HttpConfig.url.
			url = bundle.getString("web_url");
		}
        
        initViews();
        initWebView();
        initListeners();
	}
	
	private void initViews(){
		webView = (WebView) findViewById(R.id.webView_webpage);
		progressBar = (ProgressBar) findViewById(R.id.progress_webpage);
    	backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
	}
	
	/**
	 * 初始化webView
	 */
	private void initWebView(){
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		// Together with overview mode, this makes a page wider than the screen open zoomed out to
		// fit.
		webView.getSettings().setUseWideViewPort(true);//自适应屏幕
		webView.getSettings().setLoadWithOverviewMode(true);//适应内容大小

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		
		MyLog.log(url);
		webView.loadUrl(com.cn.melvono.http.HttpConfig.url(url));
	}
	
	private void initListeners(){
		backButton.setOnClickListener(new WebBackListener(WebActivity.this));
		
		webView.setWebViewClient(new WebViewClientImpl(WebActivity.this));
		webView.setWebChromeClient(new WebChromeClientImpl(WebActivity.this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; other keys go to the default handling.
		boolean result = true;
    	
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Each back press goes back one page while history exists; only at the first page does
			// it close the activity.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
        
		return result;
	}

	static class WebBackListener implements View.OnClickListener {
		private final WebActivity activity;

		WebBackListener(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 页面内的链接仍在本页打开 */
	static class WebViewClientImpl extends WebViewClient {
		private final WebActivity activity;

		WebViewClientImpl(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps navigation in this WebView instead of
			// handing the link to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the bar when the page finishes, even if progress never reported 100.
			activity.progressBar.setVisibility(View.GONE);
		}
	}

	static class WebChromeClientImpl extends WebChromeClient {
		private final WebActivity activity;

		WebChromeClientImpl(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			activity.progressBar.setProgress(newProgress);
			// The bar stays visible while progress is below 100, so a new page load shows it again
			// after onPageFinished hid it.
			activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		}
	}
}
