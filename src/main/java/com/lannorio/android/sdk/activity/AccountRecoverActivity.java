/*
 * Shows the account recovery screen: onCreate sets the layout, stores the support fragment manager
 * in a static field and opens the first recovery fragment through showFragment, which any later
 * fragment switch can also use.
 */
package com.lannorio.android.sdk.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import account.recover.AccountRecoverFragment;
import account.recover.BaseFragment;

import app.res.IdRes;
import app.res.LayoutIds;

public class AccountRecoverActivity extends FragmentActivity
{
    /**
     * Static, so it holds the manager of the most recently created instance; showFragment needs
     * onCreate to have set it first.
     */
    public static FragmentManager fragmentManager;
    public String logTag = "QGTrashAccountActivity";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
        setContentView(LayoutIds.qg_activity_main);

        fragmentManager = getSupportFragmentManager();
        showFragment(AccountRecoverFragment.newInstance());
    }

    public void showFragment(final BaseFragment fragment)
    {
        Log.d(logTag, fragment.getClass().getName());
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(IdRes.qg_main_content, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // With this back stack entry, pressing Back undoes the replace and shows the previous
        // fragment again.
        transaction.addToBackStack(null);

        try
        {
            transaction.commit();
        }
        catch (Exception e)
        {
            Log.d(logTag, "commit fragment but destoryed");
        }
    }
}
