/*
 * Shows a form that creates a shipping address or, when started with an existing one, edits it,
 * and sends either through the same UserApi call. Callers start it with one of the two launch
 * methods and get RESULT_OK with "changeSuccess" set to true only after the server accepts the
 * save; on error the screen stays open with a toast. Saving checks the fields in a fixed order and
 * stops at the first failure.
 */
package com.torridor.module.inforcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.utils.StringUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.model.ShippingAddressWIdentCard;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener  {

    private EditText etName;
    private EditText etPhone;
    private TextView tvAddress;
    private EditText etAddress;
    private LinearLayout llAddress;
    private Switch mSwitch;


    private ShippingAddressWIdentCard mShippingAddressWIdentCard;
    /**
     * Server id of the address being edited; null means a new address.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaddress_add);
        initView();
        initData();
    }

    private void initView(){
        initTop("新增地址","保存",0);
        etName = (EditText)this.findViewById(R.id.et_name);
        etPhone = (EditText)this.findViewById(R.id.et_phone);
        tvAddress = (TextView)this.findViewById(R.id.tv_address);
        etAddress = (EditText)this.findViewById(R.id.et_address);
        llAddress = (LinearLayout)this.findViewById(R.id.ll_address);
        mSwitch = (Switch)this.findViewById(R.id.switch1);

        llAddress.setOnClickListener(this);
        // btnRight is inherited from BaseActivity and acts as the save button; a tap on the
        // address row reaches onClick but matches no case.
        btnRight.setOnClickListener(this);
    }

    private void initData(){
        // With the "shipping" extra this is an edit, and id is set. Without it id stays null and
        // the same call creates an address. The default switch starts as the extra's is_default.
        if(getIntent().getSerializableExtra("shipping") != null){
            mShippingAddressWIdentCard = (ShippingAddressWIdentCard)getIntent().getSerializableExtra("shipping");
            etName.setText(mShippingAddressWIdentCard.getName());
            etPhone.setText(mShippingAddressWIdentCard.getMobile());
            etAddress.setText(mShippingAddressWIdentCard.getAddress());
            mSwitch.setChecked("1".equals(mShippingAddressWIdentCard.getIs_default()));
            id = mShippingAddressWIdentCard.getId();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_right_btn://保存
                String name = etName.getText().toString();
                String phone = etPhone.getText().toString();
                String address = etAddress.getText().toString();
                // Checks run name, phone, address, then phone format, and only the first failure
                // is shown: an empty name and a bad phone report only the missing name. Text of
                // only spaces counts as empty because of trim.
                if(TextUtils.isEmpty(name.trim())){
                    ToastUtils.show(getApplicationContext(),"收件人必填",Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtils.isEmpty(phone.trim())){
                    ToastUtils.show(getApplicationContext(),"联系电话必填",Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtils.isEmpty(address.trim())){
                    ToastUtils.show(getApplicationContext(),"请填写详细地址",Toast.LENGTH_SHORT);
                    return;
                }
                // The format check comes last, so an empty phone gets the required-field message
                // rather than the format one.
                if(!StringUtils.isMobileNO(phone.trim())){
                    ToastUtils.show(getApplicationContext(),"请输入正确的电话",Toast.LENGTH_SHORT);
                    return;
                }
                // The default flag is sent as the string "1" or "0", the same "1" that initData
                // tests when editing.
                String isDefault = "0";
                if(mSwitch.isChecked()){
                    isDefault = "1";
                }
                // Text is checked trimmed but sent as typed; the outcome arrives in listener
                // below.
                UserApi.addShippingAddress(this,id,name,phone,address,isDefault,listener);
                break;
            default:break;
        }
    }

    /**
     * Opens the form empty for a new address; the result returns to the caller's onActivityResult
     * under requestCode.
     */
    public static void launch(Activity activity,
                              int requestCode){
        Intent intent = new Intent(activity,AddAddressActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes the address as a Serializable extra under "shipping", which initData reads back to
     * fill the form and set id.
     */
    public static void launch(Activity activity,
                              int requestCode,ShippingAddressWIdentCard mShippingAddressWIdentCard) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("shipping",mShippingAddressWIdentCard);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Created with the activity, so one instance serves every save tap.
     */
    private HttpObjListener<ShippingAddressWIdentCard> listener = new HttpObjListener<ShippingAddressWIdentCard>(ShippingAddressWIdentCard.class) {

        @Override
        public void onError(ErrorMsg e) {
            // The activity stays open with its fields intact so the user can correct them and save
            // again.
            ToastUtils.show(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG);
        }

        @Override
        public void OnSuccess(ShippingAddressWIdentCard response) {
            // The response body is not read; the caller only receives the success flag.
            Intent intent=new Intent();
            intent.putExtra("changeSuccess", true);
            setResult(RESULT_OK,intent);
            AddAddressActivity.this.finish();
        }

        @Override
        public Context getContext() {
            return AddAddressActivity.this;
        }
    };

}
