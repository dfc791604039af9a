/*
 * Shows the user's profile screen, with launch statistics, a row of badges, a list of installed
 * theme packages, and share, sign-out and store buttons. onViewCreated wires the buttons, creates
 * the BillingManager and attaches it to the activity, then fills in statistics and badge click
 * handlers. onResume and onPause forward to that BillingManager, so it has to be created before
 * the first resume. Badge images are refreshed in two passes through updateBadges: with null on
 * resume for the home, premium, VIP and share badges, and with the theme count from
 * showInstalledThemes for the two collector badges. Each badge tap opens a shared dialog that logs
 * analytics before running the badge's own action.
 */
package com.ss.berris.profile

import android.app.Dialog
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import billing.BillingManager
import billing.FreeMethodDialog
import billing.PremiumDialog
import config.FeatureChecker
import com.hack.launcher.skull.R
import com.ss.aris.open.pipes.ExecutionStatistics
import com.ss.share.ShareProfile
import com.ss.berris.analytics.Analytics
import com.ss.berris.launcher.ActivityLauncher
import com.ss.berris.launcher.HomeLauncher
import com.ss.berris.impl.ThemeStore
import com.ss.berris.premium.PremiumDialogState as PurchaseStatus
import com.ss.berris.store.StoreHelper
import com.ss.common.share.image.ImageShareBuilder
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import org.greenrobot.eventbus.EventBus
import themes.ThemeLinkBuilder

class UserProfileFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; onResume, onPause and showUpgradeDialog read it, so any read
     * before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var billingManager: BillingManager

    /**
     * Builds a new dialog on each call. The action runs only from the badge button, after the
     * dialog is dismissed, so closing the dialog any other way skips it.
     */
    private fun showBadgeDialog(resId: Int, descRes: Int, action: () -> Unit) {
        val dialog = Dialog(requireContext(), R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_badge)
        dialog.findViewById<TextView>(R.id.badge_text).setText(descRes)
        dialog.findViewById<ImageView>(R.id.badge_icon).setImageResource(resId)
        dialog.findViewById<View>(R.id.badge_button).setOnClickListener {
            dialog.dismiss()
            action()
        }

        dialog.show()
    }

    private fun setupBadgeClick(view: View, resId: Int, descRes: Int, action: () -> Unit) {
        view.setOnClickListener {
            // The view's tag is cast to String for the analytics label, so a badge view without a
            // String tag throws here. "show" is logged when the dialog opens and "click" only when
            // its button is pressed.
            Analytics.logEvent(requireContext(), "Badge", "show", view.tag as String)
            showBadgeDialog(resId, descRes) {
                Analytics.logEvent(requireContext(), "Badge", "click", view.tag as String)
                action()
            }
        }
    }

    /**
     * Does nothing on user load; the share button reads userInfo when it is clicked instead.
     */
    override fun onUserLoaded(user: UserInfo) {

    }

    /**
     * Passes the bitmap through as given, which may be null, with the share result going to
     * ShareResultCallback.
     */
    private fun shareProfileImage(text: String, bitmap: Bitmap?) {
        ImageShareBuilder(requireContext(), text)
                .setBitmap(bitmap)
                .setCallback(ShareResultCallback())
                .share()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    /**
     * Calls updateBadges with the list size, which refreshes only the collector badges. The group
     * is cleared before rows are added, so repeated calls rebuild the list instead of appending
     * duplicates.
     */
    override fun showInstalledThemes(list: List<ResolveInfo>) {
        super.showInstalledThemes(list)
        updateBadges(list.size)
        val pm = requireContext().packageManager
        requireView().findViewById<LinearLayout>(R.id.installed_themes_group).removeAllViews()
        val inflater = LayoutInflater.from(requireContext())

        val packages = HashMap<String, ResolveInfo>()
        list.forEach {
            val packageName = it.activityInfo.packageName
            packages[packageName] = it
            val view = inflater.inflate(R.layout.item_installed_aris_theme, requireView().findViewById<LinearLayout>(R.id.installed_themes_group), false)

            val labelTv = view.findViewById<TextView>(R.id.app_name)
            labelTv.text = it.activityInfo.loadLabel(pm)

            val icon = it.activityInfo.loadIcon(pm)

            labelTv.setTextColor(Color.WHITE)
            view.findViewById<ImageView>(R.id.app_icon).setImageDrawable(icon)

            // packageName is captured per row, so each row opens the link built for its own
            // package.
            view.setOnClickListener {
                val link = ThemeLinkBuilder.buildLink(requireContext(), packageName)
                ActivityLauncher.openUrl(requireContext(), link)
            }
            requireView().findViewById<LinearLayout>(R.id.installed_themes_group).addView(view)
        }
    }

    /**
     * Each badge gets its own image, text and action. The premium and VIP actions open the upgrade
     * dialog only when the user lacks that status, and the share badge's action is empty, so its
     * dialog just closes.
     */
    private fun setupBadges() {
        setupBadgeClick(requireView().findViewById(R.id.badge_home), R.drawable.badge_home, R.string.badge_desc_home) {
            HomeLauncher(requireContext()).open()
        }

        setupBadgeClick(requireView().findViewById(R.id.badge_premium), R.drawable.badge_premium, R.string.badge_desc_premium) {
            if (!getUserStatus().isPremium()) {
                showUpgradeDialog()
            }
        }

        setupBadgeClick(requireView().findViewById(R.id.badge_vip), R.drawable.badge_vip, R.string.badge_desc_vip) {
            if (!getUserStatus().isVip()) {
                showUpgradeDialog()
            }
        }

        setupBadgeClick(requireView().findViewById(R.id.badge_collector_1), R.drawable.badge_collector_1, R.string.badge_desc_collector_1) {
            StoreHelper.openStore(requireContext(), requireContext().packageName)
        }

        setupBadgeClick(requireView().findViewById(R.id.badge_collector_2), R.drawable.badge_collector_2, R.string.badge_desc_collector_2) {
            StoreHelper.openStore(requireContext(), requireContext().packageName)
        }

        setupBadgeClick(requireView().findViewById(R.id.badge_share), R.drawable.badge_share, R.string.badge_desc_share) { }
    }

    /**
     * The argument selects which badges to refresh. For example, onResume passes null and sets the
     * home, premium, VIP and share badges, while showInstalledThemes with three themes passes 3
     * and sets only the collector badges. Each badge shows its normal or gray image depending on
     * isUnlocked, and the count from super is returned unchanged.
     */
    override fun updateBadges(installedApps: Int?): Int {
        val count = super.updateBadges(installedApps)

        if (installedApps == null) {
            requireView().findViewById<ImageView>(R.id.badge_home).setImageResource(if (isUnlocked(hasHomeBadge())) R.drawable.badge_home else R.drawable.badge_home_gray)
            requireView().findViewById<ImageView>(R.id.badge_premium).setImageResource(if (isUnlocked(hasPremium())) R.drawable.badge_premium else R.drawable.badge_premium_gray)
            requireView().findViewById<ImageView>(R.id.badge_vip).setImageResource(if (isUnlocked(hasVip())) R.drawable.badge_vip else R.drawable.badge_vip_gray)
            requireView().findViewById<ImageView>(R.id.badge_share).setImageResource(if (isUnlocked(hasShared())) R.drawable.badge_share else R.drawable.badge_share_gray)
        } else {
            requireView().findViewById<ImageView>(R.id.badge_collector_1).setImageResource(if (isUnlocked(hasCollector1())) R.drawable.badge_collector_1 else R.drawable.badge_collector_1_gray)
            requireView().findViewById<ImageView>(R.id.badge_collector_2).setImageResource(if (isUnlocked(hasCollector2())) R.drawable.badge_collector_2 else R.drawable.badge_collector_2_gray)
        }
        return count
    }

    /**
     * activity!! throws if the fragment is detached when this is called.
     */
    fun showUpgradeDialog() {
        PremiumDialog(
                activity!!,
                billingManager,
                "config"
        ).setDismissCallback {
            // The free-method dialog follows only when the premium dialog closed without a single
            // or VIP purchase and without earning points, the current feature is enabled, and the
            // theme store is not locked.
            if (it != PurchaseStatus.PURCHASED_SINGLE && it != PurchaseStatus.PURCHASED_VIP && it != PurchaseStatus.EARN_POINTS && FeatureChecker().isEnabled(FeatureChecker.current()) && !ThemeStore.isLocked()) {
                FreeMethodDialog(activity!!, "config", FreeMethodDialog.defaultMode()).show()
            }
        }.show()
    }

    /**
     * Shows the customization count, plus launch and category counts from the shared
     * ExecutionStatistics instance.
     */
    private fun updateStatistics() {
        requireView().findViewById<TextView>(R.id.value_customization_tv).text = getCustomizations().size.toString()

        val statistics = ExecutionStatistics.getInstance(requireContext())
        requireView().findViewById<TextView>(R.id.value_launches_tv).text = statistics.launches().toString()
        requireView().findViewById<TextView>(R.id.value_launch_cat_tv).text = statistics.category().toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.btn_more).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.btn_share).setOnClickListener {
            // Missing user fields become empty strings. The bitmap that ShareProfile hands back is
            // then shared with empty text.
            requireContext().let { context ->
                val nickName = userInfo?.nickName ?: ""
                val picUrl = userInfo?.profilePic ?: ""
                val rank = userLevel
                val invCode = userInfo?.invitationCode ?: ""
                ShareProfile.share(context, nickName, picUrl, rank, invCode) {
                    shareProfileImage("", it)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.btn_sign_out).setOnClickListener {
            UserManager(requireContext()).signOut()
            // Posting a login event with a null user tells subscribers the user has signed out,
            // before this screen's activity is closed.
            EventBus.getDefault().post(UserLoginEvent(null))
            activity?.finish()
        }

        // Created here, before onResume calls billingManager.onResume(), and attached to the
        // hosting activity.
        billingManager = BillingManager(requireContext())
        billingManager.attach(activity)

        requireView().findViewById<TextView>(R.id.btn_more_themes).setOnClickListener {
            StoreHelper.openStore(requireContext(), requireContext().packageName)
        }

        // Both calls use requireView, so they run only after the view exists.
        updateStatistics()
        setupBadges()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        billingManager.onResume()
        // Refreshes the non-collector badges on each resume so they reflect any status change made
        // while the screen was paused.
        updateBadges(null)
    }

    override fun onPause() {
        super.onPause()
        billingManager.onPause()
    }

}
