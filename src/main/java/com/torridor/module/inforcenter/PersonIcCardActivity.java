/*
 * Lets the user enter a name and ID number and attach cropped front and back photos of an identity
 * card for a stored shipping address, then uploads them. The address record is looked up by the id
 * passed in the intent, and the screen closes if none is found. A front or back tap sets isFront,
 * which picks the fixed file the next crop is written to. A photo then goes from camera or gallery
 * to the crop screen and back to onActivityResult for preview. Saving needs a name, an ID number
 * and both photo files on disk; on success the returned record replaces the local one by id.
 */
package com.torridor.module.inforcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.dao.ShippingAddressWIdentCardDao;
import com.torridor.db.HaiTaoDb;
import com.torridor.model.ShippingAddressWIdentCard;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;
import com.elleria.yodao.DaoFactory;

import java.io.File;

public class PersonIcCardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 调用系统相机还是图片的选项;拍照
	 */
	public final static int PHTOTO_REQUEST_TAKEPHOTO = 100;
	/**
	 * 裁剪照片的请求码
	 */
	public final static int PHTOTO_REQUEST_CUT = 200;
	/**
	 * 图库选择图片
	 */
	public final static int PHOTO_REQUEST_GALLERY = 102;

	/**
	 * 证件正面照名
	 */
	public final static String ICCARD_FRONTPHOTO_NAME = "front.jpg";
	/**
	 * Both names resolve inside getExternalFilesDir(null); save checks whether these files exist,
	 * not what the views show.
	 */
	public final static String ICCARD_VERSONPHOTO_NAME = "veron.jpg";
	/**
	 * The camera writes its full-size shot here, and onActivityResult reads it back from this path
	 * before cropping.
	 */
	public final static String PHOTNAME = "photo.jpg";

	private EditText etPersonName, etIcNumber;
	private LinearLayout llCardFrontNo, llCardFrontHas, llCardVersonNo,
			llCardVersonHas;
	private ImageView ivUploadPhotoFront, ivUploadPhotoVeron, ivFront, ivVeron;
	private TextView tvAfreshFront, tvAfreshVerso;
	/**
	 * Loaded in initData and edited in place by the save branch of onClick before it is sent.
	 */
	private ShippingAddressWIdentCard mObj;
	private String addressId;
	private ShippingAddressWIdentCardDao mShippingAddressWIdentCardDao;
	/**
	 * The order matters: showDialog maps index 0 to the camera and index 1 to the gallery.
	 */
	private String[] items = { "相机", "相册" };
	/**
	 * Set on each front or back tap and read later in startZoom and in the crop result, so both
	 * steps refer to the same side.
	 */
	private boolean isFront = true;
	private File front, veron;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ic_card);
		mShippingAddressWIdentCardDao = DaoFactory.create(
				ShippingAddressWIdentCardDao.class,
				HaiTaoDb.getInstance(this));
		addressId = getIntent().getStringExtra("addressId");
		initView();
		// initView must run first because it creates front and veron. On a fresh start, leftover
		// photos from an earlier visit are removed so save cannot pass on stale files; on
		// recreation they are kept so an unfinished pick survives.
		if (savedInstanceState == null) {
			front.delete();
			veron.delete();
		}
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHTOTO_REQUEST_TAKEPHOTO) {
			if (resultCode == RESULT_OK) {
				// EXTRA_OUTPUT was set in startCamea, so the shot is taken from that fixed path
				// instead of from data.
				File file = new File(getExternalFilesDir(null), PHOTNAME);
				if (file.exists()) {
					Uri photoUri = Uri.fromFile(file);
					if (photoUri != null) {
						startZoom(photoUri);
					}
				}
			}
		} else if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A cancelled gallery pick returns no data and is ignored.
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				startZoom(uri);
			}
		} else if (requestCode == PHTOTO_REQUEST_CUT) {
			// The crop tool wrote into front or veron through the "output" extra, chosen by
			// isFront when startZoom ran.
			if (data != null) {
				if (isFront) {
					if (front.exists()) {
						if (llCardFrontHas.getVisibility() != View.VISIBLE) {
							llCardFrontHas.setVisibility(View.VISIBLE);
							llCardFrontNo.setVisibility(View.GONE);
						}
						// Every retake reuses the same file path, so both caches are skipped;
						// otherwise Glide could show the earlier crop.
						Glide.with(this)
								.load(front)
								.skipMemoryCache(true)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(ivFront);
					}
				} else {
					if (veron.exists()) {
						if (llCardVersonHas.getVisibility() != View.VISIBLE) {
							llCardVersonHas.setVisibility(View.VISIBLE);
							llCardVersonNo.setVisibility(View.GONE);
						}
						Glide.with(this)
								.load(veron)
								.skipMemoryCache(true)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(ivVeron);
					}
				}
			}
		}
	}

	private void initView() {
		initTop("身份证信息", "保存", 0);
		front = new File(getExternalFilesDir(null), ICCARD_FRONTPHOTO_NAME);
		veron = new File(getExternalFilesDir(null), ICCARD_VERSONPHOTO_NAME);

		etPersonName = (EditText) findViewById(R.id.et_personName);
		etIcNumber = (EditText) findViewById(R.id.et_icNumber);
		llCardFrontNo = (LinearLayout) findViewById(R.id.ll_icCard_front_no);
		llCardFrontHas = (LinearLayout) findViewById(R.id.ll_icCard_front_has);
		llCardVersonNo = (LinearLayout) findViewById(R.id.ll_icCard_verso_no);
		llCardVersonHas = (LinearLayout) findViewById(R.id.ll_icCard_verso_has);

		ivUploadPhotoFront = (ImageView) findViewById(R.id.iv_upload_front);
		ivUploadPhotoVeron = (ImageView) findViewById(R.id.iv_upload_verson);

		ivFront = (ImageView) findViewById(R.id.iv_front);
		ivVeron = (ImageView) findViewById(R.id.iv_verso);

		tvAfreshFront = (TextView) findViewById(R.id.tv_afreshFront);
		tvAfreshVerso = (TextView) findViewById(R.id.tv_afreshVerso);

		btnRight.setOnClickListener(this);
		ivUploadPhotoFront.setOnClickListener(this);
		ivUploadPhotoVeron.setOnClickListener(this);
		tvAfreshFront.setOnClickListener(this);
		tvAfreshVerso.setOnClickListener(this);
	}

	private void initData() {
		// With no record the screen shows a toast and finishes, so the save branch in onClick
		// relies on mObj being set.
		mObj = mShippingAddressWIdentCardDao.findOneById(addressId);
		if (mObj != null) {
			etPersonName.setText(mObj.getName());
			etIcNumber.setText(mObj.getIdt_number());
			// A stored image URL shows the "has" layout and loads that image; an empty one shows
			// the "no" layout.
			if (TextUtils.isEmpty(mObj.getIdentCardFrontImage())) {
				llCardFrontHas.setVisibility(View.GONE);
				llCardFrontNo.setVisibility(View.VISIBLE);
			} else {
				llCardFrontHas.setVisibility(View.VISIBLE);
				llCardFrontNo.setVisibility(View.GONE);
				ImageLoader.loadImage(this, mObj.getIdentCardFrontImage(),
						ivFront);
			}
			if (TextUtils.isEmpty(mObj.getIdentCardBackImage())) {
				llCardVersonHas.setVisibility(View.GONE);
				llCardVersonNo.setVisibility(View.VISIBLE);
			} else {
				llCardVersonHas.setVisibility(View.VISIBLE);
				llCardVersonNo.setVisibility(View.GONE);
				ImageLoader.loadImage(this, mObj.getIdentCardBackImage(),
						ivVeron);
			}
		} else {
			ToastUtils.show(getApplicationContext(), "数据查询失败",
					Toast.LENGTH_SHORT);
			finish();
		}

	}

	/**
	 * Any old shot is deleted first, so the exists check in onActivityResult passes only for a new
	 * capture.
	 */
	private void startCamea(String photoName) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("autofocus", true); // 自动对焦
		intent.putExtra("fullScreen", false); // 非全屏
		// 指定调用相机拍照后照片的储存路径
		File photoFile = new File(getExternalFilesDir(null), photoName);
		if (photoFile.exists()) {
			photoFile.delete();
		}
		Uri photoUri = Uri.fromFile(photoFile);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, PHTOTO_REQUEST_TAKEPHOTO);
	}

	private void startImageCaptrue() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * The 3:2 ratio and the 720x480 output agree, since 720 / 480 = 3 / 2.
	 */
	private void startZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);

		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 720);
		intent.putExtra("outputY", 480);

		File photoFile = null;
		if (isFront) {
			photoFile = front;
		} else {
			photoFile = veron;
		}
		// Deleting the target first means front.exists() or veron.exists() after the crop reflects
		// only a new crop.
		if (photoFile != null && photoFile.exists()) {
			photoFile.delete();
		}
		// 裁剪结果写入正面或反面照片文件
		intent.putExtra("output", Uri.fromFile(photoFile));
		startActivityForResult(intent, PHTOTO_REQUEST_CUT);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showDialog() {
		DialogUtils.showItem(PersonIcCardActivity.this, "获取图片", items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							startCamea(PHOTNAME);
							break;
						case 1:
							startImageCaptrue();
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The upload image and the retake text of a side both set the same side and open the same
		// chooser.
		switch (v.getId()) {
		case R.id.iv_upload_front:
			isFront = true;
			showDialog();
			break;
		case R.id.tv_afreshFront:
			isFront = true;
			showDialog();
			break;
		case R.id.iv_upload_verson:
			isFront = false;
			showDialog();
			break;
		case R.id.tv_afreshVerso:
			isFront = false;
			showDialog();
			break;
		case R.id.top_right_btn:
			String name = etPersonName.getText().toString();
			String cardId = etIcNumber.getText().toString();
			if (TextUtils.isEmpty(name)) {
				ToastUtils.show(getApplicationContext(), "请填写收件人名称",
						Toast.LENGTH_LONG);
				return;
			}
			// Images shown from stored URLs in initData do not create these files, so a record
			// that already has server images still needs two new photos here.
			if (!front.exists() || !veron.exists()
					|| TextUtils.isEmpty(cardId)) {
				ToastUtils.show(getApplicationContext(), "请完善身份证信息",
						Toast.LENGTH_LONG);
				return;
			}else{
				mObj.setName(etPersonName.getText().toString());
				mObj.setIdt_number(cardId);
				// The outcome arrives in listener; this method shows nothing further itself.
				UserApi.uploadIcCard(this, mObj, front, veron, listener);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * No addressId extra is added, so getStringExtra in onCreate returns null.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, PersonIcCardActivity.class);
		context.startActivity(intent);
	}

	public static void launch(Context context, String addressId) {
		Intent intent = new Intent(context, PersonIcCardActivity.class);
		intent.putExtra("addressId", addressId);
		context.startActivity(intent);
	}

	/**
	 * Receives the upload result; on success it writes the returned record back under its own id
	 * and closes the screen.
	 */
	private HttpObjListener<ShippingAddressWIdentCard> listener = new HttpObjListener<ShippingAddressWIdentCard>(
			ShippingAddressWIdentCard.class) {

		@Override
		public void onError(ErrorMsg e) {
			ToastUtils
					.show(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG);
		}

		@Override
		public void OnSuccess(ShippingAddressWIdentCard obj) {
			ToastUtils.show(getApplicationContext(),
					"添加成功!", Toast.LENGTH_LONG);
			mShippingAddressWIdentCardDao.updateById(obj, obj.getId());
			// The card's photos, kept in the app's own files, are not needed once they are sent.
			front.delete();
			veron.delete();
			new File(getExternalFilesDir(null), PHOTNAME).delete();
			finish();
		}

		@Override
		public Context getContext() {
			return PersonIcCardActivity.this;
		}
	};

}
