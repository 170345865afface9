/*
 * Routes the user when the app starts. On creation, if the launch intent carries a "campaign"
 * extra, every non-null extra is turned into a string and sent to webservices.trackPushOpen.
 * createMainFragment logs an "app_open" event and then picks where to go. A single-store build
 * opens the store named by the STORE resource. A multi-store build with a saved store id and a
 * non-empty saved store opens that store. In both of those cases it finishes this activity. Every
 * other case returns a BrandFragment.
 */
package com.ellenia.direto.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.util.ArrayMap

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.DeliveryFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.fragments.BrandFragment
import com.ellenia.direto.utils.Analytics

import rx.Subscriber

class MainActivity : DeliveryActivity() {

    private var analytics: Analytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activities started without extras skip tracking entirely.
        if(intent != null && intent.extras != null) {
            // Only launches carrying a "campaign" extra are reported.
            if(intent.extras.getString("campaign") != null) {
                val extras = intent.extras!!
                // Values are stored through toString, so non-string extras such as numbers are
                // sent too; keys whose value is null are left out.
                val campaignExtras = ArrayMap<String, String>(extras.size())
                for (key in extras.keySet()) {
                    val value = extras.get(key)
                    if (value != null) {
                        campaignExtras.put(key, value.toString())
                    }
                }
                DeliveryApplication.getInstance().webservices.trackPushOpen(campaignExtras).compose(DefaultSchedulers.applySchedulers()).subscribe(object : Subscriber<Any?>() {
                    // the result of the push open tracking is not used
                    override fun onCompleted() {}
                    // An empty onError means a failed tracking call changes nothing on screen.
                    override fun onError(e: Throwable) {}
                    override fun onNext(result: Any?) {}
                })
            }
        }
    }

    override fun preInit(){
        this.setTheme(R.style.MainActivity)
    }

    override fun createMainFragment(): Fragment {
        // analytics
        analytics = Analytics.getInstance(this)
        analytics!!.firebaseAnalytics.logEvent("app_open", Bundle())

        // get store selection variables
        val isMultiStore = resources.getBoolean(R.bool.isMultiStore)
        // A stored id of 0, which is also the default, means no store has been chosen yet.
        val activeStoreId = AppPreferences.getInstance().getLong("store_id", 0)

        if(!isMultiStore){
            // one store only
            val storeId = resources.getString(R.string.STORE)
            val intent = IntentsFactory.createStoreByEncodedIntent(this, storeId)
            // The saved id is forwarded only when one exists, so a first launch opens the store
            // without "active_store".
            if(activeStoreId != 0.toLong()) {
                intent.putExtra("active_store", activeStoreId)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
            // The method must return a Fragment even though finish() has already been called, so
            // an empty one is returned.
            return Fragment()
        } else{
            if(activeStoreId != 0.toLong()) {
                // get store from preferences
                val fbStoreEncodedString = AppPreferences.getInstance().getStore(this)
                // A saved id alone is not enough: if the saved store string is empty, the flow
                // falls through to the brand list.
                if (fbStoreEncodedString.isNotEmpty()) {
                    // go to active store
                    val intent = IntentsFactory.createActiveStoreIntent(this, activeStoreId)
                    intent.putExtra("fb_store_encoded", fbStoreEncodedString)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                    return Fragment()
                }
            }

            //  if there's no active store, go to brands
            val fragment = DeliveryFragment.instantiate(this, BrandFragment::class.java.name)
            // The brand fragment always gets a non-null, empty arguments bundle.
            fragment.arguments = Bundle()
            return fragment
        }

    }
}
