/*
 * WebView that lays a thin horizontal progress bar over its content and applies a fixed set of web
 * settings in both constructors. Callers push load progress in through progressChanged, which
 * hides the bar at 100 and re-shows it for any other value. On every scroll, the bar is moved to
 * the new scroll offset so it stays at the visible top edge, then the optional listener and the
 * base class are told.
 */
package com.torridor.widgets.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.torridor.utils.DensityUtil;

public class ProgressWebView extends WebView
{
    private ProgressBar        progressbar;

    private onScrollChangeListener mChangeListener;

    // 是否显示进度
    private boolean            isShowProgress = true;

    public ProgressWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initProgressBar();
        setWebSetting();
    }

    public ProgressWebView(Context context)
    {
        super(context);
        initProgressBar();
        setWebSetting();
    }

    public void setOnChangeListener(onScrollChangeListener changeListener)
    {
        this.mChangeListener = changeListener;
    }

    /**
     * Runs after field initializers, so isShowProgress is true here and the bar is created; it
     * spans the width, is 5 dp tall in pixels, and starts at 0,0.
     */
    private void initProgressBar()
    {
        if (isShowProgress)
        {
            // 水平进度条
            progressbar = new ProgressBar(getContext(), null,
                    android.R.attr.progressBarStyleHorizontal);
            progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 5.0F), 0, 0));

            addView(progressbar);
        }
    }

    /**
     * Repositions the bar first, so a listener sees it already moved; scrolling to y=300 puts the
     * bar at y=300.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        setProgressChanged(l, t);
        if (null != mChangeListener)
        {
            mChangeListener.onScrollChanged(l, t, oldl, oldt);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setProgressChanged(int l, int t)
    {
        // 设定进度条的x.y
        if (isShowProgress)
        {
            // The cast holds because WebView's LayoutParams is AbsoluteLayout.LayoutParams, the
            // type set in initProgressBar.
            LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
            lp.x = l;
            lp.y = t;
            progressbar.setLayoutParams(lp);
        }
    }

    /**
     * A later load reporting below 100 after completion makes the bar visible again.
     */
    public void progressChanged(int newProgress)
    {
        if (isShowProgress)
        {
            if (newProgress == 100)
            {
                progressbar.setVisibility(GONE);
            }
            else
            {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
        }
    }
    
    /**
     * Only gates later updates; the bar created in the constructor stays in the view.
     */
    public void isShowProgress(boolean isShowProgress){
        this.isShowProgress = isShowProgress;
    }

    /**
     * Enables JavaScript and zoom, prefers cached content over the network, and blocks images
     * fetched from the network.
     */
    public void setWebSetting()
    {
        WebSettings settings = getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setSupportZoom(true);

        settings.setSavePassword(false);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setBlockNetworkImage(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    /**
     * Receives the same four offsets passed to onScrollChanged.
     */
    public interface onScrollChangeListener
    {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
