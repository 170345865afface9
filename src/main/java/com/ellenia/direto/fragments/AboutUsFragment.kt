/*
 * Shows an about-us page in a WebView under a toolbar that is tinted at runtime. setupViews makes
 * the toolbar the activity's action bar and makes its back arrow finish the activity. It then asks
 * the AboutUsPresenter to load the colours and the page. showPage and setToolbarColor apply a
 * loaded page and colour. The loading and message callbacks toggle a progress bar and show a long
 * toast.
 */
package com.ellenia.direto.fragments

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast

import butterknife.BindView

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.CustomPage
import com.ellenia.direto.presenters.AboutUsPresenter
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.direto.utils.Utils

open class AboutUsFragment : BaseFragment() {

    @BindView(R.id.loading)
    lateinit var mLoading: ProgressBar

    @BindView(R.id.toolbar)
    lateinit var mToolbar: Toolbar

    @BindView(R.id.webview)
    lateinit var mWebView: WebView

    override fun showLoading() {
        mLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mLoading.visibility = View.GONE
    }

    override fun showMessage(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_about_us, container, false)

    override fun createPresenter(): BasePresenter = AboutUsPresenter()

    /**
     * Both casts rely on createPresenter returning an AboutUsPresenter; colours are requested
     * before the page.
     */
    override fun setupViews() {
        requireAppCompatActivity().setSupportActionBar(mToolbar)
        // setSupportActionBar has just run, so the action bar is expected to exist here.
        requireAppCompatActivity().supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mToolbar.title = requireAppCompatActivity().getString(R.string.side_menu_about_us)
        mToolbar.setNavigationOnClickListener {
            requireAppCompatActivity().finish()
        }
        (presenter as AboutUsPresenter).loadColors()
        (presenter as AboutUsPresenter).loadPage()
    }

    /**
     * page must not be null; its title replaces the toolbar title set in setupViews, and its
     * content goes through Utils.wrapHtml before loading with JavaScript enabled.
     */
    fun showPage(page: CustomPage?) {
        mToolbar.title = page!!.title
        mWebView.settings.javaScriptEnabled = true
        mWebView.loadDataWithBaseURL("", Utils.wrapHtml(page.content), "text/html", "UTF-8", "")
    }

    /**
     * Applies one colour to three places: the toolbar, the support action bar background when
     * there is one, and the status bar.
     */
    fun setToolbarColor(color: Int) {
        mToolbar.setBackgroundColor(color)
        if (requireAppCompatActivity() != null && requireAppCompatActivity().supportActionBar != null) {
            requireAppCompatActivity().supportActionBar!!.setBackgroundDrawable(ColorDrawable(color))
        }
        StatusBarColor.setColor(requireAppCompatActivity(), color, true)
    }
}
