/*
 * Shows the notice for an account waiting for deletion and, on the submit button, asks the account
 * API to clear the trash of the current session's uid. The request runs on a new thread while a
 * loading dialog is shown. Its reply is handled back on the main thread: a true result swaps the
 * title for the success text and hides the button, and anything else shows a toast.
 */
package account.recover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lannorio.android.sdk.model.AuthToken;

import java.util.Collections;

import org.json.JSONObject;

import account.AccountManager;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;
import net.rentarex.ApiRequests;
import net.rentarex.RequestBuilder;

/** Recovers the user's account from the deletion it is waiting for (the account API's user trash). */
public class AccountRecoverFragment extends BaseFragment {

    public static BaseFragment newInstance() {
        return new AccountRecoverFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.hw_fragment_notice_trashed, container, false);
        // The inflated root is passed on so that recover can update this same view when the reply
        // arrives.
        root.findViewById(IdRes.bt_submit).setOnClickListener(v -> recover(root));
        return root;
    }

    private void recover(final View root) {
        final LoadingDialogFragment loading = LoadingDialogFragment.newInstance();
        loading.show(getParentFragmentManager(), "loading");
        // Taken as the application context before the thread starts, so the toast in the reply
        // does not need the fragment to still be attached.
        final Context context = requireContext().getApplicationContext();
        AuthToken session = AccountManager.getInstance().getAuthToken();
        // With no session the uid stays null, and the request is still made with it.
        final String uid = session == null ? null : session.getUserData().getUid();
        new Thread(() -> {
            JSONObject reply = ApiRequests.clearUserTrash(RequestBuilder.build(context, Collections.singletonMap("uid", uid)));
            new Handler(Looper.getMainLooper()).post(() -> {
                // dismissAllowingStateLoss lets the dialog close even if the fragment's state was
                // saved while the request ran.
                loading.dismissAllowingStateLoss();
                if (reply != null && reply.optBoolean("result")) {
                    ((TextView) root.findViewById(IdRes.tv_title)).setText(StringIds.hw_account_recover_success_content);
                    root.findViewById(IdRes.bt_submit).setVisibility(View.GONE);
                } else {
                    JSONObject error = reply == null ? null : reply.optJSONObject("error");
                    // A missing reply, or one without an error object, falls back to the generic
                    // connection error text.
                    Toast.makeText(context, error == null ? context.getString(StringIds.qg_err_connect_service) : error.optString("message"), Toast.LENGTH_LONG).show();
                }
            });
        }).start();
    }
}
