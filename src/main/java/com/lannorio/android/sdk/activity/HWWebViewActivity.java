package com.lannorio.android.sdk.activity;

import com.lannorio.android.sdk.base.BaseActivity;

/** The float ball's web page (extra "url"); its screen comes with the user-center work. */
public class HWWebViewActivity extends BaseActivity {
}
