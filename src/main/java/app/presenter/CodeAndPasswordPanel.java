/*
 * Wires a verification-code field and a password field, with their clear and eye buttons, inside
 * an Activity or a given layout, and validates their contents on demand. Either constructor first
 * looks up the views, which also fills decorView, and then attaches listeners that depend on those
 * views. It then puts the password field into plain-text mode. A global layout listener on the
 * window moves focus to tvFocus when the visible height grows sharply, and text watchers show or
 * hide the helper buttons. Callers read values through getCode and getPassword, which validate
 * first and may show an error toast.
 */
package app.presenter;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

public class CodeAndPasswordPanel {
    public TextView submitView = null; //提交按钮
    public LinearLayout codeLayout = null; // 验证码输入框布局
    public EditText codeInput = null; // 验证码输入框
    public LinearLayout passwordLayout = null; // 密码输入框布局
    public EditText passwordInput = null; // 密码输入框
    public EditText emailInput = null; // 邮箱输入框
    public ImageView passwordEyeBtn = null; // 密码显示按钮
    public ImageView codeClearBtn = null; // 验证码一键清除按钮
    /**
     * Receives focus when the visible window height grows by more than the threshold, which takes
     * focus away from the code and password fields.
     */
    public TextView tvFocus;  //默认获取焦点的控件
    public Activity activity;
    public View rootView;
    /**
     * Always taken from the Activity's window, even when views come from a separate layout,
     * because the visible-frame measurement needs the whole window.
     */
    public View decorView;

    // 从Activity中查找控件
    public CodeAndPasswordPanel(Activity activity) {
        this.activity = activity;
        // setListeners reads decorView and the looked-up views, so the lookup must run first or it
        // hits null references.
        initViewFromActivity(activity);
        setListeners();
        // 设置密码为明文状态
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    // 从指定布局中查找控件
    public CodeAndPasswordPanel(Activity activity, View view) {
        // Both fields must be set before initViewFromLayout, which reads activity for the window
        // and rootView for the lookups.
        this.activity = activity;
        this.rootView = view;
        initViewFromLayout();
        setListeners();
        // 设置密码为明文状态
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Resolves a string resource through the Activity's resources; used for the validation
     * messages.
     */
    public final String getString(int resId) {
        return activity.getResources().getString(resId);
    }

    /**
     * Each view is found by id in the Activity's content; an id absent from the layout yields
     * null, and this method and setListeners use the password field, buttons and inputs without
     * null checks.
     */
    public final void initViewFromActivity(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        codeLayout = activity.findViewById(IdRes.ll_code);
        codeInput = activity.findViewById(IdRes.et_code);
        codeClearBtn = activity.findViewById(IdRes.iv_code_clear);
        passwordLayout = activity.findViewById(IdRes.ll_password);
        passwordInput = activity.findViewById(IdRes.et_password);
        // Sets the default typeface explicitly, so the field's font does not depend on what its
        // layout or input type would choose.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordEyeBtn = activity.findViewById(IdRes.iv_password_eye);
        tvFocus = activity.findViewById(IdRes.tv_focus);
        submitView = activity.findViewById(IdRes.tv_submit);
        emailInput = activity.findViewById(IdRes.et_email);
    }

    /**
     * Same lookups as initViewFromActivity, but searched only under rootView.
     */
    public final void initViewFromLayout() {
        decorView = activity.getWindow().getDecorView();
        codeLayout = rootView.findViewById(IdRes.ll_code);
        codeInput = rootView.findViewById(IdRes.et_code);
        codeClearBtn = rootView.findViewById(IdRes.iv_code_clear);
        passwordLayout = rootView.findViewById(IdRes.ll_password);
        passwordInput = rootView.findViewById(IdRes.et_password);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordEyeBtn = rootView.findViewById(IdRes.iv_password_eye);
        tvFocus = rootView.findViewById(IdRes.tv_focus);
        submitView = rootView.findViewById(IdRes.tv_submit);
        emailInput = rootView.findViewById(IdRes.et_email);
    }
    /**
     * Shows the message through ErrorToastHelper with the Activity as context.
     */
    public void showToast(String toastMsg) {
        ErrorToastHelper.show(activity, toastMsg);
    }

    /**
     * 设置输入框与密码显示按钮的监听器
     */
    public final void setListeners() {
        // 监听窗口可视区域高度变化
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused on every layout pass, so no rectangle is allocated per callback.
            public final Rect visibilityRect = new Rect();
            // Zero means no height has been recorded yet, so the first pass only stores a
            // baseline.
            public int lastVisibleHeight = 0;
            // Pixel margin the visible height must grow by before focus is moved; smaller changes,
            // including any shrink, are ignored.
            private static final int VISIBILITY_THRESHOLD = 150;

            @Override
            public void onGlobalLayout() {

                // 获取窗口可视区域大小
                decorView.getWindowVisibleDisplayFrame(visibilityRect);
                int currentActivityHeight = visibilityRect.height();

                // Example: last 1200 and current 1400 give 1200 + 150 < 1400, so focus moves; last
                // 1300 and current 1400 give 1450, not below 1400, so nothing happens.
                if (lastVisibleHeight != 0) {
                    // 可视区域比上次增大超过阈值时，将焦点移到默认控件
                    if (lastVisibleHeight <= currentActivityHeight + VISIBILITY_THRESHOLD) {
                        if (lastVisibleHeight + VISIBILITY_THRESHOLD < currentActivityHeight) {
                            onKeyboardHidden();
                        }
                    }
                }
                // Stored on every pass, whether or not focus moved, so each comparison is against
                // the immediately preceding layout.
                lastVisibleHeight = currentActivityHeight;
            }
        });


        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        };
        codeInput.setOnFocusChangeListener(focusChangeListener);
        passwordInput.setOnFocusChangeListener(focusChangeListener);

        // 密码输入框设置输入过滤和长度限制
        passwordInput.setFilters(new InputFilter[]{PasswordInputFilter.getInstance(), new InputFilter.LengthFilter(20)});
        // Any non-empty text, even a single space, shows the clear button; empty text uses GONE so
        // the button also takes no layout space.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!"".equals(codeInput.getText().toString())) {
                    codeClearBtn.setVisibility(View.VISIBLE);
                } else {
                    codeClearBtn.setVisibility(View.GONE);
                }
            }
        });

        codeClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher above, which then hides this button.
                codeInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye button appears only while there is password text; the length filter on
                // this field caps it at 20 characters.
                if (!"".equals(passwordInput.getText().toString())) {
                    passwordEyeBtn.setVisibility(View.VISIBLE);
                } else {
                    passwordEyeBtn.setVisibility(View.GONE);
                }
            }
        });

        // 密码显示按钮监听
        passwordEyeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果密码框内容为密文，点击后变为明文
                if (passwordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // 切换后将EditText光标置于末尾
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordEyeBtn.setBackgroundResource(DrawableIds.hw_eye_open);
                } else { // 如果密码框内容为明文，点击后变为密文
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // 切换后将EditText光标置于末尾
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordEyeBtn.setBackgroundResource(DrawableIds.hw_eye_close);
                }
            }
        });
    }

    // 将焦点移到默认获取焦点的控件
    public final void onKeyboardHidden() {
        // requestFocus only succeeds on a view that is focusable, and in touch mode also focusable
        // in touch mode, so both flags are set first.
        tvFocus.setFocusable(true);  //设置焦点
        tvFocus.setFocusableInTouchMode(true); //设置触摸模式可用
        tvFocus.requestFocus();
        // Also takes focus when the device is in touch mode.
        tvFocus.requestFocusFromTouch();
    }
    /**
     * 检查验证码是否输入合法，不合法给出提示
     *
     */
    public final boolean validateCode() {
        // StringUtils.isValidCode alone decides validity; emptiness only picks which message is
        // shown. Every call changes the layout background, so a valid entry clears an earlier
        // error look, and a failure also shows a toast.
        String code = codeInput.getText().toString();
        boolean codeFlag = StringUtils.isValidCode(code);
        if (!codeFlag) {
            if (TextUtils.isEmpty(code)) {
                showToast(getString(StringIds.hw_error_code_empty));
            } else {
                showToast(getString(StringIds.hw_error_code_invalid));
            }
            codeLayout.setBackgroundResource(DrawableIds.hw_inputbox_bg_error);
        } else {
            codeLayout.setBackgroundResource(DrawableIds.hw_inputbox_bg_normal);
        }
        return codeFlag;
    }

    /**
     * 检查密码是否输入合法，不合法给出提示
     *
     */
    public final boolean validatePassword() {
        String password = passwordInput.getText().toString();
        boolean pwdFlag = StringUtils.isValidPassword(password);
        if (!pwdFlag) {
            if (TextUtils.isEmpty(password)) {
                showToast(getString(StringIds.hw_error_password_empty));
            } else {
                showToast(getString(StringIds.hw_error_password_invalid));
            }
            passwordLayout.setBackgroundResource(DrawableIds.hw_inputbox_bg_error);
        } else {
            passwordLayout.setBackgroundResource(DrawableIds.hw_inputbox_bg_normal);
        }
        return pwdFlag;
    }

    /**
     * Validates first, so each call can show a toast; on failure it returns an empty string rather
     * than null.
     */
    public String getCode() {
        String code = "";
        if (validateCode()) {
            code = codeInput.getText().toString();
        }
        return code;
    }

    /**
     * Same contract as getCode: validation side effects first, then the text or an empty string.
     */
    public String getPassword() {
        String password = "";
        if (validatePassword()) {
            password = passwordInput.getText().toString();
        }
        return password;
    }

    /**
     * 清除验证码和密码输入框
     */
    public void clearInputs() {
        // Null checks allow calls when a field is absent; setText fires the watchers, which hide
        // the clear and eye buttons.
        if (codeInput != null) {
            codeInput.setText("");
        }
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }
}
