/*
 * Tracks a buyer's spec choices and quantity for one product and builds a GoodsDetail holding
 * goods id, sku id and count. The sku adapter reports how many specs are chosen. Once every spec
 * has a value, the chosen value ids are matched against the product's stock combinations to set
 * the sku id and stock limit. The plus and minus buttons keep the count between 0 and that limit.
 * Products without specs are ready at once with their default sku and overall stock, and
 * getGoodsDetail returns null until a full selection exists.
 */
package com.torridor.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.adapter.ProductSkuValueAdapter;
import com.torridor.model.GoodsBrief;
import com.torridor.model.SkuItem;
import com.torridor.model.SkuValue;
import com.torridor.model.StockSkuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.core.Arrays;

/**
 * 
 *         商品选择数量。
 */
public class ProductNumsController implements ProductSkuValueAdapter.OnSelectionsChangeListener,
		View.OnClickListener {

	private final View mFootView;
	private View mPlus, mMinus;
	private TextView mNums, mStock;
	private final GoodsBrief mGoods;
	private ProductSkuValueAdapter mAdapter;
	private final Context mContext;
	private int mMaxStock = 0;
	private StockSkuItem mStockSkuItem;// 如果有确定库存，该值将是最后码数
    /**
     * Read once from the adapter: spec to chosen index in that spec's value list, where -1 or no
     * entry means nothing chosen.
     */
    private Map<SkuValue,Integer> map;
	private boolean mIsOk = false;// 设置是否可以提交购物车
	private int mCurrentNums = 0;
	private GoodsDetail mGoodsDetail;

	public ProductNumsController(Context context,
			ProductSkuValueAdapter adapter, View footView, GoodsBrief goods) {
		mContext = context;
		mAdapter = adapter;
		mFootView = footView;
		mGoods = goods;
		init();
	}

	private void init() {
		mGoodsDetail = new GoodsDetail();
		mGoodsDetail.setGoodsId(mGoods.getGoodsId());
		mAdapter.setOnSelectionsChangeListener(this);
		map = mAdapter.getTagIndex();
		mPlus = mFootView.findViewById(R.id.plus);
		mMinus = mFootView.findViewById(R.id.minus);
		mNums = (TextView) mFootView.findViewById(R.id.nums);
		mStock = (TextView) mFootView.findViewById(R.id.maxStock);

		mNums.setText(mCurrentNums + "");

		mPlus.setOnClickListener(this);
		mMinus.setOnClickListener(this);
		// No specs: the whole product stock and its default sku apply, and submitting is allowed
		// immediately.
		if (mGoods.getGoodsSku() == null||mGoods.getGoodsSku().isEmpty()) {//没有SKU
			mMaxStock =  mGoods.getStock();
			mIsOk = true;
			mGoodsDetail.setSkuId(mGoods.getDefaultSku());
			mStock.setText("库存" + mMaxStock + "件");
		}

	}

	/**
	 * Example: specs color and size with indexes {color: 1, size: -1} give only the id of color's
	 * second value. Returns an empty list when the goods or their spec list are null.
	 */
	private List<String> checkSelections() {
		List<String> mSkuIds = new ArrayList<String>();
		if (mGoods != null) {
			List<SkuValue> list = mGoods.getGoodsSku();
			if (list != null) {
				for (SkuValue sku : list) {
					Integer index = map.get(sku);
					if (index != null&&index != -1) {// 如果选择了某个规格值，则将其id加入数组。
						mSkuIds.add(((SkuItem) sku.getValue().get(index)).getId() + "");
					}
				}
				return mSkuIds;
			}

		}
		return mSkuIds;
	}

	/**
	 * Parses the displayed number, which is always written from mCurrentNums.
	 */
	public int getNums() {
		return Integer.valueOf(mNums.getText() + "");
	}

	/**
	 * Only when the adapter's selection count equals the number of specs is the stock
	 * recalculated. The count is then clamped down, e.g. 5 with a new stock of 3 becomes 3. A
	 * partial selection keeps the previous stock and sku id, but getGoodsDetail returns null.
	 */
	@Override
	public void onChange(int selectionSize) {
		List<String> mSkuIds = checkSelections();
		int tempSize = 0;
		if (mGoods.getGoodsSku() != null) {
			tempSize = mGoods.getGoodsSku().size();
		}
		if (selectionSize == tempSize) {
			mIsOk = true;
			// 如果已经全部选择,
			// 计算商品库存
			mMaxStock = getCurrentStock(mSkuIds);
			mStock.setText("库存" + mMaxStock + "件");
			if (mCurrentNums > mMaxStock) {// 如果超过了库存
				mCurrentNums = mMaxStock;
				mNums.setText(mCurrentNums + "");
				mGoodsDetail.setCount(mCurrentNums);
			}
		} else {
			mIsOk = false;
		}
	}

	/**
	 * Each stock entry's value is a comma-joined list of value ids, and the first entry whose ids
	 * are all in the selection wins and sets the sku id; e.g. "12,30" matches the selection [12,
	 * 30]. With no match the result is 0, and the earlier sku id and stock item are kept.
	 */
	private int getCurrentStock(List<String> mSkuIds) {
		int stock = 0;
		List<StockSkuItem> listStockSku = mGoods.getStockSku();
		for (StockSkuItem si : listStockSku) {
			String[] tempString = si.getValue().split(",");
			if (tempString != null) {
				List<String> str = Arrays.asList(tempString);
				if (mSkuIds.containsAll(str)) {
					this.mStockSkuItem = si;
					mGoodsDetail.setSkuId(mStockSkuItem.getSkuid());
					return si.getStock();
				}
			}
		}
		return stock;
	}

	public StockSkuItem getStockSkuItem() {
		return mStockSkuItem;
	}

	public GoodsDetail getGoodsDetail() {
		return mIsOk ? mGoodsDetail : null;
	}

	/**
	 * Plus stops at mMaxStock and minus stops at 0; either way the resulting count is copied into
	 * the GoodsDetail.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plus:
			if (mCurrentNums < mMaxStock) {
				mCurrentNums++;
			}
			mNums.setText(mCurrentNums + "");
			
			break;
		case R.id.minus:
			if (mCurrentNums > 0) {
				mCurrentNums--;
			}
			mNums.setText(mCurrentNums + "");
			break;

		default:
			break;
		}
		mGoodsDetail.setCount(mCurrentNums);
	}

	/**
	 * Cart payload; getGoodsDetail hands out the controller's single instance, which later clicks
	 * keep changing.
	 */
	public static class GoodsDetail {
		private String SkuId;
		private int count;
		private String goodsId;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public String getSkuId() {
			return SkuId;
		}

		public void setSkuId(String skuId) {
			SkuId = skuId;
		}

		@Override
		public String toString() {
			return "GoodsDetail [count=" + count + ", goodsId=" + goodsId
					+ ", SkuId=" + SkuId + "]";
		}

	}

}
