/*
 * Shows a text message in a transparent, untitled dialog that closes when its content is touched.
 * newInstance puts the text in the arguments and onCreate reads it back. onCreateView inflates the
 * layout, then onActivityCreated fills the text view and installs the touch listener, so both rely
 * on rootView already existing. DismissHandler dismisses the fragment for any message it receives,
 * and onDismiss forwards to an optional listener.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleRes;

public class ContentDialogFragment extends DialogFragment {

    /**
     * Holds the fragment only weakly, so a queued message does not keep it alive; if the fragment
     * is already collected, the message is dropped. dismissAllowingStateLoss lets the dialog close
     * even after state has been saved.
     */
    public static class DismissHandler extends Handler {
        public WeakReference<ContentDialogFragment> fragmentRef;

        public DismissHandler(ContentDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContentDialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    public final DismissHandler handler = new DismissHandler(this);
    public String content;
    public View rootView;
    public TextView contentView;

    public ContentDialogFragment() {
    }

    /**
     * DialogFragment newInstance
     *
     * @param content 显示内容
     * @return DialogFragment
     */
    public static ContentDialogFragment newInstance(String content) {
        ContentDialogFragment fragment = new ContentDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置透明框点击可以消失
     */
    public void dismissOnTouch() {
        // Returning true consumes the event, so the first touch on the root view, usually its down
        // event, dismisses the dialog.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ContentDialogFragment.this.dismiss();
                return true;
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        contentView = rootView.findViewById(IdRes.hw_dialog_fragment_content);
        contentView.setText(content);

        dismissOnTouch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes.QGTransparent);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, content stays null.
            this.content = args.getString("content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutIds.hw_dialog_fragment_info, container);
        return rootView;
    }

    public DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A null listener is allowed; the dialog still dismisses through the super call.
        if (dismissListener == null) return;

        dismissListener.onDismiss(dialog);
    }
}
