/*
 * Shows the product description HTML, taken from ProductDetailsActivity, in a DragWebView, with a
 * button that scrolls back to the top. loadDetailHtml parses the description with Jsoup, gives
 * every img a full-width style and loads the result once per created view; each call also sets the
 * activity's title alpha to 255.
 */
package com.torridor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torridor.ProductDetailsActivity;
import com.torridor.R;
import com.torridor.view.DragWebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProductDetailsWebFragment extends Fragment {

    private DragWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_details_web, null);
        webView = (DragWebView) view.findViewById(R.id.web);
        // A newly created view has an empty web view, so the next loadDetailHtml must load the
        // HTML again.
        loaded = false;
        view.findViewById(R.id.btnTop).setOnClickListener(new ScrollTopClickListener(this));
        return view;
    }

    private boolean loaded = false;

    public void loadDetailHtml() {
        ((ProductDetailsActivity) getActivity()).updateTitleAlpha(255);
        // Does nothing before onCreateView has set webView, and loads the HTML only once per view.
        if (webView != null && !loaded) {

            loaded = true;
            Document doc = Jsoup.parse(((ProductDetailsActivity) getActivity()).getDescription());
            Elements els = doc.select("img");
            if (els.size() != 0) {
                for (Element element : els) {
                    // Sizes every image to the width of the page.
                    element.attr("style", "width:100%");
                }
            }
            String htmlString = doc.toString();

            // With a null base URL, relative links in the description have no base to resolve
            // against.
            webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
        }
        if (webView != null && webView.getScaleY() != 0)
            webView.scrollTo(0, 0);
    }

    static class ScrollTopClickListener implements View.OnClickListener {
        private final ProductDetailsWebFragment fragment;

        ScrollTopClickListener(ProductDetailsWebFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.webView.scrollTo(0, 0);
        }
    }
}
