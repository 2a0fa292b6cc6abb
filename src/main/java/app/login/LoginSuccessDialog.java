/*
 * Shows a borderless dialog with one line of text from the "info" argument and closes itself about
 * one second after either show overload is called. Both overloads queue a delayed message on a
 * handler that holds the dialog only weakly, so a pending message does not keep a discarded dialog
 * alive. When the message arrives, the dialog is dismissed even if the host has already saved its
 * state. A listener passed to setOnDismissListener runs after the base class's own dismissal
 * handling.
 */
package app.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleRes;

public class LoginSuccessDialog extends DialogFragment {

    public DialogInterface.OnDismissListener dismissListener = null;

    public String info;

    /**
     * Created together with the dialog, so the no-argument Handler binds to the looper of the
     * thread that constructs it, and delayed dismiss messages are delivered there.
     */
    public final DismissHandler handler = new DismissHandler(this);

    public TextView userNameView = null;

    /**
     * Arguments survive fragment recreation, unlike fields, which is why onCreate reads info back
     * from the bundle rather than relying on the field.
     */
    public static LoginSuccessDialog newInstance(Integer type, String info) {
        LoginSuccessDialog dialog = new LoginSuccessDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("info", info);

        dialog.setArguments(bundle);

        return dialog;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleRes.QGTransparent);

        Bundle bundle = getArguments();
        if (bundle != null) {
            info = bundle.getString("info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.hw_dialog_prompt_login_success, container);

        userNameView = view.findViewById(IdRes.tv_userName);
        // If no arguments were set, info stays null and setText shows empty text.
        userNameView.setText(info);

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Called after super.onDismiss, so the host is notified only once the base class has
        // handled the dismissal.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {

        // Dismiss the dialog automatically after one second
        handler.sendEmptyMessageDelayed(1, 1000);

        return super.show(transaction, tag);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        // commit() only schedules the transaction, so the dialog appears on a later main-loop pass
        // while the one-second timer is already counting.
        transaction.add(this, tag);
        transaction.commit();

        // Dismiss the dialog automatically after one second
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public static class DismissHandler extends Handler {
        public WeakReference<LoginSuccessDialog> dialogRef;

        public DismissHandler(LoginSuccessDialog dialog) {
            // Weak, so a queued message does not keep the dialog reachable; if the dialog has been
            // collected, handleMessage does nothing.
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // The message code is never checked, so any message on this handler dismisses the
            // dialog. dismissAllowingStateLoss is used because the message can arrive after the
            // host saved its state, where a plain dismiss would throw.
            DialogFragment dialog = dialogRef.get();
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}
