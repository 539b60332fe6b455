/*
 * Lists the user's shipping addresses, either to manage them or, when opened with the
 * selectAddress extra, to pick one and return its id. Rows from the local DAO table are shown
 * first and then replaced by the server list once getAddress succeeds, and the table is
 * overwritten with that list. Deletes go to both the DAO and the server, and the list is rebuilt
 * from the DAO. The top-right button toggles edit mode: per-row edit controls in pick mode, or
 * check boxes plus a delete action on the bottom button otherwise. Adding or editing opens
 * AddAddressActivity, and a "changeSuccess" result triggers a refetch.
 */
package com.torridor.module.inforcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.adapter.MyAddressAdapter;
import com.torridor.dao.ShippingAddressWIdentCardDao;
import com.torridor.db.HaiTaoDb;
import com.torridor.model.ShippingAddressWIdentCard;
import com.torridor.utils.connection.Api;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.api.UserApi;
import com.torridor.widgets.CustomException;
import com.elleria.yodao.DaoFactory;

import java.util.List;

public class MyAddressActivity extends BaseActivity implements MyAddressAdapter.OnItemClickListener {
  private Api mApi;
  private ListView mListView;

  private MyAddressAdapter mAdapter;
  /**
   * Request code for AddAddressActivity; onActivityResult refetches only for this code.
   */
  public static final int RESULT=3;
  
  private CustomException  customException;
  
  private ShippingAddressWIdentCardDao mShippingAddressWIdentCardDao;
  
  private TextView mTvAdd;

  /**
   * True only when opened through launch(Context,int); it decides whether a row tap returns the
   * address or opens it for editing.
   */
  private boolean selectAddress = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_address);
    mApi = ApiClient.getInstance();
    mShippingAddressWIdentCardDao = DaoFactory.create(ShippingAddressWIdentCardDao.class, HaiTaoDb.getInstance(this));
    initView();
    initData();
  }

  private void initView() {
    initTop("收货地址", "编辑", 0);
    customException=(CustomException) findViewById(R.id.exceptionView);
    mListView = (ListView) findViewById(R.id.lv_address);
    mTvAdd = (TextView) findViewById(R.id.tv_add_newAddress);
    mTvAdd.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The bottom button's label doubles as the mode flag: any text other than "新增地址" means
        // delete mode, which the right button switches on.
        if (!mTvAdd.getText().equals("新增地址")) {
          // Each checked row is removed locally and on the server; the server call gets a null
          // listener, so its outcome is not reported here. The list is then rebuilt from the DAO,
          // not refetched.
          for (int i = 0; i < mAdapter.getCount(); i++) {
            ShippingAddressWIdentCard shippingAddress = mAdapter.getItem(i);
            if (shippingAddress.getCheck()) {
              mShippingAddressWIdentCardDao.deleteById(shippingAddress.getId());
              UserApi.deleteShippingAddress(MyAddressActivity.this, shippingAddress.getId(),null);
            }
          }
          mAdapter.refresh(mShippingAddressWIdentCardDao.findAll());
          return;
        }
        AddAddressActivity.launch(MyAddressActivity.this, RESULT);
      }
    });
    btnRight.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // In pick mode only the row edit controls toggle and the bottom button keeps its add
        // label; otherwise check boxes toggle and the bottom button switches between add and
        // delete.
        if (selectAddress) {
          if (tvRight.getText().equals("编辑")) {
            tvRight.setText("取消");
            mAdapter.setEditShow(true);
          } else {
            tvRight.setText("编辑");
            mAdapter.setEditShow(false);
          }
        } else {
          if (tvRight.getText().equals("编辑")) {
            tvRight.setText("取消");
            mTvAdd.setText("删除");
            mAdapter.setCheckShow(true);
          } else {
            tvRight.setText("编辑");
            mTvAdd.setText("新增地址");
            mAdapter.setCheckShow(false);
          }
        }

        // Runs once after either branch so the adapter redraws with the new flags.
        mAdapter.notifyDataSetChanged();
      }
    });
    mAdapter = new MyAddressAdapter(this);
    mAdapter.setOnItemClickListener(this);
    mListView.setAdapter(mAdapter);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A null data intent, as when the add screen closes without setting a result, skips the
    // refetch.
    if(requestCode==RESULT&&data!=null){
      boolean changeSuccess=data.getBooleanExtra("changeSuccess", false);
      if(changeSuccess){
        initShippingAddress();
      }
    }
  }

  private void initData() {
    // The flag is read after initView, but the click listeners read it only when clicked, so it
    // still takes effect.
    selectAddress = getIntent().getBooleanExtra("selectAddress", false);
    // Cached rows show at once and are replaced when the network call returns.
    mAdapter.refresh(mShippingAddressWIdentCardDao.findAll());
    initShippingAddress();
  }

  private void initShippingAddress() {
    // Both callbacks call loaded(), so the loading state ends on success and on error.
    customException.loading(true);
    mApi.getAddress(this, new HttpListListener<ShippingAddressWIdentCard>(ShippingAddressWIdentCard.class) {
      @Override
      public void onError(ErrorMsg e) {
        customException.loaded();
        ToastUtils.show(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
      }

      @Override
      public void OnSuccess(List<ShippingAddressWIdentCard> list) {
        customException.loaded();
        // The cache is wiped and refilled with the full server list, so rows gone from the server
        // also disappear locally.
        mShippingAddressWIdentCardDao.deleteAll();
        mShippingAddressWIdentCardDao.save(list);
        mAdapter.refresh(list);
      }

      @Override
      public Context getContext() {
        return MyAddressActivity.this;
      }
    });
  }

  public static void launch(Context context,int requestCode) {
    Intent intent = new Intent(context, MyAddressActivity.class);
    // Only this overload sets selectAddress, and it needs an Activity context to start for a
    // result.
    intent.putExtra("selectAddress", true);
    ((Activity)context).startActivityForResult(intent,requestCode);
  }

  public static void launch(Context context) {
    Intent intent = new Intent(context, MyAddressActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void onClick(int position) {
    // Positions at or beyond the count are ignored, as are null items.
    if (position < mAdapter.getCount()) {
      ShippingAddressWIdentCard shippingAddress = mAdapter.getItem(position);
      if (shippingAddress != null) {
        if (selectAddress) {
          Intent data = new Intent();
          data.putExtra("id", shippingAddress.getId());
          // Pick mode returns only the address id under "id" with RESULT_OK and closes the screen.
          setResult(Activity.RESULT_OK, data);
          finish();
        } else {
          AddAddressActivity.launch(this,RESULT,shippingAddress);
        }
      }
    }
  }

  @Override
  public void onDelete(int position) {
    if (position < mAdapter.getCount()) {
      ShippingAddressWIdentCard shippingAddress = mAdapter.getItem(position);
      if (shippingAddress != null) {
        mShippingAddressWIdentCardDao.deleteById(shippingAddress.getId());
        UserApi.deleteShippingAddress(this, shippingAddress.getId(),null);
        mAdapter.refresh(mShippingAddressWIdentCardDao.findAll());
      }
    }
  }

  @Override
  public void onEdit(int position) {
    // Passes the item straight to the edit screen with the same request code, so a saved change
    // leads to a refetch.
    AddAddressActivity.launch(this,RESULT, mAdapter.getItem(position));
  }
}
