package com.lannorio.android.sdk.activity;

import com.lannorio.android.sdk.base.BaseActivity;

/** The user center, which the float ball opens; its screen comes with the user-center work. */
public class HWAccountCenterActivity extends BaseActivity {
}
