package com.cn.melvono.tab;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
