package com.dc;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: an AppCompat activity, so screens have the support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
