/*
 * Collects an email for the first password-reset step and forwards it through
 * SendCodeListener.onSubmit; the exit control and the back key call onExit. Views and listeners
 * are bound in onActivityCreated, then the email panel is created, and every onStart clears the
 * entered email.
 */
package app.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.recover.BaseFragment;
import app.presenter.EmailInputPanel;
import app.res.IdRes;
import app.res.LayoutIds;

public class ResetPasswordSendCodeFragment extends BaseFragment {

    public View rootView = null;

    public FrameLayout exitView = null;

    public TextView submitView = null;

    public SendCodeListener listener = null;

    public EmailInputPanel presenter = null;

    public static ResetPasswordSendCodeFragment newInstance() {
        return new ResetPasswordSendCodeFragment();
    }

    @Override
    public boolean isAgreementRequired() {
        return false;
    }

    public void setListener(SendCodeListener listener) {
        this.listener = listener;
    }

    public interface SendCodeListener {
        void onSubmit(String email);
        void onExit();
    }

    public final void bindViews() {
        exitView = rootView.findViewById(IdRes.fl_exit);
        submitView = rootView.findViewById(IdRes.tv_submit);
    }

    public final void bindListeners() {
        rootView.setFocusableInTouchMode(true);
        // Focus on the root lets its key listener see the back key; on key-down it calls onExit
        // and consumes the event.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    listener.onExit();
                    return true;
                }
                return false;
            }
        });

        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExit();
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty email is dropped without any message; any other value goes to onSubmit
                // as entered.
                String email = presenter.getEmail();
                if ("".equals(email)) {
                    return;
                }
                listener.onSubmit(email);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews();
        bindListeners();
        // Created after bindListeners. The submit handler reads it only on tap, and onStart, which
        // runs after onActivityCreated, relies on it being set.
        presenter = new EmailInputPanel(getActivity(), rootView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.hw_fragment_resetpassword_sendcode, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing on every start means the field is empty each time the screen is started again,
        // not only the first time.
        presenter.clearEmail();
    }
    /**
     * Static accessors that expose an instance's listener and email panel.
     */
    public static SendCodeListener getListener(ResetPasswordSendCodeFragment ins) {
        return ins.listener;
    }

    public static EmailInputPanel getPresenter(ResetPasswordSendCodeFragment ins) {
        return ins.presenter;
    }
}
