/*
 * Shows one comment in detail: product title and cover image, star rating, text and attached
 * pictures. The comment id and product id come from intent extras. With an empty session token the
 * screen first starts LogonActivity and continues in onActivityResult; otherwise initContent and
 * setListeners run at once. initContent sends order_comments_detail, and CommentDetailCallback
 * fills the views and may replace productId, which the product row's listener passes to
 * ProductDetailsActivity.
 */
package com.torridor;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torridor.connection.ApiClient;
import com.torridor.model.CommentObject;
import com.torridor.view.FullGirdView;
import net.tsz.afinal.http.AjaxParams;
import android.content.Context;
import android.view.View;
import com.torridor.adapter.CommentImageAdapter;
import com.torridor.connection.ApiCallback;
import com.torridor.utils.FinalBitmapUtils;

public class CommentDetailActivity extends BaseActivity {

	/**
	 * The comment from the latest successful detail response. It stays null until then.
	 */
	CommentObject comment;
	private String commentId = "";
	String productId = "";

	private TextView titleView;
	private ImageView backButton;
	private ViewGroup productLayout;

	TextView shopNameText;
	ImageView productImage;
	RatingBar ratingBar;
	TextView experienceText;
	FullGirdView pictureGrid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_evaluation_details);
		Bundle b = this.getIntent().getExtras();
		// Without extras, both ids keep their empty defaults.
		if (b != null) {
			commentId = b.getString("commentId");
			productId = b.getString("productId");
		}
		bindViews();
		
		if (UserSession.getInstance().token.equals("")) {
			Intent loginInter = new Intent(this.getApplicationContext(),
					LogonActivity.class);
			startActivityForResult(loginInter, 6400);
		} else {
			initContent();
			// The back button and product row get their listeners only here or after login returns
			// in onActivityResult.
			setListeners();
		}
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		productLayout = (ViewGroup) findViewById(R.id.layoutProduct);
		shopNameText = (TextView) findViewById(R.id.tvShoppingName_evaluation_order_item);
		productImage = (ImageView) findViewById(R.id.ivShoppingImg_evaluation_order_item);
		ratingBar = (RatingBar) findViewById(R.id.rbStarRating_product_evaluation_details);
		experienceText = (TextView) findViewById(R.id.tvExperience_product_evaluation_details);
		pictureGrid = (FullGirdView) findViewById(R.id.noScrollgridview);
	}

	private void setListeners() {
		backButton.setOnClickListener(new DetailBackListener(this));
		productLayout.setOnClickListener(new DetailProductClickListener(this));

	}

	private void initContent() {
		titleView.setText("评价晒单");
		loadCommentDetail();
	}

	private void loadCommentDetail() {
		AjaxParams params = new AjaxParams();
		params.put("method", "order_comments_detail");
		params.put("token", UserSession.getInstance().token);
		params.put("id", commentId);
		// The result goes to CommentDetailCallback, which writes into this activity's views.
		ApiClient.request(params, new CommentDetailCallback(this, this.getApplicationContext()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 6400:
			// A token that is still empty after the login screen returns closes this screen.
			// Otherwise the same steps as a logged-in onCreate run.
			if (UserSession.getInstance().token.equals("")) {
				finish();
				return;
			} else {
				initContent();
				setListeners();
			}
			break;
		default:
			break;
		}
	}

	static class DetailBackListener implements View.OnClickListener {
		private final CommentDetailActivity activity;

		DetailBackListener(CommentDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class DetailProductClickListener implements View.OnClickListener {
		private final CommentDetailActivity activity;

		DetailProductClickListener(CommentDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ProductDetailsActivity.class);
			// Sends the current productId, which a loaded comment may have replaced with its own
			// product_id.
			intent.putExtra("productId", activity.productId);
			activity.startActivity(intent);
		}
	}

	/** order_comments_detail: 一条评价（商品、星级、心得、晒图） */
	static class CommentDetailCallback extends ApiCallback<CommentObject> {
		private final CommentDetailActivity activity;

		CommentDetailCallback(CommentDetailActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onSuccess(CommentObject comment) {
			// A non-empty product_id from the server replaces the intent's id, so the product row
			// opens the commented product. stars is parsed as a float, so "4.5" shows four and a
			// half stars, and a non-numeric value throws NumberFormatException out of this method.
			// The picture grid gets an adapter only when pictures is non-null.
			CommentDetailActivity a = activity;
			a.comment = comment;
			if (!comment.product_id.equals("")) a.productId = comment.product_id;
			a.shopNameText.setText(comment.title);
			new FinalBitmapUtils().finalBitmapShow(a, a.productImage, comment.img_cover);
			a.ratingBar.setRating(Float.parseFloat(comment.stars));
			a.experienceText.setText(comment.content);
			if (comment.pictures != null)
				a.pictureGrid.setAdapter(new CommentImageAdapter(a, comment.pictures));
		}
	}
}
