/*
 * Runs login behind a loading dialog, without a layout of its own. When autoLogin is set and a
 * stored user id and token exist, it first tries the presenter's token login. Otherwise it starts
 * the interactive LoginManager flow and hands the returned credentials to the presenter. Each
 * outcome either reports a QGUserHolder to AppSdk (stateCode 1 success, 2 cancel, 3 failure) or
 * opens HWLoginActivity, then finishes. The exception is onRelogin, which restarts the flow
 * instead.
 */
package com.lannorio.android.sdk.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.lannorio.android.sdk.AppSdk
import com.lannorio.android.sdk.activity.HWLoginActivity
import com.lannorio.android.sdk.model.QGLocalTokenManager
import com.lannorio.android.sdk.model.QGUserHolder
import com.lannorio.android.sdk.mvp.BaseMvpActivity
import gamelogin.LoginManager
import auth.login.LogoutListener
import loginmvp.LoginPresenter

class PlayGameLoginActivity : BaseMvpActivity<LoginPresenter>(), LoginPresenter.LoginView {

    /**
     * This is read from the launch intent in onCreate, defaulting to true. It decides whether a
     * failure or cancel is reported to AppSdk or handed on to HWLoginActivity.
     */
    private var noLoginView = true

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading()
        val autoLogin = intent.getBooleanExtra("autoLogin", true)
        noLoginView = intent.getBooleanExtra("noLoginView", true)

        if (autoLogin) {
            val qgLocalToken = QGLocalTokenManager.getInstance(this).token

            val userId = qgLocalToken.userId
            val token = qgLocalToken.userToken

            // Both the user id and the token must be non-empty. If either is empty, control falls
            // through to startLoginFlow. The token is marked used before the presenter call is
            // made.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                qgLocalToken.markUsed()

                getPresenter()?.loginWithToken(token)
                // Returning here keeps the interactive login flow from also starting.
                return
            }
        }

        startLoginFlow()
    }

    private fun startLoginFlow() {
        LoginManager.instance.startLogin(this, object : LogoutListener() {
            override fun onSuccess(source: String?, openid: String?, accessToken: String, nickname: String?, openType: String) {
                super.onSuccess(source, openid, accessToken, nickname, openType)
                // The loading dialog is shown again while the presenter logs in with the
                // credentials from the flow.
                showLoading()
                getPresenter()?.login(openType, source, openid, accessToken, nickname)
            }

            override fun onFailure(message: String) {
                super.onFailure(message)
                handleLoginResult(message)
            }

            override fun onCancel() {
                super.onCancel()
                handleLoginResult("cancel", true)
            }
        })
    }

    /**
     * Both success callbacks report the same result: stateCode 1 with no message.
     */
    override fun onLoginSuccess() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        AppSdk.getInstance().dispatchLoginResult(userHolder)
        finish()
    }

    override fun onLoginDone() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        AppSdk.getInstance().dispatchLoginResult(userHolder)
        finish()
    }

    override fun onLoginFailed(msg: String) {
        dismissLoading()
        handleLoginResult(msg)
    }

    /**
     * The message is ignored; the activity stays open and the interactive flow starts over.
     */
    override fun onRelogin(msg: String) {
        startLoginFlow()
    }

    /**
     * For example, with noLoginView true, a cancel dispatches stateCode 2 with no msg, and a
     * failure "timeout" dispatches stateCode 3 with msg "timeout". With noLoginView false, nothing
     * is dispatched here; HWLoginActivity is launched instead. The activity finishes in either
     * case.
     */
    private fun handleLoginResult(msg: String?, cancel: Boolean = false) {
        if (noLoginView) {
            val userHolder = QGUserHolder()
            if (cancel) {
                userHolder.stateCode = 2
            } else {
                userHolder.stateCode = 3
                userHolder.msg = msg
            }
            AppSdk.getInstance().dispatchLoginResult(userHolder)
        } else {
            HWLoginActivity.launch(this, false)
        }
        finish()
    }

    companion object {

        @JvmStatic
        fun launch(activity: Activity, autoLogin: Boolean, noLoginView: Boolean) {
            val intent = Intent(activity, PlayGameLoginActivity::class.java)
            intent.putExtra("autoLogin", autoLogin)
            intent.putExtra("noLoginView", noLoginView)
            activity.startActivity(intent)
        }

    }
}
