/*
 * A tab view that wraps one centered TextView filling the frame, showing a given background
 * resource and title. Every constructor chains to the five-argument one, which calls initView
 * once. Selection drives the text color: selected uses textColor_a and unselected uses
 * textColor_b. Assigning tab position 0 selects the tab.
 */
package com.lannorio.android.sdk.facebook.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import resources.ColorIds;

public class ChoiceBarTab extends FrameLayout {

    /**
     * Stays -1 until setTabPosition assigns a position.
     */
    public int tabPosition = -1;
    public Context context;
    public TextView textView;

    public ChoiceBarTab(Context context, int imageId, String title) {
        this(context, null, imageId, title);
    }

    public ChoiceBarTab(Context context, AttributeSet attrs, int imageId, String title) {
        this(context, attrs, 0, imageId, title);
    }

    public ChoiceBarTab(Context context, AttributeSet attrs, int defStyleAttr, int imageId,
                        String title) {
        super(context, attrs, defStyleAttr);
        initView(context, imageId, title);
    }

    /**
     * Must run before setSelected, because setSelected uses textView and context. The constructor
     * guarantees this order. setPadding takes raw pixels, while the text size is in sp.
     */
    public final void initView(Context context, int imageId, String title) {
        this.context = context;
        textView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        textView.setBackgroundResource(imageId);
        textView.setTextColor(this.context.getResources().
                getColor(ColorIds.hw_dialog_content_textColor_b));
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 14, 0, 24);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setLayoutParams(params);
        this.addView(textView);
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int position) {
        this.tabPosition = position;
        // Only position 0 selects the tab automatically. Other positions leave the current
        // selection as it is rather than clearing it.
        if (position == 0) {
            setSelected(true);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The selected flag is copied to the TextView so that a state-dependent background on it
        // can follow the tab's selection.
        super.setSelected(selected);
        if (selected) {
            textView.setTextColor(this.context.getResources().
                    getColor(ColorIds.hw_dialog_content_textColor_a));
            textView.setSelected(true);
        } else {
            textView.setTextColor(this.context.getResources().
                    getColor(ColorIds.hw_dialog_content_textColor_b));
            textView.setSelected(false);

        }
    }


}
