/*
 * Shows a consent screen with two checkboxes, one for ad personalization and one for user data.
 * Both boxes start from values stored in the "SDK_DMA_OPTION" preferences, and a box is checked
 * when nothing is stored yet. On Continue, both values are passed to DmaManager, written back
 * under the same keys, and the screen closes.
 */
package com.lannorio.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.lannorio.android.sdk.base.BaseActivity
import prefs.SpHelper
import app.res.IdRes
import app.res.LayoutIds

/**
 * DMA地区用户数据共享选项窗口
 */
class DMAOptionActivity : BaseActivity() {

    private var adPersonalizationBox: CheckBox? = null
    private var userDataBox: CheckBox? = null
    //user_data: Consents for Data Processing 数据处理
    //ad_personalization: Consents for Advertising 广告投放(精准广告)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.hw_activity_dma_option)
        initViews()
    }

    private fun initViews() {
        adPersonalizationBox = findViewById(IdRes.cb_option_ad)
        userDataBox = findViewById(IdRes.cb_option_user_data)
        // The default of true means a first-time user sees both options already checked.
        adPersonalizationBox?.isChecked = SpHelper.get(this, "SDK_DMA_OPTION", "ad_personalization", true)
        userDataBox?.isChecked = SpHelper.get(this, "SDK_DMA_OPTION", "user_data", true)
        findViewById<Button?>(IdRes.btn_continue)?.setOnClickListener { onContinueClicked(it) }
    }

    fun onContinueClicked(view: View) {
        // If a checkbox view was not found, its choice is saved as false, even though loading
        // would have shown it as checked.
        val ad = adPersonalizationBox?.isChecked ?: false
        val data = userDataBox?.isChecked ?: false
        DmaManager.instance().saveOptions(this, ad, data)
        // The keys match the ones read in initViews, so the next launch shows the choices saved
        // here.
        SpHelper.put(this, "SDK_DMA_OPTION", "ad_personalization", ad)
        SpHelper.put(this, "SDK_DMA_OPTION", "user_data", data)
        finish()
    }

    companion object {

        @JvmStatic
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, DMAOptionActivity::class.java))
        }

    }
}
