package com.lannorio.android.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannorio.android.sdk.service.QuickGameSdkService;

import app.res.IdRes;
import app.res.LayoutIds;

/**
 * The float ball over an activity's window: half a ball at the left edge (qg_float_half); tapped, the
 * whole ball and its menu (qg_float_whole), whose items start QuickGameSdkService's float pages.
 */
public class FloatView extends FrameLayout {

    /** Adds the ball to the activity's window. */
    public FloatView(Activity activity) {
        super(activity);
        setTag(FloatView.class);
        show(false);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /** The activity's float ball, or null. */
    public static FloatView of(Activity activity) {
        return (FloatView) activity.getWindow().getDecorView().findViewWithTag(FloatView.class);
    }

    /** The half ball, or the whole ball with its menu. */
    public void show(final boolean whole) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(whole ? LayoutIds.qg_float_whole : LayoutIds.qg_float_half, this);
        findViewById(IdRes.iv_float_ball).setOnClickListener(v -> show(!whole));
        if (!whole) return;
        page(IdRes.tv_float_user, "float_first_page");
        page(IdRes.tv_float_web, "float_second_page");
        page(IdRes.tv_float_service, "float_thrid_page");
        page(IdRes.tv_float_share, "float_fourth_page");
    }

    private void page(int id, final String action) {
        findViewById(id).setOnClickListener(v -> getContext().startService(new Intent(getContext(), QuickGameSdkService.class).setAction(action)));
    }
}
