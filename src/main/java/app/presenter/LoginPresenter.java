package app.presenter;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.res.IdRes;
import app.res.StringIds;
import util.StringUtils;

/** The email login form: the email and the account's password (the "cdkey" field), each checked before it is read. */
public class LoginPresenter {
    private final FragmentActivity activity;
    private final EmailInputPanel emailPanel;
    private final EditText cdKeyInput;

    public LoginPresenter(FragmentActivity activity, View root) {
        this.activity = activity;
        emailPanel = new EmailInputPanel(activity, root);
        cdKeyInput = root.findViewById(IdRes.et_cdkey);
    }

    public void setup() {
        cdKeyInput.setFilters(new InputFilter[]{PasswordInputFilter.getInstance(), new InputFilter.LengthFilter(20)});
    }

    public void start() {
        emailPanel.emailInput.requestFocus();
    }

    /** The key is not kept once the screen is left. */
    public void stop() {
        cdKeyInput.setText("");
    }

    public String getEmail() {
        return emailPanel.getEmail();
    }

    /** "" after a message when the key is missing or malformed. */
    public String getCdKey() {
        String key = cdKeyInput.getText().toString();
        if (StringUtils.isValidPassword(key)) return key;
        ErrorToastHelper.show(activity, activity.getString(TextUtils.isEmpty(key) ? StringIds.hw_error_password_empty : StringIds.hw_error_password_invalid));
        return "";
    }
}
