/*
 * Manages an email field and its clear button inside an Activity or a given layout, and validates
 * the address when asked. Either constructor looks up the views first, which also sets decorView,
 * and then attaches listeners that use them. A global layout listener moves focus to tvFocus when
 * the visible window height grows by more than 150 pixels. A text watcher shows the clear button
 * only while the field has text. getEmail returns the address only after validateEmail passes,
 * showing a toast otherwise. The code and password fields are looked up too, but only the password
 * field's typeface is changed.
 */
package app.presenter;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.StringIds;
import util.StringUtils;

public class EmailInputPanel {
    public Activity activity;
    public View rootView;
    public View decorView;
    public LinearLayout emailLayout = null; // 邮箱输入框布局
    public EditText codeInput = null; // 验证码输入框
    public EditText emailInput = null; // 邮箱输入框
    public EditText passwordInput = null; // 密码输入框
    public ImageView emailClearBtn = null;  // 邮箱一键清除按钮
    public TextView submitView = null; //提交按钮
    public TextView tvFocus;  //默认获取焦点的控件

    // 从Activity中查找控件
    public EmailInputPanel(Activity activity) {
        // setListeners needs decorView and the email views, so the lookup must come first.
        this.activity = activity;
        initViewFromActivity(activity);
        setListeners();
    }

    // 指定页面布局
    public EmailInputPanel(Activity activity, View view) {
        // Both fields must be assigned before initViewFromLayout reads them.
        this.activity = activity;
        this.rootView = view;
        initViewFromLayout();
        setListeners();
    }

    public final String getString(int resId) {
        return activity.getResources().getString(resId);
    }

    /**
     * Views are found by id in the Activity's content; only the password field is null-checked
     * here, while setListeners uses emailInput and emailClearBtn without checks.
     */
    public final void initViewFromActivity(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        emailLayout = activity.findViewById(IdRes.ll_email);
        emailInput = activity.findViewById(IdRes.et_email);
        emailClearBtn = activity.findViewById(IdRes.iv_email_clear);
        tvFocus = activity.findViewById(IdRes.tv_focus);
        submitView = activity.findViewById(IdRes.tv_submit);
        codeInput = activity.findViewById(IdRes.et_code);
        passwordInput = activity.findViewById(IdRes.et_password);
        if (passwordInput != null) {
            passwordInput.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Same lookups scoped to rootView; the decor view still comes from the Activity's window.
     */
    public final void initViewFromLayout() {
        decorView = activity.getWindow().getDecorView();
        emailLayout = rootView.findViewById(IdRes.ll_email);
        emailInput = rootView.findViewById(IdRes.et_email);
        emailClearBtn = rootView.findViewById(IdRes.iv_email_clear);
        tvFocus = rootView.findViewById(IdRes.tv_focus);
        submitView = rootView.findViewById(IdRes.tv_submit);
        codeInput = rootView.findViewById(IdRes.et_code);
        passwordInput = rootView.findViewById(IdRes.et_password);
        if (passwordInput != null) {
            passwordInput.setTypeface(Typeface.DEFAULT);
        }
    }

    public void showToast(String toastMsg) {
        ErrorToastHelper.show(activity, toastMsg);
    }

    public final void setListeners() {
        // 监听窗口可视区域高度变化
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Filled in place on each layout pass.
            public final Rect visibilityRect = new Rect();
            // Zero marks the first pass, which only records a baseline height.
            public int lastVisibleHeight = 0;
            private static final int VISIBILITY_THRESHOLD = 150;

            @Override
            public void onGlobalLayout() {

                // 获取窗口可视区域大小
                decorView.getWindowVisibleDisplayFrame(visibilityRect);
                int currentActivityHeight = visibilityRect.height();

                // Example: last 1000 and current 1200 give 1150 < 1200, so focus moves to tvFocus;
                // last 1100 and current 1200 give 1250, so nothing happens.
                if (lastVisibleHeight != 0) {
                    // 可视区域比上次增大超过阈值时，将焦点移到默认控件
                    if (lastVisibleHeight <= currentActivityHeight + VISIBILITY_THRESHOLD) {
                        if (lastVisibleHeight + VISIBILITY_THRESHOLD < currentActivityHeight) {
                            onKeyboardHidden();
                        }
                    }
                }
                // Updated on every pass, so each comparison uses the previous layout's height.
                lastVisibleHeight = currentActivityHeight;
            }
        });

        // PasswordInputFilter runs first, then the length filter caps the text at 32 characters.
        emailInput.setFilters(new InputFilter[]{PasswordInputFilter.getInstance(), new InputFilter.LengthFilter(32)});

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the clear button; empty text uses GONE so it takes no
                // space.
                if (!"".equals(emailInput.getText().toString())) {
                    emailClearBtn.setVisibility(View.VISIBLE);
                } else {
                    emailClearBtn.setVisibility(View.GONE);
                }
            }
        });


        emailClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher above, which then hides this button.
                emailInput.setText("");
            }
        });
    }


    // 将焦点移到默认获取焦点的控件
    public final void onKeyboardHidden() {
        // Both focusable flags are needed, or requestFocus fails on this view, in touch mode in
        // particular.
        tvFocus.setFocusable(true);  //设置焦点
        tvFocus.setFocusableInTouchMode(true); //设置触摸模式可用
        tvFocus.requestFocus();
        tvFocus.requestFocusFromTouch();
    }

    /**
     * 检查邮箱是否合法，不合法给出提示
     *
     */
    public final boolean validateEmail() {
        // Validity comes only from StringUtils.isValidEmail; emptiness just selects the empty or
        // invalid message. The layout background is set on every call, so a valid entry resets an
        // earlier error look.
        String email = emailInput.getText().toString();
        boolean emailFlag = StringUtils.isValidEmail(email);
        if (!emailFlag) {
            if (TextUtils.isEmpty(email)) {
                showToast(getString(StringIds.hw_error_email_empty));
            } else {
                showToast(getString(StringIds.hw_error_email_invalid));
            }
            emailLayout.setBackgroundResource(DrawableIds.hw_inputbox_bg_error);
        } else {
            emailLayout.setBackgroundResource(DrawableIds.hw_inputbox_bg_normal);
        }
        return emailFlag;
    }

    /**
     * Triggers validation, so a toast may appear; returns an empty string, not null, when
     * validation fails.
     */
    public String getEmail() {
        String email = "";
        if (validateEmail()) {
            email = emailInput.getText().toString();
        }
        return email;
    }

    /**
     * 清除界面的邮箱框
     */
    public void clearEmail() {
        // The watcher runs on this setText and hides the clear button.
        if (emailInput != null) {
            emailInput.setText("");
        }
    }
}
