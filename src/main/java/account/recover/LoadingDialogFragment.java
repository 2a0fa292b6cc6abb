/*
 * A dialog fragment whose dialog is a ProgressDialog showing the waiting message. A caller shows
 * it before a request and dismisses it when the answer arrives, as AccountRecoverFragment does.
 */
package account.recover;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.res.StringIds;

/** "Please wait" while a request of the account screens runs. */
public class LoadingDialogFragment extends DialogFragment {

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setMessage(getString(StringIds.hw_prompt_waiting));
        return dialog;
    }
}
