/*
 * Shows a product's introduction page: a looping image banner plus the name, prices, origin region
 * and recommendation text, all taken from the GoodsBrief held by the hosting ProductActivity.
 * initView looks up the views and builds one image-loader config sized to the screen. Each
 * onResume re-reads the product, installs a fresh ImageCycleAdapter over its image URLs when it
 * has any, and refreshes the text fields. Clicks on the selections text and the service row go to
 * the activity's pop-up windows or to a WebActivity showing the product's service page.
 */
package com.torridor.module.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageLoaderConfig;
import com.cn.melvono.imageloader.ImageTargetSize;
import com.cn.melvono.tab.BaseFragment;
import com.torridor.R;
import com.torridor.WebActivity;
import com.torridor.model.GoodsBrief;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.widgets.CycleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductIntroduceFragment extends BaseFragment implements View.OnClickListener {
    private GoodsBrief mProduct;
    private int width;
    private int[] imgUrls = { R.drawable.p1, R.drawable.p2, R.drawable.p3 };
    /**
     * URL list handed to the banner adapter; initData builds a new list on each call, so an
     * adapter never shares its list with an earlier one.
     */
    private List<String> ivlist;
    /**
     * Loader settings used for every banner page load; built once in initView through initConfig.
     */
    private ImageLoaderConfig config;

    private ViewPager mViewPager;
    private TextView mPush;
    private TextView mTv_content;
    private TextView mTv_oldPrice;
    private TextView mTv_realPrice;
    private TextView tv_name;
    private TextView mTv_recommend;
    private TextView mTv_selections;
    private View mRl_service;
    private TextView mTv_seller;
    private View mBaijieBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_product_introduce);

    }

    @Override
    protected void initView(View view) {
        width = getResources().getDisplayMetrics().widthPixels;
        mViewPager = (ViewPager) view.findViewById(R.id.vp_product_banner);
        mPush = (TextView) view.findViewById(R.id.push);
        mTv_content = (TextView) view.findViewById(R.id.tv_content);
        mTv_oldPrice = (TextView) view.findViewById(R.id.tv_oldPrice);
        mTv_realPrice = (TextView) view.findViewById(R.id.tv_realPrice);
        mTv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
        mTv_selections = (TextView) view.findViewById(R.id.tv_selections);
        mTv_selections.setOnClickListener(this);
        mRl_service = view.findViewById(R.id.rl_service);
        mRl_service.setOnClickListener(this);
        mTv_seller = (TextView) view.findViewById(R.id.tv_seller);
        mBaijieBox = view.findViewById(R.id.baijieBox);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        // The target box is the full screen width by three fifths of it, so a 1080-pixel-wide
        // screen gives 1080 by 648, the same size the adapter gives its page views.
        ImageTargetSize targetSize = new ImageTargetSize(width, 3 * width / 5);
        targetSize.centerInside();
        initConfig(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_SMALL, targetSize);

    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // Casts the host, so this fragment only works inside ProductActivity; the product is
        // fetched again on every resume.
        mProduct = ((ProductActivity) getActivity()).getProduct();
        ivlist = new ArrayList<String>();
        // Without image URLs the pager keeps whatever adapter it had and the name is not set, but
        // the prices and text are still refreshed below.
        if (mProduct.getImageUrls() != null) {
            ivlist.addAll(mProduct.getImageUrls());
            mViewPager.setAdapter(new ImageCycleAdapter(getActivity(), ivlist, null));
            tv_name.setText(mProduct.getName());
        }
        refreshUi();
    }

    private void refreshUi() {
        if (mProduct != null) {
            if (mProduct.getMadeRegion() != null) {
                mTv_seller.setText(mProduct.getMadeRegion().getRegionName());
            }
            if (mProduct.getRealPrice() != null) {
                mTv_realPrice.setText("￥" + mProduct.getRealPrice().getAmount());
                // Strikes through the mall price only when a real price exists; the flag is OR-ed
                // into the current paint flags so the other flags stay set.
                mTv_oldPrice.getPaint().setFlags(mTv_oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (mProduct.getMallPrice() != null) {
                mTv_oldPrice.setText("￥" + mProduct.getMallPrice().getAmount());
            }
            // A null or empty recommendation hides both the box and the content text; otherwise
            // the same text fills both mTv_recommend and mTv_content.
            if (TextUtils.isEmpty(mProduct.getRmdContent())) {
                mBaijieBox.setVisibility(View.GONE);
                mTv_content.setVisibility(View.GONE);
            } else {
                mBaijieBox.setVisibility(View.VISIBLE);
                mTv_content.setVisibility(View.VISIBLE);
                mTv_recommend.setText(mProduct.getRmdContent());
                mTv_content.setText(mProduct.getRmdContent());
            }
            // Replaces the fragment-level listener set in initView, so after the first refresh a
            // tap on this view calls showPopuWindow instead of reaching the tv_selections case in
            // onClick.
            mTv_selections.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ProductActivity) getActivity()).showPopuWindow();
                }
            });
        }

    }

    public static Fragment newInstance() {
        return new ProductIntroduceFragment();
    }

    protected void initConfig(ImageLoaderUtils.ImgDefault imgDefault, ImageTargetSize targetSize) {
        config = ImageLoaderUtils.newConfigInstance(imgDefault, targetSize);
    }

    /**
     * Pager adapter that gives an endless carousel: it reports Integer.MAX_VALUE pages, maps each
     * position onto the URL list by modulo, and reuses page views released by destroyItem.
     */
    private class ImageCycleAdapter extends PagerAdapter {

        private List<String> mAdList = new ArrayList<String>();
        private CycleImageView.CycleImageViewListener mImageCycleViewListener;
        private Context mContext;
        /**
         * Page views handed back by destroyItem and waiting for instantiateItem to reuse them,
         * taken first in, first out.
         */
        private ArrayList<ImageView> mImageViewCacheList;

        public ImageCycleAdapter(Context context, List<String> adList,
                CycleImageView.CycleImageViewListener imageCycleViewListener) {
            this.mContext = context;
            this.mAdList = adList;
            this.mImageCycleViewListener = imageCycleViewListener;
            this.mImageViewCacheList = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            // The page count is effectively unbounded so the user can keep swiping;
            // instantiateItem picks the real image by position modulo the list size.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {

            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = null;

            String imageUrl;
            // With no URLs, an empty ImageView is returned without being added to the container.
            if (mAdList == null || mAdList.isEmpty()) {
                imageView = new ImageView(mContext);
            } else {
                // For example, three URLs and position 7 give index 7 % 3 = 1, the second image.
                imageUrl = mAdList.get(position % mAdList.size());
                if (mImageViewCacheList.isEmpty()) {
                    imageView = new ImageView(mContext);
                    // Only newly created views get the width by three-fifths size and
                    // CENTER_INSIDE; reused views keep the settings they were built with.
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width * 3 / 5));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    ImageLoader.loadImage(getActivity(), imageUrl, imageView, config);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    // reuse a page view released in destroyItem
                    imageView = mImageViewCacheList.remove(0);
                    ImageLoader.loadImage(getActivity(), imageUrl, imageView, config);
                }
                // Tags the view with its current URL, overwriting the tag a reused view carried.
                imageView.setTag(imageUrl);
                container.addView(imageView);
            }

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = ((ImageView) object);
            // Detaches the page and queues it in the cache, so the next instantiateItem reuses it
            // instead of creating a view.
            mViewPager.removeView(view);
            mImageViewCacheList.add(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_selections:
            ((ProductActivity) getActivity()).showSelectionPopuWindow();
            break;
        case R.id.rl_service:
            // Opens the service detail page in WebActivity, passing its URL under the web_url
            // extra.
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("web_url", mProduct.getServerDetailUrl()));
            break;

        default:
            break;
        }
    }

}
