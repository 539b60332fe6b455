/*
 * Shows a shop home screen: a looping banner carousel with indicator dots, four category tiles, a
 * list of feature images and a paged best-seller list, all filled from one home-page request.
 * onCreate reads the last saved response from preferences, and init shows it at once if it is
 * complete, then asks the server for fresh data. The shared listener either replaces all four
 * lists and saves the new response (first page) or appends best sellers (later pages), with
 * hasNext deciding which. A Handler driven by a self-reposting Runnable advances the carousel
 * every three seconds while the fragment is resumed, unless the user is touching it.
 */
package com.torridor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.tab.BaseFragment;
import com.cn.melvono.utils.DisplayUtils;
import com.cn.melvono.utils.SPUtils;
import com.cn.melvono.utils.ToastUtils;
import com.cn.melvono.utils.ViewHolder;
import com.cn.melvono.widget.NoScrollListView;
import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.R;
import com.torridor.WebActivity;
import com.torridor.adapter.BuyGoodsAdapter;
import com.torridor.common.HtAppcation;
import com.torridor.model.GoodsBase;
import com.torridor.model.Malls;
import com.torridor.module.shop.ProductActivity;
import com.torridor.module.shop.ProductListActivity;
import com.torridor.SearchActivity;
import com.torridor.MyCartActivity;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.widgets.CustomException;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城页面
 */
public class ShopFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.PullAndRefreshListViewListener {

    /**
     * Carousel whose adapter reports a very large count; each position maps to a banner by
     * position modulo banners.size().
     */
    private Gallery gallery;

    private ImageView ivImgaeOne;
    private ImageView ivImageTwo;
    private ImageView ivImageThree;
    private ImageView ivImageFour;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    private PullToRefreshListView refreshListView;

    private NoScrollListView mListview;
    private LinearLayout viewPoints;
    /**
     * Indicator dots, one per banner in the same order, rebuilt by initPoint and recoloured by
     * setSelectPage.
     */
    private ArrayList<ImageView> tips = new ArrayList<>();
    private BuyGoodsAdapter adapter;
    private CustomException customException;

    /**
     * The four lists below are the data the adapters read directly, so they are cleared and
     * refilled in place rather than replaced.
     */
    private List<GoodsBase> banners = new ArrayList<>();
    private List<GoodsBase> categories = new ArrayList<>();
    private List<GoodsBase> features = new ArrayList<>();
    private List<GoodsBase> buygoods = new ArrayList<>();
    private ImageView ivShopingCart;
    private ImageView ivSearch;


    private int[] mImageResourceIds = new int[]{R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.shop_test};

    /**
     * Cleared while a finger is down on the carousel so the timed auto-advance skips its step.
     */
    private boolean canGotoNext = true;

    /**
     * True when the server said more best sellers exist; it also chooses between a full reload and
     * an append in the listener.
     */
    private boolean hasNext = false;
    /**
     * Cached copy of the last successful response, or null if none was saved or it could not be
     * parsed.
     */
    private Malls malls;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shop);
        // Reads back the JSON saved by the listener, which wraps the Malls object under the key
        // "Mall"; any parse or lookup failure is caught and leaves malls null.
        String json = (String) SPUtils.get(activity, "Mall", "");
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            malls = jsonObject.getObject("Mall", Malls.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initView(View view) {
        // The inflated header holds the carousel, dots, category tiles and feature list, and
        // becomes the first row of the pull-to-refresh list.
        View headview = LayoutInflater.from(activity).inflate(R.layout.shop_head_layout, null);
        ivShopingCart = (ImageView) view.findViewById(R.id.iv_shopingcart);
        ivSearch = (ImageView) view.findViewById(R.id.iv_search_good);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        customException = (CustomException) view.findViewById(R.id.exceptionView);

        gallery = (Gallery) headview.findViewById(R.id.gallery_image);
        viewPoints = (LinearLayout) headview.findViewById(R.id.viewGroup);
        ivImgaeOne = (ImageView) headview.findViewById(R.id.iv_image_one);
        ivImageTwo = (ImageView) headview.findViewById(R.id.iv_image_two);
        ivImageThree = (ImageView) headview.findViewById(R.id.iv_image_three);
        ivImageFour = (ImageView) headview.findViewById(R.id.iv_image_four);
        tvOne = (TextView) headview.findViewById(R.id.tv_one);
        tvTwo = (TextView) headview.findViewById(R.id.tv_two);
        tvThree = (TextView) headview.findViewById(R.id.tv_three);
        tvFour = (TextView) headview.findViewById(R.id.tv_four);
        mListview = (NoScrollListView) headview.findViewById(R.id.lv_subject);

        refreshListView.addHeaderView(headview);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts the carousel position to a banner index so the matching dot is
                // highlighted.
                int actualPosition = position % banners.size();
                setSelectPage(actualPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 按下时停止自动滑动
                        canGotoNext = false;
                        break;
                    case MotionEvent.ACTION_UP:// 松开后恢复自动滑动
                        canGotoNext = true;
                        break;
                }
                // Returning false lets the carousel still handle the touch, so dragging and
                // flinging keep working.
                return false;
            }
        });

        refreshListView.setPullLoadEnable(true);// 设置是否能上拉加载
        refreshListView.setPullAndRefreshListViewListener(this); // 设置监听

        gallery.setOnItemClickListener(this);
        refreshListView.setOnItemClickListener(this);
        mListview.setOnItemClickListener(this);
        ivShopingCart.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivImgaeOne.setOnClickListener(this);
        ivImageTwo.setOnClickListener(this);
        ivImageThree.setOnClickListener(this);
        ivImageFour.setOnClickListener(this);
        // Runs after all views and listeners exist, because it may fill the header immediately
        // from cached data.
        init();
    }

    private void init() {
        // Loading state stays until the listener calls loaded(), on success or error.
        customException.loading(true);
        //使用上次保存的网络数据
        if (malls != null) {
            banners.addAll(malls.getHotBanners());
            categories.addAll(malls.getHotCategories());
            features.addAll(malls.getSelectedFeatures());
            buygoods.addAll(malls.getBestSeller());
        }
        // Empty params mean no isNext flag is sent, so this is treated as a first-page request.
        ApiClient.getInstance().getHomePage(activity, new JSONObject(), listener);
        //有本地数据时先显示本地数据
        if (banners.size() > 0 && categories.size() > 0 && features.size() > 0) {
            initData();
        }
        // The adapter wraps the buygoods list itself, so clearing and refilling it in the listener
        // shows up after notifyDataSetChanged.
        adapter = new BuyGoodsAdapter(activity, buygoods);
        refreshListView.setAdapter(adapter);
    }

    /**
     * Rebuilds the whole header from the current lists; it is called again after each full reload,
     * so each step first discards or replaces what was there.
     */
    private void initData() {
        initPoint();// 初始化小圆点
        if (banners.size() > 0) {
            gallery.setAdapter(new ImageAdapter(activity));
            // Starting ten rounds in lets the user swipe left as well as right, and a multiple of
            // the banner count keeps the first banner first: with 3 banners the start is 30, and
            // 30 % 3 = 0.
            gallery.setSelection(banners.size() * 10);// 起始位置后移，让他左右都能滑动
        } else {
            gallery.setAdapter(null);
        }
        // Only the first four categories are shown, each in its fixed slot; extra categories are
        // ignored and missing ones leave their slot as it was.
        for (int i = 0; i < categories.size(); i++) {
            if (i == 0) {
                ImageLoader.loadImage(activity, categories.get(i).getCoverImgUrl(), ivImgaeOne);
                tvOne.setText(categories.get(i).getName());
            } else if (i == 1) {
                ImageLoader.loadImage(activity, categories.get(i).getCoverImgUrl(), ivImageTwo);
                tvTwo.setText(categories.get(i).getName());
            } else if (i == 2) {
                ImageLoader.loadImage(activity, categories.get(i).getCoverImgUrl(), ivImageThree);
                tvThree.setText(categories.get(i).getName());
            } else if (i == 3) {
                ImageLoader.loadImage(activity, categories.get(i).getCoverImgUrl(), ivImageFour);
                tvFour.setText(categories.get(i).getName());
            }
        }

        mListview.setAdapter(new SubjectAdapter(activity));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a single copy of the polling Runnable scheduled even if onResume
        // runs repeatedly.
        handler.removeCallbacks(pollThread);
        handler.postDelayed(pollThread, 3 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(pollThread);
        // Also drops an advance message already queued, so the carousel does not move after the
        // fragment is paused.
        handler.removeMessages(1);
    }

    /**
     * 初始化界面圆形小点
     */
    private void initPoint() {
        int pointCount = banners.size();
        // Clearing first keeps a repeated call after a refresh from adding a second set of dots.
        if (tips.size() > 0 || viewPoints.getChildCount() > 0) {
            tips.clear();
            viewPoints.removeAllViews();
        }
        for (int i = 0; i < pointCount; i++) {
            ImageView imageView = new ImageView(activity);

            imageView.setLayoutParams(new ViewGroup.LayoutParams(22, 22));
            // The first dot starts highlighted to match the initial selection made in initData.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.ic_banner_dot_yellow);
            } else {
                imageView.setBackgroundResource(R.drawable.ic_indicator1_active);
            }
            tips.add(imageView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 3;
            layoutParams.rightMargin = 3;
            viewPoints.addView(imageView, layoutParams);
        }
    }

    /**
     * 停止刷新或更多的动画
     */
    private void stopLoadMoreOrRefresh(boolean result) {
        // The flag passes on whether the request succeeded; load-more is stopped too because
        // either kind of request ends here.
        refreshListView.stopRefresh(result);
        refreshListView.stopLoadMore();
    }

    /**
     * Shared by the first load, pull-to-refresh and load-more, so it must read hasNext as it was
     * when the request was sent.
     */
    private HttpObjListener<Malls> listener = new HttpObjListener<Malls>(Malls.class) {
        @Override
        public void onError(ErrorMsg e) {
            customException.loaded();
            stopLoadMoreOrRefresh(false);
            ToastUtils.show(activity, e.getMessage(), Toast.LENGTH_LONG);
        }

        @Override
        public void OnSuccess(Malls obj) {
            customException.loaded();
            if (obj != null) {
                // hasNext false means a first-page response: every list is replaced and the
                // response is saved for the next launch.
                if (!hasNext) {
                    if (banners.size() > 0) banners.clear();
                    banners.addAll(obj.getHotBanners());
                    if (categories.size() > 0) categories.clear();
                    categories.addAll(obj.getHotCategories());
                    if (features.size() > 0) features.clear();
                    features.addAll(obj.getSelectedFeatures());
                    if (buygoods.size() > 0) buygoods.clear();
                    buygoods.addAll(obj.getBestSeller());

                    JSONObject object = new JSONObject();
                    // Saved in the same wrapped form that onCreate reads back.
                    object.put("Mall", obj);
                    SPUtils.put(activity, "Mall", object.toJSONString());
                    initData();
                    adapter.notifyDataSetChanged();
                } else {
                    // For a later page only the best sellers are handed to the list adapter; the
                    // header is left untouched.
                    adapter.refresh(obj.getBestSeller(), true);
                }
                // Updated after the branch above so the branch sees the value the request was made
                // with.
                hasNext = obj.getIsMore();
            }

            // Runs even when the response object is null, so the refresh and load-more animations
            // always stop.
            stopLoadMoreOrRefresh(true);
        }

        @Override
        public Context getContext() {
            return activity;
        }

    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    if (canGotoNext) {
                        // A simulated right-arrow key press moves the carousel one item with its
                        // own scroll animation.
                        gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                    }
                    break;
            }
        }
    };

    private Runnable pollThread = new Runnable() {
        @Override
        public void run() {
            // 每隔3s 发送一个message
            Message mes = new Message();
            mes.what = 1;
            handler.sendMessage(mes);
            // Reposting itself keeps the three-second loop going until onPause removes it.
            handler.postDelayed(this, 3 * 1000);
        }
    };

    /**
     * Carousel adapter that repeats the banner list over a fixed count of 10000 positions.
     */
    public class ImageAdapter extends BaseAdapter {
        Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;
        }

        public int getCount() {
            // Fixed count independent of banners.size(); every position is reduced modulo the
            // banner count before any lookup.
            return 10000;
        }

        public Object getItem(int position) {
            // Expects a real banner index; getView passes the reduced position.
            return banners.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_shop_gooditem, null);
            }
            int actualPosition = position % banners.size();
            ImageView imageView = ViewHolder.get(convertView, R.id.iv_good_image);
            TextView tvTitle = ViewHolder.get(convertView, R.id.tv_good_name);
            TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);
            TextView view = ViewHolder.get(convertView, R.id.tv_goto_good);

            int width = ((HtAppcation) activity.getApplication()).screenWidth;
            int sideWidth = DisplayUtils.convertDIP2PX(mContext, 70);

            // Each item is square, the screen width minus 70 dp: if 70 dp is 210 px on a 1080 px
            // wide screen, the side is 870 px, leaving part of the neighbouring items visible.
            convertView.setLayoutParams(new Gallery.LayoutParams(width - sideWidth, width - sideWidth));
            GoodsBase banner = (GoodsBase) getItem(actualPosition);

            ImageLoader.loadImage(mContext, banner.getCoverImgUrl(), imageView);
            tvTitle.setText(banner.getName());
            // The price is set only when the banner carries a real price.
            if (banner.getRealPrice() != null) {
                tvPrice.setText("￥" + banner.getRealPrice().getAmount());
            }

            return convertView;
        }
    }

    /**
     * Adapter for the feature list inside the header, one cover image per entry in features.
     */
    public class SubjectAdapter extends BaseAdapter {

        Context mContext;

        public SubjectAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return features.size();
        }

        @Override
        public Object getItem(int position) {
            return features.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_subject_item, null);
                // Size is set only when a row is first inflated, since recycled rows already have
                // it.
                int margin = DisplayUtils.convertDIP2PX(mContext, 8);
                int imageWidth = ((HtAppcation) activity.getApplication()).screenWidth - margin * 2;
                // Row height is the image width divided by 2.2 plus one margin: with a 1080 px
                // screen and an 8 dp margin of 24 px, width is 1032 and height is 469 + 24 = 493.
                convertView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, (int) (imageWidth / 2.2) + margin));
            }

            ImageView imageView = ViewHolder.get(convertView, R.id.iv_image);
            ImageLoader.loadImage(activity, features.get(position).getCoverImgUrl(), imageView);

            return convertView;

        }
    }

    /**
     * 设置在滑动中当前哪个图片被选中了。对应下面的小圆点也被选中了！
     *
     * @param position
     */
    private void setSelectPage(int position) {
        // Highlights only the dot whose index equals position and resets every other dot, so
        // exactly one is lit when position is within range.
        int len = tips.size();
        for (int i = 0; i < len; i++) {
            if (i == position) {
                tips.get(i).setBackgroundResource(
                        R.drawable.ic_banner_dot_yellow);
            } else {
                tips.get(i).setBackgroundResource(
                        R.drawable.ic_indicator1_active);

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof Gallery) {
            // A goodsId starting with "http" is opened as a web page, anything else as a product
            // id.
            int actualPosition = position % banners.size();//gallery循环显示，取模得到实际位置
            String key = banners.get(actualPosition).getGoodsId();
            if (key.startsWith("http")) {
                startActivity(new Intent(activity, WebActivity.class).putExtra("web_url", key));
            } else {
                ProductActivity.launch(activity, key);
            }
        } else if (parent instanceof PullToRefreshListView) {
            // Position 2 maps to the first best seller; positions below that are leading rows of
            // the list and are ignored.
            int pos = position - 2;
            if (pos >= 0 && buygoods.size() > 0)
                ProductActivity.launch(activity, buygoods.get(pos).getGoodsId());
        } else if (parent instanceof NoScrollListView) {
            // The feature list is a plain list with no header rows, so its position indexes
            // features directly.
            GoodsBase good = features.get(position);
            ProductListActivity.launch(activity, good.getGoodsId(), good.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shopingcart:
                startActivity(new Intent(activity, MyCartActivity.class));
                break;
            case R.id.iv_search_good:
                startActivity(new Intent(activity, SearchActivity.class));
                break;
            case R.id.iv_image_one:
                // Each tile opens its category only if that many categories were loaded, matching
                // the slots filled in initData.
                if (categories.size() >= 1)
                    ProductListActivity.launch(activity, categories.get(0).getGoodsId(), categories.get(0).getName());
                break;
            case R.id.iv_image_two:
                if (categories.size() >= 2)
                    ProductListActivity.launch(activity, categories.get(1).getGoodsId(), categories.get(1).getName());
                break;
            case R.id.iv_image_three:
                if (categories.size() >= 3)
                    ProductListActivity.launch(activity, categories.get(2).getGoodsId(), categories.get(2).getName());
                break;
            case R.id.iv_image_four:
                if (categories.size() >= 4)
                    ProductListActivity.launch(activity, categories.get(3).getGoodsId(), categories.get(3).getName());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting hasNext makes the request a first-page one and makes the listener do a full
        // reload.
        hasNext = false;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Without more pages no request is sent; the footer animation is stopped and a "no more
        // data" message is shown.
        if (hasNext) {
            loadData();
        } else {
            refreshListView.stopLoadMore();
            ToastUtils.show(activity, "没有更多数据", Toast.LENGTH_SHORT);
        }
    }

    private void loadData() {
        JSONObject params = new JSONObject();
        // Sends the current hasNext so the server can tell a first-page request from a next-page
        // request.
        params.put("isNext", hasNext);
        ApiClient.getInstance().getHomePage(activity, params, listener);
    }
}
