package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.model.entity.User
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The logged-in user and the token the requests send as X-User-Token (the "token" preference);
 * both are kept in the preferences, so a log-in outlives the app.
 */
@Singleton
class UserRepository @Inject constructor() {
    /**
     * Null when no user is stored, and again after clearUser.
     */
    private val user = MutableLiveData<User>().apply { value = readStored(KEY, User::class.java) }

    fun getCurrentUser(): LiveData<User> = user

    fun getToken(): String = getUserToken()

    /**
     * Being logged in depends only on a stored token, not on the user held.
     */
    fun isLoggedIn() = getToken().isNotEmpty()

    fun getUserId(): Long? = user.value?.id

    @JvmOverloads
    fun saveUser(user: User?, token: String?, callback: Runnable? = null) {
        // A null token is stored as "", which isLoggedIn reads as logged out.
        AppPreferences.getInstance().saveString("token", token ?: "")
        save(user)
        callback?.run()
    }

    fun save(user: User?) {
        writeStored(KEY, user)
        this.user.update(user)
    }

    fun clearUser() {
        // Clears the token and the stored user together.
        saveUser(null, null)
    }

    companion object {
        private const val KEY = "user"

        @JvmStatic
        fun getUserToken(): String = AppPreferences.getInstance().getString("token", "")
    }
}
