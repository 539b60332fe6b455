/*
 * Scans QR codes from the live camera preview or from an image picked in the gallery. The decoded
 * text is routed to a product page, a scan-login screen, a link warning or a copyable text dialog.
 * The camera opens only once the preview surface exists: onResume opens it directly when
 * hasSurface is set and otherwise waits for surfaceCreated. onPause stops the
 * CaptureActivityHandler and closes the camera driver. Gallery images are loaded on a worker
 * thread, then decodeQRCode runs a ZXing QRCodeReader on a scaled-down copy. Both sources end in
 * handleDecodeResult, which beeps, vibrates and calls handleResult.
 */
package com.torridor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.torridor.camera.CameraManager;
import com.torridor.camera.decoding.BitmapLuminanceSource;
import com.torridor.camera.decoding.CaptureActivityHandler;
import com.torridor.camera.decoding.InactivityTimer;
import com.torridor.utils.CommonUtil;
import com.cn.melvono.utils.Utils;
import com.torridor.view.ViewfinderView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class ScanActivity extends Activity implements SurfaceHolder.Callback {
	private ViewfinderView viewfinderView;
	private SurfaceView previewView;
	private TextView titleView;
	private ImageView backImage;

	/**
	 * Created by initCamera and set to null in onPause. It is null whenever the camera is not
	 * running, so every restart call checks it first.
	 */
	CaptureActivityHandler captureHandler;
	Bitmap previewBitmap = null;
	/**
	 * Last bitmap decoded by decodeQRCode, scaled to roughly 200 pixels high. It stays null if the
	 * file could not be read.
	 */
	Bitmap decodeBitmap = null;

	/**
	 * True between surfaceCreated and surfaceDestroyed. It lets onResume open the camera without
	 * waiting for a new surface.
	 */
	private boolean hasSurface;
	private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrate;

	private Button rightButton;

	private SurfaceHolder surfaceHolder;

	/**
	 * Full-size bitmap read from the picked image on the worker thread.
	 */
	Bitmap pendingBitmap;

	ProgressDialog progressDialog;

	/**
	 * File path of the picked image. onActivityResult sets it, and the worker thread and
	 * scanHandler read it.
	 */
	String imagePath;

	@SuppressLint("HandlerLeak")
	Handler scanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			if (msg.what == 1) {
				// Returns null when the path is empty, the file cannot be decoded, or no QR code
				// is found.
				com.google.zxing.Result result = decodeQRCode(imagePath);
				// With no path, the in-memory bitmap is saved and passed on. The null result then
				// leads handleResult to restart preview decoding.
				if (TextUtils.isEmpty(imagePath)) {
					if (decodeBitmap != null) {
						imagePath = CommonUtil.saveBitmap(pendingBitmap,
								"pendingBitmap");
						handleDecodeResult(result, pendingBitmap);
					}
				} else {
					handleDecodeResult(result, decodeBitmap);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		// Must run before CameraManager.get() is used in initCamera and onPause.
		CameraManager.init(getApplication());
		initViews();
		initListeners();
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	private void initViews() {
		viewfinderView = (ViewfinderView) findViewById(R.id.vFinderView_activity_scan);

		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		titleView.setText(R.string.scan_title);

		previewView = (SurfaceView) findViewById(R.id.svPreView_activity_scan);
		backImage = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		backImage.setVisibility(View.VISIBLE);

		rightButton = (Button) findViewById(R.id.btnRight_common_inside_top);
		rightButton.setText(R.string.album);
		rightButton.setBackgroundResource(R.color.transparent);
		rightButton.setVisibility(View.VISIBLE);
	}

	private void initListeners() {
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				innerIntent.setType("image/*");
				Intent wrapperIntent = Intent.createChooser(innerIntent, null);
				// Request code 100 is the one matched in onActivityResult.
				startActivityForResult(wrapperIntent, 100);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		surfaceHolder = previewView.getHolder();
		// A surface that survived the pause can be used at once. Otherwise the camera opens in
		// surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push buffers are needed for camera preview on older platform versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// The null formats and character set are handed to CaptureActivityHandler when it is
		// created.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn off the beep; vibration stays on either way.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// Stops the decode loop and waits for it before the camera is closed. Clearing the
			// field makes the next initCamera build a fresh handler.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Releases the beep player's media resources before the activity is torn down.
		inactivityTimer.shutdown();
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				// Looks up the picked item's file path through the media store's DATA column. A
				// null value falls back to Utils.getPath.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(data.getData(),
						proj, null, null, null);
				// If the cursor has no rows, imagePath keeps whatever value it had before.
				if (cursor.moveToFirst()) {

					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					imagePath = cursor.getString(column_index);
					if (imagePath == null) {
						imagePath = Utils.getPath(getApplicationContext(),
								data.getData());
						Log.i("123path  Utils", imagePath);
					}
					Log.i("123path", imagePath);
				}
				cursor.close();
				// Not cancelable, so the user waits for the worker thread; its message to
				// scanHandler dismisses the dialog.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在扫描...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				new Thread(new Runnable() {
					public void run() {
						Message msg = Message.obtain();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						try {
							// Decoding runs off the main thread because a full-size image can be
							// large.
							pendingBitmap = BitmapFactory.decodeFile(imagePath);
							Log.i(imagePath, "bitmap" + pendingBitmap);
							if (pendingBitmap == null) {
								pendingBitmap = BitmapFactory.decodeFile(
										imagePath, options);
							}
							msg.what = 1;
							scanHandler.sendMessage(msg);
						} catch (OutOfMemoryError e) {
							// On out of memory, retries at half width and half height and sends
							// code 0, so no QR decode follows.
							options.inSampleSize = 2;
							pendingBitmap = BitmapFactory.decodeFile(imagePath,
									options);
							msg.what = 0;
							scanHandler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
		// A child screen that ends with result code 6400 closes the scanner as well.
		if (resultCode == 6400) {
			finish();
		}
	}

	protected com.google.zxing.Result decodeQRCode(String url) {
		com.google.zxing.Result result = null;
		if (TextUtils.isEmpty(url)) {
			return result;
		}
		// The character-set hint tells the reader to treat the code's bytes as UTF-8.
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size; no pixels are decoded and the call returns
		// null.
		opts.inJustDecodeBounds = true;
		decodeBitmap = BitmapFactory.decodeFile(url, opts);
		opts.inJustDecodeBounds = false;
		float height = (float) 200;
		// The sample size is the height divided by 200, truncated, with a floor of 1. Example: a
		// 1000-pixel-tall image gives 5, so pixels are skipped to keep it near 200 high. A
		// 150-pixel image gives 0, which is raised to 1.
		int beX = (int) (opts.outHeight / height);
		opts.inSampleSize = beX > 0 ? beX : 1;
		decodeBitmap = BitmapFactory.decodeFile(url, opts);
		if (decodeBitmap == null) {
			return result;
		}
		// The bitmap's pixels become luminance values, and the hybrid binarizer turns them into
		// black and white for the QR reader.
		BitmapLuminanceSource source = new BitmapLuminanceSource(decodeBitmap);
		com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(
				new com.google.zxing.common.HybridBinarizer(source));
		com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
		try {
			// Not-found, checksum and format failures are logged and leave result null.
			result = reader.decode(bitmap, hints);
		} catch (com.google.zxing.NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void handleResult(String resultString, Bitmap barcode) {
		// Empty or null text resumes camera decoding so scanning continues. For a gallery pick
		// with no camera running, nothing happens.
		if (TextUtils.isEmpty(resultString)) {
			if (captureHandler != null) {
				captureHandler.restartPreviewAndDecode();
			}
			return;
		}

		if (CommonUtil.verifyURL(resultString)) {
			try {
				URL url = new URL(resultString);
				// Lower-casing with a fixed locale makes the host match independent of letter case
				// and device language.
				String host = url.getHost().toLowerCase(Locale.US);
				// Only the exact shop host or one of its subdomains passes. The leading dot stops
				// a host that merely ends in the same letters from matching.
				if (host.equals("shop.example") || host.endsWith(".shop.example")) {
					String path = url.getPath();
					// A shop link whose path has neither "item" nor "product" is a scan-login link
					// if the path contains "login", and gets the warning otherwise.
					if (!path.contains("item") && !path.contains("product")) {
						if (path.contains("login")) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The payload is everything after the first "-" in the path. With no
							// "-", indexOf gives -1 and the whole path is taken.
							int urlPoint = path.indexOf("-") + 1;
							String ext = path.substring(urlPoint);
							bundle.putString("ext", ext);
							intent.putExtras(bundle);
							intent.setClass(ScanActivity.this,
									ScanLoginActivity.class);
							// Started for a result, so onActivityResult sees the code the login
							// screen ends with.
							startActivityForResult(intent, 6400);
						} else {
							showUrlWarning(resultString);
						}
					} else {
						// The product id lies between the first "-" and the last ".". Example: the
						// path "/item-12345.html" gives 6 and 11, so the id is "12345". Without a
						// dot the last index is -1, below the left point, so the id is empty and
						// the warning is shown.
						int leftPoint = path.indexOf("-") + 1;
						int rightPoint = path.lastIndexOf(".");
						String productId = rightPoint < leftPoint ? ""
								: path.substring(leftPoint, rightPoint);
						if ("".equals(productId)) {
							showUrlWarning(resultString);
						} else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("productId", productId);
							intent.putExtras(bundle);
							intent.setClass(ScanActivity.this,
									ProductDetailsActivity.class);
							startActivity(intent);
							// Finishes here, so going back from the product page skips the
							// scanner.
							finish();
						}
					}
				} else {
					showUrlWarning(resultString);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			// Anything that is not a URL is shown as plain text.
			showTextResult(resultString);
		}
	}

	private void showUrlWarning(final String resultString) {
		final AlertDialog dialog = new AlertDialog.Builder(ScanActivity.this).create();
		// The custom layout is set after show(), once the dialog window has built its own content,
		// so it replaces that content.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_layout);
		TextView message = (TextView) window
				.findViewById(R.id.tvMsgWarm_dialog_layout);
		Button cancelButton = (Button) window
				.findViewById(R.id.btnCancel_dialog_layout);
		Button sureButton = (Button) window
				.findViewById(R.id.btnSure_dialog_layout);

		message.setText("可能存在风险,是否打开此链接?" + "\r\n" + resultString);
		// Cancel, back and any other dialog cancellation all resume camera decoding so the user
		// can scan again.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (captureHandler != null) {
					captureHandler.restartPreviewAndDecode();
				}
				dialog.cancel();
			}
		});
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", resultString);
				resultIntent.putExtras(bundle);
				// Returns the raw text to the caller under "result" and closes the scanner; the
				// link itself is not opened here.
				ScanActivity.this.setResult(RESULT_OK, resultIntent);
				ScanActivity.this.finish();
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (captureHandler != null) {
					captureHandler.restartPreviewAndDecode();
				}
				dialog.cancel();
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back cancels the dialog and returns false so default handling continues.
				// Returning true for every other key swallows it while the dialog is open.
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
					if (captureHandler != null) {
						captureHandler.restartPreviewAndDecode();
					}
					dialog.cancel();
					return false;
				}
				return true;
			}
		});
	}

	private void showTextResult(final String resultString) {
		final AlertDialog dialog = new AlertDialog.Builder(ScanActivity.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_layout);
		TextView message = (TextView) window
				.findViewById(R.id.tvMsgWarm_dialog_layout);
		Button cancelButton = (Button) window
				.findViewById(R.id.btnCancel_dialog_layout);
		Button sureButton = (Button) window
				.findViewById(R.id.btnSure_dialog_layout);
		// Same layout as the link warning, but the confirm button copies the text.
		sureButton.setText("复制内容");
		message.setText(resultString);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (captureHandler != null) {
					captureHandler.restartPreviewAndDecode();
				}
				dialog.cancel();
			}
		});
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Puts the trimmed text on the clipboard, and the scanner closes two seconds
				// later.
				cmb.setText(resultString.trim());
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 2000);
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (captureHandler != null) {
					captureHandler.restartPreviewAndDecode();
				}
				dialog.cancel();
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
					if (captureHandler != null) {
						captureHandler.restartPreviewAndDecode();
					}
					dialog.cancel();
					return false;
				}
				return true;
			}
		});
	}

	public void handleDecodeResult(com.google.zxing.Result obj, Bitmap barcode) {
		// Records activity on the inactivity timer, then beeps and vibrates before the text is
		// handled.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		// A null result becomes null text, which handleResult treats as nothing found.
		String resultString = obj == null ? null : obj.getText();
		handleResult(resultString, barcode);
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera cannot be opened, this returns without a handler, so no decoding runs and
		// restart calls are skipped.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Builds the handler only once per camera session; onPause clears it.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(ScanActivity.this,
					decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice when onResume already did.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume wait for a new surface.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		// Null while the camera is not running.
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}

	private void initBeep() {
		if (playBeep && beepPlayer == null) {
			// Hardware volume keys then adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays at 10 percent of the stream volume.
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				// Without a prepared player the beep is skipped, but vibration still happens.
				beepPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};
}
