/*
 * Binds each order into one row of the order list and wires the row's action buttons to the order
 * API calls. convertView totals the quantities of the order's detail lines, fills the number,
 * time, count-and-total text and the first product image, and then calls changeOrderStatus. That
 * method chooses which of the cancel, logistics and red-background buttons show for the order
 * status, and attaches their click handlers. The cancel and confirm-receipt flows share the
 * mDialog progress dialog. The listener from setListener is handed to the PayControl for a payment
 * and is called when confirming receipt succeeds.
 */
package com.torridor.module.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageTargetSize;
import com.cn.melvono.utils.DialogKit;
import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.R;
import com.torridor.adapter.HaiTaoBaseAdapter;
import com.torridor.enums.OrderStatus;
import com.torridor.model.OrderCancel;
import com.torridor.model.PayBill;
import com.torridor.module.camera.PhotoGridViewActivity;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.OrderApi;
import com.torridor.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends HaiTaoBaseAdapter<ResultList>
{
	private Resources resources;
	/**
	 * Labels from R.array.order_state_opear. Entries 0, 2 and 3 are also the red button's tags and
	 * choose its action on click. Entries 4 and 5 are cancel-button labels, and a cancel button
	 * showing entry 5 ignores clicks.
	 */
	private String[] mOrderStateStr;
	/**
	 * One progress dialog shared by the cancel and confirm flows; any dialog still held is
	 * dismissed before the next request replaces it.
	 */
	protected Dialog mDialog;
	/**
	 * May be null; it is only called after a null check or passed on to PayControl.
	 */
	private HttpObjListener<Void> listener;
	
	public OrderListAdapter(Context context)
	{
		super(context);
		resources=context.getResources();
		mOrderStateStr=resources.getStringArray(R.array.order_state_opear);
		// Builds the config that convertView passes to every ImageLoader.loadImage call.
		initConfig(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_SMALL);
	}
	
	public void setListener(HttpObjListener<Void> listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected int getResourceId()
	{
		return R.layout.item_order_list;
	}
	
	@Override
	protected void convertView(int position, View convertView)
	{
		TextView tvOrderNumber = getTextView(convertView, R.id.tv_order_number);
		TextView tvOrderTimestamp = getTextView(convertView, R.id.tv_order_timestamp);
		TextView tvOrderCountAndPrice = getTextView(convertView, R.id.tv_order_count_and_price);
		TextView orderPromptContent = getTextView(convertView, R.id.tv_order_prompt_content);
		getTextView(convertView, R.id.tv_order_delete);
		TextView tvOrderCheckLogistics = getTextView(convertView, R.id.tv_order_check_logistics);
		TextView tvOrderCancel = getTextView(convertView, R.id.tv_order_cancel);
		TextView tvOrderCeckRedbg = getTextView(convertView, R.id.tv_order_check_red_bg);
		getGridView(convertView, R.id.gv_order_pic);
		SquareImageView sivGoodPic = (SquareImageView) get(convertView,R.id.siv_order_good_pic);
		RelativeLayout rlopearation = (RelativeLayout) get(convertView,R.id.rl_order_operation);
		ResultList listBean = getItem(position);
		List<DetailList> detailList = listBean.getDetail_list();
		// Sums the quantities and collects at most five non-empty image URLs, though only the
		// first is displayed; quantities "2", "" and "3" give goodsNum 5.
		int goodsNum = 0;
		List<String> imgUrl=new ArrayList<String>();
		if (detailList != null )
		{
			for (DetailList detailList2 : detailList) 
			{
				String quantity = detailList2.getProduct_quantity();
				goodsNum += TextUtils.isEmpty(quantity)? 0 : Integer.parseInt(quantity);
				if (!TextUtils.isEmpty(detailList2.getProduct_image()) && imgUrl.size() < 5)
					imgUrl.add(detailList2.getProduct_image());
			}
		}
		tvOrderNumber.setText(resources.getString(R.string.order_number)+listBean.getOrder());
		tvOrderTimestamp.setText(resources.getString(R.string.order_timestamp)+listBean.getOrder_time());
		// The format string is passed through Html.fromHtml, so markup in the resource is
		// rendered; both values are formatted as strings.
		tvOrderCountAndPrice.setText(Html.fromHtml(String.format(resources.getString(R.string.order_count_and_price),
							String.valueOf(goodsNum),String.valueOf(listBean.getTotal()))));
		changeOrderStatus(listBean, tvOrderCancel, tvOrderCheckLogistics, tvOrderCeckRedbg,orderPromptContent,rlopearation);
		// An order with no product images triggers no load.
		if(imgUrl.size() > 0) ImageLoader.loadImage(mContext, imgUrl.get(0), sivGoodPic, config);
	}
	
	/**
	 * Rows are recycled, so every bind sets visibility, labels, tags and click listeners again
	 * from the current order.
	 */
	private void changeOrderStatus(final ResultList listBean,final TextView tvOrderCancel,TextView tvOrderCheckLogistics,
			TextView tvOrderCeckRedbg,TextView orderPromptContent,RelativeLayout rlopearation)
	{
		OrderStatus orderStatus = OrderStatus.getOrderStatus(listBean.getOrder_status());
		// Shown by default here, because an earlier PAIED, BOUGHT or ARRIVED bind may have hidden
		// the whole operation row.
		orderPromptContent.setText(orderStatus.getStatus());
		orderPromptContent.setVisibility(View.VISIBLE);
		rlopearation.setVisibility(View.VISIBLE);
		// An unpaid order gets an enabled cancel button with label 4, and a red button tagged 0
		// that leads to payment.
		if(orderStatus == OrderStatus.NEW)
		{
			tvOrderCancel.setText(mOrderStateStr[4]);
			tvOrderCancel.setVisibility(View.VISIBLE);
			tvOrderCancel.setEnabled(true);
			tvOrderCeckRedbg.setVisibility(View.VISIBLE);
			tvOrderCheckLogistics.setVisibility(View.GONE);
			tvOrderCeckRedbg.setText(mOrderStateStr[0]);
			tvOrderCeckRedbg.setTag(mOrderStateStr[0]);
			
		}
		else if(orderStatus == OrderStatus.SENT2)
		{
			tvOrderCancel.setVisibility(View.GONE);
			tvOrderCheckLogistics.setVisibility(View.VISIBLE);
			tvOrderCeckRedbg.setVisibility(View.VISIBLE);
			tvOrderCeckRedbg.setText(mOrderStateStr[2]);
			tvOrderCeckRedbg.setTag(mOrderStateStr[2]);
		}
		else if(orderStatus == OrderStatus.OK || orderStatus == OrderStatus.SENT1)
		{
			tvOrderCancel.setVisibility(View.GONE);
			tvOrderCheckLogistics.setVisibility(View.VISIBLE);
			tvOrderCeckRedbg.setVisibility(View.GONE);
			tvOrderCeckRedbg.setText(mOrderStateStr[3]);
			tvOrderCeckRedbg.setTag(mOrderStateStr[3]);
		}
		else if(orderStatus == OrderStatus.FAIL)
		{
			tvOrderCancel.setVisibility(View.VISIBLE);
			tvOrderCheckLogistics.setVisibility(View.GONE);
			tvOrderCeckRedbg.setVisibility(View.GONE);
			tvOrderCancel.setText(mOrderStateStr[5]);
			tvOrderCancel.setEnabled(false);
		}
		else if(orderStatus == OrderStatus.PAIED || orderStatus == OrderStatus.BOUGHT || orderStatus == OrderStatus.ARRIVED)
		{
			tvOrderCancel.setVisibility(View.GONE);
			tvOrderCheckLogistics.setVisibility(View.GONE);
			tvOrderCeckRedbg.setVisibility(View.GONE);
			rlopearation.setVisibility(View.GONE);
		}
		// The listener is set on each bind so that it captures this row's current listBean rather
		// than a recycled one.
		tvOrderCancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(tvOrderCancel.getText().equals(mOrderStateStr[5]))
				{
					return;
				}
				DialogKit.showSimpleDialog(mContext, "确定要取消订单吗?", R.string.ok, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						if (mDialog != null)
						{
							mDialog.dismiss();
							mDialog = null;
						}
						// Casting to Activity means this adapter must be built with an Activity
						// context.
						mDialog = DialogUtils.show((Activity)mContext, "");
						OrderApi.orderCancel(mContext, listBean.getOrder(), new HttpObjListener<OrderCancel>(OrderCancel.class)
						{
							
							@Override
							public void onError(ErrorMsg e)
							{
								mDialog.dismiss();
							}
							
							@Override
							public Context getContext()
							{
								return mContext;
							}

							@Override
							public void OnSuccess(OrderCancel obj)
							{
								mDialog.dismiss();
								// The row is changed locally only when the server reports a move
								// from NEW to FAIL. Storing the enum name lets getOrderStatus give
								// FAIL on the redraw that notifyDataSetChanged triggers.
								if(obj != null && obj.getStatus_now() == OrderStatus.FAIL && obj.getStatus_was() == OrderStatus.NEW)
								{
									listBean.setOrder_status(OrderStatus.FAIL.name());
									notifyDataSetChanged();
								}
							}
						});
					}
				});
			}
		});
		tvOrderCheckLogistics.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ShippingStatusActivity.launch(mContext, listBean.getOrder());
			}
		});
		tvOrderCeckRedbg.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The tag, not the visible text, selects the action; the tags are set in
				// changeOrderStatus.
				String tag=(String) v.getTag();
				if(tag.equals(mOrderStateStr[0]))
				{
					JSONObject json=new JSONObject();
					json.put("order_id",  listBean.getOrder());
					// Payment takes two steps. This request gets a pay_log_id for the order, and
					// PayControl then offers the payment modes for that id and the order total.
					ApiClient.getInstance().getPayId(mContext, json, new HttpObjListener<PayBill>(PayBill.class)
					{
						
						@Override
						public Context getContext()
						{
							return mContext;
						}
						
						@Override
						public void onError(ErrorMsg e)
						{
							ToastUtils.show(mContext.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
						}
						
						@Override
						public void OnSuccess(PayBill obj)
						{
							// Concatenating with "" turns the pay_log_id into the String that
							// PayControl expects; the listener is stored after pay() shows the
							// dialog, before any mode is chosen.
							PayControl payControl=new PayControl(mContext, obj.getPay_log_id()+"", listBean.getTotal());
							payControl.pay();
							payControl.setListener(listener);
						}
					});
				}
				else if(tag.equals(mOrderStateStr[3]))
				{
					// Opens the photo grid for the product of the order's first detail line only.
					PhotoGridViewActivity.launch(mContext, listBean.getDetail_list().get(0).getProduct_id());
				}
				else if(tag.equals(mOrderStateStr[2]))
				{
					DialogKit.showSimpleDialog(mContext, mContext.getString(R.string.order_confirm), R.string.ok, new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							if (mDialog != null)
							{
								mDialog.dismiss();
								mDialog = null;
							}
							mDialog = DialogUtils.show((Activity)mContext, "");
							OrderApi.confirmOrder(mContext, listBean.getOrder(), new HttpObjListener<Void>(Void.class)
							{
								
								@Override
								public void onError(ErrorMsg e)
								{
									mDialog.dismiss();
									ToastUtils.show(mContext, e.getMessage(), Toast.LENGTH_SHORT);
								}
								
								@Override
								public Context getContext()
								{
									return mContext;
								}
								
								@Override
								public void OnSuccess(Void obj)
								{
									mDialog.dismiss();
									if(listener != null)
									{
										// The adapter's owner is told through listener that
										// receipt was confirmed, and Void results are passed as
										// null.
										listener.OnSuccess((Void)null);
									}
								}
							});
						}
					} ,R.string.dialog_cancel, new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					
				}
			}
		});
	}
	
	
	/**
	 * Image adapter that loads each URL into a square cell, with a decode target of 100dp by
	 * 100dp.
	 */
	private class GridViewAdapter extends HaiTaoBaseAdapter<String>
	{
		
		public GridViewAdapter(Context context)
		{
			super(context);
			int size = mContext.getResources().getDimensionPixelOffset(R.dimen.size_100dp);
			initConfig(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_SMALL, new ImageTargetSize(size, size));
		}
		
		@Override
		protected int getResourceId()
		{
			return R.layout.item_order_grid_pic;
		}

		@Override
		protected void convertView(int position, View convertView)
		{
			SquareImageView imageView = (SquareImageView) get(convertView, R.id.simg_order_grid_pic);
			ImageLoader.loadImage(mContext, getItem(position), imageView, config);
		}
	}
}
