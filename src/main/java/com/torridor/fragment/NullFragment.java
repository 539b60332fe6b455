/*
 * Displays the fragment_home layout without binding any views, and shows a short "跳转" toast each
 * time the fragment resumes.
 */
package com.torridor.fragment;

import android.os.Bundle;
import android.view.View;

import com.cn.melvono.tab.BaseFragment;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.R;

/**
 * 撰写
 * 
 */
public class NullFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, with 1 passed as the duration.
        ToastUtils.show(activity, "跳转", 1);
    }
}
