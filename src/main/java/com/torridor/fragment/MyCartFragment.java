/*
 * Shows the user's shopping cart as a pinned-section list of store headers, product rows and
 * notice rows, and keeps a totals footer in step with the selection. loadCart fetches the rows
 * into cartItems, a list that the fragment and its adapter share. Selection and quantity changes
 * go through refreshSummary, which sums the selected products and, when any are selected, asks the
 * server for shipping fees and adds the chosen fee to the totals. The header button toggles an
 * edit mode; leaving it saves all quantities, the bottom button prepares an order from the
 * selected rows, and deleting a row reloads the cart. onCreateView must run first, since later
 * calls use the views it binds.
 */
package com.torridor.fragment;

import com.cn.melvono.tab.BaseFragment;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.f;
import com.torridor.R;
import com.torridor.FrameActivity;
import com.torridor.OrderDetailsActivity;
import com.torridor.ProductDetailsActivity;
import com.torridor.common.HtAppcation;
import com.torridor.connection.ApiClient;
import com.torridor.connection.CartCallBack;
import com.torridor.connection.OrderCallBack;
import com.torridor.connection.StringCallBack;
import com.torridor.model.CartDataObject;
import com.torridor.model.CartObject;
import com.torridor.model.OrderObject;
import com.torridor.model.ShippingFeeObject;
import com.torridor.utils.DensityUtil;
import com.torridor.utils.FinalBitmapUtils;
import com.torridor.utils.MethodUtils;
import com.torridor.view.PinnedSectionListView;
import com.torridor.view.PullToRefreshView;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyCartFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	TextView allPriceView;

	/**
	 * Last fee list from calc_shipping_fee, one entry per shipping type. It is null until the
	 * first successful calculation, and refreshSummary and highlightFeeOption skip the fee lines
	 * while it is null.
	 */
	ArrayList<ShippingFeeObject> shippingFees;
	
	ProgressDialog progressDialog;

	CartChangeListener listener;
	
	HtAppcation app;

	private TextView goodsTotalView, priceView;

	private TextView titleView;

	private Button strollButton;

	Button rightButton;

	private ImageView leftButton;

	private Button checkoutButton;

	private LinearLayout loginLayout;

	private TextView loginMsgView;

	CartAdapter cartAdapter;

	PullToRefreshView refreshView;

	TextView totalBottomView;

	private TextView taxesView;

	private TextView allSelectView;

	LinearLayout progressLayout;

	ViewGroup totalPriceLayout;

	TextView shippingFeeView, fastFeeView, saveFeeView;

	RelativeLayout contentLayout, bottomLayout;

	ViewGroup feeTypeLayout;

	/**
	 * shopping item
	 */
	PinnedSectionListView cartListView;

	LinearLayout emptyLayout;

	ArrayList<CartDataObject> cartData;

	/**
	 * Rows shown by the list, shared with cartAdapter by reference. loadCart refills this same
	 * list in place rather than replacing it, so the adapter keeps seeing the current rows.
	 */
	ArrayList<CartObject> cartItems = new ArrayList<CartObject>();
	private boolean autoRefresh = true;

	/**
	 * True while a calc_shipping_fee request is in flight. While it is set, refreshSummary starts
	 * no new request and leaves the fee lines as they are.
	 */
	boolean calculatingFee = false;

	private TextView progressText;

	boolean needReload = true;

	/**
	 * Sent to the server as the fee and order shipping type and matched against
	 * ShippingFeeObject.type. The two fee option views set it to "fast" or "save".
	 */
	String shippingType = "save";

	public interface CartChangeListener {
		public void onCartChanged();
	}

	/**
	 * Rows with type 1 are store headers and are pinned. Type 0 rows with a listPosition other
	 * than -1 are products, and any other row only shows its title as a notice.
	 */
	public class CartAdapter extends BaseAdapter implements
			PinnedSectionListView.PinnedSectionAdapter {

		class ViewHolder {
			ImageView selectIcon;
			ImageView subtractButton;
			ImageView plusButton;
			ImageView productImage;
			TextView productTitleView;
			TextView attributeView;
			TextView itemPriceView;
			TextView itemShippingView;
			TextView itemTaxesView;
			TextView itemTotalView;
			TextView priceBottomView;
			TextView quantityView;
			TextView deleteView;
			LinearLayout itemContentLayout;
			TextView quantityLabelView;
			ViewGroup contentGroup;
			ViewGroup headerLayout;
			ImageView sectionSelectIcon;
			ImageView storeLogoView;
			TextView limitView;
			ImageView validIcon;

			private ViewHolder() {
			}
		}

		Activity act;

		private int currentN = 0;
		/**
		 * Set by setEditMode. While true, valid products show the quantity buttons and a boxed
		 * count, and the quantity label is hidden.
		 */
		private boolean edit = false;

		private ArrayList<CartObject> cartObjects;

		ProgressDialog serverProgress;

		public CartAdapter(Activity act, ArrayList<CartObject> data) {
			this.act = act;
			cartObjects = data;
		}
		
		public void setEditMode(boolean m) {
			edit = m;
		}

		@Override
		public int getCount() {
			return cartObjects.size();
		}

		public CartObject getCartObject(int position) {
			return cartObjects.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getCartObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {

			return viewType == 1;
		}

		/**
		 * Reports non-empty even with no rows, so the list never switches to an empty view of its
		 * own; the fragment shows its own empty layout instead.
		 */
		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns CartObject.type directly, so the value must be 0 or 1 to stay within the two
			// types that getViewTypeCount declares.
			return getCartObject(position).type;

		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			// Each inflated row holds every layout part, and getView then shows the header,
			// product or notice part for the row's type. One recycled view can therefore serve any
			// row kind.
			if (convertView == null) {

				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) act
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View ll = inflater.inflate(R.layout.cart_item, null);
				holder.selectIcon = (ImageView) ll
						.findViewById(R.id.ivSelect_cart_item);
				holder.quantityView = (TextView) ll
						.findViewById(R.id.tvNum_cart_item);
				holder.subtractButton = (ImageView) ll
						.findViewById(R.id.ivSubtract_cart_item);
				holder.plusButton = (ImageView) ll
						.findViewById(R.id.ivPlus_cart_item);
				holder.itemContentLayout = (LinearLayout) ll
						.findViewById(R.id.llcontent_cart_item);

				holder.productImage = (ImageView) ll
						.findViewById(R.id.ivPic_cart_item);
				holder.productTitleView = (TextView) ll
						.findViewById(R.id.tvProductTitle_cart_item);
				holder.attributeView = (TextView) ll
						.findViewById(R.id.tvAttribute_cart_item);
				holder.itemPriceView = (TextView) ll
						.findViewById(R.id.tvPrice_cart_item);
				holder.itemShippingView = (TextView) ll
						.findViewById(R.id.tvShipping_cart_item);
				holder.itemTaxesView = (TextView) ll
						.findViewById(R.id.tvTaxes_cart_item);
				holder.itemTotalView = (TextView) ll
						.findViewById(R.id.tvTotalPrice_cart_item);
				holder.priceBottomView = (TextView) ll
						.findViewById(R.id.tvPriceBottom_cart_item);
				holder.deleteView = (TextView) ll
						.findViewById(R.id.tvDelete_cart_item);
				holder.quantityLabelView = (TextView) ll
						.findViewById(R.id.tvQuantity);
				holder.contentGroup = (ViewGroup) ll
						.findViewById(R.id.llcontent_cart_item);
				holder.headerLayout = (ViewGroup) ll
						.findViewById(R.id.layout_header);
				holder.sectionSelectIcon = (ImageView) ll
						.findViewById(R.id.ivSelect_cart_section);
				holder.storeLogoView = (ImageView) ll
						.findViewById(R.id.ivStoreLogo_cart_item);
				holder.limitView = (TextView) ll.findViewById(R.id.tvLimit);
				holder.validIcon = (ImageView) ll.findViewById(R.id.ivValid);

				ll.setTag(holder);
				convertView = ll;

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			holder.quantityLabelView.setVisibility(edit ? View.GONE
					: View.VISIBLE);

			if (this.cartObjects != null && this.cartObjects.size() > 0) {

				final CartObject item = cartObjects.get(position);

				// Only valid products get the box and the 10dp side padding in edit mode. Other
				// rows reset both, so a recycled view does not keep them.
				holder.quantityView
						.setBackgroundResource(edit && item.valid == 1 ? R.drawable.shape_grey_rectangle
								: R.color.transparent);
				holder.quantityView.setPadding(edit && item.valid == 1 ? DensityUtil
						.dip2px(act, 10.0F) : 0, 0, edit && item.valid == 1 ? DensityUtil
						.dip2px(act, 10.0F) : 0, 0);

				if (edit && item.valid == 1) {
					holder.subtractButton.setVisibility(View.VISIBLE);
					holder.plusButton.setVisibility(View.VISIBLE);
				} else {

					holder.subtractButton.setVisibility(View.GONE);
					holder.plusButton.setVisibility(View.GONE);
				}
				// A row with valid 0 shows the invalid icon instead of a checkbox. It is skipped
				// by every selection change and total.
				holder.validIcon.setVisibility(item.valid == 0 ? View.VISIBLE
						: View.GONE);
				holder.selectIcon.setVisibility(item.valid != 0 ? View.VISIBLE
						: View.GONE);
				// set data
				FinalBitmapUtils fb = new FinalBitmapUtils();

				if (item.type == 1) {
					holder.limitView.setVisibility(View.GONE);
					holder.headerLayout.setVisibility(View.VISIBLE);
					holder.contentGroup.setVisibility(View.GONE);
					fb.finalBitmapShow(act, holder.storeLogoView,
							item.store_logo);

					if (item.select_state && item.valid == 1) {
						holder.sectionSelectIcon
								.setBackgroundResource(R.drawable.checkbox_on);
					} else {
						holder.sectionSelectIcon
								.setBackgroundResource(R.drawable.checkbox_off);
					}

				} else if (item.type == 0 && item.listPosition != -1) {

					holder.limitView.setVisibility(View.GONE);
					holder.headerLayout.setVisibility(View.GONE);
					holder.contentGroup.setVisibility(View.VISIBLE);
					fb.finalBitmapShow(act, holder.productImage,
							item.product_images);
					holder.productImage
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(getActivity(),
											ProductDetailsActivity.class);
									intent.putExtra("productId",
											item.product_id);
									intent.putExtra("title", item.title);
									intent.putExtra("top_img", item.product_images);
									startActivity(intent);
								}
							});
					holder.productTitleView.setText(item.title);
					String attribute = item.cart_product_attribute;
					holder.attributeView.setText(attribute);
					// Row values are unit figures times quantity, formatted with at most two
					// decimals; each string must parse as a number. With now_pirce_cny 19.9,
					// product_taxes 1.5 and quantity 2, the row shows a price of 39.8, taxes of 3
					// and a total of 42.8, while itemTotalView keeps the unit price 19.9.
					DecimalFormat df = new DecimalFormat("#.##");
					double taxes = Double.parseDouble(item.product_taxes) * Double.parseDouble(item.quantity);
					double price = Double.parseDouble(item.now_pirce_cny) * Double.parseDouble(item.quantity);
					holder.itemPriceView.setText("￥" + df.format(price));
					holder.itemShippingView.setText("￥" + item.shipping_fee);
					holder.itemTaxesView.setText("￥"
							+ df.format(taxes));
					holder.itemTotalView.setText("￥" + item.now_pirce_cny);
					Double allTotal = (Double.parseDouble(item.product_taxes) + Double
							.parseDouble(item.now_pirce_cny)) * Double.parseDouble(item.quantity);
					holder.priceBottomView.setText("￥" + df.format(allTotal));
					holder.quantityView.setText(item.quantity);

					// Selected valid rows get the checked background. Unselected valid rows and
					// invalid rows get the unchecked one, and an invalid row's checkbox is hidden
					// anyway.
					if (item.select_state && item.valid == 1) {
						holder.selectIcon
								.setBackgroundResource(R.drawable.checkbox_on);
						holder.itemContentLayout
								.setBackgroundResource(R.drawable.cart_checked_bg);
					} else if (!item.select_state && item.valid == 1) {
						holder.selectIcon
								.setBackgroundResource(R.drawable.checkbox_off);
						holder.itemContentLayout
								.setBackgroundResource(R.drawable.cart_not_check_bg);
					} else {
						holder.itemContentLayout
								.setBackgroundResource(R.drawable.cart_not_check_bg);
					}

				} else {
					holder.limitView.setVisibility(View.VISIBLE);
					holder.headerLayout.setVisibility(View.GONE);
					holder.contentGroup.setVisibility(View.GONE);
					holder.limitView.setText(item.title);
				}

				// Changes only the local item.quantity and never goes below 1. Nothing reaches the
				// server until edit mode is left, when the quantities of all products are sent.
				holder.subtractButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The count is read back from the shown text, which the adapter
								// last set from item.quantity.
								int cNumber = Integer.parseInt(holder.quantityView
										.getText().toString());
								if (cNumber == 1) {
									// 当调整数量为1时，点击不做处理
								} else {
									holder.quantityView.setText(String
											.valueOf(cNumber - 1));
									int quantity = Integer
											.parseInt(item.quantity);
									item.quantity = String.valueOf(quantity -1);
									notifyDataSetChanged();
									refreshSummary();
								}
							}
						});
				holder.plusButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int cNumber = Integer.parseInt(holder.quantityView
										.getText().toString());
								// 获取已有数量
								int cs = -2;
								// If store_stock does not parse as an int, cs becomes -1 and the
								// quantity is raised. With a numeric stock the quantity is raised
								// while the shown count is below it; otherwise the stock toast shows.
								try {
									cs = Integer.parseInt(item.store_stock);

								} catch (Exception ex) {
									cs = -1;
								}
								// Check if there's enough quantity for this
								// product
								if (cs == -1 || cNumber < cs) {
									int quantity = Integer
											.parseInt(item.quantity);
									item.quantity = String.valueOf(quantity + 1);
									notifyDataSetChanged();
									refreshSummary();

								} else if (cs != -2) {
									// The toast text includes the raw store_stock string.
									MethodUtils.showToast(act, "只有"+item.store_stock+"件商品");

								}
							}
						});

				// Sends cart_delete immediately, with no confirmation step. The list is refreshed
				// by loadCart once the request succeeds.
				holder.deleteView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						deleteItem(item);
						notifyDataSetChanged();

					}
				});

				// The checkbox and the whole row both toggle a single product. The header checkbox
				// passes listPosition -1 instead, which toggles the whole section.
				holder.selectIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
							updateSelection(item.sectionPosition,
									item.listPosition);		
					}
				});

				holder.sectionSelectIcon
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								updateSelection(item.sectionPosition, -1);
							}
						});
				convertView
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								updateSelection(item.sectionPosition,
										item.listPosition);
							}
						});
			}
			return convertView;

		}

		/**
		 * Posts cart_delete with the row's cart_id and shows a waiting dialog while the request
		 * runs. On failure only a toast appears, and the list is left as it was.
		 */
		private void deleteItem(CartObject item) {
			AjaxParams params = new AjaxParams();
			params.put("method", "cart_delete");
			params.put("token", app.getUserInfo().token);
			params.put("cart_id", item.cart_id);

			ApiClient.post(params, new StringCallBack(act) {

				@Override
				public void onStart() {
					serverProgress = MethodUtils
							.showWaiting(act, R.string.loading);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					MethodUtils.dismissProgress(serverProgress);
					MethodUtils.showToast(act,
							R.string.common_error);
				}

				@Override
				public void onSuccess(String arg0) {

					MethodUtils.dismissProgress(serverProgress);
					// Two rows here means a header plus the row just deleted, so the empty view is
					// shown before the reload. loadCart's own empty check then decides again from
					// the server's list.
					if(cartObjects.size() == 2){//当购物车没有商品时刷新删除
						contentLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
					
					loadCart();
				}
			});
		}

	}

	/**
	 * The views must be bound before setClickListeners and initCart run, because both use the
	 * fields that inflateViews sets.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflateViews(inflater);
		setClickListeners();
		initCart();

		return view;

	}

	/**
	 * The totals layout is inflated on its own and later added as the list footer by initCart, so
	 * the fields bound from it live in that footer.
	 */
	private View inflateViews(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.cart_page, null);
		totalPriceLayout = (ViewGroup) inflater.inflate(
				R.layout.total_price_layout, null);
		checkoutButton = (Button) view
				.findViewById(R.id.btnAccount_cart_page);
		rightButton = (Button) view
				.findViewById(R.id.btnRight_common_inside_top);
		leftButton = (ImageView) view
				.findViewById(R.id.btnLeft_common_inside_top);
		strollButton = (Button) view
				.findViewById(R.id.btnStroll_common_empty);

		titleView = (TextView) view
				.findViewById(R.id.tvTitle_common_inside_top);
		contentLayout = (RelativeLayout) view
				.findViewById(R.id.rlContent_cart_page);
		bottomLayout = (RelativeLayout) view
				.findViewById(R.id.rlBottom_cart_page);
		progressLayout = (LinearLayout) view
				.findViewById(R.id.llProgress_common_progress);
		progressText = (TextView) view.findViewById(R.id.tvProgress);
		progressText.setText("正在核价，请稍后……");
		emptyLayout = (LinearLayout) view
				.findViewById(R.id.llEmpty_empty_cart);
		loginLayout = (LinearLayout) view
				.findViewById(R.id.llOutLogin_without_login_layout);
		loginMsgView = (TextView) view
				.findViewById(R.id.tvMsgWaqrm_without_login_layout);
		allSelectView = (TextView) view
				.findViewById(R.id.tvAllSelect_cart_page);
		allPriceView = (TextView) view
				.findViewById(R.id.tvAllPrice_cart_page);
		cartListView = (PinnedSectionListView) view.findViewById(R.id.lvCart);
		cartListView.setVisibility(View.GONE);

		priceView = (TextView) totalPriceLayout
				.findViewById(R.id.tvPrice_total_price_layout);
		goodsTotalView = (TextView) totalPriceLayout
				.findViewById(R.id.tvGoodsTotal_total_price_layout);
		shippingFeeView = (TextView) totalPriceLayout
				.findViewById(R.id.tvShipping_fee_total_price_layout);
		taxesView = (TextView) totalPriceLayout
				.findViewById(R.id.tvTaxes_total_price_layout);
		totalBottomView = (TextView) totalPriceLayout
				.findViewById(R.id.tvTotalBottom_total_price_layout);
		fastFeeView = (TextView) totalPriceLayout
				.findViewById(R.id.tvFast_fee_total_price_layout);
		saveFeeView = (TextView) totalPriceLayout
				.findViewById(R.id.tvSave_fee_total_price_layout);
		feeTypeLayout = (ViewGroup) totalPriceLayout
				.findViewById(R.id.llFeeType_layout);

		loginLayout.setVisibility(View.GONE);

		rightButton.setBackgroundResource(R.color.transparent);
		rightButton.setText(R.string.compile);
		rightButton.setVisibility(View.GONE);

		leftButton.setVisibility(View.GONE);
		// The select-all tag is a Boolean that updateSelection and refreshSummary read as the
		// current select-all state. It must be set before either runs, because unboxing a missing
		// tag would throw.
		allSelectView.setTag(true);

		refreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		return view;
	}

	public void setListener(CartChangeListener l) {
		listener = l;
	}
	
	/**
	 * Also runs again after a login result, so the adapter setup here may be repeated. The footer
	 * is added only once.
	 */
	private void initCart(){
		titleView.setText(R.string.cart);
		cartData = new ArrayList<CartDataObject>();
		app = (HtAppcation) getActivity().getApplication();

		cartAdapter = new CartAdapter(getActivity(), cartItems);
		if (cartListView.getFooterViewsCount() == 0) cartListView.addFooterView(totalPriceLayout);
		cartListView.setAdapter(cartAdapter);
		
		// With an empty token the cart is not requested, and the empty layout takes the place of
		// the content.
		if (app.getUserInfo().token.equals("")) {
			rightButton.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			loginLayout.setVisibility(View.GONE);
			rightButton.setBackgroundResource(R.color.transparent);
			rightButton.setText(R.string.compile);
			rightButton.setVisibility(View.GONE);
			loadCartWithProgress();
		}
	}

	private void setClickListeners() {
		rightButton.setOnClickListener(new OnClickListener() {

			/**
			 * While editing, the items show quantity controls and the bottom
			 * button deletes instead of checking out
			 */
			private boolean editMode = false;

			@Override
			public void onClick(View arg0) {
				// The edit state lives in this listener, so the button itself is the only way to
				// switch modes.
				editMode = !editMode;

				if (editMode) {
					rightButton.setText(R.string.done_sign);
					checkoutButton.setText(R.string.delete);
					checkoutButton
							.setBackgroundResource(R.drawable.blue_bottom_bar_btn);
				} else {
					rightButton.setText(R.string.compile);
					checkoutButton.setText(R.string.checkout);
					checkoutButton
							.setBackgroundResource(R.drawable.bottom_btn);
					// 完成编辑：保存改过的数量（cart_id:数量,...）
					String counts = "";
					// Every product row is sent, whether or not it changed. For example, cart ids
					// 12 and 15 with quantities 3 and 1 give "12:3,15:1", and with no product rows
					// nothing is sent.
					for (CartObject o : cartItems)
						if (o.type == 0 && o.listPosition != -1) counts += (counts.equals("") ? "" : ",") + o.cart_id + ":" + o.quantity;
					if (!counts.equals("")) updateQuantity(counts);
				}

				// The adapter reads edit only inside getView, so the notify is what redraws the
				// rows in the new mode.
				cartAdapter.setEditMode(editMode);
				cartAdapter.notifyDataSetChanged();
			}
		});

		checkoutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (checkoutButton.getText().toString()
						.equals(getString(R.string.delete))) {
					MethodUtils.showToast(getActivity(), "此操作不可恢复");
				} else {
					// Joins the cart_id of each selected, valid row with commas, for example
					// "12,15". With nothing selected, an empty string goes to generateOrder.
					String cart_id = "";
					for(CartObject obj :cartItems){
						if (obj.select_state&& obj.valid == 1) {
							cart_id += cart_id.equals("")?obj.cart_id:","+obj.cart_id;
						}
					}
					generateOrder(cart_id);
				}
			}
		});

		strollButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((FrameActivity) getActivity()).showHomeFragment();
			}

		});

		// shippingType changes before refreshSummary runs, so the next fee request and the totals
		// both use the new type.
		fastFeeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shippingType = "fast";
				highlightFeeOption(fastFeeView);
				refreshSummary();
			}
		});

		saveFeeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shippingType = "save";
				highlightFeeOption(saveFeeView);
				refreshSummary();
			}
		});

		// updateSelection(-1, -1) is the select-all toggle.
		allSelectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateSelection(-1, -1);
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 6400 is the only request code handled here. If the token is still empty afterwards, the
		// login layout shows a failure message; otherwise initCart rebuilds the adapter and
		// reloads.
		if (requestCode == 6400) {
			if (app.getUserInfo().token.equals("")) {
				loginLayout.setVisibility(View.VISIBLE);
				loginMsgView.setText("登录失败");
				contentLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
			} else {
				initCart();
			}
		}
	}

	final void updateTotalPrice() {
		priceView.setText("￥" + getSubtotal());
	}

	/**
	 * Resets both options to the off icon, then marks the chosen one. Fee text and totals are
	 * updated only once a fee calculation has stored a list.
	 */
	private void highlightFeeOption(TextView tv) {
		
		Drawable d = getResources().getDrawable(R.drawable.radio_off);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		fastFeeView.setCompoundDrawables(d, null, null, null);
		saveFeeView.setCompoundDrawables(d, null, null, null);

		d = getResources().getDrawable(R.drawable.radio_on);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv.setCompoundDrawables(d, null, null, null);


		if (shippingFees == null) return;
		for (ShippingFeeObject fee : shippingFees) {
			if (fee.type.equals(shippingType)) {
				shippingFeeView.setText("￥" + fee.fee_detail.shipping_fee);
				double pay = Double.parseDouble(getSubtotal()) + Double.parseDouble(fee.fee_detail.shipping_fee);
				DecimalFormat df = new DecimalFormat("#.##");
				totalBottomView.setText("￥" + df.format(pay));
				allPriceView.setText("￥" + df.format(pay));
			}
		}
	}

	/**
	 * Reads the totals back from the text that refreshSummary wrote and strips the currency sign,
	 * so the result is only meaningful after refreshSummary has run. For example, "￥12.5" and
	 * "￥1.25" give "13.75".
	 */
	final String getSubtotal() {
		double price = 0.00f;
		price += Double.parseDouble(goodsTotalView.getText().toString().replace("￥", ""));
		price += Double.parseDouble(taxesView.getText().toString().replace("￥", ""));
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(price);
	}
	
	/**
	 * With a token set, the cart reloads on every resume, so it is current after returning from
	 * product or order screens. With an empty token the rows are cleared as well as hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();
		f.a(getActivity(), "购物车");
		needReload = true;
		if (app.getUserInfo().token.equals("")) {
			rightButton.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			cartItems.clear();
			cartAdapter.notifyDataSetChanged();
		} else {
			loadCart();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		f.b(getActivity(), "购物车");
	}

	/**
	 * Shows the progress layout in place of the content and empty views; a successful loadCart
	 * hides it again.
	 */
	final void loadCartWithProgress() {
		progressLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		loadCart();

	}

	/**
	 * Posts cart_list and, on success, refills cartItems in place, refreshes the totals and
	 * broadcasts the count. The refresh flag is read while the params are built, before the
	 * request goes out.
	 */
	final void loadCart() {
		AjaxParams params = new AjaxParams();
		params.put("method", "cart_list");

		if (refreshRequested) {
			params.put("refresh", "1");
		}
		params.put("token", app.getUserInfo().token);
		ApiClient.post(params, new CartCallBack<CartObject>(getActivity()) {

			@Override
			public void onSuccess(List<CartObject> cartObjects) {
				super.onSuccess(cartObjects);

				rightButton.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				cartListView.setVisibility(View.VISIBLE);

				// A null or empty list, or a header plus one non-product row, counts as an empty
				// cart. The rows are cleared and the count broadcast still goes out, here with a
				// total of 0.
				if(cartObjects == null || cartObjects.isEmpty()||
						(cartObjects.size() == 2 && cartObjects.get(0).type == 1 && cartObjects.get(1).listPosition == -1)){
					contentLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
					cartItems.clear();
					cartAdapter.notifyDataSetChanged();
					broadcastCartCount();
					return;
				}
				cartItems.clear();
				cartItems.addAll(cartObjects);
				cartAdapter.notifyDataSetChanged();
				refreshSummary();
				broadcastCartCount();
			}

		});
	}

	boolean refreshRequested = false;

	/**
	 * Section -1 with position -1 toggles everything, a section with position -1 toggles one
	 * store, and both values set toggle one product. Only valid rows change. Afterwards the
	 * select-all tag is recomputed and the totals are refreshed.
	 */
	public void updateSelection(int section, int position) {

		// newState is the inverse of the current select-all tag and is used only in the select-all
		// case.
		boolean newState = (Boolean) allSelectView.getTag() == true ? false
				: true;

		if (-1 == section && -1 == position)
			allSelectView.setTag(newState);
		
		int len = cartItems.size();
		int newSize = 0;
		int headerIndex = 0;
		boolean sectionSelected = false;
		for (int i = 0; i < len; i++) {

			if (-1 == section && -1 == position) {
				if (1 == cartItems.get(i).valid)
					cartItems.get(i).select_state = newState;
			} else if (-1 != section && -1 == position) {

				// The header's new state is the opposite of its current one. Items pick it up only
				// if the header comes before them in cartItems, since sectionSelected starts as
				// false.
				if (section == cartItems.get(i).sectionPosition
						&& -1 == cartItems.get(i).listPosition) {
					
					sectionSelected = !cartItems.get(i).select_state;
				}
				if (cartItems.get(i).sectionPosition == section
						&& 1 == cartItems.get(i).valid) {
					cartItems.get(i).select_state = sectionSelected;
				}

			} else {
				if (section == cartItems.get(i).sectionPosition
						&& position == cartItems.get(i).listPosition 
						&& 1 == cartItems.get(i).valid) {
					cartItems.get(i).select_state = !cartItems.get(i).select_state;
				}

				// Finding the section header resets both the header and the counter, so only
				// selected type 0 rows after it are counted. If two products end selected, the
				// header ends selected; if none do, it ends unselected.
				if (cartItems.get(i).sectionPosition == section
						&& -1 == cartItems.get(i).listPosition
						&& cartItems.get(i).type == 1) {
					cartItems.get(i).select_state = false;
					newSize = 0;
					headerIndex = i;
				}
				if (cartItems.get(i).sectionPosition == section
						&& cartItems.get(i).type == 0
						&& cartItems.get(i).select_state) {
					newSize++;
				}
			}
		}
		// headerIndex stays 0 when the section has no header row, so in that case the first row of
		// the list receives the result.
		if (-1 != section && -1 != position) {
			// the section header is selected while any of its items is
			cartItems.get(headerIndex).select_state = (0 == newSize ? false
					: true);
		}
		// Select-all is on only when every row with listPosition -1, whether header or notice row,
		// is selected. With no such rows it stays true.
		boolean canSelectAll = true;
		for (int i = 0; i < len; i++) {
			if (-1 == cartItems.get(i).listPosition) {
				if (!cartItems.get(i).select_state) {
					canSelectAll = false;
				}	
			}
		}
		allSelectView.setTag(canSelectAll);
		cartAdapter.notifyDataSetChanged();
		refreshSummary();
	}

	/**
	 * Sums price and taxes of the selected, valid product rows into the footer and builds the
	 * comma-joined id list. Unless a fee request is in flight, it then requests fees for those
	 * ids, or zeroes the fee totals when none are selected. The stored fee list is then applied to
	 * the new subtotal.
	 */
	final void refreshSummary() {
		// The select-all tag is read and written back unchanged; only the checkbox icon is updated
		// from it.
		boolean selectAll = (Boolean) allSelectView.getTag();
		double price = 0.00f;
		String ids = "";
		double taxes = 0.00f;
		int size = cartItems.size();
		for (int i = 0; i < size; i++) {
			CartObject cartObject = cartItems.get(i);

			boolean couldAddPrice = (cartObject.select_state && 1 == cartObject.valid
					&& 0 == cartObject.type && -1 != cartObject.listPosition) ? true
					: false;
			if(couldAddPrice){
				if (ids.equals("")){
					ids = cartObject.cart_id;
				}	else {
					ids += "," +cartObject.cart_id;
				}
			}
			
			if (couldAddPrice) {
				price += Double.parseDouble(cartObject.now_pirce_cny)*Double.parseDouble(cartObject.quantity);
				taxes += Double.parseDouble(cartObject.product_taxes) *Double.parseDouble(cartObject.quantity);
			}
		}

		allSelectView.setTag(selectAll);
		Drawable d = getResources().getDrawable(
				selectAll ? R.drawable.checkbox_on : R.drawable.checkbox_off);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		allSelectView.setCompoundDrawables(d, null, null, null);

		DecimalFormat df = new DecimalFormat("#.##");
		// The fee request is asynchronous, so this call still writes goods and taxes below. The
		// fee lines use the previous shippingFees until calcShippingFee stores the new list and
		// calls this method again.
		if (ids.equals("")==false&&!calculatingFee) {
			calcShippingFee(ids);
		}else if(ids.equals("")&&!calculatingFee){
			shippingFeeView.setText("￥0");
			totalBottomView.setText("￥0");
			allPriceView.setText("￥0");
		}
		// Goods and taxes must be written before the fee block, because getSubtotal reads them
		// back from these views.
		goodsTotalView.setText("￥" + df.format(price));
		taxesView.setText("￥" + df.format(taxes));
		
		if(shippingFees!=null&&ids.equals("")==false){
			// the fee type choice is hidden when the fees are identical
			String f = "";
			// Each fee after the first is compared with the first, and the last comparison
			// decides. Fees "8" and "8" hide the choice, "8" and "15" show it, and a single fee
			// leaves the layout as it was.
			for (ShippingFeeObject fee : shippingFees) {
				if(f.equals("")==false){
					feeTypeLayout.setVisibility(fee.fee_detail.shipping_fee.equals(f)?View.GONE:View.VISIBLE);
				} else {
					f = fee.fee_detail.shipping_fee;
				}
				if (fee.type.equals(shippingType)) {
					shippingFeeView.setText("￥"+fee.fee_detail.shipping_fee);
					// For example, a subtotal of 13.75 plus a fee of 8 shows 21.75 in both total
					// views.
					double pay = Double.parseDouble(getSubtotal()) + Double.parseDouble(fee.fee_detail.shipping_fee);
					totalBottomView.setText("￥" + df.format(pay));
					allPriceView.setText("￥" + df.format(pay));
				}
			}
		}
	}
	
	/**
	 * 更新商品数量
	 */
	private void updateQuantity(String cartId){
		// Sends the cart_id:quantity list as count and reloads the cart after either success or
		// failure, so the list again shows the server's quantities.
		AjaxParams params=new AjaxParams();
        params.put("method","cart_update");
        params.put("token",app.getUserInfo().token);
        params.put("count",cartId);
        ApiClient.post(params, new StringCallBack(getActivity()) {

            @Override
            public void onStart() {
                progressDialog = MethodUtils.showWaiting(getActivity(),R.string.loading);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                MethodUtils.dismissProgress(progressDialog);
                MethodUtils.showToast(getActivity(),R.string.common_error);
                loadCart();
            }

            @Override
            public void onSuccess(String arg0) {
                MethodUtils.dismissProgress(progressDialog);
                loadCart();
            }
        });
	}

	/**
	 * Posts order_prepare with the joined ids and shippingType. A non-null order opens the order
	 * details, marked as coming from the cart, with the same ids and type; a null order opens
	 * nothing.
	 */
	private void generateOrder(String cartIds) {
		f.a(getActivity(), "生成订单", cartIds);
		AjaxParams params = new AjaxParams();
		params.put("method", "order_prepare");
		params.put("token", app.getUserInfo().token);
		params.put("cart_id", cartIds);
		params.put("shipping_type", shippingType);

		ApiClient.post(params, new OrderCallBack<OrderObject>(getActivity()) {

			@Override
			public void onSuccess(OrderObject object) {

				if (null != object) {
					object.isFromCart = true;
					Intent intent = new Intent(getActivity(),
							OrderDetailsActivity.class);
					intent.putExtra("order_object", object);
					intent.putExtra("cart_id", cartIds);
					intent.putExtra("shipping_type", shippingType);
					startActivity(intent);
				}
			}

		});
	}
	
	/**
	 * onStart sets calculatingFee, and every outcome clears it. On success refreshSummary runs
	 * before the flag is cleared, so that call applies the new fees without starting another
	 * request; otherwise each success would trigger a further request.
	 */
	private void calcShippingFee(String ids) {
		AjaxParams params = new AjaxParams();
		params.put("method", "calc_shipping_fee");
		params.put("token", app.getUserInfo().token);
		params.put("cart_id", ids);
		params.put("type", shippingType);
		
		
		ApiClient.post(params, new StringCallBack(getActivity()){

			@Override
			public void onStart() {
				calculatingFee = true;
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// If responseSuccess rejects the response, or the JSON fails to parse, the
					// previous fee list is kept.
					if (ApiClient.responseSuccess(json)) {
						JSONArray objects = json.getJSONArray("data");
						ArrayList<ShippingFeeObject> objs = ShippingFeeObject.fromJson(objects);
						shippingFees = objs;
						refreshSummary();
						calculatingFee = false;
					} else {
						calculatingFee = false;
					}
				} catch (Exception jsonError) {
					calculatingFee = false;
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				calculatingFee = false;
			}
			
		});
	}

	// broadcasts the total quantity of the items in the cart
	public void broadcastCartCount(){
		// Sums quantity over every row in cartItems, header and notice rows included, so each
		// row's quantity must parse as an int. The total goes out in a "Change_Cart" broadcast
		// under "cart_count".
		int c = 0;
		for (CartObject o : cartItems) {
			c+=Integer.parseInt(o.quantity);
		}
         Intent intent = new Intent("Change_Cart");
         intent.putExtra("cart_count", c);
         getActivity().sendBroadcast(intent);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		// The flag only adds refresh=1 to the request that loadCart builds, so resetting it right
		// after the call is enough. The header is marked complete at once with the current time,
		// before the response arrives.
		refreshRequested = true;
		loadCart();
		refreshRequested = false;
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		refreshView.onHeaderRefreshComplete(dateFormat.format(new Date()));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Nothing is paged, so pulling up only ends the footer animation.
		refreshView.onFooterRefreshComplete();
	}

}
