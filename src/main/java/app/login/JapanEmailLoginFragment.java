/*
 * Shows an email-and-key login screen with optional Google, Facebook and guest entries, and hands
 * every user choice to a host-supplied LoginCallback. After onCreateView inflates rootView,
 * onActivityCreated runs initViews to pick which controls show from GlobalConfig flags and two
 * activity-stored booleans, then bindListeners, then builds the presenter that reads the typed
 * fields. The Google and Facebook helpers are created only when their flags are on, and their
 * results come back through onActivityResult. setCallback must be called before any click, back
 * press or provider result, since those paths call the callback without a null check.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lannorio.android.sdk.model.GlobalConfig;

import account.recover.BaseFragment;
import app.presenter.LoginPresenter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import auth.login.FacebookLoginHelper;
import auth.login.GoogleLoginManager;
import auth.login.LogoutListener;
import tracking.LoginTracker;
import account.AccountManager;
import util.CryptoUtil;
import util.StringUtils;

public class JapanEmailLoginFragment extends BaseFragment {

    private static final String TAG = "QGLoginForJaPanEmail";
    /**
     * View references stay null until onCreateView sets rootView and initViews looks the rest up,
     * so no method that touches them may run earlier.
     */
    public View rootView = null;
    public FrameLayout exitLayout = null;
    public FrameLayout loginFrame = null;
    public LoginPresenter presenter = null;
    public TextView forgotText = null;
    public TextView registerText = null;
    public TextView loginText = null;
    public TextView freePlayText = null;
    public TextView titleText = null;
    public ImageView logoImage = null;
    public TextView intervalText = null;
    public LinearLayout googleLayout = null;
    public LinearLayout facebookLayout = null;
    public LinearLayout guestLayout = null;
    public LinearLayout emailPasswordLayout = null;
    public LinearLayout forgotRegisterLayout = null;
    public EditText emailInput = null;
    public EditText cdKeyInput = null;
    public LoginCallback callback = null;
    public FacebookLoginHelper facebookLogin = null;
    public GoogleLoginManager googleLogin = null;
    public LinearLayout thirdPartyLayout = null;

    public JapanEmailLoginFragment() {

    }

    public static JapanEmailLoginFragment newInstance() {
        return new JapanEmailLoginFragment();
    }

    @Override
    public boolean onBackPressed() {
        // The account manager's callback is cleared before the host is told to close, so later
        // account events do not reach a closing screen.
        AccountManager.getInstance().setCallback(null);
        callback.onClose();
        return true;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * A null check lets this run before initViews; the button stays unclickable after a submit
     * until this is called with true.
     */
    public void setLoginEnabled(boolean enabled) {
        if (loginText != null) {
            loginText.setClickable(enabled);
        }
    }

    public void finishLoginFlow() {
        // requireActivity throws if the fragment is not attached, so this must only run while
        // attached.
        WaitingDialog.dismissWaiting(requireActivity());
    }

    /**
     * Reads the activity-stored "useGooglePromotion" flag; a detached fragment counts as off.
     */
    public final boolean isGooglePromotionEnabled() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return CryptoUtil.getBoolean(activity, "useGooglePromotion");
        }
        return false;
    }

    public final void initViews() {
        loginFrame = rootView.findViewById(IdRes.frame_login);
        logoImage = rootView.findViewById(IdRes.iv_login_logo);
        titleText = rootView.findViewById(IdRes.tv_title);
        exitLayout = rootView.findViewById(IdRes.fl_exit);
        forgotText = rootView.findViewById(IdRes.tv_forgot);
        registerText = rootView.findViewById(IdRes.tv_register);
        loginText = rootView.findViewById(IdRes.tv_login);
        freePlayText = rootView.findViewById(IdRes.tv_freePlay);
        emailInput = rootView.findViewById(IdRes.et_email);
        cdKeyInput = rootView.findViewById(IdRes.et_cdkey);
        intervalText = rootView.findViewById(IdRes.interval_tv);
        googleLayout = rootView.findViewById(IdRes.ll_google_login);
        facebookLayout = rootView.findViewById(IdRes.ll_fb_login_new);
        guestLayout = rootView.findViewById(IdRes.ll_guest_login_new);
        emailPasswordLayout = rootView.findViewById(IdRes.email_password_layout);
        forgotRegisterLayout = rootView.findViewById(IdRes.ll_forgot_regist);
        thirdPartyLayout = rootView.findViewById(IdRes.ll_gg);
        // The promotion flag sets a first layout, and the GlobalConfig checks below can only hide
        // more. For example, promotion on with googleLoginEnabled false ends with Google hidden
        // and guest still shown.
        if (isGooglePromotionEnabled()) {
            googleLayout.setVisibility(View.VISIBLE);
            guestLayout.setVisibility(View.VISIBLE);
            freePlayText.setVisibility(View.GONE);
        } else {
            googleLayout.setVisibility(View.GONE);
            guestLayout.setVisibility(View.GONE);
            freePlayText.setVisibility(View.VISIBLE);
        }

        if (!isLoginLogoEnabled()) {
            logoImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        } else {
            logoImage.setVisibility(View.VISIBLE);
            logoImage.setImageResource(DrawableIds.login_logo);
            titleText.setVisibility(View.GONE);
        }

        // Automatic login hides the whole email form and the forgot/register row and swaps in a
        // different background.
        if (GlobalConfig.automaticLogin) {
            emailPasswordLayout.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
            forgotRegisterLayout.setVisibility(View.GONE);
            if (loginFrame != null) {
                loginFrame.setBackgroundResource(DrawableIds.bg_automatic_hw);
            }
        }
        if (!GlobalConfig.guestLoginEnabled) {
            Log.d(TAG, "hide freePlayTV login");
            freePlayText.setVisibility(View.GONE);
        }
        if (!GlobalConfig.googleLoginEnabled) {
            Log.d(TAG, "hide googleFL login");
            googleLayout.setVisibility(View.GONE);
        }
        // Third-party row: layout type 2 needs both providers, type 1 needs either one
        if ((GlobalConfig.loginLayoutType == 2 && GlobalConfig.googleLoginEnabled
                && GlobalConfig.facebookLoginEnabled)
                || (GlobalConfig.loginLayoutType == 1 && (GlobalConfig.googleLoginEnabled
                || GlobalConfig.facebookLoginEnabled))) {
            // Example: type 2 with only Google enabled hides this row; type 1 with only Facebook
            // enabled shows it with the Facebook entry.
            thirdPartyLayout.setVisibility(View.VISIBLE);
            if (!GlobalConfig.guestLoginEnabled) {
                guestLayout.setVisibility(View.GONE);
            }
            if (!GlobalConfig.facebookLoginEnabled) {
                facebookLayout.setVisibility(View.GONE);
            }

            // The separator appears only when guest and Facebook sit side by side; with either one
            // hidden it goes away.
            if (guestLayout.getVisibility() == View.VISIBLE
                    && facebookLayout.getVisibility() == View.VISIBLE) {
                intervalText.setVisibility(View.VISIBLE);
            } else {
                intervalText.setVisibility(View.GONE);
            }
        } else {
            thirdPartyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners only read the presenter and the login helpers when clicked, so binding them before
     * onActivityCreated creates those objects is allowed.
     */
    public final void bindListeners() {
        // The root must be focusable in touch mode and hold focus, or it never gets key events and
        // the back key would miss this listener.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of back is handled; its key-up and all other keys return
                // false so normal handling goes on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        return true;
                    }
                }
                return false;
            }
        });

        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onForgot();
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRegister();
            }
        });

        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cdkey = presenter.getCdKey();
                String email = presenter.getEmail();
                // Only an exact empty email or key stops the submit here; the values come from the
                // presenter, not straight from the EditTexts.
                if ("".equals(cdkey) || "".equals(email)) {
                    return;
                }
                callback.onEmailLogin(email, cdkey);
                // Clearing clickability after handing off the request blocks double submits while
                // the host processes the login.
                setLoginEnabled(false);
            }
        });

        freePlayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onGuestLogin();
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The same condition as in initViews, so Facebook and guest clicks are wired only when
        // their row can show.
        if ((GlobalConfig.loginLayoutType == 2 && GlobalConfig.googleLoginEnabled
                && GlobalConfig.facebookLoginEnabled)
                || (GlobalConfig.loginLayoutType == 1 && (GlobalConfig.googleLoginEnabled
                || GlobalConfig.facebookLoginEnabled))) {
            if (GlobalConfig.facebookLoginEnabled) {
                facebookLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "facebookNewTV onClick");
                        runFacebookLogin(JapanEmailLoginFragment.this);
                    }
                });
            }
            if (guestLayout != null) {
                guestLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onGuestLogin();
                    }
                });
            }
        }
        // Google is wired on its own flag, outside the row condition, because the Google entry can
        // also show through the promotion layout.
        if (GlobalConfig.googleLoginEnabled && googleLayout != null) {
            googleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGoogleLogin(JapanEmailLoginFragment.this);
                }
            });
        }
    }

    /**
     * Reads the activity-stored "showLoginLogo" flag; when false or detached, initViews shows the
     * text title in place of the logo.
     */
    public final boolean isLoginLogoEnabled() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return CryptoUtil.getBoolean(activity, "showLoginLogo");
        }
        return false;
    }

    /**
     * facebookLogin is set only when facebookLoginEnabled is on, and the click that reaches here
     * is bound under that same flag.
     */
    public final void loginWithFacebook() {
        LoginTracker.trackFacebookLogin();
        facebookLogin.login(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated for the lookups that follow.
        initViews();
        bindListeners();
        // The presenter is built on the same rootView and started here, and onStop stops it, so it
        // lives between these two lifecycle points.
        presenter = new LoginPresenter(getActivity(), rootView);
        presenter.setup();
        presenter.start();

        if (GlobalConfig.facebookLoginEnabled) {
            facebookLogin = new FacebookLoginHelper();
            // Provider outcomes are mapped onto the host callback: displayName is dropped on
            // success, and a cancel becomes a failure with the text "cancel".
            facebookLogin.setCallback(new LogoutListener() {
                @Override
                public void onSuccess(String openId, String displayName,
                        String accessToken, String appToken,
                        String openType) {
                    // getCallback reads the field when the result arrives, so a callback replaced
                    // after setup still gets it.
                    JapanEmailLoginFragment.
                            getCallback(JapanEmailLoginFragment.this).onThirdPartyLoginSuccess(openId, accessToken, appToken,
                                    openType);
                }

                @Override
                public void onError(String err) {
                    JapanEmailLoginFragment.
                            getCallback(JapanEmailLoginFragment.this).onThirdPartyLoginFailed(err);
                }

                @Override
                public void onCancel() {
                    JapanEmailLoginFragment.
                            getCallback(JapanEmailLoginFragment.this).onThirdPartyLoginFailed("cancel");
                }
            });
            facebookLogin.init();
        }

        if (GlobalConfig.googleLoginEnabled) {
            googleLogin = new GoogleLoginManager();
            // Unlike Facebook, the Google helper takes the activity and listener in one init call.
            googleLogin.init(getActivity(), new LogoutListener() {
                @Override
                public void onSuccess(String openId, String displayName,
                        String accessToken, String appToken,
                        String openType) {
                    JapanEmailLoginFragment.
                            getCallback(JapanEmailLoginFragment.this).onThirdPartyLoginSuccess(openId, accessToken, appToken,
                                    openType);
                }

                @Override
                public void onError(String err) {
                    JapanEmailLoginFragment.
                            getCallback(JapanEmailLoginFragment.this).onThirdPartyLoginFailed(err);
                }

                @Override
                public void onCancel() {
                    JapanEmailLoginFragment.
                            getCallback(JapanEmailLoginFragment.this).onThirdPartyLoginFailed("cancel");
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to both helpers without checking requestCode; each helper
        // decides whether it is for it. The waiting dialog is dismissed after any result while
        // Google is active, whatever the request.
        if (GlobalConfig.googleLoginEnabled && googleLogin != null) {
            googleLogin.onActivityResult(requestCode, resultCode, data);
            finishLoginFlow();
        }
        if (GlobalConfig.facebookLoginEnabled && facebookLogin != null) {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(LayoutIds.hw_fragment_email_login_japan, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // Runs on every start, so a saved email from the host replaces the field's text each time
        // the screen comes back to the foreground.
        if (callback != null && StringUtils.isNotEmpty(callback.getSavedEmail())) {
            emailInput.setText(callback.getSavedEmail());
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        // The presenter is stopped before the framework's own stop handling.
        presenter.stop();
        super.onStop();
    }

    /**
     * Google sign-in starts only when the shared static client exists and is connected; otherwise
     * the click does nothing.
     */
    public final void runGoogleLogin() {
        GoogleApiClient apiClient = GoogleLoginManager.googleApiClient;
        if (apiClient != null && apiClient.isConnected()) {
            Log.e(TAG, "google service is not connected.");
            LoginTracker.trackGoogleLogin();
            googleLogin.login(getActivity());
        }
    }

    /**
     * Static bridges used by the anonymous listeners to reach instance members.
     */
    public static void runFacebookLogin(JapanEmailLoginFragment fragment) {
        fragment.loginWithFacebook();
    }

    public static void startGoogleLogin(JapanEmailLoginFragment fragment) {
        fragment.runGoogleLogin();
    }

    /**
     * Returns the field as it is at call time, which may be null if setCallback was never called.
     */
    public static LoginCallback getCallback(JapanEmailLoginFragment fragment) {
        return fragment.callback;
    }

    public static LoginPresenter getPresenter(JapanEmailLoginFragment fragment) {
        return fragment.presenter;
    }

    /**
     * Implemented by the host to receive each user choice from this screen: guest play, email
     * login with the typed key, third-party success or failure, register, forgot and close.
     * getSavedEmail supplies the email that onStart fills into the field when it is not empty.
     */
    public interface LoginCallback {

        void onGuestLogin();

        void onEmailLogin(String email, String cdkey);

        void onThirdPartyLoginSuccess(String openId, String accessToken,
                String appToken, String openType);

        String getSavedEmail();

        void onRegister();

        void onForgot();

        void onClose();

        void onThirdPartyLoginFailed(String error);
    }
}
