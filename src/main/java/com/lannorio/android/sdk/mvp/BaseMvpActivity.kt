/*
 * Base activity for MVP screens. It creates its presenter in onCreate through createPresenter, so
 * getPresenter returns null before that point. The presenter's view is detached in onDestroy, and
 * the class offers helpers to show and dismiss a waiting dialog.
 */
package com.lannorio.android.sdk.mvp

import android.os.Bundle
import com.lannorio.android.sdk.base.BaseActivity
import app.login.WaitingDialog
import mvpbase.BasePresenter
import mvpbase.MvpView

abstract class BaseMvpActivity<T : BasePresenter> : BaseActivity(), MvpView {

    private var presenter: T? = null

    fun getPresenter(): T? {
        return presenter
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is unchecked, so createPresenter must return an instance of T.
        presenter = createPresenter() as T
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    fun showLoading() {
        WaitingDialog.show(this, "")
    }

    fun dismissLoading() {
        WaitingDialog.dismissWaiting(this)
    }
}
