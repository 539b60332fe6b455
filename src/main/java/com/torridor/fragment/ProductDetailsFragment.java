/*
 * Shows one product's detail page: an image pager with indicator dots, prices, a discount tag,
 * store info and a countdown to the product's end time. onCreateView builds the views and leaves
 * them hidden; the hosting ProductDetailsActivity later passes data to showProduct, which fills
 * the views and then makes the scroll view visible. showProduct also registers a receiver for
 * "countdown" broadcasts, whose time value reaches the till-end text through CountdownHandler;
 * onStop unregisters it and onResume registers it again once a product is held. Touch listeners
 * send the title alpha to the activity and open the full-size images, the comments and a tax
 * dialog.
 */
package com.torridor.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torridor.PicImgActivity;
import com.torridor.ProductDetailsActivity;
import com.torridor.R;
import com.torridor.model.ImageObject;
import com.torridor.model.ProductObject;
import com.torridor.utils.DensityUtil;
import com.torridor.utils.FinalBitmapUtils;
import com.torridor.view.ChildViewPager;
import com.torridor.view.DragScrollView;

import java.util.ArrayList;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import com.torridor.CommentListActivity;

public class ProductDetailsFragment extends Fragment {

    private LinearLayout contentLayout;
    private DragScrollView scrollView;

    private LinearLayout discountLayout;
    private ImageView selloutView;

    private LinearLayout pointLayout;

    private TextView discountView;
    private LinearLayout discountPartLayout;

    ChildViewPager imagePager;
    ProductImagePagerAdapter imageAdapter;
    /**
     * Indicator dots, one per image in pager order; updatePoints rebuilds them and
     * DetailPageChangeListener recolours them.
     */
    ArrayList<ImageView> pointViews;

    private TextView titleView;
    private TextView priceView;

    private TextView marketPriceView;
    private TextView markerPriceWarmView;

    /**
     * Shows the remaining time; its text is written only by CountdownHandler.
     */
    TextView tillEndView;

    private TextView torridorPriceView;
    private TextView shippingPriceView;

    private TextView commentsView;

    private ImageView storeLogoView;
    private TextView storeNameView;

    private TextView soldView;

    private TextView recommendationView;
    private LinearLayout recommendLayout;

    private TextView taxView;
    private TextView typeView;

    private ImageView detailImageView;

    /**
     * The product last passed to showProduct, null until then; the click listeners, the receiver
     * and the handler do nothing while it is null.
     */
    ProductObject product;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_details, null);
        bindViews(view);
        bindListeners();
        // Runs after bindViews because it configures the views found there.
        setupViews();
        return view;
    }

    private void bindViews(View view) {

        scrollView = (DragScrollView) view.findViewById(R.id.dragScrollView);
        imagePager = (ChildViewPager) view.findViewById(R.id.viewPager_product_details);
        pointLayout = (LinearLayout) view.findViewById(R.id.llSelect_product_details);

        selloutView = (ImageView) view.findViewById(R.id.ivSellout_product_details);

        discountPartLayout = (LinearLayout) view.findViewById(R.id.rlDisCountPart_product_details);
        discountView = (TextView) view.findViewById(R.id.tvDiscount_product_details);
        discountLayout = (LinearLayout) view.findViewById(R.id.rlDiscount_product_details);

        contentLayout = (LinearLayout) view.findViewById(R.id.llProductContent_product_details);
        titleView = (TextView) view.findViewById(R.id.tvProductTitle_product_details);
        tillEndView = (TextView) view.findViewById(R.id.tvTillEnd_product_details);

        priceView = (TextView) view.findViewById(R.id.tvPrice_product_details);

        markerPriceWarmView = (TextView) view.findViewById(R.id.tvMarkerPriceWarm_product_details);
        marketPriceView = (TextView) view.findViewById(R.id.tvMarketPrice_product_details);

        torridorPriceView = (TextView) view.findViewById(R.id.tvTorridorPrice);
        shippingPriceView = (TextView) view.findViewById(R.id.tvShippingPrice_product_details);

        commentsView = (TextView) view.findViewById(R.id.tvPublicPraise_product_details);

        storeLogoView = (ImageView) view.findViewById(R.id.ivStoreLogo_product_details);
        storeNameView = (TextView) view.findViewById(R.id.tvStoreName_product_details);
        soldView = (TextView) view.findViewById(R.id.tvHadSelld_product_details);
        recommendationView = (TextView) view.findViewById(R.id.tvCommoMsg_product_details);
        recommendLayout = (LinearLayout) view.findViewById(R.id.layoutRecommend);

        taxView = (TextView) view.findViewById(R.id.tvTax_product_details);
        typeView = (TextView) view.findViewById(R.id.tvType_product_details);

        detailImageView = (ImageView) view.findViewById(R.id.ivImage);
    }

    private void bindListeners() {
        scrollView.setOnTouchEventMoveListener(new ScrollMoveListener(this));
        imagePager.setOnPageChangeListener(new DetailPageChangeListener(this));
        imagePager.setOnSingleTouchListener(new DetailSingleTouchListener(this));
        commentsView.setOnClickListener(new CommentsClickListener(this));
        taxView.setOnClickListener(new TaxClickListener(this));
    }

    private void setupViews() {
        // getDimension converts the px318 dimension to pixels, which becomes the drag range of the
        // scroll view.
        int pxHeaderHeight = (int) getActivity().getResources().getDimension(R.dimen.px318);

        scrollView.setRange(pxHeaderHeight);
        // Hidden until showProduct has filled the views.
        scrollView.setVisibility(View.GONE);
        pointViews = new ArrayList<ImageView>();

        // OR-ing the flag keeps the existing paint flags and adds strike-through.
        markerPriceWarmView.getPaint().setFlags(markerPriceWarmView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        marketPriceView.getPaint().setFlags(marketPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void scrollToTop() {
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    public void showProduct(ProductObject product) {

        if (product != null)
            registerCountdown();

        ((ProductDetailsActivity) getActivity()).updateTitleAlpha(0);
        // Kept so the click listeners and CountdownHandler can read it later.
        this.product = product;

        // Image URLs in product order; a null product_images leaves the list empty, which gives an
        // empty pager and no dots.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (product.product_images != null) {
            for (ImageObject image : product.product_images) {
                imageUrls.add(image.images_url);
            }
        }
        // A new adapter for each product, so no pages of the previous product are reused;
        // updatePoints needs it set before it runs.
        imageAdapter = new ProductImagePagerAdapter(getActivity(), imageUrls);
        imagePager.setAdapter(imageAdapter);
        updatePoints(imageUrls);

        FinalBitmapUtils finalBitmap = new FinalBitmapUtils();
        finalBitmap.finalBitmapShow(getActivity(), storeLogoView, product.store_logo);
        finalBitmap.finalBitmapShow(getContext(), detailImageView, product.product_detail_img);


        storeNameView.setText(product.store_name);
        soldView.setText(String.format("已售:%s件", product.total_sold));
        // A total_sold of exactly "0" hides the sold line but keeps its space, because INVISIBLE
        // is used rather than GONE.
        soldView.setVisibility("0".equals(product.total_sold) ? View.INVISIBLE : View.VISIBLE);

        // product.discount must parse as a number. Values at or above 10, or at or below 0, hide
        // the discount tag; others are shown with a decimal point: "8" becomes "8.0", and "8.5"
        // stays as it is.
        double discountValue = Double.parseDouble(product.discount);
        if (discountValue >= 10.0 || discountValue <= 0) {
            discountPartLayout.setVisibility(View.GONE);
        } else {
            discountPartLayout.setVisibility(View.VISIBLE);
            if (product.discount.contains("."))
                discountView.setText(product.discount);
            else
                discountView.setText(String.format("%s.0", product.discount));
        }

        titleView.setText(product.product_title);
        priceView.setText("￥" + product.price);
        marketPriceView.setText("￥" + product.price_market);

        // The struck-through market price shows only when price_market is non-empty and not
        // exactly "0".
        marketPriceView
                .setVisibility(!TextUtils.isEmpty(product.price_market)
                        && !"0".equals(product.price_market) ? View.VISIBLE
                        : View.GONE);

        // Only a positive endtime shows the countdown line; its text arrives later from
        // CountdownHandler.
        tillEndView.setVisibility(product.endtime > 0 ? View.VISIBLE : View.INVISIBLE);
        torridorPriceView.setText(product.is_fastbuy ? "秒杀价:" : "闪淘价:");
        // shipping_fee must also parse as a number; zero or a negative value shows the
        // free-shipping label instead of a price.
        shippingPriceView
                .setText(Double.parseDouble(product.shipping_fee) <= 0 ? "包邮" : "￥"
                        + product.shipping_fee);

        if (product.is_fastbuy)
            contentLayout.setBackgroundResource(R.drawable.product_details_sckell);
        else
            contentLayout.setBackgroundResource(R.drawable.product_details_hotpopulary);


        // An empty recommendation string hides the whole block and leaves its old text untouched.
        recommendLayout.setVisibility(!"".equals(product.recommendation) ? View.VISIBLE : View.GONE);
        if (!"".equals(product.recommendation))
            recommendationView.setText(product.recommendation);


        // A "sellout" status shows the sold-out badge and passes 0 to the activity's
        // setBottomState.
        if (product.status.equals("sellout")) {
            selloutView.setVisibility(View.VISIBLE);
            ((ProductDetailsActivity) getActivity()).setBottomState(0);
        } else
            selloutView.setVisibility(View.INVISIBLE);

        // A comment count of exactly "0" shows the label alone; any other count is appended in
        // parentheses.
        commentsView.setText("0".equals(product.comments_count) ? "闪淘口碑" : "闪淘口碑("
                + product.comments_count + ")");

        scrollView.setVisibility(View.VISIBLE);

        // flug picks the type text and the tag colour: INDIRECT or DIRECT gives the blue tag,
        // ZIYING or BONDED the red one, and any other value leaves both as they were.
        if ("INDIRECT".equals(product.flug) || "DIRECT".equals(product.flug)) {
            typeView.setText(R.string.direct_indirect);
            discountLayout.setBackgroundResource(R.drawable.ic_details_blue_tag);
        } else if ("ZIYING".equals(product.flug) || "BONDED".equals(product.flug)) {
            typeView.setText(R.string.bonded_ziying);
            discountLayout.setBackgroundResource(R.drawable.ic_details_red_tag);
        }

        // Starts the new product at its top rather than at the scroll position of the previous
        // one.
        scrollToTop();
    }


    /**
     * Rebuilds one dot per URL, selects the first page and marks its dot; nothing happens while
     * imageAdapter is null.
     */
    private void updatePoints(ArrayList<String> imageUrls) {
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
            imagePager.setCurrentItem(0);

            pointLayout.removeAllViews();
            pointViews.clear();
            for (int i = 0; i < imageUrls.size(); i++) {
                ImageView point = new ImageView(getActivity().getApplicationContext());
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                point.setLayoutParams(params);
                // The margins are set on the params object already attached to the dot, so they
                // still apply; the values are in pixels.
                params.topMargin = 5;
                params.bottomMargin = 5;
                params.leftMargin = 5;
                params.rightMargin = 5;
                if (i == 0)
                    point.setBackgroundResource(R.drawable.community_pointer_select);
                else
                    point.setBackgroundResource(R.drawable.community_pointer_normal);

                pointViews.add(point);
                pointLayout.addView(point);
            }
        }
    }

    /**
     * Pages one ImageView per URL; as an inner class it uses the fragment's getActivity and
     * startActivity.
     */
    class ProductImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> imageUrls;
        private ImageLoader imageLoader;
        private DisplayImageOptions displayOptions;
        /**
         * Every URL followed by "@@##". instantiateItem rebuilds it and openImage passes it to
         * PicImgActivity, so it stays empty until a page with a non-empty URL has been created.
         */
        StringBuffer joinedUrls = new StringBuffer();
        private Context context;

        public ProductImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
            this.context = context;
            imageLoader = ImageLoader.getInstance();
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.img_default)
                    .showImageOnFail(R.drawable.img_default).build();
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The pages are the views themselves, since instantiateItem returns the ImageView it
            // added.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(context);
            if (imageUrls.size() > 0) {
                // Wraps the position into range: with 3 URLs, position 4 shows image 1. With no
                // URLs, an ImageView is returned without being added.
                position = position % imageUrls.size();
                String imageUrl = imageUrls.get(position);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                // 15dp of top margin, converted to pixels for the current screen density.
                params.topMargin = DensityUtil.dip2px(getActivity().getApplicationContext(), 15);

                image.setScaleType(ScaleType.FIT_CENTER);
                // A null or empty URL still adds an ImageView, but no image is loaded into it.
                if (imageUrl != null && !imageUrl.equals("")) {
                    joinedUrls.setLength(0);
                    for (String url : imageUrls) {
                        joinedUrls.append(url);
                        joinedUrls.append("@@##");
                    }
                    image.setLayoutParams(params);
                    FinalBitmapUtils finalBitmap = new FinalBitmapUtils();
                    finalBitmap.finalBitmapShow(context, image, imageUrl);
                }
                container.addView(image, params);
            }
            return image;
        }

        /**
         * index is the pager's current item; PicImgActivity receives it as goods_index together
         * with the joined URL list.
         */
        public void openImage(int index) {
            Intent intentImage = new Intent();
            Bundle b = new Bundle();
            intentImage.setClass(getActivity(), PicImgActivity.class);
            b.putString("bask_img_url_list", joinedUrls.toString());
            b.putInt("goods_index", index);
            intentImage.putExtras(b);
            startActivity(intentImage);
            // Zoom animations replace the default activity transition.
            getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        }

    }

    ;

    private CountdownReceiver countdownReceiver;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new CountdownHandler(this);

    /**
     * Forwards each "countdown" broadcast that carries an int "time" to countdownHandler as
     * message 1, but only once a product is set.
     */
    private class CountdownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("countdown")) {
                if (intent.hasExtra("time") && product != null) {
                    int time = intent.getIntExtra("time", 0);
                    Message msg = new Message();
                    msg.obj = time;
                    msg.what = 1;
                    countdownHandler.sendMessage(msg);
                }
            }
        }
    }

    private void registerCountdown() {
        // The null check keeps showProduct and onResume() from registering a second receiver.
        if (countdownReceiver == null) {
            countdownReceiver = new CountdownReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("countdown");
            getActivity().registerReceiver(countdownReceiver, filter);
        }
    }

    /**
     * Clearing the field lets registerCountdown create and register a new receiver later.
     */
    private void unregisterCountdown() {
        if (countdownReceiver != null)
            getActivity().unregisterReceiver(countdownReceiver);
        countdownReceiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again after onStop dropped the receiver, but only if a product has already
        // been shown.
        if (product != null)
            registerCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Countdown broadcasts are not received while the fragment is stopped.
        unregisterCountdown();
    }

    /** 上滑时标题栏渐显 */
    static class ScrollMoveListener implements DragScrollView.OnTouchEventMoveListener {
        private final ProductDetailsFragment fragment;

        ScrollMoveListener(ProductDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The alpha computed by DragScrollView is passed to the activity unchanged.
         */
        @Override
        public void onSlide(int alpha) {
            ((ProductDetailsActivity) fragment.getActivity()).updateTitleAlpha(alpha);
        }
    }

    static class DetailPageChangeListener implements ViewPager.OnPageChangeListener {
        private final ProductDetailsFragment fragment;

        DetailPageChangeListener(ProductDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageSelected(int position) {
            // Only the dot at the selected position gets the selected drawable; every other dot is
            // reset.
            for (int i = 0; i < fragment.pointViews.size(); i++) {
                fragment.pointViews.get(i).setBackgroundResource(i == position
                        ? R.drawable.community_pointer_select : R.drawable.community_pointer_normal);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** 点图看大图 */
    static class DetailSingleTouchListener implements ChildViewPager.PicOnSingleTouchListener {
        private final ProductDetailsFragment fragment;

        DetailSingleTouchListener(ProductDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSingleTouch(View v) {
            // Opens the viewer only when the pager has at least one image.
            if (fragment.imageAdapter != null && fragment.imageAdapter.getCount() > 0)
                fragment.imageAdapter.openImage(fragment.imagePager.getCurrentItem());
        }
    }

    static class CommentsClickListener implements View.OnClickListener {
        private final ProductDetailsFragment fragment;

        CommentsClickListener(ProductDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (fragment.product == null) return;
            Intent intent = new Intent(fragment.getActivity(), CommentListActivity.class);
            // The comment list is keyed by product_id.
            intent.putExtra("productId", fragment.product.product_id);
            fragment.startActivity(intent);
        }
    }

    /** 税费说明 */
    static class TaxClickListener implements View.OnClickListener {
        private final ProductDetailsFragment fragment;

        TaxClickListener(ProductDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            ProductObject p = fragment.product;
            if (p == null) return;
            // tariff becomes the title; tariff_rules and tariff_comments, joined by a newline,
            // form the message.
            new AlertDialog.Builder(fragment.getActivity()).setTitle(p.tariff)
                    .setMessage(p.tariff_rules + "\n" + p.tariff_comments)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /** 倒计时：msg.obj 是服务器时间（秒），显示离 endtime 还剩多久 */
    static class CountdownHandler extends Handler {
        private final ProductDetailsFragment fragment;

        CountdownHandler(ProductDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1 || fragment.product == null) return;
            // msg.obj is the Integer that CountdownReceiver set; left is in seconds.
            int left = fragment.product.endtime - (Integer) msg.obj;
            // Zero or negative remaining time shows the ended text.
            if (left <= 0) {
                fragment.tillEndView.setText("已结束");
            } else {
                // Splits the seconds into days, then hh:mm:ss: left = 90061 gives 1 day and
                // 01:01:01.
                fragment.tillEndView.setText(String.format("剩余%d天%02d:%02d:%02d", left / 86400,
                        left % 86400 / 3600, left % 3600 / 60, left % 60));
            }
        }
    }
}
