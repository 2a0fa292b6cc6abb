/*
 * Lets a signed-in user change their password: bindViews wires two password fields, their show and
 * hide eye icons, a submit button and a back button, while onCreate binds the user-center service
 * and registers a local broadcast receiver. Submit validates the input, shows a loading dialog and
 * asks the service binder to modify the password. The outcome arrives as a local broadcast, which
 * ModifyPasswordReceiver turns into a Handler message filled by parseResultBundle. handleMessage
 * then dismisses the loading dialog and either toasts an error, or stores the new token and shows
 * a confirmation that closes the screen.
 */
package com.lannorio.android.sdk.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannorio.android.sdk.model.AuthToken;
import com.lannorio.android.sdk.model.QGLocalTokenManager;
import com.lannorio.android.sdk.service.QuickGameSdkService;

import account.AccountManager;
import account.recover.LoadingDialogFragment;

import app.presenter.ErrorToastHelper;
import app.presenter.PasswordInputFilter;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;

import binder.UserCenterBinder;

import util.StringUtils;

public class HWModifyPwActivity extends FragmentActivity implements Handler.Callback
{
    /**
     * Built during activity construction with this activity as its callback, so it uses the main
     * thread's looper and handleMessage runs on the UI thread.
     */
    public Handler handler = new Handler(this);
    public ModifyPasswordReceiver modifyPwReceiver;
    /**
     * Replaced on each showLoading call, so dismissLoading only reaches the most recent dialog.
     */
    public LoadingDialogFragment loadingDialog;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; the submit handler
     * calls it directly.
     */
    public UserCenterBinder serviceBinder;
    public ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            serviceBinder = (UserCenterBinder) service;

            // Besides keeping the binder, asks it to load user info when a token exists but has no
            // user data yet.
            AuthToken token = AccountManager.getInstance().getAuthToken();
            if (token != null && token.getUserData() == null)
            {
                serviceBinder.getUserInfo();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            serviceBinder = null;
        }
    };

    public EditText newPwInput = null;
    public EditText oldPwInput = null;
    public TextView submitButton = null;
    public FrameLayout backLayout = null;
    public ImageView eyeNewIcon = null;
    public ImageView eyeOldIcon = null;

    public void showLoading(String tag)
    {
        // A new dialog is made on each call; an empty or null tag is replaced by the empty string
        // as the fragment tag.
        loadingDialog = LoadingDialogFragment.newInstance();
        if (TextUtils.isEmpty(tag))
        {
            loadingDialog.show(getSupportFragmentManager(), "");
        }
        else
        {
            loadingDialog.show(getSupportFragmentManager(), tag);
        }
    }

    public void dismissLoading()
    {
        // Checks the fragment and its dialog, so calling this before any showLoading or after the
        // dialog has closed does nothing; dismissAllowingStateLoss avoids the exception a plain
        // dismiss throws once the activity state has been saved.
        if (null != loadingDialog && null != loadingDialog.getDialog()
                && loadingDialog.getDialog().isShowing())
        {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.hw_activity_changepassword);
        bindViews();

        // The explicit intent plus action selects the user-center binding of the SDK service;
        // BIND_AUTO_CREATE starts the service if needed, and the binder arrives later through
        // serviceConnection.
        Intent intent = new Intent(this, QuickGameSdkService.class);
        intent.setAction("com.game.android.sdk.USER_CENTER_SERVICE");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Registered here so the result broadcast of any later submit is caught while the activity
        // lives.
        registerPwReceiver();

    }

    @Override
    public void onDestroy()
    {
        // Teardown mirrors onCreate: the service is unbound and the receiver dropped before
        // super.onDestroy, so later broadcasts no longer reach this activity's handler.
        unbindService(serviceConnection);

        unregisterPwReceiver();

        super.onDestroy();
    }

    /**
     * Maps the broadcast extras to msg.arg1 and msg.obj. The checks run in order and later ones
     * overwrite earlier ones, so the last present key wins: extras holding both error_data and
     * data give arg1 = 3 and obj = the data string. With none of the three keys arg1 keeps its
     * value, which is 0 for a fresh message and matches no case in handleMessage.
     */
    public final void parseResultBundle(Message msg, Bundle bundle)
    {
        if (bundle.containsKey("result"))
        {
            msg.arg1 = 1;
        }

        if (bundle.containsKey("error_data"))
        {
            msg.arg1 = 2;
            msg.obj = bundle.getString("error_data");
        }

        if (bundle.containsKey("data"))
        {
            msg.arg1 = 3;
            msg.obj = bundle.getString("data");
        }
    }

    public final void registerPwReceiver()
    {
        // The null check keeps a second call from registering a second receiver.
        if (modifyPwReceiver == null)
        {
            modifyPwReceiver = new ModifyPasswordReceiver();
            IntentFilter pwFilter = new IntentFilter();
            // Must match the action tested in ModifyPasswordReceiver.onReceive; registration goes
            // through LocalBroadcastManager, so only broadcasts sent within this app's process
            // arrive.
            pwFilter.addAction("com.game.android.sdk.MODIYF_PASSWORD");
            LocalBroadcastManager.getInstance(this).registerReceiver(modifyPwReceiver, pwFilter);
        }
    }

    public final void unregisterPwReceiver()
    {
        if (modifyPwReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(modifyPwReceiver);
            // Clearing the field lets registerPwReceiver register again later.
            modifyPwReceiver = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Any message other than a password result (what 5) only closes the loading dialog.
        if (msg.what != 5)
        {
          dismissLoading();
        }
        else
        {
            dismissLoading();
            // arg1: 1 = result, 2 = error message, 3 = the session's new auth token
            switch (msg.arg1)
            {
                case 1:
                    break;
                case 2:
                    Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                // Writes the new token into the in-memory auth token and into the locally stored
                // token before showing the confirmation.
                case 3:
                    String newToken = (String) msg.obj;
                    AuthToken authToken = AccountManager.getInstance().getAuthToken();
                    authToken.setToken(newToken);

                    AccountManager.getInstance().setAuthToken(authToken);

                    QGLocalTokenManager.getInstance(this).getToken().updateToken(newToken);

                    View titleView = getLayoutInflater().inflate(LayoutIds.qg_title_view, null);

                    // The dialog can't be cancelled by Back or an outside tap; tapping OK
                    // dismisses it, and the dismiss listener then finishes the activity.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).setCustomTitle(titleView)
                            .setMessage(getString(StringIds.qg_str_modify_password)).setPositiveButton(android.R.string.ok, null)
                            .setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener()
                            {

                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    HWModifyPwActivity.this.finish();
                                }
                            }).create();
                    alertDialog.show();
                    break;
            }
        }

        // Returning true marks every message as handled here.
        return true;
    }

    public final void bindViews()
    {
        // These views must exist in hw_activity_changepassword; bindViews runs right after
        // setContentView in onCreate.
        this.newPwInput = findViewById(IdRes.et_new_pw);
        this.oldPwInput = findViewById(IdRes.et_old_pw);
        this.submitButton = findViewById(IdRes.bt_submit);
        this.backLayout = findViewById(IdRes.fl_back);
        this.eyeNewIcon = findViewById(IdRes.iv_password_eye_new);

        this.eyeNewIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Compares against the shared HideReturnsTransformationMethod instance: if the
                // text is not shown in plain, it is revealed and the icon switches to open;
                // otherwise it is masked again and the icon switches to closed.
                if (HWModifyPwActivity.this.newPwInput.getTransformationMethod() != HideReturnsTransformationMethod
                        .getInstance())
                {
                    //显示密码
                    HWModifyPwActivity.this.newPwInput.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor after the last character once the display mode has changed.
                    HWModifyPwActivity.this.newPwInput.setSelection(
                            HWModifyPwActivity.this.newPwInput.getText().length());
                    HWModifyPwActivity.this.eyeNewIcon.setBackgroundResource(
                            DrawableIds.hw_eye_open);
                }
                else
                {
                    //隐藏密码
                    HWModifyPwActivity.this.newPwInput.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    HWModifyPwActivity.this.newPwInput.setSelection(
                            HWModifyPwActivity.this.newPwInput.getText().length());
                    HWModifyPwActivity.this.eyeNewIcon.setBackgroundResource(
                            DrawableIds.hw_eye_close);
                }
            }
        });

        this.eyeOldIcon = findViewById(IdRes.iv_password_eye_old);

        this.eyeOldIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same toggle as the new-password eye, applied to the old-password field and its
                // icon.
                if (HWModifyPwActivity.this.oldPwInput.getTransformationMethod() !=
                        HideReturnsTransformationMethod.getInstance())
                {
                    HWModifyPwActivity.this.oldPwInput.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                    HWModifyPwActivity.this.oldPwInput.setSelection(
                            HWModifyPwActivity.this.oldPwInput.getText().length());
                    HWModifyPwActivity.this.eyeOldIcon.setBackgroundResource(
                            DrawableIds.hw_eye_open);
                }
                else
                {
                    HWModifyPwActivity.this.oldPwInput.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    HWModifyPwActivity.this.oldPwInput.setSelection(
                            HWModifyPwActivity.this.oldPwInput.getText().length());
                    HWModifyPwActivity.this.eyeOldIcon.setBackgroundResource(
                            DrawableIds.hw_eye_close);
                }
            }
        });


        this.submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                String newPw = HWModifyPwActivity.this.newPwInput.getText()
                        .toString();
                String oldPw = HWModifyPwActivity.this.oldPwInput.getText()
                        .toString();

                // Validation order: an invalid new password stops here with the empty or the
                // invalid message, and only a valid one is then compared with the old password.
                if (!StringUtils.isValidPassword(newPw))
                {
                    if (TextUtils.isEmpty(newPw))
                    {
                        ErrorToastHelper.show(
                                HWModifyPwActivity.this,
                                HWModifyPwActivity.this.getString(
                                        StringIds.hw_error_password_empty));
                    }
                    else
                    {
                        ErrorToastHelper
                                .show(HWModifyPwActivity.this, HWModifyPwActivity.this
                                        .getString(
                                                StringIds.hw_error_password_invalid));
                    }
                    return;
                }
                // Equal passwords are rejected with a toast and no service call is made.
                if (newPw.equals(oldPw))
                {
                    Toast.makeText(HWModifyPwActivity.this,
                            StringIds.hw_changePassword_can_not_equal, Toast.LENGTH_LONG).show();

                }
                else
                {
                    // The loading dialog stays up until the result broadcast reaches
                    // handleMessage, which dismisses it.
                    HWModifyPwActivity.this.showLoading("");
                    // Relies on onServiceConnected having stored the binder.
                    HWModifyPwActivity.this.serviceBinder.modifyPassword(oldPw, newPw);
                }

            }

        });

        // Each password field accepts only what PasswordInputFilter lets through, up to 20
        // characters.
        this.newPwInput.setFilters(
                new InputFilter[]
                        { PasswordInputFilter.getInstance(), new InputFilter.LengthFilter(20) });
        // Both text watchers only make the button clickable with the coloured background, and only
        // when both fields hold valid passwords; they do not reset it.
        this.newPwInput.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable edit)
            {
                String newPw = edit.toString();
                String oldPw = HWModifyPwActivity.this.oldPwInput.getText().toString();

                if (StringUtils.isValidPassword(newPw) && StringUtils.isValidPassword(oldPw))
                {
                    HWModifyPwActivity.this.submitButton.setBackgroundResource(DrawableIds.hw_button_coloured_bg_selector);
                    HWModifyPwActivity.this.submitButton.setClickable(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count)
            {
            }
        });

        this.oldPwInput.setFilters(new InputFilter[]{PasswordInputFilter.getInstance(), new InputFilter.LengthFilter(20)});

        this.oldPwInput.addTextChangedListener(
                new TextWatcher()
                {
                    public void afterTextChanged(Editable edit)
                    {

                        String oldPw = edit.toString();
                        String newPw = HWModifyPwActivity.this.newPwInput.getText().toString();
                        // Same check as the new-password watcher, so editing either field can
                        // enable submit.
                        if (StringUtils.isValidPassword(newPw) && StringUtils.isValidPassword(oldPw))
                        {
                            HWModifyPwActivity.this.submitButton.setClickable(true);
                            HWModifyPwActivity.this.submitButton.setBackgroundResource(DrawableIds.hw_button_coloured_bg_selector);
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count)
                    {
                    }
                });

        this.backLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view) {
                // Closing the screen leads to onDestroy, which releases the service binding and
                // the receiver.
                HWModifyPwActivity.this.finish();
            }
        });


    }

    /**
     * Turns password-change broadcasts into messages for handler, so the UI work happens in
     * handleMessage.
     */
    public class ModifyPasswordReceiver extends BroadcastReceiver
    {
        public ModifyPasswordReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // A broadcast without an action is ignored and sends no message.
            if (TextUtils.isEmpty(action))
            {
                return;
            }
            Bundle extras = intent.getExtras();

            // obtainMessage gives a message aimed at handler with what 0; only the password action
            // sets what to 5.
            Message msg = HWModifyPwActivity.this.handler.obtainMessage();
            if ("com.game.android.sdk.MODIYF_PASSWORD".equals(action))
            {
                msg.what = 5;
            }
            // Other actions keep what 0 and skip parsing, but the message is still sent, so
            // handleMessage just closes the loading dialog.
            if (msg.what != 0)
            {
                HWModifyPwActivity.this.parseResultBundle(msg, extras);
            }
            msg.sendToTarget();
        }
    }

}
