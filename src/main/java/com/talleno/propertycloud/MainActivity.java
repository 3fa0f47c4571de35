/*
 * Activity that only has its DataManager injected from the app graph when it is created; it sets
 * no content of its own.
 */
package com.talleno.propertycloud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talleno.propertycloud.manager.DataManager;

import javax.inject.Inject;

/**
 * 旧版主页，现由HomeActivity承担
 */
public class MainActivity extends AppCompatActivity {
    @Inject
    DataManager mDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInjectGraph().inject(this);
    }
}
