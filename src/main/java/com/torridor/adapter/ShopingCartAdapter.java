/*
 * Shows shopping cart items as store groups: a row carries its store's header and top line only
 * when it starts a group, and a bottom line when the next row starts another group. regroup
 * derives these positions, and a map from store name to the group's items, by scanning the list in
 * order; it has to run again whenever the list changes, as the delete click does. Check clicks
 * keep group and item flags in step through that map, and the minus and plus buttons change an
 * item's quantity in place.
 */
package com.torridor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.torridor.R;
import com.torridor.model.ShoppingCart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopingCartAdapter extends BaseListAdapter<ShoppingCart> {

	private String totalPrice;
	private int num = 1;

	/**
	 * Row indexes that start a group, and row indexes just before a group start; both are rebuilt
	 * by regroup.
	 */
	private ArrayList<Integer> termFirst_postion = new ArrayList<Integer>();
	private ArrayList<Integer> termLast_postion = new ArrayList<Integer>();
	/**
	 * Store name to the items of its group; filled by regroup and read by the check click
	 * handlers.
	 */
	private Map<String, ArrayList<ShoppingCart>> maps = new HashMap<String, ArrayList<ShoppingCart>>();
	private String comparisonName = "";
	private PriceChangeListener listener;

	public interface PriceChangeListener {
		public void ChangePrice(String price);
	}

	public void setTotalPriceChangeListener(PriceChangeListener listener) {
		this.listener = listener;
	}

	public ShopingCartAdapter(Context context, List<ShoppingCart> data) {
		super(context, data);
		// With null data no group positions are built, so no row shows a group header.
		if (data != null) {
			regroup();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_shopingcart_item,
					null);
			holder.llGroup = (LinearLayout) convertView
					.findViewById(R.id.ll_group);
			holder.ivGroup = (ImageView) convertView
					.findViewById(R.id.iv_group_check);
			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.tv_groupName);
			holder.ivItem = (ImageView) convertView
					.findViewById(R.id.iv_item_check);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_good_image);
			holder.tvInfo = (TextView) convertView
					.findViewById(R.id.tv_good_info);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_good_name);
			holder.ivMinus = (ImageView) convertView.findViewById(R.id.iv_minus);
			holder.ivPuls = (ImageView) convertView.findViewById(R.id.iv_puls);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_good_num);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_good_price);
			holder.tvDelect = (TextView) convertView
					.findViewById(R.id.tv_delect);
			holder.lineTop = convertView.findViewById(R.id.line_top);
			holder.lineBotton = convertView.findViewById(R.id.line_broad);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ShoppingCart good = mList.get(position);
		holder.tvName.setText(good.getName());
		holder.tvInfo.setText(good.getCart_product_attribute());
		holder.tvNum.setText(String.valueOf(good.getQuantity()));
		if (good.getRealPrice() != null) {
			holder.tvPrice.setText("￥" + good.getRealPrice().getAmount());
		}
		ImageLoader.loadImage(mContext, good.getCoverImgUrl(), holder.ivImage, config);
		initEvent(holder, good);
		
		// Both check images are set on every bind so a reused row does not keep the previous
		// item's state.
		if (good.getChecked()) {
			holder.ivItem.setImageResource(R.drawable.ic_checked);
		} else {
			holder.ivItem.setImageResource(R.drawable.ic_check_default);
		}
		if (good.getGroupChecked()) {
			holder.ivGroup.setImageResource(R.drawable.ic_checked);
		} else {
			holder.ivGroup.setImageResource(R.drawable.ic_check_default);
		}
		// Example: stores A, A, B give first positions [0, 2] and last positions [-1, 1], so rows
		// 0 and 2 show headers and row 1 shows the bottom line.
		if (termFirst_postion.contains(position)) {
			holder.lineTop.setVisibility(View.VISIBLE);
			holder.llGroup.setVisibility(View.VISIBLE);
		} else {
			holder.lineTop.setVisibility(View.GONE);
			holder.llGroup.setVisibility(View.GONE);
		}
		if (termLast_postion.contains(position)) {
			holder.lineBotton.setVisibility(View.VISIBLE);
		} else {
			holder.lineBotton.setVisibility(View.GONE);
		}

		holder.tvGroupName.setText(good.getStoreName());
		// setFlags replaces all paint flags, so the current flags are kept and underline is added.
		holder.tvDelect.getPaint().setFlags(holder.tvDelect.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		holder.tvDelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Group positions and maps are rebuilt after a removal.
				mList.remove(good);
				regroup();
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Scans mList once, starting a group whenever the store name differs from the previous group's
	 * name. Items with a null store name join the current group, or no group if none has started
	 * yet. A store whose items are not adjacent starts a new group each time, and the map keeps
	 * only the last of those groups.
	 */
	private void regroup() {
		termFirst_postion.clear();
		termLast_postion.clear();
		maps.clear();
		comparisonName = "";
		ArrayList<ShoppingCart> goodList = null;
		for (int i = 0; i < mList.size(); i++) {
			ShoppingCart good = mList.get(i);
			if (good.getStoreName() != null
					&& !good.getStoreName().equals(comparisonName)) {
				// comparisonName & maps解析两个产品分组
				goodList = new ArrayList<ShoppingCart>();
				termFirst_postion.add(i);
				// Marks the row before this group as the end of the previous group; for the first
				// group this is -1, which matches no row.
				termLast_postion.add(i - 1);
				comparisonName = good.getStoreName();
				maps.put(comparisonName, goodList);// 该条数据为一个分组，以商家名字为key
			}
			if (goodList != null) {
				goodList.add(good);
			}
		}
	}

	private void initEvent(final ViewHolder holder, final ShoppingCart good) {
		// The header is visible only on a group's first row, so this click toggles that row's
		// group flag and copies the new value to each item of the group.
		holder.ivGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean check =false;
				if (good.getGroupChecked()) {
					check = false;
					
				} else {
					check = true;
				}
				good.setGroupChecked(check);
				// 将该组下的所有产品的状态和组同步
				ArrayList<ShoppingCart> goodList = maps.get(good.getStoreName());
				if (goodList != null) {
					for (int i = 0; i < goodList.size(); i++) {
						goodList.get(i).setChecked(check);
					}
				}
				notifyDataSetChanged();
			}
		});

		// Toggles one item, then sets the group flag on the group's first item, the row showing
		// the header, to whether every item in the group is checked. Example: three items with two
		// checked gives false.
		holder.ivItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean check = false;
				if (good.getChecked()) {
					check = false;
					
				} else {
					check = true;
				}
				good.setChecked(check);
				
				// 根据该组下所有产品的选中状态判断全返回给组查看
				ArrayList<ShoppingCart> goodList = maps.get(good.getStoreName());
				if (goodList != null) {
					// 标记被选中的子产品数量
					int j = 0;
					for (int i = 0; i < goodList.size(); i++) {
						if (goodList.get(i).getChecked()) {
							j++;
						}
					}
					if (j == goodList.size()) {
						goodList.get(0).setGroupChecked(true);
					} else {
						goodList.get(0).setGroupChecked(false);
					}
				}
				notifyDataSetChanged();
			}
		});

		// The quantity is read back from the shown text rather than from the item, and it does not
		// go below 0.
		holder.ivMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new count is written to the item and shown. Text that is not a number throws
				// NumberFormatException.
				String stringNum = holder.tvNum.getText().toString();
				int num = Integer.valueOf(stringNum);
				if (num > 0) {
					num--;
				}
				good.setQuantity(num);
				holder.tvNum.setText(String.valueOf(num));
			}
		});

		// Same as minus but with no upper limit; neither button calls notifyDataSetChanged, as
		// only this row's text changes.
		holder.ivPuls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String stringNum = holder.tvNum.getText().toString();
				int num = Integer.valueOf(stringNum);
				num++;
				good.setQuantity(num);
				holder.tvNum.setText(String.valueOf(num));
			}
		});

	}

	private class ViewHolder {

		private LinearLayout llGroup;
		private ImageView ivGroup;
		private TextView tvGroupName;
		private ImageView ivItem;
		private ImageView ivImage;
		private TextView tvInfo;
		private TextView tvName;
		private ImageView ivMinus;
		private ImageView ivPuls;
		private TextView tvPrice;
		private TextView tvNum;
		private TextView tvDelect;
		private View lineTop;
		private View lineBotton;
	}
}
