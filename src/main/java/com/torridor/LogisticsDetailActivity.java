/*
 * Shows the detail of one package from a LogisticsObject passed as the "logistics_object" extra.
 * It renders the carrier and tracking number, the receiver's name, phone and address, the track
 * entries in a FullListView, and one inflated row per product. Nothing is fetched here; fillData
 * only renders the passed object, after the same login gate as the list screen (request code 6400,
 * closing if still logged out). Tapping a product row opens ProductDetailsActivity for that
 * product.
 */
package com.torridor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.adapter.LogisticsDetailAdapter;
import com.torridor.model.LogisticsObject;
import com.torridor.model.ProductObject;
import com.torridor.model.TrackObject;
import com.torridor.utils.FinalBitmapUtils;
import com.torridor.view.FullListView;

import java.util.ArrayList;

public class LogisticsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView logisticsIdView;
	private TextView nameView;
	private TextView telView;
	private TextView addressView;
	private ViewGroup productListLayout;
	private FullListView trackListView;
	private TextView noneView;

	private ArrayList<TrackObject> tracks;
	private LogisticsDetailAdapter trackAdapter;

	private LogisticsObject logisticsObject;

	private String orderId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_detail);

		Bundle bundle = getIntent().getExtras();
		// Without the extra, logisticsObject stays null and fillData returns at once, leaving the
		// layout's default texts.
		if (bundle != null && bundle.containsKey("logistics_object")) {
			logisticsObject = (LogisticsObject) bundle.getSerializable("logistics_object");
		}
		initViews();
		bindListeners();

		if (UserSession.getInstance().token.equals(""))
			startActivityForResult(new Intent(getApplicationContext(),
					LogonActivity.class), 6400);
		else
			setupList();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		logisticsIdView = (TextView)findViewById(R.id.tvLogisticsId);
		nameView = (TextView)findViewById(R.id.tvName);
		telView = (TextView)findViewById(R.id.tvTel);
		addressView = (TextView)findViewById(R.id.tvAddress);
		trackListView = (FullListView) findViewById(R.id.llLogistics);
		noneView = (TextView) findViewById(R.id.tvNone);
		productListLayout = (ViewGroup)findViewById(R.id.llProductList);
	}

	private void setupList() {
		titleView.setText(R.string.logistics_title);

		// tracks is created fresh on each setupList call, so a call after login starts from an
		// empty list.
		tracks = new ArrayList<TrackObject>();
		trackAdapter = new LogisticsDetailAdapter(getApplicationContext(),
				tracks);
		trackListView.setAdapter(trackAdapter);

		fillData();
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 6400) {
			if (UserSession.getInstance().token.equals(""))
				finish();
			else
				setupList();
		}
	}
	
	private void fillData(){
		if(this.logisticsObject == null) return;
		// A null track_info and an empty one are treated the same way: the list stays empty and
		// the "no logistics info" text is shown.
		if(this.logisticsObject.track_info != null && this.logisticsObject.track_info.size() > 0){
			this.tracks.addAll(this.logisticsObject.track_info);
			this.trackAdapter.notifyDataSetChanged();
			
			noneView.setVisibility(View.GONE);
		}
		else{
			noneView.setVisibility(View.VISIBLE);
			noneView.setText("暂无物流信息");
		}
		
		// Joins carrier name and tracking number with a colon. For example, zyname "X" and
		// track_number "123" give "X:123"; a null field prints as "null".
		this.logisticsIdView.setText(String.format("%s:%s", this.logisticsObject.zyname, this.logisticsObject.track_number));
		
		// When the package has no address, the three receiver texts are left untouched.
		if(this.logisticsObject.address != null){
			// Each line fills a string resource format with one address field.
			nameView.setText(String.format(getResources().getString(R.string.logistics_name), this.logisticsObject.address.name));
			telView.setText(String.format(getResources().getString(R.string.logistics_tel), this.logisticsObject.address.tel));
			addressView.setText(String.format(getResources().getString(R.string.logistics_address), this.logisticsObject.address.address));
		}
		
		if(this.logisticsObject.product != null && this.logisticsObject.product.size() > 0){
			// One FinalBitmapUtils instance loads the images of all product rows in this pass.
			FinalBitmapUtils mFinalBitmapUtils = new FinalBitmapUtils();
			// Removing old rows first means a second fillData replaces the product rows instead of
			// duplicating them.
			this.productListLayout.removeAllViews();
			for(ProductObject item : this.logisticsObject.product){
				// The row is inflated with no parent and is attached afterwards by addView.
				View view = View.inflate(getApplicationContext(), R.layout.logistics_product_item, null);
				ImageView productImageView = (ImageView)view.findViewById(R.id.ivProductImage);
				TextView productTitleView = (TextView)view.findViewById(R.id.tvProductTitle);
				TextView productQuantityView = (TextView)view.findViewById(R.id.tvProductNumber);
				
				mFinalBitmapUtils.finalBitmapShow(getApplicationContext(), productImageView, item.img);
				productTitleView.setText(item.title);
				productQuantityView.setText(String.format("数量：%s", item.quantity));
				
				// Each row gets its own listener that holds its product, so a tap opens the
				// matching product.
				view.setOnClickListener(new ProductClickListener(this, item));
				
				productListLayout.addView(view);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft_common_inside_top:
			finish();
			break;
		default:
			break;
		}
	}

	static class ProductClickListener implements View.OnClickListener {
		private final LogisticsDetailActivity activity;
		private final ProductObject product;

		ProductClickListener(LogisticsDetailActivity activity, ProductObject product) {
			this.activity = activity;
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ProductDetailsActivity.class);
			intent.putExtra("productId", product.product_id);
			activity.startActivity(intent);
		}
	}
}
