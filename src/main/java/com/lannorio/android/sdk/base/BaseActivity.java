package com.lannorio.android.sdk.base;

import androidx.fragment.app.FragmentActivity;

/** The base of the account layer's screens. */
public class BaseActivity extends FragmentActivity {
}
