/*
 * Shows a list of dial regions and returns the one tapped. On create, a background thread copies
 * region.db from assets to RegionDB.getPath if the file is missing. It then signals mHandler,
 * which queries the regions sorted ascending and fills the list on the main thread. A tap returns
 * the MadeRegion at that position under "regions" with RESULT_OK. If the query yields nothing, a
 * single default region with id 86 is listed, so the list is never empty.
 */
package com.torridor.module.user;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.dao.MadeRegionDao;
import com.torridor.db.RegionDB;
import com.torridor.model.MadeRegion;
import com.elleria.yodao.DaoFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择区域
 * 
 */
public class SelectionRegionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListSelectionRegion;
    private boolean isLoadSuccessed = false;
    /**
     * Holds the regions in the same order as the adapter's names, so a list position indexes this
     * list directly.
     */
    protected List<MadeRegion> mRegions = new ArrayList<MadeRegion>();
    protected int mRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_region);
        initTop(getString(R.string.selection_region_title));
        mRequestCode = getIntent().getIntExtra("requestCode", 0);
        mListSelectionRegion = (ListView) findViewById(R.id.listSelectionRegion);
        mListSelectionRegion.setOnItemClickListener(this);
        initData();
    }

    protected void initData() {
        // The asset copy is file I/O, so it runs off the main thread.
        new Thread(new Runnable() {
            public void run() {
                isLoadSuccessed = copyAssetsToFilesystem("region.db");
                // mHandler is created while the activity is constructed on the main thread, so
                // loadDataFromDB and setAdapter run there and can touch the ListView.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void loadDataFromDB() {
        MadeRegionDao regionDao = DaoFactory.create(MadeRegionDao.class, RegionDB.getInstance(this));
        // Sorted ascending, so list positions follow the stored sort order.
        final List<MadeRegion> regions = regionDao.findListOrderBySortAsc();
        setAdapter(regions);
    }

    /**
     * Copies the region database from assets on first use.
     */
    private boolean copyAssetsToFilesystem(String assetsSrc) {
        File file = new File(RegionDB.getPath(this));
        // An existing file is kept as is, and the method returns true without copying.
        if (!file.exists()) {
            InputStream istream = null;
            OutputStream ostream = null;
            try {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                AssetManager am = getAssets();
                istream = am.open(assetsSrc);
                ostream = new FileOutputStream(file.getAbsolutePath());
                // The copy runs in 1 KB chunks; read returns -1 at end of stream, which ends the
                // loop.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = istream.read(buffer)) > 0) {
                    ostream.write(buffer, 0, length);
                }
                istream.close();
                ostream.close();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if ((null != istream))
                        istream.close();
                    if (null != ostream)
                        ostream.close();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                // A failed copy deletes the partial file, so the next open retries the copy rather
                // than finding an incomplete database.
                file.delete();
                return false;
            }
        }
        return true;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            loadDataFromDB();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // RegisterActivity reads this back with getSerializableExtra.
            intent.putExtra("regions", mRegions.get(position));
            setResult(RESULT_OK, intent);
            finish();
    }

    public static void launcheForResult(Activity activity, int requestCode) {
        // The request code goes only to startActivityForResult; the caller matches it in
        // onActivityResult.
        activity.startActivityForResult(new Intent(activity, SelectionRegionActivity.class), requestCode);
    }

    protected void setAdapter(List<MadeRegion> list) {
        if (list != null) {
            // A null result adds nothing, which leads to the fallback below.
            mRegions.addAll(list);
        }
        List<String> objects = new ArrayList<String>();
        // An empty list, whether from the query or from null, gets one default region with id 86.
        if(mRegions.size()==0){
        	MadeRegion region=new MadeRegion();
        	region.setRegionId("86");
        	region.setRegionName("中国");
        	mRegions.add(region);
        }
        for (int i = 0; i < mRegions.size(); i++) {
            objects.add(mRegions.get(i).getRegionName());
        }
        // Only names are displayed; they are built from mRegions in order, so positions line up
        // for onItemClick.
        mListSelectionRegion.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, objects));
    }
}
