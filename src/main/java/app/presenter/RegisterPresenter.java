package app.presenter;

import android.app.Activity;
import android.view.View;

/** The register form: email, code and password, each checked before it is read. */
public class RegisterPresenter extends CodeAndPasswordPanel {
    public EmailInputPanel emailPanel;

    public RegisterPresenter(Activity activity, View view) {
        super(activity, view);
    }

    public void init() {
        emailPanel = new EmailInputPanel(activity, rootView);
    }

    /** Starts with an empty form. */
    public void start() {
        clearInputs();
    }

    public String getEmail() {
        return emailPanel.getEmail();
    }
}
