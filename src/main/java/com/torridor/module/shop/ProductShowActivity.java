/*
 * Hosts the product showcase layout: launch starts it with the product id as an extra and a custom
 * enter animation, and onCreate inflates the layout and hides its top bar.
 */
package com.torridor.module.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torridor.BaseActivity;
import com.torridor.R;

public class ProductShowActivity extends BaseActivity {

    private static final String EXTRA_ID = "EXTRA_ID";
    private View mTopBar;

    public static void launch(Context context, int productId) {
        Intent intent = new Intent(context, ProductShowActivity.class);
        intent.putExtra(EXTRA_ID, productId);

        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_close, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_show);
        initView();
    }

    private void initView() {
        mTopBar = findViewById(R.id.topBar);
        mTopBar.setVisibility(View.GONE);
    }
}
