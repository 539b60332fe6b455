/*
 * Drives live decoding for ScanActivity. The handler runs on the main looper and owns a background
 * HandlerThread. CameraManager sends each preview frame to that thread's handler, and decode tries
 * to read a barcode, then posts DECODE_SUCCEEDED or DECODE_FAILED back here. The state field gates
 * the loop: in PREVIEW a failed frame triggers the next request, SUCCESS stops requests until
 * restartPreviewAndDecode, and DONE, set by quitSynchronously, ends them. Create the handler only
 * after the camera is opened, because the constructor starts the preview and asks for the first
 * frame.
 */
package com.torridor.camera.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torridor.ScanActivity;
import com.torridor.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码界面的实时识别：开始预览后逐帧交给后台线程识别，识别出结果回到主线程交给
 * ScanActivity.handleDecodeResult，并停止取帧，直到 restartPreviewAndDecode。
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final ScanActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	/**
	 * After setHints in the constructor, the reader is used only on the decode thread.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private State state;

	/** decodeFormats、characterSet 为 null 时识别所有格式、默认字符集 */
	public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		CameraManager.get().startPreview();
		// Setting SUCCESS first lets restartPreviewAndDecode pass its check and request the first
		// frame.
		state = State.SUCCESS;
		restartPreviewAndDecode();
	}

	/** 在后台线程识别一帧 YUV 预览数据 */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The whole frame is searched, not only the framing rectangle.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧没有二维码
		} finally {
			// Clears the reader's state after every frame, whether or not it decoded.
			reader.reset();
		}
		if (result != null) {
			// Posted to this handler, so the result reaches ScanActivity on the main thread.
			obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			activity.handleDecodeResult((Result) message.obj, null);
			break;
		case DECODE_FAILED:
			// In SUCCESS or DONE a late failure is ignored, so no more frames are requested.
			if (state == State.PREVIEW) {
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			}
			break;
		}
	}

	/** 识别出结果后(或对话框关闭后)继续取帧识别 */
	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			activity.drawViewfinder();
		}
	}

	/** 停止预览和识别，等后台线程结束 */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			// Waits at most half a second for the decode thread to end.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Drops results that were posted but not yet handled, so ScanActivity gets no callback
		// after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
