package com.torridor;

public class HaiTaoBaseActivity extends BaseActivity {
}
