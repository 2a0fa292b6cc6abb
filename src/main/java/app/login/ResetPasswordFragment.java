/*
 * Drives the password-reset step where the user enters a code and a new password for the number
 * set with setPhone. Views are bound and listeners wired in onActivityCreated. Wiring the
 * listeners starts a 60-second resend countdown at once, so the resend control is locked as soon
 * as the screen appears. Submit, exit, back and resend go to a ResetPasswordListener, and exit and
 * back also cancel the countdown. onStop cancels the countdown and returns the resend control to
 * its ready state.
 */
package app.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.recover.BaseFragment;
import app.presenter.CodeAndPasswordPanel;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;

public class ResetPasswordFragment extends BaseFragment {

    public View rootView = null;

    public FrameLayout exitView = null;

    public TextView submitView = null;

    public TextView resendView = null;

    public CodeAndPasswordPanel presenter = null;

    public ResetPasswordListener listener = null;

    public CountDownTimer timer = null;

    /**
     * Defaults to empty and is passed unchanged to onSubmit and onSendCode; nothing here checks
     * it.
     */
    public String phone = "";

    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    @Override
    public boolean isAgreementRequired() {
        return false;
    }

    public void setListener(ResetPasswordListener listener) {
        this.listener = listener;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public interface ResetPasswordListener {
        void onSubmit(String phone, String code, String password);
        void onExit();
        void onSendCode(String phone);
    }

    public final void bindViews() {
        exitView = rootView.findViewById(IdRes.fl_exit);
        submitView = rootView.findViewById(IdRes.tv_submit);
        resendView = rootView.findViewById(IdRes.tv_code_resend);
    }

    /**
     * length is in seconds. The background changes at once, but clickability is switched off
     * inside onTick, so it is reapplied on every tick. Each tick shows the whole seconds left, for
     * example 42s at 42,700 ms.
     */
    public final void startResendCountdown(long length) {
        resendView.setBackgroundResource(DrawableIds.hw_button_send_bg_unclickable);
        timer = new CountDownTimer(length * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendView.setClickable(false);
                resendView.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                resendView.setText(getString(StringIds.hw_inputBox_resendCode));
                resendView.setClickable(true);
                resendView.setBackgroundResource(DrawableIds.hw_button_send_bg_selector);
            }
        }.start();
    }

    public final void bindListeners() {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // The listener is notified first; cancelling afterwards keeps the timer from
                    // writing to the resend control after leaving.
                    listener.onExit();
                    if (timer != null) {
                        timer.cancel();
                    }
                    return true;
                }
                return false;
            }
        });

        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExit();
                if (timer != null) {
                    timer.cancel();
                }
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code and password must both be non-empty; otherwise the tap is ignored without
                // feedback.
                String code = presenter.getCode();
                String pwd = presenter.getPassword();
                boolean formatCheckResult = !"".equals(code);
                formatCheckResult &= !"".equals(pwd);
                if(formatCheckResult){
                    listener.onSubmit(phone, code, pwd);
                }
            }
        });

        // A countdown starts as soon as the listeners are wired, before any tap on resend.
        startResendCountdown(60);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each resend starts a new 60-second countdown and stores it in timer.
                listener.onSendCode(phone);
                startResendCountdown(60);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews();
        bindListeners();
        // The panel is created after the listeners, which read it only on click.
        presenter = new CodeAndPasswordPanel(getActivity(), rootView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.hw_fragment_resetpassword_reset, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onStop() {
        // Runs before super.onStop. The timer field stays non-null after cancel, so this reset
        // also runs on later stops when no countdown is running.
        if (timer != null) {
            timer.cancel();
            resendView.setText(getString(StringIds.hw_inputBox_resendCode));
            resendView.setClickable(true);
            resendView.setBackgroundResource(DrawableIds.hw_button_send_bg_selector);
        }
        super.onStop();
    }

    /**
     * Static accessors that expose an instance's listener, panel, resend view, phone and timer,
     * and start its countdown.
     */
    public static ResetPasswordListener getListener(ResetPasswordFragment ins) {
        return ins.listener;
    }

    public static CodeAndPasswordPanel getPresenter(ResetPasswordFragment ins) {
        return ins.presenter;
    }

    public static TextView getResendView(ResetPasswordFragment ins) {
        return ins.resendView;
    }

    public static String getPhone(ResetPasswordFragment ins) {
        return ins.phone;
    }

    public static void startCountdown(ResetPasswordFragment ins, long s) {
        ins.startResendCountdown(s);
    }

    public static CountDownTimer getTimer(ResetPasswordFragment ins) {
        return ins.timer;
    }
}
