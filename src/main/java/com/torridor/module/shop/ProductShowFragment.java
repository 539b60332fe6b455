/*
 * Shows the topics posted about one product in a pull-to-refresh list inside ProductActivity, with
 * an empty view whose button opens the photo grid for that product. initView builds the list and
 * adapter and copies the product id and brief from the host activity. Each onResume then requests
 * topics of type 7 keyed by that id. hasNext carries paging state between calls: refresh resets it
 * so the first page is fetched, and load-more only sends a request when the last response reported
 * more. Tapping a row opens the article detail for its topic id.
 */
package com.torridor.module.shop;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.utils.ToastUtils;
import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.R;
import com.torridor.adapter.FocusAdapter;
import com.torridor.fragment.HaiTaoBaseFragment;
import com.torridor.model.GoodsBrief;
import com.torridor.model.Note;
import com.torridor.model.Topic;
import com.torridor.module.camera.PhotoGridViewActivity;
import com.torridor.module.inforcenter.ArtcleDetalilsActivity;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.widgets.CustomException;

public class ProductShowFragment extends HaiTaoBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshListView.PullAndRefreshListViewListener {

    private View mTopBar;
    protected PullToRefreshListView mListView;
    private FocusAdapter mAdapter;
    private String mGoodsId;
    private GoodsBrief mGoods;
    /**
     * The server's isMore flag from the last success; it is sent as isNext on the next request.
     */
    private boolean hasNext;
    private CustomException customException;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_focus);
    }

    @Override
    protected void initView(View view) {
        mTopBar = view.findViewById(R.id.topBar);
        mTopBar.setVisibility(View.GONE);
        customException = (CustomException) view.findViewById(R.id.exceptionView);

        mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullAndRefreshListViewListener(this);

        mAdapter = new FocusAdapter(activity, true);
        mListView.setAdapter(mAdapter);

        customException.loading(true);

        View emptyView = view.findViewById(R.id.emptyView);
        View emptyBtn = emptyView.findViewById(R.id.tv_empty);
        View needLoginTips = emptyView.findViewById(R.id.needLoginTips);
        // The login hint inside the empty view is hidden on this screen.
        needLoginTips.setVisibility(View.GONE);
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoGridViewActivity.launch(activity, mGoodsId, mGoods.getName());
            }
        });
        mListView.setEmptyView(emptyView);

        // Runs last so the id and product read from the host are in place for the empty-view
        // button and for later loads.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void initData() {
        // Reads the host's fields directly, so the host must be a ProductActivity with both fields
        // already set.
        mGoodsId = ((ProductActivity) getActivity()).mProductId;
        mGoods = ((ProductActivity) getActivity()).mProduct;

    }

    private void loadData() {
        JSONObject params = new JSONObject();
        params.put("isNext", hasNext);
        params.put("type", 7);
        params.put("keyword", mGoodsId);
        ApiClient.getInstance().getTopicList(getActivity(), params, new HttpObjListener<Note>(Note.class) {
            @Override
            public void onError(ErrorMsg e) {
                customException.loaded();
                stopLoadMoreOrRefresh(false);
                ToastUtils.show(activity, e.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void OnSuccess(Note obj) {
                customException.loaded();
                stopLoadMoreOrRefresh(true);
                // The adapter receives the hasNext value sent with this request, false for a first
                // page and true for a continuation, before the server's isMore overwrites it. A
                // null topic list still updates hasNext.
                if (obj.getTopics() != null) mAdapter.refresh(obj.getTopics(), hasNext);
                hasNext = obj.getIsMore();
            }

            @Override
            public Context getContext() {
                return activity;
            }

        });
    }

    public static Fragment newInstance() {
        return new ProductShowFragment();
    }

    private void stopLoadMoreOrRefresh(boolean result) {
        mListView.stopRefresh(result);
        mListView.stopLoadMore();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent,final View view, int position,final long id) {
        // Shifts past the list's header row; only positions below the adapter count are looked up,
        // and a null topic opens nothing.
        position--;
        if (position < mAdapter.getCount()) {
            Topic t = mAdapter.getItem(position);
            if (t != null) {
                ArtcleDetalilsActivity.launch(getActivity(), t.getTid());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting hasNext makes the request fetch the first page, and the adapter then receives
        // false for it.
        hasNext = false;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Without more pages the indicator is stopped and a toast is shown, with no request sent.
        if (hasNext) loadData();
        else {
            mListView.stopLoadMore();
            ToastUtils.show(activity, "没有更多的数据", Toast.LENGTH_SHORT);
        }
    }
}
