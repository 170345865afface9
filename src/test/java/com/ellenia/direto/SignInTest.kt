/*
 * Drives the sign-in flows of the store screen end to end under Robolectric against the test
 * server: log-in by email and password, password reset, sign-up with its field checks and
 * duplicate detection, Facebook and stored-credential log-in, the Facebook second step, and
 * log-out. Each test starts with openStore, which must run first because shell() and the tab
 * helpers read the store field it sets. Helpers reach a form by selecting a tab and then waiting
 * until the pager has created that page's view. Tests check results on screen, in the server's
 * data and requests, and in the saved token.
 */
package com.ellenia.direto

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.text.Spanned
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.activities.LoginActivity
import com.ellenia.direto.activities.LoginSecondStepActivity
import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.fragments.LoginFragment
import com.ellenia.direto.fragments.ProfileFragment
import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.utils.ClickSpan
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest : ServerTest() {
    /**
     * Set by openStore. Every helper that goes through shell() needs it, so calling one before
     * openStore throws UninitializedPropertyAccessException.
     */
    private lateinit var store: StoreActivity

    /**
     * Runs after each test and clears the log-in token that the Facebook tests set, so the next
     * test starts without one.
     */
    @After
    fun resetStandIns() {
        LoginManager.setLoginToken(null)
    }

    /** The store shell as the launcher opens it for the chosen store. */
    private fun openStore(): StoreActivity {
        // These values are written before MainActivity starts. The store activity is then built
        // from the intent MainActivity started, as the launcher would build it.
        AppPreferences.getInstance().saveLong("store_id", 12L)
        AppPreferences.getInstance().saveString("store_encoded", "centro")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        store = Robolectric.buildActivity(StoreActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The bottom bar's items appear after setup, so this waits for at least four before any
        // test selects tab index 2.
        waitFor("tabs") { shell().bottomNavigation!!.itemsCount >= 4 }
        return store
    }

    /**
     * first throws if the activity holds no StoreParentFragment, so this is only valid once
     * openStore has built the shell.
     */
    private fun shell() = store.supportFragmentManager.fragments.first { it is StoreParentFragment } as StoreParentFragment

    /**
     * Returns the first child fragment of type T that already has a view, or null. Pages the pager
     * has not yet created therefore count as absent, and callers keep waiting.
     */
    private inline fun <reified T : Fragment> page(host: Fragment): T? =
            host.childFragmentManager.fragments.firstOrNull { it is T && it.view != null } as T?

    /** The shell's third tab: the log-in screen while nobody is logged in, the profile after. */
    private fun openLoginTab(): AuthenticationFragment {
        // Index 2 is the third bottom tab, counting from zero.
        shell().bottomNavigation!!.currentItem = 2
        var auth: AuthenticationFragment? = null
        // The condition stores the page it found as a side effect, so the fragment can be returned
        // once the wait ends.
        waitFor("log-in tab") { auth = page(shell()); auth != null }
        return auth!!
    }

    /** The log-in screen as the address picker and checkout open it. */
    private fun openLoginActivity(): LoginActivity =
            Robolectric.buildActivity(LoginActivity::class.java, IntentsFactory.createLoginIntent(store)).setup().get()

    /**
     * The fragment is looked up without waiting, and first throws if it isn't attached yet.
     */
    private fun auth(login: LoginActivity) = login.supportFragmentManager.fragments.first { it is AuthenticationFragment } as AuthenticationFragment

    private fun loginForm(auth: AuthenticationFragment): LoginFragment {
        // Tab 1 is "I HAVE AN ACCOUNT". Selecting it moves the pager to page 1, as the first test
        // checks.
        auth.mTabs!!.getTabAt(1)!!.select()
        var form: LoginFragment? = null
        waitFor("log-in form") { form = page(auth); form != null }
        return form!!
    }

    /**
     * No tab is selected here because the pager starts on page 0, the sign-up tab.
     */
    private fun signUpForm(auth: AuthenticationFragment): SignUpFragment {
        var form: SignUpFragment? = null
        waitFor("sign-up form") { form = page(auth); form != null }
        return form!!
    }

    /**
     * Only fills the fields and taps the button. It does not wait, so each caller waits for its
     * own expected outcome.
     */
    private fun logIn(form: LoginFragment, email: String, password: String) {
        form.mEmail!!.text = email
        form.mPassword!!.text = password
        form.mLoginButton!!.performClick()
    }

    /**
     * Runs the tasks queued on the main looper, so dialogs and errors posted by a click exist
     * before they are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Returns the empty string when no token is saved, and the tests compare against it to check
     * that nobody is logged in.
     */
    private fun token() = AppPreferences.getInstance().getString("token", "")
    /**
     * Finds the account by email in the server's users array. first throws if no account has that
     * email.
     */
    private fun user(email: String) = server.data.getAsJsonArray("users").map { it as JsonObject }.first { it["email"].asString == email }
    /**
     * Null when the account has no token field, which is what the log-out test expects.
     */
    private fun serverToken(email: String) = user(email)["token"]?.asString
    private fun screen() = texts(store.window.decorView)
    /**
     * Both conditions are required. A ProfileFragment among the shell's children is not enough
     * while the log-in tab label is still on screen.
     */
    private fun showsProfileTab() = shell().childFragmentManager.fragments.any { it is ProfileFragment } && !screen().contains("I HAVE AN ACCOUNT")
    /**
     * Returns a lambda rather than a Boolean, so it can be passed to waitFor and evaluated afresh
     * on each check.
     */
    private fun snackbarShows(text: String) = { screen().contains(text) }
    /**
     * The cast throws if the latest dialog is not a support AlertDialog, so call this only right
     * after such a dialog was shown.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * repeat defaults to password, so the two passwords match unless a test passes a different
     * one.
     */
    private fun fillSignUp(form: SignUpFragment, name: String, cpf: String, phone: String, email: String, password: String, repeat: String = password) {
        form.mName!!.text = name
        form.mDocument!!.text = cpf
        form.mTelephone!!.text = phone
        form.mEmail!!.text = email
        form.mPassword!!.text = password
        form.mRepeatPassword!!.text = repeat
    }

    /**
     * Focusing the birthday field opens the date picker. The month is zero-based, as in
     * DatePickerDialog.updateDate, so 2 stands for March and the field then reads 21/03/1996 in
     * the sign-up test.
     */
    private fun pickBirthday(form: SignUpFragment, year: Int, month: Int, day: Int) {
        form.mBirthday!!.requestFocus()
        idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun logInScreensShowSignUpAndLogInTabs() {
        openStore()
        val auth = openLoginTab()
        assertEquals(listOf("SIGN UP", "I HAVE AN ACCOUNT"), (0 until auth.mTabs!!.tabCount).map { auth.mTabs!!.getTabAt(it)!!.text.toString() })
        assertEquals(0, auth.mViewPager!!.currentItem)
        assertTrue(texts(auth.view!!).contains("I accept the terms of use"))
        loginForm(auth)
        assertEquals(1, auth.mViewPager!!.currentItem)

        val login = openLoginActivity()
        val toolbar = login.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Log in", toolbar.title)
        assertEquals(login.getColor(R.color.colorPrimary), (toolbar.background as ColorDrawable).color)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The ImageButton is found among the toolbar's children by its type. Tapping it finishes
        // the screen without a result.
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
    }

    @Test
    fun rightPasswordLogsInAndTheTokenIsSent() {
        openStore()
        logIn(loginForm(openLoginTab()), "ana.souza@gmail.com", "burger123")
        waitFor("profile tab") { showsProfileTab() }
        assertEquals(serverToken("ana.souza@gmail.com"), token())
        waitFor("orders asked with the token") { server.requests.any { it.path.endsWith("/orders") && it.headers["x-user-token"] == token() } }
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndBadFieldsTheirErrors() {
        openStore()
        val form = loginForm(openLoginTab())
        // The email lacks a domain suffix and the password is empty. Both fields fail locally, and
        // no /login request is made.
        logIn(form, "ana.souza@gmail", "")
        idle()
        assertEquals("Enter a valid email.", form.mEmailWrapper!!.error.toString())
        assertEquals("The password is too short.", form.mPasswordWrapper!!.error.toString())
        assertFalse(server.requests.any { it.path.endsWith("/login") })

        // A well-formed but wrong password reaches the server. Its message is shown, no token is
        // saved, and the button is enabled again for another try.
        logIn(form, "ana.souza@gmail.com", "burger321")
        waitFor("server's message", snackbarShows("Wrong password. Try again or reset it."))
        assertEquals("", token())
        assertTrue(form.mLoginButton!!.isEnabled)
    }

    @Test
    fun resetPasswordShowsTheServersAnswer() {
        openStore()
        val form = loginForm(openLoginTab())
        form.mEmail!!.text = "bruno.lima@hotmail.com"
        form.view!!.findViewById<View>(R.id.reset_password).performClick()
        idle()
        val email = dialog().findViewById<EditText>(R.id.email)!!
        assertEquals("bruno.lima@hotmail.com", email.text.toString())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("reset sent", snackbarShows("We sent you an email to reset your password."))
        assertEquals("bruno.lima@hotmail.com", server.data.getAsJsonArray("passwordResets")[0].asString)

        idle()
        form.view!!.findViewById<View>(R.id.reset_password).performClick()
        idle()
        dialog().findViewById<EditText>(R.id.email)!!.setText("nobody@gmail.com")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("server's message", snackbarShows("We found no account with this email or CPF."))
        // Still one entry, because the unknown address was not recorded.
        assertEquals(1, server.data.getAsJsonArray("passwordResets").size())
    }

    @Test
    fun signUpCreatesTheAccountAndLogsIn() {
        openStore()
        val login = openLoginActivity()
        val form = signUpForm(auth(login))
        fillSignUp(form, "Julia Costa", "263.581.470-80", "(15) 99123-4567", "julia.costa@gmial.com", "lupulo77")
        // The suggestion arrives as a Spanned error. Clicking its ClickSpan writes the suggested
        // address into the email field.
        val error = form.mEmailWrapper!!.error as Spanned
        assertEquals("Did you mean julia.costa@gmail.com?", error.toString())
        error.getSpans(0, error.length, ClickSpan::class.java)[0].onClick(form.mEmail!!)
        assertEquals("julia.costa@gmail.com", form.mEmail!!.text.toString())
        pickBirthday(form, 1996, 2, 21)
        assertEquals("21/03/1996", form.mBirthday!!.text.toString())
        form.mTerms!!.performClick()
        form.mSignUpButton!!.performClick()

        // The log-in activity ends with RESULT_OK once the account is created and its token saved.
        waitFor("logged in") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val created = user("julia.costa@gmail.com")
        assertEquals("Julia Costa", created["name"].asString)
        assertEquals("263.581.470-80", created["document"].asString)
        assertEquals("1996-03-21", created["birthday"].asString)
        assertEquals("lupulo77", created["password"].asString)
        assertEquals(created["token"].asString, token())
    }

    @Test
    fun signUpChecksEveryField() {
        openStore()
        val form = signUpForm(openLoginTab())
        fillSignUp(form, " ", "123.456.789-00", "9912-345", "julia@", "lupu", "lupa")
        form.mSignUpButton!!.performClick()
        idle()
        assertEquals(listOf("Enter your name.", "Enter a valid CPF.", "Enter a valid phone number.", "Enter a valid email.",
                "Enter a valid birth date.", "The password is too short.", "The passwords do not match."),
                listOf(form.mNameWrapper, form.mDocumentWrapper, form.mTelephoneWrapper, form.mEmailWrapper,
                        form.mBirthdayWrapper, form.mPasswordWrapper, form.mRepeatPasswordWrapper).map { it!!.error.toString() })
        assertEquals("You need to accept the terms.", form.mTermsCheckbox!!.error.toString())
        assertFalse(server.requests.any { it.path.endsWith("/sign-up") })
    }

    @Test
    fun takenEmailOrCpfOffersToResetThePassword() {
        openStore()
        val form = signUpForm(openLoginTab())
        fillSignUp(form, "Ana Souza", "263.581.470-80", "(15) 99812-3456", "ana.souza@gmail.com", "outra123")
        pickBirthday(form, 1990, 3, 12)
        form.mTerms!!.performClick()
        form.mSignUpButton!!.performClick()
        waitFor("email taken") { form.mEmailWrapper!!.error?.toString() == "This email is already registered." }
        assertEquals(View.VISIBLE, form.mResetPasswordWithEmailBtn!!.visibility)
        form.mResetPasswordWithEmailBtn!!.performClick()
        waitFor("reset sent") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // This reset answers with a dialog, where the log-in form's reset answers with a snackbar.
        assertTrue(texts(dialog().window!!.decorView).contains("We sent you an email to reset your password."))
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // A new email clears the first error, so the registered CPF becomes the error reported.
        form.mEmail!!.text = "ana.s@gmail.com"
        form.mDocument!!.text = "704.219.836-04"
        idle()
        form.mSignUpButton!!.performClick()
        waitFor("CPF taken") { form.mDocumentWrapper!!.error?.toString() == "This CPF is already registered." }
        form.mResetPasswordWithDocumentBtn!!.performClick()
        waitFor("second reset") { server.data.getAsJsonArray("passwordResets")?.size() == 2 }
        // The reset by CPF records the address of the account that holds that CPF, not the address
        // typed in the form.
        assertEquals(listOf("ana.souza@gmail.com", "bruno.lima@hotmail.com"), server.data.getAsJsonArray("passwordResets").map { it.asString })
        assertEquals(3, server.data.getAsJsonArray("users").size())
    }

    @Test
    fun facebookLogInSendsTheTokenOrSaysItFailed() {
        openStore()
        val form = loginForm(openLoginTab())
        form.mFacebookLoginButton!!.performClick()
        waitFor("cancel message") { ShadowToast.getTextOfLatestToast() == "Facebook log-in failed." }

        LoginManager.setLoginToken("fb-token-bruno")
        idle()
        form.mFacebookLoginButton!!.performClick()
        waitFor("profile tab") { showsProfileTab() }
        assertEquals(serverToken("bruno.lima@hotmail.com"), token())
    }

    @Test
    fun smartLockCredentialFillsTheForms() {
        CredentialsClient.setStoredCredential(Credential.Builder("ana.souza@gmail.com").setPassword("burger123").build())
        openStore()
        shell().bottomNavigation!!.currentItem = 2
        waitFor("profile tab") { showsProfileTab() }
        assertEquals(serverToken("ana.souza@gmail.com"), token())

        CredentialsClient.setStoredCredential(Credential.Builder("julia.costa@gmail.com").setName("Julia Costa").build())
        val form = signUpForm(auth(openLoginActivity()))
        assertEquals("Julia Costa", form.mName!!.text.toString())
        assertEquals("julia.costa@gmail.com", form.mEmail!!.text.toString())
    }

    @Test
    fun facebookUserWithoutProfileCompletesTheSecondStep() {
        LoginManager.setLoginToken("fb-token-carla")
        openStore()
        loginForm(openLoginTab()).mFacebookLoginButton!!.performClick()
        var intent: Intent? = null
        waitFor("second step") {
            // Each call takes the next recorded start, so other starts are passed over until the
            // step's start appears. takeIf keeps only that one.
            intent = shadowOf(store).nextStartedActivityForResult?.intent?.takeIf { it.component!!.className == LoginSecondStepActivity::class.java.name }
            intent != null
        }

        val step = Robolectric.buildActivity(LoginSecondStepActivity::class.java, intent).setup().get()
        waitFor("e-mail filled") { step.findViewById<TextView>(R.id.email).text.toString() == "carla.mendes@gmail.com" }
        step.findViewById<TextView>(R.id.telephone).text = "(15) 99700-1122"
        // The CPF is typed without separators, and the server is then expected to hold it
        // formatted. The day/month/year birth date is expected to be held as year-month-day.
        step.findViewById<TextView>(R.id.document).text = "52998224725"
        step.findViewById<TextView>(R.id.birthday).text = "07/09/1993"
        step.findViewById<View>(R.id.finish_button).performClick()
        waitFor("step done") { step.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(step).resultCode)
        // The store saved again doesn't send the step once more.
        openAgain(store, "Burgers")
        assertEquals(1, server.requests.count { it.path.endsWith("/login-second-step") })
        val carla = user("carla.mendes@gmail.com")
        assertEquals("529.982.247-25", carla["document"].asString)
        assertEquals("1993-09-07", carla["birthday"].asString)
        assertEquals(carla["token"].asString, token())

        // The step's result is delivered to the store by hand, because the step activity was built
        // on its own. Only then does the store show the profile tab.
        shadowOf(store).receiveResult(intent, Activity.RESULT_OK, null)
        waitFor("profile tab") { showsProfileTab() }
    }

    @Test
    fun logOutFromTheProfileTellsTheServer() {
        openStore()
        logIn(loginForm(openLoginTab()), "ana.souza@gmail.com", "burger123")
        waitFor("profile tab") { showsProfileTab() }
        shell().bottomNavigation!!.currentItem = 2
        idle()
        // The assertion requires the activity to report the log-out item as handled.
        assertTrue(shadowOf(store).clickMenuItem(R.id.logout))
        waitFor("log-in tab back") { screen().contains("I HAVE AN ACCOUNT") }
        assertEquals("", token())
        waitFor("server told") { server.logouts.isNotEmpty() }
        assertEquals("101", server.logouts[0]["user_id"])
        assertNull(serverToken("ana.souza@gmail.com"))
    }
}
