/*
 * Full-screen viewer for remote images passed as one "@@##"-separated string, with pinch zoom,
 * double-tap zoom, panning and a long-press save. onCreate reads the extras, and setupAdapter
 * splits the string into urls for ImagePagerAdapter2. One touch listener on the pager feeds each
 * event to a ScaleDetector, when one was created, and then to a TouchGestureDetector. The adapter
 * records each created page's ImageViewTouch by position, and getCurrentImageView looks up the
 * pager's current item there, so gestures act only on pages the adapter still holds. The scaling
 * flag stops scrolls from panning during a pinch, and paused blocks double-tap and scroll
 * handling.
 */
package com.torridor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.v4.view.PagerAdapter;
import com.torridor.model.ImageBoolObject;
import com.torridor.utils.FileUtils;
import com.torridor.utils.PicLoad;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.view.ImageViewTouch;
import com.torridor.view.ScaleDetector;
import com.torridor.view.TouchGestureDetector;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class PicImgActivity extends BaseActivity {

    ViewPager viewPager;
    ImagePagerAdapter2 adapter;

    /**
     * True from onStop until the next onStart.
     */
    private boolean paused;

    /**
     * Set by ScaleListener when a pinch begins and cleared 300 ms after it ends;
     * GestureListener.onScroll reads it.
     */
    boolean scaling = false;

    ScaleDetector scaleDetector;
    TouchGestureDetector gestureDetector;

    private String urlList = "";
    private int startIndex = 0;

    ArrayList<String> urls;

    private ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picimg);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            urlList = bundle.getString("bask_img_url_list");
            startIndex = bundle.getInt("goods_index");
        }

        // initViews must run first because setupAdapter and setupListeners use viewPager and
        // backButton.
        initViews();
        setupAdapter();
        setupListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        paused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vpContent_picimg);
        backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
    }


    private void setupAdapter() {
        urls = new ArrayList<String>();
        // String.split takes a regex, but this separator has no special characters. Trailing empty
        // pieces are dropped and other empty pieces are skipped below, e.g. "@@##a@@##b@@##"
        // yields urls a and b. An empty urlList yields no urls.
        String[] urlArray = urlList.split("@@##");
        if (urlArray != null && urlArray.length > 0) {
            for (String url : urlArray) {
                if (!url.equals("")) {
                    urls.add(url);
                }
            }
        }
        adapter = new ImagePagerAdapter2(urls);
        viewPager.setAdapter(adapter);
        // ViewPager clamps startIndex to the range of available pages.
        viewPager.setCurrentItem(startIndex);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void setupListeners() {
        viewPager.setOnPageChangeListener(pageChangeListener);
        setupTouch(viewPager);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
        }
    };

    class ImagePagerAdapter2 extends PagerAdapter {

        /**
         * imageViews holds only live pages, because destroyItem removes its entries; loadStates
         * gets one entry for each page created.
         */
        HashMap<Integer, ImageViewTouch> imageViews = new HashMap<Integer, ImageViewTouch>();
        private ArrayList<String> urls;
        private HashMap<Integer, ImageBoolObject> loadStates;

        public ImagePagerAdapter2(ArrayList<String> urls) {
            this.urls = urls;
            this.loadStates = new HashMap<Integer, ImageBoolObject>();
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Each page inflates its own layout. PicLoad.getImage receives the image view, the
            // url, a fresh ImageBoolObject and the progress layout, and isCurrentLoaded later
            // reads that object's bool field.
            View v = View.inflate(getApplicationContext(), R.layout.bask_img_details, null);
            ImageViewTouch imageView = (ImageViewTouch) v.findViewById(R.id.ivBaskImg_bask_img_details);
            LinearLayout llPiccharProgressBar = (LinearLayout) v.findViewById(R.id.llprogressBar_bask_img_details);
            ImageBoolObject loadState = new ImageBoolObject();
            if (urls != null && urls.size() > 0) {
                PicLoad.getImage(imageView, urls.get(position), loadState, llPiccharProgressBar);

                ((ViewPager) container).addView(v);

                imageViews.put(position, imageView);
                loadStates.put(position, loadState);
            }
            // A long press opens a one-item dialog, and choosing item 0 saves this page's url
            // through SaveImageTask. Returning false leaves the long click unconsumed.
            v.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(PicImgActivity.this).setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    SaveImageTask task = new SaveImageTask();
                                    task.execute(urls.get(position));
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }).show();

                    return false;
                }
            });
            return v;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            View view = (View) object;
            ((ViewPager) container).removeView(view);
            imageViews.remove(position);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return (view == ((View) obj));
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }
    }

    /**
     * The background step downloads the url through FileUtils.downloadPicAndSaveToDCIM, naming the
     * file after the clock in milliseconds, e.g. 12345.jpg at 12345 ms. The toast then names
     * FileUtils.DCIM_PATH and does not use the value passed to it.
     */
    class SaveImageTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadImage((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            showSavedToast((String) o);
        }

        protected String downloadImage(String... params) {
            String fileName = String.format("%d.jpg", System.currentTimeMillis());
            FileUtils.downloadPicAndSaveToDCIM(params[0], fileName);
            return null;
        }

        protected void showSavedToast(String url) {
            super.onPostExecute(url);
            ToastUtils.show(PicImgActivity.this, String.format("图片已保存到%s文件夹", FileUtils.DCIM_PATH));
        }
    }

    private class GestureListener extends TouchGestureDetector.SimpleGestureListener {

        /**
         * Does nothing while paused. When the view's i is below 1.0, the cutoff is a scale of 2.0
         * and zooming in targets 3.0 at the tap point. Otherwise the cutoff is the midpoint of h
         * and g, e.g. 2.5 for h = 1 and g = 4: above it a is called with h, and at or below it b
         * is called with g at the tap point.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (paused)
                return false;

            ImageViewTouch photoView = getCurrentImageView();
            if (photoView != null) {
                float x = e.getX();
                float y = e.getY();

                if (photoView.i < 1.0f) {
                    if (photoView.getScale() > 2.0f) {
                        photoView.a(1.0f);
                    } else {
                        photoView.b(3.0f, x, y);
                    }
                } else {
                    if (photoView.getScale() > (photoView.h + photoView.g) / 2f) {
                        photoView.a(photoView.h);
                    } else {
                        photoView.b(photoView.g, x, y);
                    }
                }

            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // while a pinch is in progress the scroll is consumed without panning
            if (scaling)
                return true;
            // Panning is skipped while paused but still allowed during a pinch, since the scaling
            // check above returns first.
            if (paused)
                return false;

            ImageViewTouch photoView = getCurrentImageView();

            if (photoView != null) {
                photoView.b(-distanceX, -distanceY);
                photoView.a(true, true);
                photoView.a(true, true);
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return super.onSingleTapConfirmed(event);
        }
    }

    /**
     * Keeps the last computed scale and focus point, so onScaleEnd can settle the view where the
     * pinch stopped.
     */
    class ScaleListener extends ScaleDetector.SimpleScaleListener {
        float scale;
        float focusX;
        float focusY;

        private ScaleListener() {
        }

        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            scaling = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleDetector detector, float scaleX, float scaleY) {

            ImageViewTouch photoView = getCurrentImageView();

            if (photoView != null) {
                // The new scale compounds the detector's factor onto the view's current scale,
                // e.g. 1.5 × 1.2 gives 1.8.
                scale = photoView.getScale() * detector.getScaleFactor();
                float x = scaleX;
                float y = scaleY;
                focusX = x;
                focusY = y;

                if (detector.isInProgress())
                    photoView.c(scale, x, y);
            }

            return true;
        }

        /**
         * A final scale above g or below h settles on that bound. For example, with g = 4 and
         * scale 5, the first call gets 5 / 4 = 1.25, d is called with 4, and scale becomes 4. A
         * scale within range is applied as it is. scaling is cleared 300 ms later, so scroll
         * events arriving just after the pinch still do not pan.
         */
        @Override
        public void onScaleEnd(ScaleDetector detector) {

            ImageViewTouch photoView = getCurrentImageView();

            if (photoView != null) {
                if (scale > photoView.g) {
                    photoView.a(scale / photoView.g, 1.0f, focusX, focusY);
                    photoView.d(photoView.g, focusX, focusY);
                    scale = photoView.g;
                } else if (scale < photoView.h) {
                    photoView.a(scale, photoView.h, focusX, focusY);
                    photoView.d(photoView.h, focusX, focusY);
                    scale = photoView.h;
                } else {
                    photoView.c(scale, focusX, focusY);
                }

                photoView.a(true, true);
                photoView.postDelayed(new Runnable() {
                    public void run() {
                        scaling = false;
                    }
                }, 300);
            }
        }
    }


    /**
     * Returns null when the current page has not been created yet or has already been destroyed.
     */
    final ImageViewTouch getCurrentImageView() {
        return adapter.imageViews.get(viewPager.getCurrentItem());
    }

    /**
     * Requires that loadStates already holds an entry for the current item.
     */
    final boolean isCurrentLoaded() {
        return adapter.loadStates.get(viewPager.getCurrentItem()).bool;
    }


    /**
     * Below SDK 7 scaleDetector stays null and only the gesture detector sees events. Each event
     * goes to the scale detector first, and the gesture detector's return value decides whether
     * the event is consumed.
     */
    private void setupTouch(View imageView) {
        if (Build.VERSION.SDK_INT >= 7)
            scaleDetector = new ScaleDetector(this, new ScaleListener());
        gestureDetector = new TouchGestureDetector(this, new GestureListener());

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                try {
                    if (scaleDetector != null)
                        scaleDetector.onTouchEvent(event);

                    return gestureDetector.onTouchEvent(event);
                } catch (Exception ex) {
                    // touch handling errors are swallowed
                    return true;
                }
            }
        });
    }

    /**
     * Back closes the viewer right away and reports the key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
