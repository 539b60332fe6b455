/*
 * Shows a paged web document as two web views held in a ViewFlipper, so one page stays on screen
 * while a neighbouring page is fetched into the other. Each page is requested as a string through
 * HttpUtils and put into its web view with loadDataWithBaseURL, using a URL built from the post id
 * and a page number. When the visible view reaches its top or bottom edge, its scroll callback
 * preloads the previous or next page, and page-change callbacks move the shared counters
 * currentPage, pageNumber and otherPage. Callers call initData before paging, and an optional
 * TextView shows the position as "current/total".
 */
package com.cn.melvono.widget.pagewebview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cn.melvono.R;
import com.cn.melvono.http.HttpUtils;
import com.cn.melvono.http.HttploadingListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：横向翻页
 */
public class PullToPageWebView extends RelativeLayout {

    /**
     * Number of pages in the document; it starts at 1, and with that value every check for a next
     * page finds none.
     */
    private int totalPage = 1;
    private String sessionId;
    private ViewFlipper flipper;
    private BaseWebView mWebViewOne;
    private BaseWebView mWebViewTwo;
    private FrameLayout viewOne;
    private FrameLayout viewTwo;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private Context context;
    /**
     * Page number that the next initUrl call puts into the request; it is set just before each
     * load, so after a preload it may point at a neighbour of currentPage.
     */
    private int pageNumber = 1;
    /**
     * Page counted as on screen; the paging callbacks move it by one and the label shows it.
     */
    private int currentPage = 1;
    private ProgressBar mProgressBar1;
    private ProgressBar mProgressBar2;
    private OnWebClickListener onWebClickListener;
    /**
     * Page last requested for the web view other than the one reporting scroll events;
     * onPageChanged compares it with the target page to tell whether that page is already loaded.
     */
    private int otherPage;
    /**
     * Post id used as the path segment of every page URL; null until initData runs.
     */
    private String mPostId;
    /**
     * Optional label for the page position; while it is null the handler does nothing.
     */
    private TextView tv;
    /**
     * Last URL built by initUrl. Each load overwrites it, so each loader copies it to a final
     * local before the asynchronous request.
     */
    private String webUrl;

    public void setTextView(TextView tv){
        this.tv = tv;
    }
    
    /**
     * Lets a host handle links tapped inside either web view; the returned value is passed back
     * from shouldOverrideUrlLoading, so true keeps the web view from loading the link itself.
     */
    public interface OnWebClickListener {
        
        public boolean onClick(WebView view, String url);
    }

    public void setOnWebClickListener(OnWebClickListener onWebClickListener) {
        this.onWebClickListener = onWebClickListener;
    }
    
    /**
     * Reloads currentPage into whichever web view the flipper is showing. pageNumber is reset
     * first because a preload may have left it at a neighbouring page, and the loaders build their
     * URL from it.
     */
    public void refreshWeb(){
        View view = flipper.getCurrentView();
        pageNumber = currentPage;
        // The flipper's current child decides which web view reloads; a child matching neither
        // frame loads nothing.
        if (view == viewOne) {
            loadWebOneContent();
        } else if (view == viewTwo) {
            loadWebTwoContent();
        }
    }

    /**
     * Jumps to the given page in the visible web view. The page is used as given, so callers keep
     * it within 1 to totalPage. The two setCanPage flags come from the page's position: the first
     * is false on page 1 and the second is false on the last page. With page 3 of 5 both flags are
     * true, and with page 1 of 1 both are false.
     */
    public void gotoPageWeb(int page) {
        View view = flipper.getCurrentView();
        currentPage = page;
        pageNumber = currentPage;
            if (view == viewOne) {
                if (currentPage == 1&&currentPage == totalPage) {
                    mWebViewOne.setCanPage(false, false);
                } else if (currentPage == 1) {
                    mWebViewOne.setCanPage(false, true);
                } else if (currentPage == totalPage) {
                    mWebViewOne.setCanPage(true, false);
                } else {
                    mWebViewOne.setCanPage(true, true);
                }
                loadWebOneContent();
            } else if (view == viewTwo) {
                if (currentPage == 1&&currentPage == totalPage) {
                    mWebViewTwo.setCanPage(false, false);
                } else if (currentPage == 1) {
                    mWebViewTwo.setCanPage(false, true);
                } else if (currentPage == totalPage) {
                    mWebViewTwo.setCanPage(true, false);
                } else {
                    mWebViewTwo.setCanPage(true, true);
                }
                loadWebTwoContent();
            }
            // Posts to the handler instead of setting the text here, so the label update runs
            // later on the handler's thread.
            mHandler.sendEmptyMessage(0);
    }

    /**
     * Each constructor keeps the context and builds the same view tree through init.
     */
    public PullToPageWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public PullToPageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PullToPageWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Bound to the looper of the thread that creates this view. Every message, whatever its what
     * value, rewrites the label, for example "3/7" for page 3 of 7.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (tv!=null) {
                tv.setText(new StringBuilder(String.valueOf(currentPage)).append("/").append(totalPage).toString());
            }
        }
        
    };
    /**
     * Builds two identical pages from the app_loadview layout, each a FrameLayout with an image
     * overlay and a progress bar, and puts a new BaseWebView into each. Both web views receive the
     * flipper, and their listeners are attached before the flipper is added to this layout.
     */
    private void init() {
        flipper = new ViewFlipper(getContext());

        viewOne = ((FrameLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.app_loadview, null));
        viewTwo = ((FrameLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.app_loadview, null));
        mImageView1 = (ImageView) viewOne.findViewById(R.id.image);
        mImageView2 = (ImageView) viewTwo.findViewById(R.id.image);
        mProgressBar1 = (ProgressBar) viewOne.findViewById(R.id.progressBar1);
        mProgressBar2 = (ProgressBar) viewTwo.findViewById(R.id.progressBar1);
        mWebViewOne = new BaseWebView(getContext(), flipper);
        mWebViewTwo = new BaseWebView(getContext(), flipper);

        // Index 0 places the web view under the overlay and the progress bar, since FrameLayout
        // draws its children in index order.
        viewOne.addView(mWebViewOne, 0);
        viewTwo.addView(mWebViewTwo, 0);

        flipper.addView(viewOne);
        flipper.addView(viewTwo);

        webViewScroolChangeListener();

        // -1 is MATCH_PARENT for both width and height, so the flipper fills this layout.
        addView(flipper, -1, -1);

    }

    /**
     * Loads the first page into view one. It stores the post id and builds the URL from the
     * current pageNumber, which is 1 on a fresh instance. The overlay and progress bar stay
     * visible until onPageFinished hides them.
     */
    public void initData(String postId) {
        mPostId = postId;
        initUrl();
        final String url = webUrl;
        // Page one has no previous page, so the first flag is false while the second allows moving
        // on.
        mWebViewOne.setCanPage(false, true);


        mImageView1.setVisibility(View.VISIBLE);
        mProgressBar1.setVisibility(View.VISIBLE);
        Map<String, String> headMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sessionId)) {
            headMap.put("Cookie", "common_session_id=" + sessionId);
        }
        
        // The response body arrives asynchronously and is loaded as HTML with the request URL as
        // both base and history URL, so relative links and images resolve against the page
        // address. Only the success callback is handled.
        HttpUtils.getInstance().getString(webUrl, new HttploadingListener() {

            @Override
            public void onSuccess2String(int statusCode, String content) {

                mWebViewOne.loadDataWithBaseURL(url, content, "text/html","UTF-8", url);
            }
        });

    }

    /**
     * Requests the page in pageNumber for web view one; setLoad(true) marks it busy until
     * onPageFinished clears it. Callers set pageNumber first, since initUrl reads it here.
     */
    private void loadWebOneContent() {
        initUrl();
        final String url = webUrl;

        mProgressBar1.setVisibility(View.VISIBLE);
        mWebViewOne.setLoad(true);
        Map<String, String> headMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sessionId)) {
            headMap.put("Cookie", "common_session_id=" + sessionId);
        }
        HttpUtils.getInstance().getString(webUrl,  new HttploadingListener() {

            @Override
            public void onSuccess2String(int statusCode, String content) {

                mWebViewOne.loadDataWithBaseURL(url, content, "text/html","UTF-8", url);
            }
        });

    }

    /**
     * Works like loadWebOneContent, but for web view two, its progress bar and its load flag.
     */
    private void loadWebTwoContent() {
        initUrl();
        final String url = webUrl;

        mProgressBar2.setVisibility(View.VISIBLE);
        mWebViewTwo.setLoad(true);
        Map<String, String> headMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sessionId)) {
            headMap.put("Cookie", "common_session_id=" + sessionId);
        }
        HttpUtils.getInstance().getString(webUrl, new HttploadingListener() {
            
            @Override
            public void onSuccess2String(int statusCode, String content) {

                mWebViewTwo.loadDataWithBaseURL(url, content, "text/html","UTF-8", url);
            }
        });
    }
    
    /**
     * Builds the topic URL from mPostId and pageNumber into the webUrl field; the other query
     * parameters are fixed. For page 2, the query ends with "&pageNo=2".
     */
    private void initUrl(){
        StringBuffer sbUrl = new StringBuffer("http://topics.example/v2/bbs/topics/");
        sbUrl.append(mPostId)
             .append("?topicTemplate=4.5.0")
             .append("&picRule=2")
             .append("&authorId=0")
             .append("&pageNo=")
             .append(pageNumber);
        webUrl = sbUrl.toString();
    }

    public void praseArticleMetadata(String html){
    }

    /**
     * Wires the scroll and page-change callbacks of both web views. The two blocks mirror each
     * other with the roles of the views swapped, so a change to one is repeated in the other.
     */
    private void webViewScroolChangeListener() {
        mWebViewOne
                .setOnCustomScroolChangeListener(new BaseWebView.ScrollInterface() {

                            @Override
                            public boolean onSChanged(int l, int t,
                                    int oldl, int oldt) {
                                // Returns true only when view one sits at an edge that has a
                                // neighbouring page, whether that page is preloaded now or was
                                // already requested.
                                boolean result = false;

                                // Content height is in CSS pixels, so multiplying by the scale
                                // gives its on-screen height, and webnow is the bottom of the
                                // visible area. With content 2000, height 800 and scrollY 1196,
                                // webnow is 1996, and the gap of 4 counts as the bottom.
                                int webcontent = (int) (mWebViewOne.getContentHeight()
                                        * mWebViewOne.getScale());
                                int webnow = mWebViewOne.getHeight()
                                        + mWebViewOne.getScrollY();

                                // Within 5 pixels of the top counts as the top edge. On page 1
                                // nothing is preloaded and false is returned.
                                if (mWebViewOne.getScrollY() < 5) {
                                    if (currentPage != 1) {
                                        // The pageNumber check stops repeated scroll events at the
                                        // same edge from starting the same request again.
                                        if (pageNumber != (currentPage - 1)) {
                                            System.out.println("加载上一页");
                                            pageNumber = currentPage - 1;
                                            // The other view is reset and covered by its overlay
                                            // before the preloaded page arrives.
                                            mWebViewTwo.setHasMoved(false);
                                            mImageView2.setVisibility(View.VISIBLE);
                                            loadWebTwoContent();
                                            otherPage = pageNumber;
                                            // Page 1 gets no previous flag. From page 2, for
                                            // example, the preloaded page 1 gets (false, true).
                                            if (otherPage == 1) {
                                                mWebViewTwo.setCanPage(false,
                                                        true);
                                            } else {
                                                mWebViewTwo.setCanPage(true,
                                                        true);
                                            }
                                        }
                                        result = true;
                                    }

                                } else if (webcontent - webnow < 5
                                        && currentPage != totalPage) {
                                    if (pageNumber != (currentPage + 1)) {
                                        System.out.println("加载下一页");
                                        pageNumber = currentPage + 1;
                                        mWebViewTwo.setHasMoved(false);
                                        mImageView2.setVisibility(View.VISIBLE);
                                        loadWebTwoContent();
                                        otherPage = pageNumber;
                                        // The last page gets no next flag in the preloaded view.
                                        if (otherPage == totalPage) {
                                            mWebViewTwo.setCanPage(true,
                                                    false);
                                        } else {
                                            mWebViewTwo.setCanPage(true,
                                                    true);
                                        }
                                    }
                                    result = true;
                                }
                                return result;
                            }

                            @Override
                            public void onPageChanged(int direction) {
                                // 0: previous page, 1: next page
                                if (direction == 0) {

                                    if (otherPage != (currentPage - 1)) {
                                        pageNumber = currentPage - 1;
                                        mImageView2.setVisibility(View.VISIBLE);
                                        loadWebTwoContent();
                                        otherPage = pageNumber;
                                        if (otherPage == 1) {
                                            mWebViewTwo.setCanPage(false,
                                                    true);
                                        } else {
                                            mWebViewTwo.setCanPage(true,
                                                    true);
                                        }
                                    } else {
                                        otherPage++;
                                    }

                                    currentPage--;
                                } else if (direction == 1) {
                                    // Same check for a forward move. If the next page is already
                                    // preloaded, otherPage steps down to the page being left.
                                    if (otherPage != (currentPage + 1)) {
                                        pageNumber = currentPage + 1;

                                        mImageView2.setVisibility(View.VISIBLE);
                                        loadWebTwoContent();
                                        otherPage = pageNumber;
                                        if (otherPage == totalPage) {
                                            mWebViewTwo.setCanPage(true,
                                                    false);
                                        } else {
                                            mWebViewTwo.setCanPage(true,
                                                    true);
                                        }
                                    } else {
                                        otherPage--;
                                    }

                                    currentPage++;
                                }
                                // Any other direction value changes no counter but still refreshes
                                // the label.
                                mHandler.sendEmptyMessage(0);
                            }

                        });

        // Mirrors the block above: scrolling in view two preloads into view one, and page changes
        // load into view one.
        mWebViewTwo
                .setOnCustomScroolChangeListener(new BaseWebView.ScrollInterface() {

                            @Override
                            public boolean onSChanged(int l, int t,
                                    int oldl, int oldt) {
                                boolean result = false;

                                int webcontent = (int) (mWebViewTwo.getContentHeight()
                                        * mWebViewTwo.getScale());

                                int webnow = mWebViewTwo.getHeight()
                                        + mWebViewTwo.getScrollY();

                                if (mWebViewTwo.getScrollY() < 5) {
                                    if (currentPage != 1) {
                                        if (pageNumber != (currentPage - 1)) {
                                            System.out.println("加载上一页");
                                            pageNumber = currentPage - 1;
                                            mWebViewOne.setHasMoved(false);
                                            mImageView1.setVisibility(View.VISIBLE);
                                            loadWebOneContent();
                                            otherPage = pageNumber;
                                            if (otherPage == 1) {
                                                mWebViewOne.setCanPage(false,
                                                        true);
                                            } else {
                                                mWebViewOne.setCanPage(true,
                                                        true);
                                            }
                                        }
                                        result = true;
                                    }

                                } else if (webcontent - webnow < 5
                                        && currentPage != totalPage) {
                                    if (pageNumber != (currentPage + 1)) {
                                        System.out.println("加载下一页");
                                        pageNumber = currentPage + 1;
                                        mWebViewOne.setHasMoved(false);
                                        mImageView1.setVisibility(View.VISIBLE);
                                        loadWebOneContent();
                                        otherPage = pageNumber;
                                        if (otherPage == totalPage) {
                                            mWebViewOne.setCanPage(true,
                                                    false);
                                        } else {
                                            mWebViewOne.setCanPage(true,
                                                    true);
                                        }
                                    }
                                    result = true;
                                }
                                return result;
                            }

                            @Override
                            public void onPageChanged(int direction) {
                                // 0: previous page, 1: next page
                                if (direction == 0) {

                                    // Same preload check as above, with view one as the target.
                                    if (otherPage != (currentPage - 1)) {
                                        pageNumber = currentPage - 1;
                                        mImageView1.setVisibility(View.VISIBLE);
                                        loadWebOneContent();
                                        otherPage = pageNumber;
                                        if (otherPage == 1) {
                                            mWebViewOne.setCanPage(false,
                                                    true);
                                        } else {
                                            mWebViewOne.setCanPage(true,
                                                    true);
                                        }
                                    } else {
                                        otherPage++;
                                    }

                                    currentPage--;
                                } else if (direction == 1) {
                                    if (otherPage != (currentPage + 1)) {
                                        pageNumber = currentPage + 1;

                                        mImageView1.setVisibility(View.VISIBLE);
                                        loadWebOneContent();
                                        otherPage = pageNumber;
                                        if (otherPage == totalPage) {
                                            mWebViewOne.setCanPage(true,
                                                    false);
                                        } else {
                                            mWebViewOne.setCanPage(true,
                                                    true);
                                        }
                                    } else {
                                        otherPage--;
                                    }

                                    currentPage++;
                                }
                                mHandler.sendEmptyMessage(0);
                            }

                        });
        
        // When a page finishes loading, its overlay and spinner are hidden and the load flag set
        // in loadWebOneContent is cleared.
        mWebViewOne.setWebViewClient(new WebViewClient(){
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // GONE removes the image from layout, while INVISIBLE keeps the progress bar's
                // space.
                mImageView1.setVisibility(View.GONE);
                mProgressBar1.setVisibility(View.INVISIBLE);
                mWebViewOne.setLoad(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (onWebClickListener!=null) {
                    return onWebClickListener.onClick(view, url);
                }else{
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            
        });
        // Handles view two the same way, with its own overlay, progress bar and load flag.
        mWebViewTwo.setWebViewClient(new WebViewClient(){
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mImageView2.setVisibility(View.GONE);
                mProgressBar2.setVisibility(View.INVISIBLE);
                mWebViewTwo.setLoad(false);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (onWebClickListener!=null) {
                    return onWebClickListener.onClick(view, url);
                }else{
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            
        });
    }

}
