/*
 * Shows the shared Bimp bitmaps in a swipeable pager and lets the user delete the photo on screen
 * while keeping Bimp's lists in step. onCreate copies Bimp.bmp and Bimp.drr into local lists and
 * builds one ImageView per bitmap for PhotoPagerAdapter. The page listener keeps currentIndex, and
 * the delete button removes that same index from the local lists, Bimp's lists and the view list
 * before setting the adapter again. Back returns RESULT_OK while paths remain; otherwise it resets
 * Bimp's state.
 */
package com.torridor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.utils.Bimp;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backButton;

    private Button deleteButton;
    ViewPager viewPager;
    PhotoPagerAdapter adapter;
    /**
     * Created lazily by addImageView, and index i holds the view for bitmaps.get(i), so a delete
     * must remove the same index here, in bitmaps and in paths.
     */
    ArrayList<View> views = null;//要滑动的Views
    public int maxCount;//最大数量
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public List<String> paths = new ArrayList<String>();
    public List<String> urls = new ArrayList<String>();
    /**
     * Set by onPageSelected and re-read after each delete; it is the index the delete handler
     * removes.
     */
    int currentIndex;//当前的索引
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
        titleView.setText("照片浏览");

        // The items are copied into separate lists, so removing from bitmaps or paths does not
        // shrink Bimp's lists; the delete handler removes from both.
        for (int i = 0; i < Bimp.bmp.size(); i++) {
            bitmaps.add(Bimp.bmp.get(i));
        }
        for (int i = 0; i < Bimp.drr.size(); i++) {
            paths.add(Bimp.drr.get(i));
        }
        maxCount = Bimp.max;
        backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = paths.size();
                // With every photo deleted, the shared Bimp state is reset and activity_bool set,
                // and no result is set; otherwise the activity returns RESULT_OK with an empty
                // intent.
                if (size == 0) {
                    Bimp.bmp.clear();
                    Bimp.max = 0;
                    Bimp.drr.clear();
                    Bimp.activity_bool = true;
                    finish();
                } else {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });


        deleteButton = (Button) findViewById(R.id.btnRight_common_inside_top);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setBackgroundResource(R.drawable.top_delete_selector);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the last remaining photo the shared lists are cleared, max goes to 0 and the
                // activity finishes. Otherwise the same index is removed from Bimp's lists and max
                // follows the new count, e.g. deleting index 1 of 3 photos leaves max at 2.
                if (bitmaps.size() == 1) {
                    bitmaps.remove(currentIndex);
                    paths.remove(currentIndex);
                    Bimp.bmp.clear();
                    Bimp.drr.clear();
                    Bimp.max = 0;
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    bitmaps.remove(currentIndex);
                    paths.remove(currentIndex);
                    Bimp.bmp.remove(currentIndex);
                    Bimp.drr.remove(currentIndex);
                    Bimp.max = paths.size();
                }
                // Setting the adapter again makes the pager rebuild its pages from the shortened
                // list, and currentIndex is then read back from the pager so it matches the page
                // now shown.
                views.remove(currentIndex);
                adapter.setViews(views);
                viewPager.setAdapter(adapter);
                currentIndex = viewPager.getCurrentItem();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageListener);
        for (int i = 0; i < bitmaps.size(); i++) {
            addImageView(bitmaps.get(i));
        }
        adapter = new PhotoPagerAdapter(views);
        viewPager.setAdapter(adapter);
        Intent intent = getIntent();
        // The starting page comes from the "ID" extra and defaults to 0.
        int id = intent.getIntExtra("ID", 0);
        viewPager.setCurrentItem(id);

    }

    private OnPageChangeListener pageListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Appends one black-backed ImageView that fills its parent, creating the list on the first
     * call.
     */
    private void addImageView(Bitmap bitmap) {
        if (views == null) {
            views = new ArrayList<View>();
        }
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(0xff000000);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        views.add(imageView);
    }

    /**
     * Each page is a prebuilt view from the list. count is cached in the constructor and in
     * setViews, so setViews must be called after the list changes.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;
        private int count;

        public PhotoPagerAdapter(ArrayList<View> views) {

            this.views = views;
            count = views == null ? 0 : views.size();
        }

        public void setViews(ArrayList<View> views) {
            this.views = views;
            count = views == null ? 0 : views.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that every page has changed, so pages are recreated on
            // each data update.
            return POSITION_NONE;
        }

        /**
         * The page object returned by instantiateItem is the view itself, so it is removed directly.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * The page at position % count is added, and any exception from addView is ignored; the
         * same view is still returned as the page object.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPager) container).addView(views.get(position % count), 0);
            } catch (Exception e) {
            }
            return views.get(position % count);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    ;


    @Override
    protected void onPause() {
        super.onPause();
    }

    ;

}
