/*
 * Shows a swipeable preview of a list of image URLs, opened at a chosen index. The static launch
 * overloads put the start position, a boolean flag and the URL list into the Intent. onCreate
 * reads the list and position back, finishes at once when the list is empty, and otherwise builds
 * a PreviewAdapter pager paired with a SimpleIndicator. onPageSelected keeps mPosition and the
 * indicator in step with the page the user swipes to.
 */
package com.torridor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torridor.adapter.PreviewAdapter;
import com.torridor.ui.SimpleIndicator;
import com.torridor.widgets.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String EXTRA_PREVIEW_URLS = "EXTRA_PREVIEW_URLS";
    private static final String EXTRA_BOOLEAN = "EXTRA_BOOLEAN";

    private List<String> mUrls;
    private HackyViewPager mViewPager;
    private ImageView[] mImageViews;
    private SimpleIndicator mIndicator;

    private PreviewAdapter mAdapter;
    private int mPosition;

    /**
     * Opens at the given index with the flag false; the two-argument overload below does the same
     * starting at index 0.
     */
    public static void launch(Context context, int position, ArrayList<String> urls) {
        launch(context, position, urls, false);
    }

    public static void launch(Context context, ArrayList<String> urls) {
        launch(context, 0, urls, false);
    }

    public static void launch(Context context, int position, ArrayList<String> urls, boolean isAppend) {
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra(EXTRA_ID, position);
        intent.putExtra(EXTRA_BOOLEAN, isAppend);
        intent.putStringArrayListExtra(EXTRA_PREVIEW_URLS, urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);

        Intent intent = getIntent();
        mUrls = intent.getStringArrayListExtra(EXTRA_PREVIEW_URLS);
        // Falls back to page 0 when the caller sent no position.
        mPosition = intent.getIntExtra(EXTRA_ID, 0);
        // An empty list leaves nothing to page through, so the activity closes without building
        // any views.
        if (mUrls.isEmpty()) {
            finish();
        } else {
            initView();
        }
    }

    private void initView() {
        mViewPager = (HackyViewPager) findViewById(R.id.viewPager);
        mAdapter = new PreviewAdapter(getSupportFragmentManager(), this, mUrls);
        mIndicator = (SimpleIndicator) findViewById(R.id.indicator);
        mImageViews = new ImageView[mUrls.size()];
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mImageViews.length; i++) {
            mImageViews[i] = new ImageView(this);
            mImageViews[i].setLayoutParams(params);
        }

        // The indicator gets one slot per adapter page, before setCurrentItem marks the shown one.
        mIndicator.initView(mAdapter.getCount());

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Runs after setAdapter and setOnPageChangeListener, so the requested index refers to
        // pages the adapter has already supplied.
        mViewPager.setCurrentItem(mPosition);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // mPosition follows the visible page, and the indicator highlights the same index; swiping
        // to the third image passes 2.
        mPosition = arg0;
        mIndicator.onChange(arg0);
    }
}
