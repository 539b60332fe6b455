/*
 * Shows the outcome of a WeChat payment that the WeChat SDK reports back to this screen. onCreate
 * and onNewIntent both pass the incoming intent to the IWXAPI, which then calls onResp, and onResp
 * acts only on responses of type 5. On success it closes the activities in ExitApp's shared list
 * down to the order list. Every type 5 outcome ends by finishing this screen, and the back arrow
 * also closes it.
 */
package com.torridor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.MyOrderActivity;
import com.torridor.R;
import com.torridor.utils.ExitApp;
import com.cn.melvono.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private TextView titleView;
    private IWXAPI api;
    private TextView resultView;
    private ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
    	titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
    	titleView.setText("支付结果");
        resultView = (TextView)findViewById(R.id.tvResult);

        backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);

        // onNewIntent reuses this instance for intents that arrive later, so it has to be created
        // here first.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);

        backButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback instead of the one that
        // first launched the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

        // 5: WeChat pay command type
        if (resp.getType() == 5) {
            // errCode 0 means success and -2 means the user cancelled; every other code goes to
            // the unknown branch.
            if (resp.errCode == 0) {
                this.resultView.setText(R.string.errcode_success);
                ToastUtils.show(getApplicationContext(), getResources().getString(R.string.errcode_success));

                // Close every activity opened after the order list, reporting the payment result
                ArrayList<Activity> activityList = ExitApp.getInstance().getActivityList();
                // The loop walks from the newest entry to the oldest and stops at the first
                // MyOrderActivity, which stays open. Removing at index i leaves lower indices
                // unchanged, so counting down is not disturbed. If no MyOrderActivity is present,
                // the whole list is finished and emptied.
                for(int i = activityList.size()-1;i>=0;i--){
                    Activity activity = activityList.get(i);
                    if(activity instanceof MyOrderActivity){
                        break;
                    }

                    // Result code 6402 goes to whichever activity started the one being closed.
                    activity.setResult(6402);
                    activity.finish();
                    activityList.remove(activity);
                }

                this.finish();

            } else if (-2 ==resp.errCode) {
                this.resultView.setText(R.string.errcode_cancel);
                ToastUtils.show(getApplicationContext(), getResources().getString(R.string.errcode_cancel));
                this.finish();

            } else {
                this.resultView.setText(R.string.errcode_unknown);
                ToastUtils.show(getApplicationContext(), getResources().getString(R.string.errcode_unknown));
                this.finish();

            }
        }
    }

    /**
     * The listener is static and keeps only the activity it was given, which it finishes on each
     * click.
     */
    static class BackClickListener implements android.view.View.OnClickListener {
        private final Activity activity;

        BackClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(android.view.View v) {
            activity.finish();
        }
    }
}
