package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.SignUpSecondStepFragment

/**
 * The second log-in step: the profile fields a Facebook log-in lacks.
 */
class LoginSecondStepActivity : DeliveryActivity() {
    /**
     * Receives the "user" extra among its arguments.
     */
    override fun createMainFragment(): Fragment = SignUpSecondStepFragment()
}
