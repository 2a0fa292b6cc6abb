/*
 * Shows a non-cancelable waiting dialog with an optional message and reuses the instance found
 * under the class's simple name as tag. The static show method either creates the dialog, shows
 * one that is not visible, or rewrites the text of one already visible; dismissWaiting closes it.
 * The message field must be set before showing, because onCreateView reads it. The back key is not
 * consumed; when it is released, it is reported to the host activity if that activity implements
 * BackPressListener.
 */
package app.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleRes;

public class WaitingDialog extends DialogFragment {

    public interface BackPressListener {
        void onBack();
    }

    /**
     * Read in onCreateView and in the visible-update path of show; an empty or null value hides
     * the title view.
     */
    public String message = "";

    public static void dismissWaiting(FragmentActivity activity) {
        if (activity != null) {
            //获取fragment实例
            WaitingDialog waitingDialog = (WaitingDialog) activity.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getSimpleName());
            // Dismisses the dialog once it is attached, visible yet or not; otherwise the call
            // does nothing.
            if (waitingDialog != null && waitingDialog.isAdded()) {
                waitingDialog.dismiss();
            }
        }
    }

    public static void show(FragmentActivity activity, String message) {

        if (activity != null) {
            //获取WaitingDialog实例
            WaitingDialog waitingDialog = (WaitingDialog) activity.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getSimpleName());
            if (waitingDialog == null) {
                //如果是空的，就创建一个
                waitingDialog = new WaitingDialog();
                // Set before show so that onCreateView, which runs later, finds it.
                waitingDialog.message = message;
                waitingDialog.show(activity.getSupportFragmentManager(), WaitingDialog.class.getSimpleName());
            } else {
                //如果不是空,就先更新，已显示的无需再显示
                waitingDialog.message = message;
                //防止重复show出错
                if (!waitingDialog.isVisible()) {
                    waitingDialog.show(activity.getSupportFragmentManager(), WaitingDialog.class.getSimpleName());
                } else {
                    // Reached only when the dialog is visible, so its view exists. The text is
                    // updated in place instead of showing again, and an empty message hides the
                    // title.
                    TextView textView = waitingDialog.requireView().findViewById(IdRes.tv_title);
                    textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
                    textView.setText(message);
                }
            }
        }
    }

    /**
     * Logs each construction, including instances the fragment manager recreates through this
     * no-argument constructor.
     */
    public WaitingDialog() {
        Log.d("quickGame", "waitingDialog create");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 样式
         * STYLE_NO_TITLE： 无标题
         */
        setStyle(STYLE_NO_TITLE, StyleRes.DialogTransparentStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutIds.hw_dialog_prompt_waiting, container);
        TextView textView = rootView.findViewById(IdRes.tv_title);
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }
        // Stops back presses and outside taps from dismissing the dialog; the back key is instead
        // passed on below.
        setCancelable(false);

        //弹窗不可取消，返回键抬起时转给Activity处理
        if (getDialog() != null) {
            // getDialog() is null when the fragment is not shown as a dialog, so the key listener
            // is attached only when one exists.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //返回键按下抬起时才处理
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (getActivity() instanceof BackPressListener) {
                            Log.d("QGWaitingDialog", "onBack");
                            ((BackPressListener) getActivity()).onBack();
                        }
                    }
                    // Returning false leaves the key event unconsumed, but because the dialog is
                    // non-cancelable it stays open.
                    return false;
                }
            });
        }

        return rootView;
    }

}
