/*
 * Shows saved search history and server-suggested keywords, and opens the product list for a
 * chosen keyword. historyItems and careItems are the lists handed to the two adapters, so the code
 * changes them in place and then calls notifyDataSetChanged. The search button, a history row and
 * a suggestion row all go through search(). search() stores the keyword and moves it to the top of
 * the history before starting ProductListActivity.
 */
package com.torridor;

import net.tsz.afinal.http.AjaxParams;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.adapter.SearchAdapter;
import com.torridor.adapter.SearchCareAdapter;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.db.HistoryDB;
import com.cn.melvono.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import android.content.Intent;
import org.json.JSONArray;

public class SearchActivity extends BaseActivity {

	private ImageView backImage;

	private Button searchButton;

	EditText searchEdit;

	private TextView titleView;

	private Button clearButton;

	private ListView historyList;

	SearchAdapter historyAdapter;

	/**
	 * Loaded from HistoryDB at start; search() and the clear button change it in place.
	 */
	ArrayList<String> historyItems;

	private ListView careList;

	SearchCareAdapter careAdapter;

	/**
	 * Starts empty and is filled by loadSearchMisc when the server answers.
	 */
	ArrayList<String> careItems;

	private GridView productGrid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		initViews();
		initData();
		initListeners();
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.etSearch_search_page);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);

		backImage = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		searchButton = (Button) findViewById(R.id.btnSearch_search_page);
		clearButton = (Button) findViewById(R.id.btnClearSearch_search_page);
		historyList = (ListView) findViewById(R.id.listView_search_page);
		careList = (ListView) findViewById(R.id.lvCareMore_search_page);
		productGrid = (GridView) findViewById(R.id.gvProduct);
	}

	private void initData() {
		titleView.setText(R.string.search);
		historyItems = HistoryDB.getList();
		historyAdapter = new SearchAdapter(getApplicationContext(), historyItems);
		historyList.setAdapter(historyAdapter);
		careItems = new ArrayList<String>();
		careAdapter = new SearchCareAdapter(getApplicationContext(), careItems);
		careList.setAdapter(careAdapter);
		// Suggestions load asynchronously, so their list stays empty until the response arrives.
		loadSearchMisc();
	}

	private void initListeners() {
		backImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the shown list first, then the stored history through a short-lived
				// HistoryDB instance that is closed right after.
				historyItems.clear();
				historyAdapter.notifyDataSetChanged();
				HistoryDB historyDB = new HistoryDB(getApplicationContext());
				historyDB.clear();
				historyDB.close();
			}
		});

		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trims the typed text, so input made only of spaces counts as empty in search().
				search(searchEdit.getText().toString().trim());
			}
		});

		historyList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list the adapter shows, so the keyword matches the
				// tapped row.
				search(historyItems.get(position));
			}
		});

		careList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				search(careItems.get(position));
			}
		});
	}

	private void loadSearchMisc() {
		AjaxParams params = new AjaxParams();
		params.put("method", "search_misc");
		params.put("type", "2");
		// Sends the current user's token with the suggestion request.
		params.put("token", UserSession.getUser().token);
		ApiClient.post(params, new ApiCallback<String>(
				getApplicationContext()) {
			@Override
			public void onSuccess(int errorNo, String entry) {
				super.onSuccess(errorNo, entry);
				try {
					JSONObject json = new JSONObject(entry);
					String result = json.optString("result");
					if ("success".equals(result)) {
						// A missing data array is tolerated and adds nothing. Each entry is
						// appended as text.
						JSONArray words = json.optJSONArray("data");
						for (int i = 0; words != null && i < words.length(); i++)
							careItems.add(words.optString(i));
						careAdapter.notifyDataSetChanged();
					} else if ("failed".equals(result)) {
						ToastUtils.show(getApplicationContext(), "返回失败");
					} else {
						ToastUtils
								.show(getApplicationContext(), result + "返回异常");
					}
				} catch (JSONException e) {
					ToastUtils.show(getApplicationContext(), "返回数据有误");
					e.printStackTrace();
				}

			}
		});
	}

	/** 记入搜索历史（最新的在前），再打开商品列表按关键词搜索 */
	final void search(String keyword) {
		// Empty keywords stop here with a prompt and are not recorded.
		if (keyword.equals("")) {
			ToastUtils.show(getApplicationContext(), "请输入搜索内容");
			return;
		}
		HistoryDB.add(keyword);
		// Removing before inserting moves a repeated keyword to the front instead of listing it
		// twice. Example: history ["shoes", "hat"] searched for "hat" becomes ["hat", "shoes"].
		// remove(Object) drops only the first match.
		historyItems.remove(keyword);
		historyItems.add(0, keyword);
		historyAdapter.notifyDataSetChanged();
		Intent intent = new Intent(this, ProductListActivity.class);
		intent.putExtra("search_content", keyword);
		startActivity(intent);
	}
}
