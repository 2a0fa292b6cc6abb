/*
 * Drives a sign-up screen: it inflates the layout, wires the exit control, the back key, the
 * sign-up control and the resend-code control, and hands user actions to a RegisterListener set by
 * the host. In onActivityCreated it reads whether verification is needed, binds views and
 * listeners, and then builds the two panel objects that supply the entered email, code and
 * password. onStart starts the register panel once. The agreement checkbox mirrors and updates the
 * SDK-wide agreed flag, and its text turns two marked clauses into tappable spans. After each
 * send, a 60-second countdown locks the resend control.
 */
package app.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import account.recover.BaseFragment;
import app.config.AppConfig;
import app.presenter.EmailInputPanel;
import app.presenter.RegisterPresenter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;
import util.CryptoUtil;

import com.lannorio.android.sdk.AppSdk;
import com.lannorio.android.sdk.service.QuickGameSdkService;

public class RegisterFragment extends BaseFragment {

    /**
     * Set in onCreateView; every bind method and both panels look up views under it, so they must
     * run after inflation.
     */
    public View rootView = null;

    public FrameLayout exitView = null;

    public RegisterPresenter registerPresenter = null;

    public CheckBox agreeCheck = null;

    public TextView signUpView = null;

    public LinearLayout codeLayout = null;

    public RegisterListener listener = null;

    public TextView resendView = null;

    public TextView clauseView;

    public EmailInputPanel sendCodePresenter = null;

    /**
     * Static, so the single value set through setSdkService is shared by every instance.
     */
    public static QuickGameSdkService sdkService;

    public Activity activity = null;

    public String email = "";

    /**
     * Read from CryptoUtil under the key isNeedVerify in onActivityCreated. That happens before
     * bindViews uses it to show the code row and before sign-up decides whether to pass a
     * password.
     */
    public boolean needVerify;

    /**
     * Holds only the latest resend countdown; starting a new one replaces the reference.
     */
    public CountDownTimer timer = null;

    /**
     * Guards onStart so the register panel is started on the first start only, not again each time
     * the fragment is restarted.
     */
    public boolean firstStart = true;
    public Agreement.ClauseListener clauseListener = null;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public boolean isAgreementRequired() {
        return false;
    }

    public void setClauseListener(Agreement.ClauseListener clauseListener) {
        this.clauseListener = clauseListener;
    }

    public void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public interface RegisterListener {
        void onExit();
        void onRegister(String email, String code, String password);
        void onSendCode(String email);
    }

    public static void setSdkService(QuickGameSdkService sdkService) {
        RegisterFragment.sdkService = sdkService;
    }

    /**
     * Builds the clause text from a string resource in one of two formats. With 《》 brackets, each
     * bracketed title, brackets included, becomes a span. With @ markers, the markers are dropped
     * and the span offsets are moved left to cover the same words. Span id 1 goes to the first
     * clause and id 2 to the second, and both report to clauseListener.
     */
    public final void setupAgreementText() {
        String text = getString(StringIds.sdk_agreement_content2);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(text);
        if (text.contains("《")) {
            int clauseStart1 = text.indexOf("《");
            int clauseEnd1 = text.indexOf("》");
            int clauseStart2 = text.indexOf("《", clauseStart1 + 1);
            int clauseEnd2 = text.indexOf("》", clauseEnd1 + 1);
            if (clauseStart1 != -1) {
                Agreement.ClauseSpan spanUser = new Agreement.ClauseSpan(1, clauseListener);
                // The end is clauseEnd1 + 1 because span ends are exclusive; for 《A》 at indexes 0
                // to 2, the span covers 0 to 3, the whole title.
                spannable.setSpan(spanUser, clauseStart1, clauseEnd1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                Agreement.ClauseSpan spanPrivacy = new Agreement.ClauseSpan(2, clauseListener);
                spannable.setSpan(spanPrivacy, clauseStart2, clauseEnd2 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            // '@' marks the clause bounds; the span offsets shift once the markers are removed
            int clauseStart1 = text.indexOf("@");
            int clauseEnd1 = text.indexOf("@", clauseStart1 + 1);
            int clauseStart2 = text.indexOf("@", clauseEnd1 + 1);
            int clauseEnd2 = text.indexOf("@", clauseStart2 + 1);
            String newContent = text.replace("@", "");
            spannable = new SpannableStringBuilder(newContent);
            if (clauseStart1 != -1) {
                Agreement.ClauseSpan spanUser = new Agreement.ClauseSpan(1, clauseListener);
                // Example with text a@b@c@d@: the markers sit at 1, 3, 5 and 7, and the cleaned
                // text is abcd. The first span runs from 1 to 3 - 1 = 2 and covers b. Its start
                // needs no shift because the removed marker sat exactly there, but one marker
                // before the end is gone, so the end moves left by one.
                spannable.setSpan(spanUser, clauseStart1, clauseEnd1 - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                Agreement.ClauseSpan spanPrivacy = new Agreement.ClauseSpan(2, clauseListener);
                // The second clause has two removed markers before its start and three before its
                // end: start 5 - 2 = 3 and end 7 - 3 = 4 give d in abcd. Math.min keeps the end
                // within the cleaned text.
                spannable.setSpan(spanPrivacy, clauseStart2 - 2, Math.min(clauseEnd2 - 3, newContent.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // LinkMovementMethod makes the clause spans react to taps, and the transparent highlight
        // hides the tap highlight. getContext() returns null when the fragment is not attached, so
        // the color is set only when it is attached.
        clauseView.setMovementMethod(LinkMovementMethod.getInstance());
        if (getContext() != null) {
            clauseView.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
        clauseView.setText(spannable);
    }

    /**
     * Looks up the views and sets their starting state from needVerify and the app config. When
     * the agreement was already accepted, the checkbox is checked and the whole agreement row is
     * hidden, so sign-up passes the agreement check without the user seeing it.
     */
    public final void bindViews() {
        exitView = rootView.findViewById(IdRes.fl_exit);
        agreeCheck = rootView.findViewById(IdRes.cb_agree);
        signUpView = rootView.findViewById(IdRes.tv_signUp);
        clauseView = rootView.findViewById(IdRes.tv_clause_content);
        resendView = rootView.findViewById(IdRes.tv_code_resend);
        codeLayout = rootView.findViewById(IdRes.ll_code);
        if (needVerify) {
            codeLayout.setVisibility(View.VISIBLE);
        }
        if (AppConfig.getInstance().agreed) {
            agreeCheck.setChecked(true);
            agreeCheck.setVisibility(View.GONE);
            rootView.findViewById(IdRes.ll_agreement).setVisibility(View.GONE);
        }
        setupAgreementText();
    }

    /**
     * length is in seconds and the timer ticks every second. Each tick writes the whole seconds
     * left, so with 60, a tick at 59,400 ms left shows 59s. onFinish restores the label,
     * clickability and background, reaching the view through getResendView.
     */
    public final void startResendCountdown(long length) {
        resendView.setClickable(false);
        resendView.setBackgroundResource(DrawableIds.hw_button_send_bg_unclickable);
        timer = new CountDownTimer(length * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getResendView(RegisterFragment.this).setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                getResendView(RegisterFragment.this).setText(getString(StringIds.hw_inputBox_resendCode));
                getResendView(RegisterFragment.this).setClickable(true);
                getResendView(RegisterFragment.this).setBackgroundResource(DrawableIds.hw_button_send_bg_selector);
            }
        }.start();
    }

    /**
     * Requesting focus on the root in touch mode lets its key listener receive the back key. On
     * key-down it calls onExit and consumes the event, so the activity does not handle that back
     * press.
     */
    public final void bindListeners() {
        rootView.setFocusableInTouchMode(true);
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

        signUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is checked first; without it, a toast asks for agreement. With it,
                // email and code must both be non-empty, otherwise nothing happens and no message
                // is shown. The password is read only when verification is needed and is null
                // otherwise.
                if (agreeCheck.isChecked()) {
                    String email = registerPresenter.getEmail();
                    String code = registerPresenter.getCode();
                    String pwd = needVerify ? registerPresenter.getPassword() : null;
                    boolean formatCheckResult = !"".equals(code);
                    formatCheckResult &= !"".equals(email);
                    if(formatCheckResult){
                        listener.onRegister(email, code, pwd);
                    }
                } else {
                    registerPresenter.showToast(getString(StringIds.sdk_agreement_content3));
                }
            }
        });

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address comes from the send-code panel, not the register panel. An empty
                // email is only logged. Otherwise the listener is asked to send a code, and the
                // control locks for 60 seconds at once, without waiting for any send result.
                String email = sendCodePresenter.getEmail();
                if ("".equals(email)) {
                    Log.d("QGRegisterFragment", "email is empty");
                    return;
                }
                listener.onSendCode(email);
                startResendCountdown(60);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // needVerify must be read before bindViews, which uses it. The panels are created after
        // bindListeners, which works because the click handlers read them only when tapped.
        needVerify = CryptoUtil.getBoolean(activity, "isNeedVerify");
        bindViews();
        bindListeners();

        sendCodePresenter = new EmailInputPanel(activity, rootView);

        registerPresenter = new RegisterPresenter(activity, rootView);
        registerPresenter.init();
        if (AppConfig.getInstance().agreed) {
            agreeCheck.setChecked(true);
        }

        // This replaces the config-based value set just above with the SDK's stored flag. The
        // change listener is attached afterwards, so this initial setChecked does not write back
        // to the SDK.
        agreeCheck.setChecked(AppSdk.getInstance().isAgreed());
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSdk.getInstance().setAgreed(isChecked);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.hw_fragment_register, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to resendView after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onActivityCreated runs before onStart, so registerPresenter already exists here.
        if (firstStart) {
            registerPresenter.start();
            firstStart = false;
        }
    }

    /**
     * Static accessors that let other code reach an instance's fields and its countdown by passing
     * the fragment.
     */
    public static RegisterListener getListener(RegisterFragment ins) { return ins.listener; }
    public static RegisterPresenter getRegisterPresenter(RegisterFragment ins) {return ins.registerPresenter; }
    public static EmailInputPanel getSendCodePresenter(RegisterFragment ins) {return ins.sendCodePresenter; }
    public static CheckBox getAgreeCheck(RegisterFragment ins) {return ins.agreeCheck; }
    public static TextView getResendView(RegisterFragment ins) {return ins.resendView; }
    public static boolean needsVerify(RegisterFragment ins) {return ins.needVerify; }
    public static void startCountdown(RegisterFragment ins, long s) {ins.startResendCountdown(s); }
}
