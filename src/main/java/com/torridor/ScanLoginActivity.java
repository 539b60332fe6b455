/*
 * Confirms a login that a scanned code requested, reporting each step to the server as
 * app_scan_login with the scan payload and the user's token. It first makes sure the user is
 * signed in, sending them to LogonActivity if the stored token is empty. Then it reports c_type
 * "scan" as soon as it can. The confirm button reports "login", while the back arrow, the cancel
 * button and the back key report "cancel". The screen closes only when the server answers success
 * for one of those two.
 */
package com.torridor;

import net.tsz.afinal.http.AjaxParams;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.cn.melvono.utils.ToastUtils;

import org.json.JSONObject;

public class ScanLoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImage;

	private TextView titleView;

	private Button sureButton;

	private Button cancelButton;

	/**
	 * Payload taken from after the first "-" in the scanned path, passed in by ScanActivity as
	 * "ext".
	 */
	String scanData = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_login);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			scanData = extras.getString("ext");
		}
		initViews();
		initListeners();

		// An empty token means no user is signed in, so the scan is reported only after
		// LogonActivity returns.
		if (UserSession.getUser().token.equals("")) {
			Intent intent = new Intent(getApplicationContext(),
					LogonActivity.class);
			startActivityForResult(intent, 6400);
		} else {
			startScanLogin();
		}
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);

		sureButton = (Button) findViewById(R.id.btnSure);
		cancelButton = (Button) findViewById(R.id.btnCancel);
	}

	private void startScanLogin() {
		titleView.setText(R.string.scan_login_title);
		// Reports that the code was scanned. The response only shows a toast and keeps the screen
		// open.
		submitScanResult("scan");
	}

	private void submitScanResult(final String type) {
		AjaxParams params = new AjaxParams();
		params.put("method", "app_scan_login");
		params.put("token", UserSession.getUser().token);
		params.put("scan_data", scanData);
		params.put("c_type", type);
		ApiClient.post(params, new ApiCallback<String>(
				getApplicationContext()) {
			@Override
			public void onSuccess(int errorNo, String entity) {
				super.onSuccess(errorNo, entity);
				try {
					JSONObject json = new JSONObject(entity);
					String result = json.optString("result");
					String msg = json.optString("msg");
					if ("success".equals(result)) {
						ToastUtils.show(getApplicationContext(), msg);
						// Only a confirmed login or cancel closes the screen. A failure leaves it
						// open so the user can try again.
						if ("login".equals(type) || "cancel".equals(type)) {
							finish();
						}
					} else if ("failed".equals(result)) {
						ToastUtils.show(getApplicationContext(), msg);
					} else {
						ToastUtils.show(getApplicationContext(), "未知返回状况");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(getApplicationContext(), "未知返回状况");
				}
			}
		});
	}

	private void initListeners() {
		backImage.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 6400) {
			// Checks the token rather than the result code. If the user is still signed out the
			// screen closes; otherwise the scan is reported.
			if (UserSession.getUser().token.equals("")) {
				finish();
			} else {
				startScanLogin();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft_common_inside_top:
			submitScanResult("cancel");
			break;
		case R.id.btnCancel:
			submitScanResult("cancel");
			break;
		case R.id.btnSure:
			submitScanResult("login");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only reports cancel and super is not called; the screen closes when the server
			// confirms.
			submitScanResult("cancel");
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
