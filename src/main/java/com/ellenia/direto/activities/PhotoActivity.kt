/*
 * Shows the photo fragment full screen; its image_url argument comes from the intent's extras
 * through the base activity.
 */
package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.PhotoFragment

/**
 * An item's photo, full screen.
 */
class PhotoActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = PhotoFragment()
}
