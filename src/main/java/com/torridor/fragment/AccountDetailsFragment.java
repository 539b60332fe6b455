/*
 * Shows a paged "cashflow" list for one account type passed in as an argument. onCreateView reads
 * the type, sets up the adapter (red-packet mode for "hongbao"), shows the progress layout and
 * requests page 1. Pull-down resets page to 1 and pull-up increments it. AccountDetailsCallback
 * clears the list on page 1 and appends on later pages. It also sets the total text and
 * canLoadMore, and its onFinish clears loading and shows the content. The nested static classes
 * share page, loading and canLoadMore by reading the fragment's fields directly.
 */
package com.torridor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.AccountDetailsActivity;
import com.torridor.R;
import com.torridor.adapter.AccountAdapter;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.AccountObject;
import com.torridor.model.AccountPageObject;
import com.torridor.view.XListView;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;

public class AccountDetailsFragment extends Fragment
{
	XListView listView;
	LinearLayout progressLayout;
	LinearLayout contentLayout;
	TextView accountText;
	
	//分页下标从0开始 ,默认显示账户明细
  	int startIndex =0;
  	//默认从第1页开始展示
  	int page = 1;
  	//默认每次加载20条数据
  	private int pageSize = 20;
    
	AccountAdapter adapter;
	ArrayList<AccountObject> accountList;
    boolean canLoadMore = true;
    boolean loading = false;
    
	//传递进来的类型
	String accountType;
	/**
	 * The "position" argument holds the account type string, not an index. It is sent unchanged as
	 * c_type, and "hongbao" also switches the adapter and total text.
	 */
	public static AccountDetailsFragment newInstance(String str)
	{
		AccountDetailsFragment fragment = new AccountDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("position", str);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_account_details, null);
		initViews(v);
		
		//获取到传来的标志，来判断什么该显示包含红包内容
		if(getArguments() != null) 
		{
			// Read before setupList, because the adapter flag and the request both depend on
			// accountType. Without arguments it stays null and is treated as non-hongbao.
			accountType = getArguments().getString("position");
		}
		
		bindListeners();
		setupList();
		
		return v;
	}

	private void initViews(View v)
	{
		listView = (XListView) v.findViewById(R.id.xlistView_my_account_page);
		contentLayout = (LinearLayout)v.findViewById(R.id.layoutContent);
		progressLayout = (LinearLayout) v.findViewById(R.id.llProgress_common_progress);
		accountText = (TextView) v.findViewById(R.id.tvAccount);
		
		
		// 隐藏加载提示文字
		listView.hintView.setVisibility(View.GONE);
		// 隐藏中间的朝下的那个箭头
		listView.headerView.hideArrow();
	}
	
	private void bindListeners()
	{
		listView.setXListViewListener(new AccountListRefreshListener(this));
        listView.setOnScrollListener(new AccountListScrollListener(this));
	}

	private void setupList()
	{
		accountList = new ArrayList<AccountObject>();
		adapter = new AccountAdapter(getActivity(), accountList);
		if ("hongbao".equals(accountType))
		{
			adapter.setFlag(true);
		} else
		{
			adapter.setFlag(false);
		}
	    listView.setAdapter(adapter);
	    
	    // The first request for page 1 starts here. Content stays hidden until the callback's
	    // onFinish swaps the layouts.
	    showLoading();
	}

	private void showLoading()
	{
		progressLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
        loadAccountDetails();
	}
	
	/**
	 * 获取账户明细
	 */
	final void loadAccountDetails()
	{
		//初始化加载状态
		loading = true;
        final AjaxParams params = new AjaxParams();
        params.put("method", "cashflow");
        // The token is taken by casting the host activity to AccountDetailsActivity, so the
        // fragment must be hosted there or the cast throws ClassCastException.
        params.put("token",((AccountDetailsActivity)getActivity()).getApp().getUserInfo().token);
        params.put("page",String.valueOf(page));
        params.put("c_type", accountType);
        params.put("pagesize",String.valueOf(pageSize));
        ApiClient.request(params, new  AccountDetailsCallback(this,getActivity()));
	}
	

	/** 下拉重新取第一页，上拉取下一页 */
	static class AccountListRefreshListener implements XListView.IXListViewListener {
		final AccountDetailsFragment f;

		AccountListRefreshListener(AccountDetailsFragment f) {
			this.f = f;
		}

		@Override
		public void onRefresh() {
			// Refresh resets paging. The callback clears the list because page is 1, so the old
			// rows are replaced rather than duplicated.
			f.page = 1;
			f.loadAccountDetails();
		}

		@Override
		public void onLoadMore() {
			// Guards against overlapping page requests and requests past the last page. Otherwise
			// the footer's loading state is dismissed at once.
			if (f.canLoadMore && !f.loading) {
				f.loading = true;
				// Page is advanced before the request. AccountDetailsCallback.onFailure steps it
				// back so the same page is asked for again.
				f.page++;
				f.loadAccountDetails();
			} else {
				f.listView.stopLoadMore();
			}
		}
	}

	/** 记下列表当前的首行 */
	static class AccountListScrollListener implements AbsListView.OnScrollListener {
		final AccountDetailsFragment f;

		AccountListScrollListener(AccountDetailsFragment f) {
			this.f = f;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Records the first visible row on every scroll.
			f.startIndex = firstVisibleItem;
		}
	}

	/** cashflow（c_type 余额或红包）：合计和一页明细 */
	static class AccountDetailsCallback extends ApiCallback<AccountPageObject> {
		final AccountDetailsFragment f;

		AccountDetailsCallback(AccountDetailsFragment f, Context context) {
			super(context);
			this.f = f;
		}

		@Override
		public void onSuccess(AccountPageObject data) {
			// The total shown follows the account type: credit_hongbao for "hongbao", balance
			// otherwise.
			f.accountText.setText("hongbao".equals(f.accountType) ? data.credit_hongbao : data.balance);
			// Page 1 replaces the list and later pages append. A null result_list adds nothing,
			// but the adapter is still notified.
			if (f.page == 1)
				f.accountList.clear();
			if (data.result_list != null)
				f.accountList.addAll(data.result_list);
			f.adapter.notifyDataSetChanged();
			// The paging fields are numeric strings. For example, cur_page "2" and page_count "3"
			// keep pull-up enabled, while "3" and "3" disable it. A non-numeric value makes
			// parseInt throw.
			f.canLoadMore = Integer.parseInt(data.cur_page) < Integer.parseInt(data.page_count);
			f.listView.setPullLoadEnable(f.canLoadMore);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Rolls back the increment from onLoadMore; for example, a failed page 3 leaves page
			// at 2 for the next try. Page never drops below 1.
			if (f.page > 1)
				f.page--;
		}

		@Override
		public void onFinish() {
			// Clearing loading lets onLoadMore accept the next page. Both the header and footer
			// animations are stopped, and progress is swapped for content.
			f.loading = false;
			f.listView.stopRefresh();
			f.listView.stopLoadMore();
			f.progressLayout.setVisibility(View.GONE);
			f.contentLayout.setVisibility(View.VISIBLE);
		}
	}
}
