package com.torridor;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.connection.ApiClient;
import net.tsz.afinal.http.AjaxParams;

/**
 * 设置新密码
 */
public class SetNewPwdActivity extends BaseActivity{

	private ImageView backButton;
	private TextView titleView;
	
	EditText newPwdEdit;
	EditText rePwdEdit;
	private Button sureButton;
	
	private String phone = "";
	private int uid = 0;
	private String verifyCode = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_new_pwd_page);
        
        Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			phone = bundle.getString("phone");
			uid = bundle.getInt("uid");
			verifyCode = bundle.getString("verifycode");
		}
		
        initViews();
        initListeners();
        initTitle();
	}

	private void initViews(){
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		newPwdEdit = (EditText) findViewById(R.id.etNewPwd_set_new_pwd_page);
		rePwdEdit = (EditText) findViewById(R.id.etRePwd_set_new_pwd_page);
		sureButton = (Button) findViewById(R.id.btnSure_set_new_pwd_page);
	}
	
	private void initListeners(){
		backButton.setOnClickListener(new SetNewPwdBackListener(SetNewPwdActivity.this));
		sureButton.setOnClickListener(new SubmitNewPwdListener(SetNewPwdActivity.this));
	}

	private void initTitle(){
		titleView.setText("设置新密码");
	}
	
	/* 
	 * 重置密码
	 */
	final void resetPassword() {
		AjaxParams params = new AjaxParams();
		
		params.put("method", "forget_pwd_reset");
		params.put("uid", uid + "");
		params.put("verifycode", verifyCode);
		params.put("new_pwd", newPwdEdit.getText().toString());
		params.put("re_pwd", rePwdEdit.getText().toString());
		params.put("phone", phone);
		
		ApiClient.request(params, new ResetPwdCallback(SetNewPwdActivity.this, getApplicationContext()));
	}
	
}
