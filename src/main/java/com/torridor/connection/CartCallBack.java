/*
 * Turns the cart response into one flat list of CartObject rows for a sectioned list, then passes
 * the list to onSuccess(List). Product objects from the response are updated in place and reused
 * as item rows, while store headers and limit notes are new rows built by row().
 */
package com.torridor.connection;

import android.content.Context;

import com.torridor.model.CartDataObject;
import com.torridor.model.CartInfoObject;
import com.torridor.model.CartObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车回调：result 是 CartInfoObject，按店铺摊平成一列交给 onSuccess(List)：
 * 店铺行（type 1，listPosition -1），它的商品行（type 0，listPosition 0..），
 * 有限购提示时一行提示（type 0，listPosition -1）；sectionPosition 是店铺序号。
 */
public class CartCallBack<T> extends ApiCallback<CartInfoObject> {

	public CartCallBack(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(CartInfoObject info) {
		List<CartObject> rows = new ArrayList<CartObject>();
		// A null response or null data gives an empty list. Example: store 0 with two products and
		// a limit note, and store 1 with one product, give six rows: header(0,-1), item(0,0),
		// item(0,1), note(0,-1), header(1,-1), item(1,0).
		for (int i = 0; info != null && info.data != null && i < info.data.size(); i++) {
			CartDataObject store = info.data.get(i);
			CartObject header = row(CartObject.SECTION, i, -1, store.store_name);
			header.store_logo = store.store_logo;
			rows.add(header);
			for (int j = 0; store.product != null && j < store.product.size(); j++) {
				CartObject item = store.product.get(j);
				item.type = CartObject.ITEM;
				item.sectionPosition = i;
				item.listPosition = j;
				item.title = item.product_title;
				rows.add(item);
			}
			if (store.limit != null && store.limit.length() > 0) {
				rows.add(row(CartObject.ITEM, i, -1, store.limit));
			}
		}
		// The rows are CartObject whatever T is; the cast is unchecked.
		onSuccess((List<T>) rows);
	}

	public void onSuccess(List<T> list) {
	}

	private static CartObject row(int type, int section, int position, String title) {
		CartObject row = new CartObject();
		row.type = type;
		row.sectionPosition = section;
		row.listPosition = position;
		row.title = title;
		return row;
	}
}
