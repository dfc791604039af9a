package com.ss.berris.profile

import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.View
import com.ss.berris.impl.Prefs
import com.ss.berris.launcher.HomeLauncher
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager

/**
 * The profile screen's base: the user, the installed themes and the badges earned.
 */
abstract class BaseFragment : Fragment() {

    var userInfo: UserInfo? = null

    // the number of badges earned
    var userLevel = 0

    private var installedThemes = 0

    abstract fun onUserLoaded(user: UserInfo)

    fun requireContext(): Context = context ?: throw IllegalStateException("Fragment $this not attached to a context.")

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView().")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userInfo = UserManager(requireContext()).user
        userInfo?.let { onUserLoaded(it) }
    }

    override fun onResume() {
        super.onResume()
        showInstalledThemes(requireContext().packageManager.queryIntentActivities(Intent(ACTION_THEME), 0))
    }

    open fun showInstalledThemes(list: List<ResolveInfo>) {
    }

    /**
     * Keeps the installed theme count when given; returns the user's level.
     */
    open fun updateBadges(installedApps: Int?): Int {
        installedApps?.let { installedThemes = it }
        userLevel = listOf(hasHomeBadge(), hasPremium(), hasVip(), hasShared(), hasCollector1(), hasCollector2()).count { it }
        return userLevel
    }

    fun getUserStatus() = Prefs(requireContext())

    // a badge shows as unlocked once it is earned
    fun isUnlocked(earned: Boolean) = earned

    fun hasHomeBadge() = HomeLauncher(requireContext()).isDefault()

    fun hasPremium() = getUserStatus().isPremium

    fun hasVip() = getUserStatus().isVip

    fun hasShared() = getUserStatus().isShared

    fun hasCollector1() = installedThemes >= 1

    fun hasCollector2() = installedThemes >= 3

    /**
     * The console customizations that the user saved.
     */
    fun getCustomizations(): Set<String> = requireContext().getSharedPreferences("customizations", Context.MODE_PRIVATE).all.keys

    companion object {
        // declared by the theme apps
        const val ACTION_THEME = "com.hack.launcher.skull.THEME"
    }
}
