package account.recover;

import androidx.fragment.app.Fragment;

/** A screen of the account layer shown in its host activity's container. */
public class BaseFragment extends Fragment {

    /** True when the screen handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** True when the user must have agreed to the agreement before this screen is used. */
    public boolean isAgreementRequired() {
        return true;
    }
}
