package app.core

import com.dalvodor.qaynek.model.bean.UserInfoBean
import com.google.gson.Gson
import util.PreferenceHelper

/**
 * The logged-in user: the token (AppConfig.token) and the user info, both saved in the preferences
 * so that a login outlives the process. Reached as UserSession.holder.getInstance() from Java and
 * UserSession.getInstance() from Kotlin.
 */
class UserSession private constructor() {

    /** Loads the saved login into AppConfig when the app starts. */
    fun restore() {
        AppConfig.token = PreferenceHelper.getInstance().getString(KEY_TOKEN)
        AppConfig.isVip = getUserInfo().vipRemainingDay > 0
    }

    fun getToken(): String = AppConfig.token

    fun setToken(token: String?) {
        AppConfig.token = token ?: ""
        PreferenceHelper.getInstance().putString(KEY_TOKEN, AppConfig.token)
    }

    /** Never null: an empty bean (id 0) when nobody is logged in. */
    fun getUserInfo(): UserInfoBean = PreferenceHelper.getInstance().getString(KEY_USER)
        .takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, UserInfoBean::class.java) } ?: UserInfoBean()

    fun saveUserInfo(info: UserInfoBean?) {
        if (info == null) return
        AppConfig.isVip = info.vipRemainingDay > 0
        PreferenceHelper.getInstance().putString(KEY_USER, Gson().toJson(info))
    }

    fun getUserId(): Int = getUserInfo().id

    fun isVip(): Boolean = AppConfig.isVip

    fun logout() {
        setToken("")
        AppConfig.isVip = false
        PreferenceHelper.getInstance().putString(KEY_USER, "")
    }

    companion object holder {
        private const val KEY_TOKEN = "user_token"
        private const val KEY_USER = "user_info"
        private val instance = UserSession()

        fun getInstance(): UserSession = instance
    }
}
