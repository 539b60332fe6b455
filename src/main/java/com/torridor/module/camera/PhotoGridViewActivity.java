/*
 * Lets the user pick a photo from the device albums or take a new one with the system camera, then
 * sends the picture through CropActivity. onCreate reads the launch extras and calls init, which
 * loads the album buckets off the main thread and fills the grid with the first bucket. Tapping
 * the album name opens a list for switching buckets. A tapped photo or a new camera shot goes to
 * CropActivity under PHTOTO_REQUEST_CUT. The cropped path it returns is either sent back to the
 * caller, when ADD_PHOTO_STATE was set, or passed to SendPostActivity. In multiple mode,
 * checkboxes collect image paths in selectedPhotoPathList instead.
 */
package com.torridor.module.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.common.AppDirConfig;
import com.torridor.module.post.SendPostActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridViewActivity extends BaseActivity implements OnClickListener, AdapterView.OnItemClickListener {
    /**
     * TAKEPHOTO and CUT are request codes this screen uses itself, while ADD_PHOTO and
     * CHANGE_PHOTO are the codes the launching activity gets back from launchForResult and
     * launchForResultPhoto.
     */
    public static final int PHTOTO_REQUEST_TAKEPHOTO = 100;// 拍照
    public static final int PHTOTO_REQUEST_CUT = 200;//裁剪
    public static final int ADD_PHOTO = 300;
    public static final int CHANGE_PHOTO = 303;
    /**
     * Fixed camera output file in AppDirConfig.userPhotoDir; startCamea deletes any old copy, so
     * each shot replaces the last one.
     */
    public static final String PHOTNAME = "photo.jpg";
    /**
     * Values of the "choiceMode" extra; SINGLE_MODE is the default, hides the checkboxes and sends
     * a tapped photo straight to cropping.
     */
    public static final int SINGLE_MODE = 1; //choiceMode
    public static final int MULTIPLE_MODE = 2;
    /**
     * Boolean extra; when true, the cropped path is returned to the caller under IMAGE_PATH
     * instead of opening SendPostActivity.
     */
    public static final String ADD_PHOTO_STATE = "add_photo";
    public static final String IMAGE_PATH = "imagepath";

    private CheckedTextView ctvPhotobucketName;
    private GridView gvPhotos;
    private ListView lvPhotos;
    /**
     * Filled in onPostExecute; null until the background album load finishes.
     */
    private List<Photobucket> listPhotobuckets;
    private PhotoGridViewAdapter photoAdapter;
    /**
     * Paths ticked in multiple mode; the checkbox listener keeps them unique, and getView reads
     * them to restore each recycled cell's checked state.
     */
    private ArrayList<String> selectedPhotoPathList = new ArrayList<>();
    private int choiceMode;
    private boolean add_photo = false;
    private String goodId;
    private String goodName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview_photo);
        ctvPhotobucketName = (CheckedTextView) findViewById(R.id.ctv_photobucket_name);
        gvPhotos = (GridView) findViewById(R.id.gv_photo);
        lvPhotos = (ListView) findViewById(R.id.lv_photo);
        findViewById(R.id.top_left_btn).setOnClickListener(this);
        findViewById(R.id.tv_btn_right).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            goodId = intent.getStringExtra("goodId");
            goodName = intent.getStringExtra("goodName");
            choiceMode = intent.getIntExtra("choiceMode", SINGLE_MODE);
            add_photo = intent.getBooleanExtra(ADD_PHOTO_STATE, false);
        }
        ctvPhotobucketName.setOnClickListener(this);
        lvPhotos.setOnItemClickListener(this);
        // init runs only after choiceMode is read, because the grid adapter reads choiceMode
        // whenever it draws a cell.
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes to the file passed as EXTRA_OUTPUT, so the result Intent is ignored
        // and that file is checked on disk instead.
        if (requestCode == PHTOTO_REQUEST_TAKEPHOTO) {
            if (resultCode == RESULT_OK) {
                File tempFile = new File(AppDirConfig.userPhotoDir, PHOTNAME);
                if (tempFile.exists()) {
                    Uri sourceUri = Uri.fromFile(tempFile);
                    if (sourceUri != null) {
                        startZoom(sourceUri);
                    }
                }
            }
        } else if (requestCode == PHTOTO_REQUEST_CUT) {
            // CropActivity reports the cropped file under IMAGE_PATH; a result without data or
            // without that path leaves this screen open.
            if (data != null && data.getStringExtra(IMAGE_PATH) != null) {
                String photoPath = data.getStringExtra(IMAGE_PATH);
                if (add_photo) {
                    Intent intent = new Intent();
                    intent.putExtra(IMAGE_PATH, photoPath);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Without goods extras, SendPostActivity.launch receives empty strings rather
                    // than null.
                    if (goodId == null) {
                        goodId = "";
                    }
                    if (goodName == null) {
                        goodName = "";
                    }
                    SendPostActivity.launch(this,photoPath,goodId,goodName);
                    finish();
                }
            }
        }
    }

    /**
     * The grid gets an empty adapter at once and is filled later, when the album query returns.
     */
    private void init() {
        PhotoAlbum.getPhotoAlbum().init(this);
        photoAdapter = new PhotoGridViewAdapter();
        gvPhotos.setAdapter(photoAdapter);
        new AsyncTask<Void, Integer, List<Photobucket>>() {
            @Override
            protected List<Photobucket> doInBackground(Void... voids) {
                // The album query runs on a worker thread; only onPostExecute touches views.
                List<Photobucket> listPhotobuckets = PhotoAlbum.getPhotoAlbum().getPhotobuckets(true);
                return listPhotobuckets;
            }

            @Override
            protected void onPostExecute(List<Photobucket> result) {
                listPhotobuckets = result;
                // On a null or empty result, the bucket list gets no adapter and the grid stays
                // empty; otherwise the first bucket is shown by default.
                if (listPhotobuckets != null && listPhotobuckets.size() > 0) {
                    lvPhotos.setAdapter(new PhotoListViewAdapter());
                    photoAdapter.addData(listPhotobuckets.get(0).photoItems);
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    private void startCamea(String filename) {
        // 启动系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false); // 全屏
        File tempFile = new File(AppDirConfig.userPhotoDir, filename);
        // Deleting the old file first means the exists() check in onActivityResult passes only if
        // the camera wrote a picture after this call.
        if (tempFile.exists()) tempFile.delete();
        Uri uri = Uri.fromFile(tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHTOTO_REQUEST_TAKEPHOTO);
    }

    private void startZoom(Uri uri) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, PHTOTO_REQUEST_CUT);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The grid is refilled only when the tapped bucket's name differs from the header, so
        // tapping the album already shown just closes the list. For example, with the header
        // showing "Camera", tapping "Camera" leaves the grid untouched. Only the adapter data is
        // cleared, so selectedPhotoPathList keeps its ticks across bucket switches.
        if (listPhotobuckets.get(i) != null && !ctvPhotobucketName.getText().equals(listPhotobuckets.get(i).bucketName)) {
            ctvPhotobucketName.setText(listPhotobuckets.get(i).bucketName);
            photoAdapter.clearData();
            photoAdapter.addData(listPhotobuckets.get(i).photoItems);
            photoAdapter.notifyDataSetChanged();
        }
        ctvPhotobucketName.setChecked(false);
        lvPhotos.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctv_photobucket_name:
                // The header's checked state mirrors whether the bucket list is visible; each
                // click flips both.
                if (ctvPhotobucketName.isChecked()) {
                    ctvPhotobucketName.setChecked(false);
                    lvPhotos.setVisibility(View.GONE);
                } else {
                    ctvPhotobucketName.setChecked(true);
                    lvPhotos.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.top_left_btn:
                onBackPressed();
                break;
            case R.id.tv_btn_right:
                startCamea(PHOTNAME);
                break;
        }
    }

    /**
     * Grid adapter; it keeps its own list of the current bucket's items, which onItemClick
     * replaces through clearData and addData.
     */
    class PhotoGridViewAdapter extends BaseAdapter {
        private List<PhotoItem> listPhotoItems = new ArrayList<>();


        public void addData(List<PhotoItem> data) {
            if (data != null) {
                listPhotoItems.addAll(data);
            }
        }

        public void clearData() {
            listPhotoItems.clear();
        }

        @Override
        public int getCount() {
            return listPhotoItems.size();
        }

        @Override
        public Object getItem(int i) {
            return listPhotoItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(PhotoGridViewActivity.this).inflate(R.layout.gridview_photo_item, null);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.photo_iv);
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Visibility is set on every bind because cells are recycled between positions.
            if (choiceMode == SINGLE_MODE) {
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            }
            // a recycled view still carries the listener of its previous position
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            // The checked state comes from path membership rather than the view. This runs while
            // the listener is detached, so binding a recycled cell doesn't add or remove paths.
            if (selectedPhotoPathList.contains(listPhotoItems.get(i).getImagePath())) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            // The thumbnail is preferred and the full image is the fallback; if both paths are
            // empty, no load is started.
            if (!TextUtils.isEmpty(listPhotoItems.get(i).getThumbnailPath())) {
                Glide.with(PhotoGridViewActivity.this).load(new File(listPhotoItems.get(i).getThumbnailPath()))
                        .into(viewHolder.imageView);
            } else if (!TextUtils.isEmpty(listPhotoItems.get(i).getImagePath())){
                Glide.with(PhotoGridViewActivity.this).load(new File(listPhotoItems.get(i).getImagePath()))
                        .into(viewHolder.imageView);
            }
            // The listener captures position i; a path is added only once and is removed when
            // unticked.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        if (!selectedPhotoPathList.contains(listPhotoItems.get(i).getImagePath())) {
                            selectedPhotoPathList.add(listPhotoItems.get(i).getImagePath());
                        }
                    } else {
                        selectedPhotoPathList.remove(listPhotoItems.get(i).getImagePath());
                    }
                }
            });
            viewHolder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In single mode, the tap crops at once; in multiple mode, it toggles the
                    // checkbox, which fires the listener above and updates selectedPhotoPathList.
                    if (choiceMode == SINGLE_MODE) {
                        startZoom(Uri.fromFile(new File(listPhotoItems.get(i).getImagePath())));
                    } else if (choiceMode == MULTIPLE_MODE) {
                        if (viewHolder.checkBox.isChecked()) {
                            viewHolder.checkBox.setChecked(false);
                        } else {
                            // A new tick is refused with a toast once 8 paths are selected, while
                            // unticking always works. For example, with 8 selected, tapping an
                            // unticked photo leaves the count at 8.
                            if (selectedPhotoPathList.size() == 8) {
                                ToastUtils.show(PhotoGridViewActivity.this, "您一次最多只可以选择8张图片", Toast.LENGTH_SHORT);
                            } else {
                                viewHolder.checkBox.setChecked(true);
                            }
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Shared by both adapters: the grid uses imageView and checkBox, and the bucket list uses
     * imageView and the two TextViews.
     */
    private class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
        TextView tvBucketName;
        TextView tvBucketNum;
    }

    /**
     * Reads listPhotobuckets directly; it is attached only after the load returns a non-empty
     * list.
     */
    class PhotoListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listPhotobuckets != null ? listPhotobuckets.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return listPhotobuckets != null ? listPhotobuckets.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(PhotoGridViewActivity.this).inflate(R.layout.listview_photo_item, null);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_photo);
                viewHolder.tvBucketName = (TextView) view.findViewById(R.id.tv_bucket_name);
                viewHolder.tvBucketNum = (TextView) view.findViewById(R.id.tv_bucket_num);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Each row's cover is the bucket's first item, loaded from its full image path, so
            // every bucket shown needs at least one item.
            Glide.with(PhotoGridViewActivity.this).load(new File(listPhotobuckets.get(i).photoItems.get(0).getImagePath()))
                    .into(viewHolder.imageView);
            viewHolder.tvBucketName.setText(listPhotobuckets.get(i).bucketName);
            // Shows Photobucket.count rather than the size of photoItems.
            viewHolder.tvBucketNum.setText(String.valueOf(listPhotobuckets.get(i).count));
            return view;
        }
    }

    /**
     * None of these overloads sets ADD_PHOTO_STATE, so the cropped photo goes to SendPostActivity;
     * goodId and goodName are optional and default to "" there.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PhotoGridViewActivity.class);
        context.startActivity(intent);
    }
    public static void launch(Context context,String goodId) {
        Intent intent = new Intent(context, PhotoGridViewActivity.class);
        intent.putExtra("goodId",goodId);
        context.startActivity(intent);
    }
    public static void launch(Context context, String goodId, String goodName) {
        Intent intent = new Intent(context, PhotoGridViewActivity.class);
        intent.putExtra("goodId", goodId);
        intent.putExtra("goodName", goodName);
        context.startActivity(intent);
    }

    /**
     * Casts context to Activity, so the caller must be one; the result Intent carries the cropped
     * path under IMAGE_PATH, with request code ADD_PHOTO here and CHANGE_PHOTO in
     * launchForResultPhoto.
     */
    public static void launchForResult(Context context) {
        Intent intent = new Intent(context, PhotoGridViewActivity.class);
        intent.putExtra(ADD_PHOTO_STATE, true);
        ((Activity) context).startActivityForResult(intent, ADD_PHOTO);
    }
    public static void launchForResultPhoto(Context context) {
        Intent intent = new Intent(context, PhotoGridViewActivity.class);
        intent.putExtra(ADD_PHOTO_STATE, true);
        ((Activity) context).startActivityForResult(intent, CHANGE_PHOTO);
    }
}
