package com.ellenia.direto.activities

import android.content.Intent
import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.OnlinePaymentFragment

/**
 * Paying online.
 */
class OnlinePaymentActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = OnlinePaymentFragment()

    /**
     * Google Pay answers the activity (request 10); the payment screen hands it to its card form.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request 10 are passed on, and every attached fragment gets them.
        if (requestCode == 10) {
            supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
    }
}
