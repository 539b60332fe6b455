/*
 * Edits or creates a shipping address with the receiver's name, ID number, phone, a province and
 * city from an asset list, the detail address and up to two ID card photos. Given an existing
 * address in the extras, it fills the form and downloads the stored photos into fixed local files.
 * New photos come from the gallery (through a cropper) or the camera and are written to the file
 * of the side named in currentImageName. Saving validates the form, reads which photo frames the
 * user hid as deletions, and posts everything as address_edit with the remaining files attached;
 * on success the local photos are removed and the caller gets result 6402.
 */
package com.torridor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torridor.connection.ApiClient;
import com.torridor.log.AppLogger;
import com.torridor.model.AddressObject;
import com.torridor.model.CityListObject;
import com.torridor.utils.FileUtil;
import com.torridor.utils.FileUtils;
import com.torridor.utils.FinalBitmapUtils;
import com.torridor.utils.ImageLoader;
import com.torridor.utils.ImageUtil;
import com.torridor.utils.JudgeUtils;
import com.cn.melvono.utils.ToastUtils;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import android.content.Context;
import android.text.Editable;
import com.torridor.connection.ApiCallback;
import com.torridor.utils.MethodUtils;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 编辑收货地址
 */
public class AddressEditActivity extends BaseActivity{
	/**
	 * Toggled by showPopupWindow; each of the sheet's buttons dismisses it before starting its
	 * activity.
	 */
	PopupWindow popupWindow; 
	/**
	 * Created in the submit callback's onStart and dismissed in its onFinish.
	 */
	ProgressDialog progressDialog; 
	/**
	 * Parsed from assets/city.txt in loadCityData; the province-city dialog and fillForm read its
	 * citylist.
	 */
	CityListObject cityList;
	/**
	 * Null means a new address, and submit then sends type "add" instead of "update" with the
	 * address id.
	 */
	private AddressObject address;
	private ImageView backButton; 
	private Button  saveButton, deleteFrontButton, deleteBackButton;
	private LinearLayout  addressChooser;
	TextView provinceView, cityView;
	private TextView frontCartView, backCartView;
	private EditText nameEdit; 
	EditText idNumberEdit, phoneEdit; 
	private EditText zipcodeEdit, addressEdit;
	private LinearLayout cartLayout;
	RelativeLayout frontCartLayout, backCartLayout;
	private ImageView frontCartImage, backCartImage;
	private ViewGroup idImageLayout;
	private TextView idImageTips, idNeedBox;
	/**
	 * Stays -1 unless fillForm finds a province name equal to the address's; with several matches
	 * the last one wins.
	 */
	private int selectedCityIndex = -1;
	/**
	 * Empty until a photo folder is first needed; CartFrontClickListener uses the empty value to
	 * set the folder up once.
	 */
	String imageDir = "";
	/**
	 * These fixed file names under imageDir hold the two ID card photos. submit attaches these
	 * two paths, except a photo that was deleted.
	 */
	static String frontImageName = "cart_front.jpg"; 
	static String backImageName = "cart_back.jpg";
	/**
	 * Names the side that the next picked, shot or cropped photo belongs to; cropImage's target
	 * and every 5635 result use imageDir plus this name.
	 */
	String currentImageName = "";
	/**
	 * orderSelect is set by the mere presence of the "order_select" key, and needIdPicture stays
	 * true when its extra is absent.
	 */
	boolean orderSelect = false, needIdPicture = true;
	/**
	 * Set from the photo frames' visibility in validateInput and read by submit.
	 */
	boolean deleteFront = false, deleteBack = false; 
	/**
	 * Attached only after fillForm, in loadCityData, so filling in a stored address runs before
	 * the watchers exist.
	 */
	TextWatcher idNumberWatcher = new IdNumberTextWatcher(this);
	TextWatcher phoneWatcher = new PhoneTextWatcher(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_edit);
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
        	// Only whether the key exists matters; its value is never read.
        	if(bundle.containsKey("order_select")) orderSelect = true;
        	if(bundle.containsKey("isNeedIdPicture")) 
        		needIdPicture = bundle.getBoolean("isNeedIdPicture");
        	if(bundle.containsKey("address_object")) 
        		address = (AddressObject) bundle.getSerializable("address_object");
        }
        // Views must be found before loadCityData, which fills them from the address and attaches
        // the watchers.
        this.initViews();
        this.loadCityData();
		this.setListeners();
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		saveButton = (Button) this.findViewById(R.id.btnSave_address_edit);
		deleteFrontButton = (Button) this.findViewById(R.id.btnDeleteFront_address_edit);
		deleteBackButton = (Button) this.findViewById(R.id.btnDeleteBack_address_edit); 
		addressChooser = (LinearLayout)  this.findViewById(R.id.btnAddress_edit);
		provinceView = (TextView) this.findViewById(R.id.tvProvince_address_edit);
		cityView = (TextView) this.findViewById(R.id.tvCity_address_edit);
		frontCartView = (TextView) this.findViewById(R.id.tvCartFront_address_edit);
		backCartView = (TextView) this.findViewById(R.id.tvCartBack_address_edit);
		nameEdit = (EditText) this.findViewById(R.id.etName_address_edit);
		idNumberEdit = (EditText) this.findViewById(R.id.etCartNum_address_edit);
		phoneEdit = (EditText) this.findViewById(R.id.etPhone_address_edit);
		zipcodeEdit = (EditText) this.findViewById(R.id.etZipcode_address_edit);
		addressEdit = (EditText) this.findViewById(R.id.etAddress_address_edit); 
		cartLayout = (LinearLayout) this.findViewById(R.id.llCart_address_edit);
		frontCartLayout = (RelativeLayout) this.findViewById(R.id.rlCartFront_address_edit);
		backCartLayout = (RelativeLayout) this.findViewById(R.id.rlCartBack_address_edit);
		frontCartImage = (ImageView) this.findViewById(R.id.ivCartFront_address_edit);
		backCartImage = (ImageView) this.findViewById(R.id.ivCartBack_address_edit);
		idImageLayout = (ViewGroup) this.findViewById(R.id.layoutIdImage);
		idImageTips = (TextView) this.findViewById(R.id.tvIdImageTips);
		idNeedBox = (TextView) this.findViewById(R.id.tvIdNeedBox);
		
		// When photos are not required, the photo area and its tips are hidden, but the delete
		// flags still come from the frames' visibility.
		if(!needIdPicture) {
			idImageLayout.setVisibility(View.GONE);
			idImageTips.setVisibility(View.GONE);
		}
		if(orderSelect) idNeedBox.setVisibility(View.GONE);
	}
	
	private void loadCityData() {
		// The city list is loaded before fillForm because fillForm walks cityList.citylist to find
		// the province index.
		String content = FileUtils.getFromAssets("city.txt", this.getApplicationContext());
		this.cityList = JSON.parseObject(content, CityListObject.class);
		if(address != null) this.fillForm(address);
		idNumberEdit.addTextChangedListener(idNumberWatcher);
		phoneEdit.addTextChangedListener(phoneWatcher);
	}
	
	private void setListeners() {
		backButton.setOnClickListener(new AddressBackClickListener(this)); 
		deleteFrontButton.setOnClickListener(new DeleteFrontClickListener(this));
		deleteBackButton.setOnClickListener(new DeleteBackClickListener(this));
		addressChooser.setOnClickListener(new AddressChooserClickListener(this));
		frontCartView.setOnClickListener(new CartFrontClickListener(this));
		backCartView.setOnClickListener(new CartBackClickListener(this));
		saveButton.setOnClickListener(new SaveAddressClickListener(this));
	}
	
	final boolean validateInput() {
		// A frame counts as deleted only when it is INVISIBLE, the state the delete buttons set.
		// These flags are taken before any check, so a failed validation still updates them.
		deleteFront = frontCartLayout.getVisibility() == View.INVISIBLE; 
		deleteBack = backCartLayout.getVisibility() == View.INVISIBLE;
		// Checks run in order and stop at the first failure with its toast: empty fields first,
		// then the ID and phone formats. The name and detail address are trimmed, but the ID and
		// phone are not.
		if (nameEdit.getText().toString().trim().equals("")) { 
			ToastUtils.show(getApplicationContext(), "请输入收货人姓名");
			return false;
		} else if (idNumberEdit.getText().toString().equals("")) {
			ToastUtils.show(getApplicationContext(), "请输入身份证号");
			return false;
		} else if (phoneEdit.getText().toString().equals("")) {
			ToastUtils.show(getApplicationContext(), "请输入电话号码");
			return false;
		} else if (provinceView.getText().toString().equals("")) {
			ToastUtils.show(getApplicationContext(), "请选择省");
			return false;
		} else if (cityView.getText().toString().equals("")) {
			ToastUtils.show(getApplicationContext(), "请选择市");
			return false;
		} else if (addressEdit.getText().toString().trim().equals("")) {
			ToastUtils.show(getApplicationContext(), "请输入详细地址");
			return false;
		} else if (!JudgeUtils.isCartNum(idNumberEdit.getText().toString())) {
			ToastUtils.show(getApplicationContext(), "请输入正确的身份证号");
			return false;
		} else if (!JudgeUtils.isPhoneNumber(phoneEdit.getText().toString())) {
			ToastUtils.show(getApplicationContext(), "请输入正确的电话号码");
			return false;
		}
		return true;
	}
	
	private void fillForm(AddressObject address) {
		nameEdit.setText(address.name);
		idNumberEdit.setText(address.idt_number);
		phoneEdit.setText(address.tel);
		zipcodeEdit.setText(address.postcode);
		provinceView.setText(address.province);
		cityView.setText(address.city);
		addressEdit.setText(address.detail_address);
		// For each stored photo, the remote image is shown at once and also downloaded to the
		// fixed local file, so submit can send it back unchanged.
		net.tsz.afinal.FinalHttp download = new net.tsz.afinal.FinalHttp();
		FinalBitmapUtils fb = new FinalBitmapUtils();
		if(address.idt_a != null && !address.idt_a.equals("")) {
			fb.finalBitmapShow(this.getApplicationContext(), this.frontCartImage, address.idt_a);
			this.frontCartLayout.setVisibility(View.VISIBLE);
			// Both photos are cached in the same folder under the app's own external files dir,
			// created with parents if missing.
			this.imageDir = idImageDir();
			File folder = new File(imageDir);
			if(!folder.exists()) folder.mkdirs();
			// Both old local files are cleared before the download, so a photo left from an
			// earlier session cannot be sent.
			FileUtils.deleteFile(new File(this.imageDir + frontImageName));
			FileUtils.deleteFile(new File(this.imageDir + backImageName));  
			// With both photos stored, currentImageName ends as the back name, because the second
			// block sets it last.
			currentImageName = frontImageName;
			download.download(address.idt_a, this.imageDir + currentImageName, true, new CartFrontDownloadCallback(this));
		}
		if(address.idt_b != null && !address.idt_b.equals("")) {
			fb.finalBitmapShow(this.getApplicationContext(), this.backCartImage, address.idt_b);
			this.backCartLayout.setVisibility(View.VISIBLE);
			this.imageDir = idImageDir();
			File folder = new File(imageDir);
			if(!folder.exists()) folder.mkdirs();
			// The front file is cleared here only when the first block has not already done it.
			if(address.idt_a == null || address.idt_a.equals("")) FileUtils.deleteFile(new File(this.imageDir + frontImageName));
			FileUtils.deleteFile(new File(this.imageDir + backImageName));
			currentImageName = backImageName;
			download.download(address.idt_b, this.imageDir + currentImageName, true, new CartBackDownloadCallback(this));
		}
		// The photo container is shown only when at least one side has a stored URL.
		if((address.idt_a != null && !address.idt_a.equals("")) || (address.idt_b != null && !address.idt_b.equals(""))) this.cartLayout.setVisibility(View.VISIBLE);
		else this.cartLayout.setVisibility(View.GONE);
		if(this.cityList.citylist != null) {
			// There is no early exit: if indices 2 and 5 both match the province,
			// selectedCityIndex becomes 5.
			for(int k = 0; k < this.cityList.citylist.size(); k++) {
				if(this.cityList.citylist.get(k).province_name.equals(address.province))
					this.selectedCityIndex = k;
			}
		}
	}
	
	/**
	 * Must run after validateInput, which sets deleteFront and deleteBack from the frames.
	 */
	final void submit() {
		AjaxParams params = new AjaxParams(); 
		params.put("method", "address_edit");
		params.put("token", UserSession.getUser().token);  
		// Province, city and trimmed detail are joined with "-": province "A", city "B" and detail
		// " Rd 1 " give "A-B-Rd 1".
		params.put("address", this.provinceView.getText().toString() + "-" + this.cityView.getText().toString() + "-" + this.addressEdit.getText().toString().trim());
		params.put("postcode", this.zipcodeEdit.getText().toString()); 
		params.put("name", this.nameEdit.getText().toString().trim());
		params.put("tel", this.phoneEdit.getText().toString());
		params.put("idt_number", this.idNumberEdit.getText().toString());
		if(this.address != null) {
			params.put("type", "update");
			params.put("address_id", this.address.address_id);
		} else params.put("type", "add");
		// "1" asks for the stored photo of that side to be dropped and "0" keeps it.
		params.put("del_idt_a", this.deleteFront ? "1" : "0");
		params.put("del_idt_b", this.deleteBack ? "1" : "0");
		Log.i("tg", "isDeleteFront = " + (this.deleteFront ? "1" : "0"));
		Log.i("tg", "isDeleteBack = " + (this.deleteBack ? "1" : "0"));
		// Each file is attached unless its photo was deleted. A missing file is skipped; the
		// exception is only printed, and the request is still sent.
		if(!this.deleteFront) try { 
			params.put("idt_a", new File(this.imageDir + this.frontImageName));
		} catch(FileNotFoundException e){ e.printStackTrace(); }  
		if(!this.deleteBack) try { 
			params.put("idt_b", new File(this.imageDir + this.backImageName));
		} catch(FileNotFoundException e){ e.printStackTrace(); }  
		ApiClient.request(params, new AddressSubmitCallback(this, this.getApplicationContext())); 
	}
	
	
	/**
	 * Toggles the photo source sheet. If it is showing it is dismissed; otherwise the window is
	 * dimmed to alpha 0.5 and the sheet opens at the bottom, and the dismiss listener set
	 * afterwards puts the alpha back to 1.
	 */
	@SuppressWarnings("deprecation")
	private void showPopupWindow(View view) { 
		View popWindow = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popwindow_layout, null);
		Button selectButton = (Button) popWindow.findViewById(R.id.btnSeleter_popwindow_layout); 
		Button anotherButton = (Button) popWindow.findViewById(R.id.btnOtherSeleter_popwindow_layout);
		Button cancelButton = (Button) popWindow.findViewById(R.id.btnCancelSeleter_popwindow_layout);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 0.5f;
			getWindow().setAttributes(params);
			popupWindow = new PopupWindow(popWindow, WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.Popwindow);
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
		popupWindow.setOnDismissListener(new PopupDismissListener2(this));
		// The ImageLoader directory is made with mkdir, which creates only the last folder level.
		String filePath = ImageLoader.getDirectPath();
		File file = new File(filePath);
		if (!file.exists()) file.mkdir(); 
		selectButton.setText("选择本地照片");
		anotherButton.setText("拍照");
		selectButton.setOnClickListener(new PickLocalPhotoClickListener(this));
		anotherButton.setOnClickListener(new TakePhotoClickListener(this));
		cancelButton.setOnClickListener(new PopupCancelClickListener(this));
	}
	
	/**
	 * Passes the picked image's file path and the current side's output path to the cropper. The
	 * crop result returns as 5635 and is read back from that output path.
	 */
	private void cropImage(Uri uri) { 
		Log.i("tg", String.valueOf(getRealPath(uri)));
		Intent intent = new Intent(this, CropperImageActivity.class);
		intent.putExtra("picName", getRealPath(uri));
		intent.putExtra("user_head", imageDir + currentImageName);
		startActivityForResult(intent, 5635);
	}
	
	/**
	 * The container is hidden only when both frames are INVISIBLE; one visible frame keeps it
	 * shown.
	 */
	final void updateCartLayout() {
		if(frontCartLayout.getVisibility() == View.INVISIBLE
			&& backCartLayout.getVisibility() == View.INVISIBLE) this.cartLayout.setVisibility(View.GONE);
		else this.cartLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The 5633 result carries a path relative to FileUtil.SDPATH, which is decoded only if
		// that file exists; the frame is shown either way.
		if(requestCode == 5633 && resultCode == 5633 && data.hasExtra("picName")) { 
			String picPath = data.getStringExtra("picName");
			if(this.currentImageName.equals(frontImageName)) {
				Bitmap bitmap = null; 
				this.frontCartLayout.setVisibility(View.VISIBLE);
				if (new File(FileUtil.SDPATH + picPath).exists()) {
					bitmap = BitmapFactory.decodeFile(FileUtil.SDPATH + picPath);
					this.frontCartImage.setImageBitmap(bitmap); 
				}
			} else if(this.currentImageName.equals(backImageName)) {
				Bitmap bitmap = null; 
				this.backCartLayout.setVisibility(View.VISIBLE);
				if (new File(FileUtil.SDPATH + picPath).exists()) {
					bitmap = BitmapFactory.decodeFile(FileUtil.SDPATH + picPath);
					this.backCartImage.setImageBitmap(bitmap); 
				}
			}
			this.updateCartLayout();
		} 
		// 5635 comes from both the camera and the cropper, and both write to imageDir plus
		// currentImageName, so the bitmap is read back from there for the current side.
		if(requestCode == 5635 && resultCode == RESULT_OK) {
			Bitmap bitmap = ImageUtil.getBitmap(this.imageDir + this.currentImageName);
			if(this.currentImageName.equals(frontImageName)) {
				this.frontCartLayout.setVisibility(View.VISIBLE);
				this.frontCartImage.setImageBitmap(bitmap); 
			} else if(this.currentImageName.equals(backImageName)) {
				this.backCartLayout.setVisibility(View.VISIBLE);
				this.backCartImage.setImageBitmap(bitmap);  
			}
			this.updateCartLayout();
		}
		// A gallery pick (5634) goes on to cropping; a null data is skipped.
		if(data != null && requestCode == 5634) this.cropImage(data.getData()); 
	}
	
	/**
	 * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
	 * row. Any exception, such as a missing column or an empty cursor, yields "" and is logged.
	 */
	@SuppressWarnings("deprecation")
	private String getRealPath(Uri uri) {
		String img_path; 
		try {
			Cursor cursor = this.managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
			cursor.moveToFirst();
			img_path = cursor.getString(index);
			// managedQuery leaves the cursor to the activity's management, and it is closed by
			// hand only below SDK 14.
			if (Integer.parseInt(Build.VERSION.SDK) < 14) cursor.close();
		} catch (Exception e) {
			img_path = "";
			AppLogger.log("tg", e.toString());
		} 
		return img_path;
	}

	static final String ID_IMAGE_DIR = "image";

	/** The ID card photos' folder, under the app's own external files, ending in "/". */
	String idImageDir() {
		// If getExternalFilesDir gives "<files>", the result is "<files>/image/", so file names
		// can be appended directly.
		return new File(getExternalFilesDir(null), ID_IMAGE_DIR).getPath() + "/";
	}

	/** 身份证号：输完 18 位时即校验，不对就在输入框上提示 */
	static class IdNumberTextWatcher implements TextWatcher {
		/**
		 * PhoneTextWatcher reuses this class and overrides only edit and check.
		 */
		final AddressEditActivity activity;

		IdNumberTextWatcher(AddressEditActivity activity) {
			this.activity = activity;
		}

		EditText edit() {
			return activity.idNumberEdit;
		}

		boolean check(String s) {
			// Below 18 characters no error is shown, and from 18 on the full format check decides.
			// A 17-character value passes, while an 18-character value failing isCartNum gets the
			// error.
			return s.length() < 18 || JudgeUtils.isCartNum(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A null error clears any earlier message on the field.
			edit().setError(check(s.toString()) ? null : "格式不正确");
		}
	}

	/** 手机号：输完 11 位时即校验 */
	static class PhoneTextWatcher extends IdNumberTextWatcher {
		PhoneTextWatcher(AddressEditActivity activity) {
			super(activity);
		}

		@Override
		EditText edit() {
			return activity.phoneEdit;
		}

		@Override
		boolean check(String s) {
			// The same rule with 11 characters: 10 characters never show an error, while 11 or
			// more are checked by isPhoneNumber.
			return s.length() < 11 || JudgeUtils.isPhoneNumber(s);
		}
	}

	static class AddressBackClickListener implements View.OnClickListener {
		private final AddressEditActivity activity;

		AddressBackClickListener(AddressEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 删除正面照：隐藏即视为删除，提交时带上 del_idt_a */
	static class DeleteFrontClickListener implements View.OnClickListener {
		final AddressEditActivity activity;

		DeleteFrontClickListener(AddressEditActivity activity) {
			this.activity = activity;
		}

		/**
		 * DeleteBackClickListener overrides this to act on the back frame.
		 */
		RelativeLayout layout() {
			return activity.frontCartLayout;
		}

		@Override
		public void onClick(View v) {
			// The frame is set INVISIBLE, not GONE, because validateInput and updateCartLayout
			// test for INVISIBLE; it also keeps its space in the layout.
			layout().setVisibility(View.INVISIBLE);
			activity.updateCartLayout();
		}
	}

	static class DeleteBackClickListener extends DeleteFrontClickListener {
		DeleteBackClickListener(AddressEditActivity activity) {
			super(activity);
		}

		@Override
		RelativeLayout layout() {
			return activity.backCartLayout;
		}
	}

	/** 选择省、市（assets/city.txt）：DialogUtils 的省市滚轮 */
	static class AddressChooserClickListener implements View.OnClickListener {
		private final AddressEditActivity activity;

		AddressChooserClickListener(AddressEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Without a parsed city list the dialog is not opened.
			if (activity.cityList.citylist == null) return;
			com.torridor.utils.DialogUtils.ShowAddressDialog(activity, activity.cityList, new com.torridor.wheel.widget.OnCitySelectListener() {
				@Override
				public void onCitySelect(String province, String city) {
					activity.provinceView.setText(province);
					activity.cityView.setText(city);
				}
			}, R.layout.dialog_location);
		}
	}

	/** 上传身份证正面：选图或拍照 */
	static class CartFrontClickListener implements View.OnClickListener {
		final AddressEditActivity activity;

		CartFrontClickListener(AddressEditActivity activity) {
			this.activity = activity;
		}

		String name() {
			return frontImageName;
		}

		@Override
		public void onClick(View v) {
			// On the first photo action for a new address, the folder is created with its parents
			// and both stale files are removed. For a stored address fillForm has already set
			// imageDir, so its downloaded files are kept.
			if (activity.imageDir.equals("")) {
				activity.imageDir = activity.idImageDir();
				new File(activity.imageDir).mkdirs();
				FileUtils.deleteFile(new File(activity.imageDir + frontImageName));
				FileUtils.deleteFile(new File(activity.imageDir + backImageName));
			}
			// Fixes the side that later gallery, camera and crop results are written to and shown
			// in.
			activity.currentImageName = name();
			activity.showPopupWindow(v);
		}
	}

	static class CartBackClickListener extends CartFrontClickListener {
		CartBackClickListener(AddressEditActivity activity) {
			super(activity);
		}

		@Override
		String name() {
			return backImageName;
		}
	}

	static class SaveAddressClickListener implements View.OnClickListener {
		private final AddressEditActivity activity;

		SaveAddressClickListener(AddressEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// validateInput comes first because it also sets the delete flags that submit sends.
			if (activity.validateInput()) activity.submit();
		}
	}

	static class PopupDismissListener2 implements PopupWindow.OnDismissListener {
		private final AddressEditActivity activity;

		PopupDismissListener2(AddressEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			// Undoes the 0.5 dimming applied when the sheet opened.
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
		}
	}

	/** 从相册选图，之后裁剪（5634 → 5635） */
	static class PickLocalPhotoClickListener implements View.OnClickListener {
		private final AddressEditActivity activity;

		PickLocalPhotoClickListener(AddressEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.popupWindow.dismiss();
			// Any image type may be picked; the chosen URI returns under request 5634.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 5634);
		}
	}

	/** 拍照直接存到当前这一面的文件（5635 时读回显示） */
	static class TakePhotoClickListener implements View.OnClickListener {
		private final AddressEditActivity activity;

		TakePhotoClickListener(AddressEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.popupWindow.dismiss();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes straight to the current side's file, so the 5635 handler can
			// decode it without a crop.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.imageDir + activity.currentImageName)));
			activity.startActivityForResult(intent, 5635);
		}
	}

	static class PopupCancelClickListener implements View.OnClickListener {
		private final AddressEditActivity activity;

		PopupCancelClickListener(AddressEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.popupWindow.dismiss();
		}
	}

	/** 已有的身份证正面照下载到本地，提交时一并带上 */
	static class CartFrontDownloadCallback extends AjaxCallBack<File> {
		final AddressEditActivity activity;

		CartFrontDownloadCallback(AddressEditActivity activity) {
			this.activity = activity;
		}

		/**
		 * CartBackDownloadCallback overrides this to show the back side.
		 */
		ImageView image() {
			return activity.frontCartImage;
		}

		@Override
		public void onSuccess(File file) {
			Bitmap bitmap = ImageUtil.getBitmap(file.getPath());
			// If the file cannot be decoded, the image already shown from the URL stays.
			if (bitmap != null) image().setImageBitmap(bitmap);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			ToastUtils.show(activity, "身份证照片下载失败");
		}
	}

	static class CartBackDownloadCallback extends CartFrontDownloadCallback {
		CartBackDownloadCallback(AddressEditActivity activity) {
			super(activity);
		}

		@Override
		ImageView image() {
			return activity.backCartImage;
		}
	}

	/** address_edit: 保存成功后删掉本地的身份证照片，返回地址列表（6402 让列表重新加载） */
	static class AddressSubmitCallback extends ApiCallback<AddressObject> {
		private final AddressEditActivity activity;

		AddressSubmitCallback(AddressEditActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.progressDialog = MethodUtils.showWaiting(activity, R.string.loading);
		}

		@Override
		public void onFinish() {
			MethodUtils.dismissProgress(activity.progressDialog);
		}

		@Override
		public void onSuccess(AddressObject saved) {
			ToastUtils.show(context, "保存成功");
			// The local copies are removed once saved, so a later edit does not reuse them.
			FileUtils.deleteFile(new File(activity.imageDir + frontImageName));
			FileUtils.deleteFile(new File(activity.imageDir + backImageName));
			// When the page was opened to select an address for an order, the saved address
			// becomes the session's selected address; a null response skips this.
			if (activity.orderSelect && saved != null) UserSession.setSelectedAddress(saved);
			activity.setResult(6402);
			activity.finish();
		}
	}
}
