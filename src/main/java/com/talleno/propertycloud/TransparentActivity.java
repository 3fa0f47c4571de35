/*
 * Finishes as soon as it is created, returning RESULT_OK with the caller's "data" extra copied
 * into the result (null when absent).
 */
package com.talleno.propertycloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 透明页：把应用带到前台，并把收到的"data"原样作为结果返回
 */
public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("data", getIntent().getStringExtra("data")));
        finish();
    }
}
