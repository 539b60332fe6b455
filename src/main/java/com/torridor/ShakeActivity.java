/*
 * Shake screen. After making sure the user is logged in, it requests the "shake" method to get
 * today's remaining shakes and a list of prizes, which ShakeResultHandler cycles into the bottom
 * container every two seconds. A shake detected by ShakeDetector plays a sound, replays the image
 * animation and requests "shakephone". ShakePhoneCallback then updates the remaining count, and
 * showPrize turns the prize type into a code for PrizeHandler, which shows either a toast or a
 * dialog. pendingRequest allows one shakephone request at a time, while the destroyed flag and
 * removed handler messages stop the result loop after onDestroy.
 */
package com.torridor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melvono.utils.ToastUtils;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.ShakeObject;
import com.torridor.model.ShakePhoneObject;
import com.torridor.view.ShakeDetector;

import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.util.ArrayList;

public class ShakeActivity extends BaseActivity{

	// top部分控件
	private ImageView backButton;//返回按钮
	private TextView titleView;//标题
	private Button historyButton;
	
	TextView warmText;
	private LinearLayout container;//显示摇出的结果

	private ImageView shakeImage;

	ShakeDetector detector;
	// 摇到的结果列表
	ArrayList<ShakePhoneObject> shakeList;
	
	// 音效
	SoundPool soundPool;
	/**
	 * Holds the stream id returned by the last SoundPool.play call.
	 */
	int loadedSoundId = 0;
	/**
	 * Set to 1 while a shakephone request is in flight, by ShakeDetectedListener, and reset in
	 * ShakePhoneCallback.onFinish. Shakes during that time are dropped.
	 */
	int pendingRequest = 0;
	/**
	 * Set in onDestroy and checked by ShakeCallback so that a late response does not restart the
	 * result loop.
	 */
	boolean destroyed = false;
	/**
	 * Maps key 1 to the SoundPool id of the loaded glass sound; no other key is used.
	 */
	SparseIntArray soundMap = new SparseIntArray();
	
	Animation shakeAnim = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shack_page);
        
        initViews();
        initListeners();
        
        // Without a token, the login screen opens with request code 6400 and setup waits for
        // onActivityResult. With a token, setup runs at once.
        if(userSession.getUser().token.equals("")){
			startActivityForResult(new Intent(getApplicationContext(), LogonActivity.class), 6400);
		}else{
			initSound();
		}
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		historyButton = (Button) findViewById(R.id.btnRight_common_inside_top);
		warmText = (TextView) findViewById(R.id.tvWarmShake_shack_page);
		container = (LinearLayout) findViewById(R.id.llContenerBottom_shack_page);
		
		shakeImage = (ImageView) findViewById(R.id.imgShake);
		// 动画
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        
        shakeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeAnim.reset();
        shakeAnim.setFillAfter(true);
        // The shake animation also plays once on open, and fillAfter keeps its last frame on
        // screen.
        shakeImage.startAnimation(shakeAnim);
	}
	
	private void initSound(){
		titleView.setText("摇一摇");
		historyButton.setBackgroundResource(R.drawable.shake_history);
		historyButton.setVisibility(View.VISIBLE);
		
		// shakeList is created only here, so it stays null until login succeeds. The shake
		// listener uses that null to ignore shakes before the sound pool and list exist.
		shakeList = new ArrayList<ShakePhoneObject>();
		
		// At most one stream plays at a time, so a new play call can cut off a sound still
		// playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		try {
			// If the asset cannot be opened, the key stays unset and soundMap.get(1) returns 0, so
			// play is given 0 as its sound id.
			soundMap.put(1, soundPool.load(getAssets().openFd("glass.mp3"), 1));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		loadShake();
	}
	
	private void initListeners(){
		backButton.setOnClickListener(new ShakeBackListener(ShakeActivity.this));
		historyButton.setOnClickListener(new ShakeHistoryListener(ShakeActivity.this));
		
		detector = new ShakeDetector(this);
		detector.setOnShakeListener(new ShakeDetectedListener(ShakeActivity.this));
	}
	
	/* 
	 * 摇一摇
	 */
	private void loadShake(){
		AjaxParams params = new AjaxParams();
		
		params.put("method", "shake");
		params.put("token", userSession.getUser().token);
		
		ApiClient.request(params, new ShakeCallback(ShakeActivity.this, getApplicationContext()));
	}
	
	@SuppressLint("HandlerLeak")
	Handler resultHandler = new ShakeResultHandler(this);
	
	/* 
	 * 添加摇一摇的结果，removAble为true时先移除最早的一条
	 */
	private void addResultView(ShakePhoneObject shakePhone, boolean removAble){
		// The caller passes true once three results are shown. Dropping child 0, the oldest,
		// before adding at the end keeps the container at three rows.
		if(removAble) {
			container.removeViewAt(0);
		}
		ViewGroup resultView = (ViewGroup) View.inflate(getApplicationContext(), R.layout.shackphone_item, null);
		TextView nameText = (TextView) resultView.findViewById(R.id.tvName);
		TextView valueText = (TextView) resultView.findViewById(R.id.tvValue);
		
		nameText.setText(shakePhone.getShakeIserName());
		valueText.setText(shakePhone.getShakeValue());
		
		container.addView(resultView);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if (requestCode == 6400) { 
    		// 登录
    		if(userSession.getUser().token.equals("")){
    			finish();
    		}else{
    			initSound();
    		}
    	}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		shakeImage.clearAnimation();
		detector.stop();
		
		destroyed = true;
		// Removing message 1 ends the two-second loop in ShakeResultHandler.
		resultHandler.removeMessages(1);
		// soundPool is null when setup never ran, for example when the user left the login screen
		// without logging in.
		if (soundPool != null) {
			soundPool.release();
		}
	}
	
	/* 
	 * 摇一摇历史记录
	 */
	final void loadShakeHistory(){
		// Sends one "shakephone" request. Its reply is the prize for this shake, which is shown
		// through showPrize.
		AjaxParams params = new AjaxParams();
		
		params.put("method", "shakephone");
		params.put("token", userSession.getUser().token);
		
		ApiClient.request(params, new ShakePhoneCallback(ShakeActivity.this, getApplicationContext()));
	}
	
	/* 
	 * 按奖品类型发送消息，显示摇一摇的结果
	 */
	private void showPrize(final ShakePhoneObject shakePhone){
		Message msg = new Message();
		msg.what = 1;
		msg.obj = shakePhone;
		// Any unrecognised type becomes code 4, which PrizeHandler shows as a toast instead of a
		// dialog; "coupon", for example, gives 2.
		if (shakePhone.type.equals("hongbao")) {
			msg.arg1 = 3;
		} else if(shakePhone.type.equals("shanbi")) {
			msg.arg1 = 1;
		} else if (shakePhone.type.equals("coupon")) {
			msg.arg1 = 2;
		} else if (shakePhone.type.equals("product")) {
			msg.arg1 = 0;
		} else {
			msg.arg1 = 4;
		}
		// The result goes through the handler, so the dialog is built in handleMessage rather than
		// inside the callback.
		prizeHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	Handler prizeHandler = new PrizeHandler(this);

	static class ShakeBackListener implements View.OnClickListener {
		final ShakeActivity a;

		ShakeBackListener(ShakeActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	static class ShakeHistoryListener extends ShakeBackListener {
		ShakeHistoryListener(ShakeActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.startActivity(new Intent(a, ShakeDetailActivity.class));
		}
	}

	/** 摇动手机：放音效、晃动图片，向服务器摇一次（一次只有一个请求） */
	static class ShakeDetectedListener implements ShakeDetector.OnShakeListener {
		final ShakeActivity a;

		ShakeDetectedListener(ShakeActivity a) {
			this.a = a;
		}

		@Override
		public void onShake() {
			// The null check ignores shakes before login setup, and the pending check ignores
			// shakes while a prize request is still open.
			if (a.shakeList == null || a.pendingRequest > 0)
				return;
			a.pendingRequest = 1;
			a.loadedSoundId = a.soundPool.play(a.soundMap.get(1), 1, 1, 0, 0, 1);
			a.shakeImage.startAnimation(a.shakeAnim);
			a.loadShakeHistory();
		}
	}

	/** shake：大家摇到的奖品（轮流显示）和今天剩余次数 */
	static class ShakeCallback extends ApiCallback<ShakeObject> {
		final ShakeActivity a;

		ShakeCallback(ShakeActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(ShakeObject data) {
			if (a.destroyed)
				return;
			a.warmText.setText(String.format("今天还可以摇%s次", data.shake_surplus));
			a.shakeList.clear();
			if (data.list != null)
				a.shakeList.addAll(data.list);
			// Removing pending messages before sending one keeps a single loop running even if
			// this response arrives more than once.
			a.resultHandler.removeMessages(1);
			a.resultHandler.sendEmptyMessage(1);
		}
	}

	/** shakephone：这一次摇到的奖品 */
	static class ShakePhoneCallback extends ApiCallback<ShakePhoneObject> {
		final ShakeActivity a;

		ShakePhoneCallback(ShakeActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(ShakePhoneObject prize) {
			a.warmText.setText(String.format("今天还可以摇%s次", prize.shake_surplus));
			a.showPrize(prize);
		}

		@Override
		public void onFinish() {
			a.pendingRequest = 0;
		}
	}

	/** 每2秒在底部加一条别人摇到的奖品，最多留3条 */
	static class ShakeResultHandler extends Handler {
		final ShakeActivity a;
		/**
		 * Rotating index taken modulo the list size, so 7 on a 5-item list selects item 2. A
		 * shorter list after a reload still gives a valid index.
		 */
		int next = 0;

		ShakeResultHandler(ShakeActivity a) {
			this.a = a;
		}

		@Override
		public void handleMessage(Message msg) {
			// An empty list ends the loop, since no new delayed message is sent.
			if (msg.what != 1 || a.shakeList.isEmpty())
				return;
			a.addResultView(a.shakeList.get(next++ % a.shakeList.size()), a.container.getChildCount() >= 3);
			// Reschedules itself every 2000 ms until onDestroy removes the message or the list
			// becomes empty.
			sendEmptyMessageDelayed(1, 2000);
		}
	}

	/** arg1：0商品，1闪币，2优惠券，3红包，4没摇到 */
	static class PrizeHandler extends Handler {
		final ShakeActivity a;

		PrizeHandler(ShakeActivity a) {
			this.a = a;
		}

		@Override
		public void handleMessage(Message msg) {
			ShakePhoneObject prize = (ShakePhoneObject) msg.obj;
			if (msg.arg1 == 4) {
				ToastUtils.show(a, "很遗憾，什么也没摇到，再试一次吧");
				return;
			}
			final AlertDialog dialog = new AlertDialog.Builder(a).create();
			dialog.show();
			android.view.Window window = dialog.getWindow();
			window.setContentView(R.layout.shake_dialog_pop);
			// Only code 1 changes the dialog background; other prizes keep the layout's default.
			if (msg.arg1 == 1)
				window.findViewById(R.id.llContenter_shake_dialog_pop).setBackgroundResource(R.drawable.shake_dialog_coin_bg);
			LinearLayout content = (LinearLayout) window.findViewById(R.id.llMsgContent_shake_dialog_pop);
			// The text depends on the code: 0 shows "摇到" plus the product title, and 1 to 3 show
			// getShakeValue.
			View msgView = View.inflate(a, R.layout.shake_warm_msg, null);
			((TextView) msgView.findViewById(R.id.tvTitle_shake_warm_msg)).setText("恭喜您！");
			((TextView) msgView.findViewById(R.id.tvShow_shake_warm_msg))
					.setText(msg.arg1 == 0 ? "摇到" + prize.title : prize.getShakeValue());
			content.addView(msgView);
			window.findViewById(R.id.btnCloseDialog_shake_dialog_pop).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
}
