/*
 * Injects its DataManager, starts HomeActivity and finishes at once, so this screen is not left on
 * the back stack.
 */
package com.talleno.propertycloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talleno.propertycloud.manager.DataManager;

import javax.inject.Inject;

/**
 * 欢迎页：进入首页，由首页决定登录或选择小区
 */
public class WelcomeActivity extends AppCompatActivity {
    @Inject
    DataManager mDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInjectGraph().inject(this);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
