package com.torridor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.torridor.common.HtAppcation;
import com.torridor.connection.ApiClient;
import net.tsz.afinal.http.AjaxParams;

public class TimerService extends Service {

	/**
	 * Because this is static, one ticker is shared by every instance of the service in the process
	 * and outlives a single instance.
	 */
	private static TickerThread timerThread;

	public int duration = 0;

	public TimerService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, TimerService.class);
		intent.setAction("TimerService.START");
		context.startService(intent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, TimerService.class);
		intent.setAction("TimerService.STOP");
		context.startService(intent);
	}

	final Handler handler = new TimerHandler(this);

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent != null) {
			if (intent.getAction().equals("TimerService.START")) {
				handler.sendEmptyMessage(2);
				// Without a "time" extra, duration keeps its previous value.
				if (intent.hasExtra("time")) {
					duration = intent.getIntExtra("time", 0);
				}
				// A Thread can be started only once, so start() is called only when the thread is
				// not already running.
				if (timerThread == null) {
					timerThread = new TickerThread();
				}
				if (!timerThread.isAlive()) {
					timerThread.start();
				}
			} else if (intent.getAction().equals("TimerService.STOP")) {
				if (timerThread != null) {
					timerThread.interrupt();
				}
				stopSelf();
			} else if (intent.getAction().equals("TimerService.UPDATE")) {
				if (intent.hasExtra("time")) {
					duration = intent.getIntExtra("time", 0);
				}
				// Unlike START, an existing thread is left as it is here.
				if (timerThread == null) {
					timerThread = new TickerThread();
					timerThread.start();
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void requestServerTime() {
		AjaxParams params = new AjaxParams();
		params.put("method", "servertime");
		ApiClient.request(params, new ServerTimeCallback(this, HtAppcation.getInstance()));
	}

	// Posts a tick message to the handler once per second
	public class TickerThread extends Thread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					// Sending before sleeping makes the first tick (what = 1) immediate.
					Thread.sleep(1000);
				} catch (Exception ex) {
				}
			}
		}
	}
}
