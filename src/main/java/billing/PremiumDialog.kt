/*
 * Shows a paywall dialog that offers a single-feature purchase or a VIP subscription, fills in
 * prices from a billing query, and runs the purchase through the billing manager. A completed
 * purchase is checked by order id, written as a "Purchases" record to the backend, and, for VIP,
 * followed by an "isVIP" write to the user's "Users" record that is retried on failure. Login goes
 * through LoginActivity and comes back as a UserLoginEvent on EventBus, which resumes any action
 * parked in loginCallback. The dialog listens for that event only between show() and dismiss().
 * dismiss() reports the final purchaseState to the registered dismiss callback.
 */
package billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.hack.launcher.skull.R;
import com.ss.berris.accounts.LoginActivity;
import com.ss.berris.analytics.Analytics;
import com.ss.berris.dialog.ProgressDialogs;
import com.ss.berris.events.PremiumUpdateEvent;
import com.ss.berris.impl.Prefs;
import com.ss.berris.impl.Settings;
import com.ss.berris.premium.PremiumDialogState;
import com.ss.berris.saas.LCObject;
import com.ss.berris.store.EarnPointsFragment;
import com.ss.common.Logger;

import config.RemoteConfig;
import iconpack.IconPack;
import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserLoginEvent;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.bill.IBillManager;
import indi.shinado.piping.bill.PurchaseHistoryCallback;
import indi.shinado.piping.bill.PurchaseItem;
import indi.shinado.piping.bill.PurchaseItemCallback;
import indi.shinado.piping.bill.SkuItem;
import indi.shinado.piping.bill.SkusQueryCallback;
import indi.shinado.piping.saas.ISucceedCallback;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import utils.PurchaseUtils;

/**
 * The constructor builds the whole view tree and starts the async SKU query through setupViews, so
 * prices may arrive before or after show(). source selects texts, the product list and which extra
 * button appears. purchaseCallback, when given, is told about cancellations and updates alongside
 * the dialog's own handling.
 */
class PremiumDialog(val activity: Activity, val billingManager: IBillManager,
                    val source: String, val purchaseCallback: PurchaseItemCallback? = null) : Dialog(activity, R.style.MGDialog) {

    /**
     * Upper bound passed to handleMaxRetry. Because counting starts at 0 and the check is >=, the
     * VIP write is tried up to six times in total.
     */
    private val maxRetryCount = 5
    /**
     * Remote flags are read once at construction, so changing them later does not affect a dialog
     * that is already built.
     */
    val loginForVip = RemoteConfig().getBoolean(RemoteConfig.keyLoginForVip())
    private var loginCallback: () -> Unit = {}
    val promotionEnabled = RemoteConfig().getBoolean(RemoteConfig.keyPromotion())
    val originalPriceEnabled = RemoteConfig().getBoolean(RemoteConfig.keyShowOriginalPrice())
    /**
     * Filled from the SKU query and keyed by SKU id. showPromotionDialog reads it later to find
     * the discount prices.
     */
    val skuItems: HashMap<String, SkuItem> = hashMapOf()

    val prefs = Prefs(activity)
    /**
     * Outcome handed to dismissCallback on every dismiss(). It is updated by purchase, login,
     * earn-points and retry paths, and stays NONE if the user just closes the dialog.
     */
    var purchaseState = PremiumDialogState.NONE
    private var dismissCallback: (PremiumDialogState) -> Unit = { }
    var userInfo: UserInfo? = null
    /**
     * 0 means the single option and 1 means the VIP option. Only selectOption writes it, and the
     * purchase button reads it to pick both the SKU and the analytics label.
     */
    var selectedOption = 1
    /**
     * Read from prefs when the dialog is created and moved forward only in memory by
     * startCountdown; it is never written back here.
     */
    var promotionEndTime = prefs.getPromotionEndTime()

    init {
        setupViews()
    }

    /**
     * Builds everything in a fixed order: source-specific texts, option cards, the free-option
     * button, the default VIP selection, the async price query, the purchase and cancel buttons,
     * and finally the login button state from the stored user.
     */
    private fun setupViews() {
        setContentView(R.layout.dialog_go_premium)

        // The subtitle stays hidden unless a branch shows it. The "else" branch shows it only for
        // the pro icon pack, and only "tooManyVideos" and "Ads" replace the title.
        when (source) {
            "applyTheme", "configTheme" -> {
                findViewById<TextView>(R.id.premium_dialog_subtitle_tv).run {
                    visibility = View.VISIBLE
                    setText(R.string.theme_contains_locked_feature)
                }
            }
            "features" -> {
                findViewById<TextView>(R.id.premium_dialog_subtitle_tv).run {
                    visibility = View.VISIBLE
                    setText(R.string.feature_require_premium)
                }
            }

            "tooManyVideos" -> {
                findViewById<TextView>(R.id.premium_dialog_title_tv).run {
                    setText(R.string.tired_of_videos)
                }
                findViewById<TextView>(R.id.premium_dialog_subtitle_tv).run {
                    visibility = View.VISIBLE
                    setText(R.string.unlock_widget_promotion)
                }
            }

            "Ads" -> {
                findViewById<TextView>(R.id.premium_dialog_title_tv).run {
                    setText(R.string.too_many_ads)
                }
                findViewById<TextView>(R.id.premium_dialog_subtitle_tv).run {
                    visibility = View.VISIBLE
                    setText(R.string.remove_ads_n_unlock_widget)
                }
            }
            else -> {
                if (IconPack.isPro()) {
                    findViewById<TextView>(R.id.premium_dialog_subtitle_tv).run {
                        visibility = View.VISIBLE
                        setText(R.string.pro_premium_explained)
                    }
                }
            }
        }

        // Users who already have premium do not see the fourth and fifth privilege rows.
        if (Settings.isPremium()) {
            findViewById<View>(R.id.privilege_4).visibility = View.GONE
            findViewById<View>(R.id.privilege_5).visibility = View.GONE
        }

        setCanceledOnTouchOutside(true)

        val singleLayout = findViewById<CardView>(R.id.premium_selection_single)
        val multipleLayout = findViewById<CardView>(R.id.premium_selection_multiple)
        val btnFreeOption: TextView = findViewById(R.id.btn_free_option)

        singleLayout.findViewById<TextView>(R.id.purchase_title).setText(R.string.title_subscribe_single)
        singleLayout.findViewById<TextView>(R.id.purchase_desc).setText(R.string.access_single)
        btnFreeOption.visibility = View.VISIBLE

        multipleLayout.findViewById<TextView>(R.id.purchase_title).setText(R.string.title_subscribe_vip)
        multipleLayout.findViewById<TextView>(R.id.purchase_desc).setText(R.string.access_vip)

        // Once single premium is owned the cards stop reacting to taps, so the selection stays on
        // the default VIP option set below.
        val listener = View.OnClickListener { v ->
            if (!Settings.isSinglePremium()) {
                selectOption(if (v.id == R.id.premium_selection_multiple) 1 else 0)
            }
        }

        singleLayout.setOnClickListener(listener)
        multipleLayout.setOnClickListener(listener)

        // The free button was made visible above. Here it becomes Cancel for theme sources, Earn
        // Points for "config", and is hidden for every other source.
        if (source == "applyTheme" || source == "configTheme") {
            btnFreeOption.setText(R.string.cancel)
            btnFreeOption.setOnClickListener {
                dismiss()
            }
        } else if (source == "config") {
            btnFreeOption.visibility = View.VISIBLE
            btnFreeOption.setText(R.string.earn_points)
            btnFreeOption.setOnClickListener {
                onEarnPointsClicked("button")
            }
        } else {
            btnFreeOption.visibility = View.GONE
        }

        // Runs after the source branches so that "tooManyVideos" always hides the free button,
        // whatever they set.
        if (checkTooManyVideos()) {
            btnFreeOption.visibility = View.GONE
        }

        // VIP is preselected before any price is known. This also sets the strike-through and
        // colours of the VIP perk rows.
        selectOption(1)

        // The "themes" source queries only the two VIP SKUs. In that case the single and
        // vipDiscount entries never reach skuItems, so showPromotionDialog will not find a
        // vipDiscount item.
        val products = if (source == "themes") {
            listOf(SkuConfig.vip(), SkuConfig.vipPromotion())
        } else {
            listOf(SkuConfig.single(), SkuConfig.vip(), SkuConfig.vipDiscount(), SkuConfig.vipPromotion())
        }

        // The callback runs asynchronously and may fire after the dialog is shown. A null list
        // leaves every price field at its layout default.
        billingManager.query(products, SkuConfig.skuType(), object : SkusQueryCallback {
            override fun onSkuDetailsResponse(skuItems: MutableList<SkuItem>?) {
                skuItems?.let { items ->
                    items.forEach {
                        this@PremiumDialog.skuItems[it.sku] = it
                    }

                    // Every item is stored in skuItems by the first loop before this loop updates
                    // the UI. Unknown SKUs fall through the when and are only logged.
                    items.forEach {
                        logEvent("sku: ${it.sku}")
                        when {
                            it.sku == SkuConfig.single() -> {
                                //single
                                if (!Settings.isSinglePremium()) {
                                    // For "tooManyVideos" the regular single price is not set.
                                    // Only the original-price text is filled, and only when that
                                    // remote flag is on.
                                    if (!checkTooManyVideos()) {
                                        findViewById<View>(R.id.premium_selection_single).findViewById<TextView>(R.id.purchase_price).text = it.price
                                    } else if (originalPriceEnabled) {
                                        (findViewById<ViewGroup>(R.id.premium_selection_single).findViewById<TextView>(R.id.purchase_price_original)).text = Html.fromHtml(context.getString(R.string.promotion_original_price, it.price))
                                    }
                                }
                            }
                            it.sku == SkuConfig.vip() -> {
                                //multiple, regular price is shown only outside the promotion
                                if (!isPromotion()) {
                                    findViewById<View>(R.id.premium_selection_multiple).findViewById<TextView>(R.id.purchase_price).text = it.price
                                }
                            }
                            // The vipPromotion price is always saved through
                            // SkuConfig.setVipPrice, whether or not isPromotion() is true at this
                            // moment.
                            it.sku == SkuConfig.vipPromotion() -> {
                                //discount
                                SkuConfig.setVipPrice(it.price)
                                // Here isPromotion() is true once promotionEndTime lies in the
                                // past. The promotion price then goes into the main price field
                                // and the countdown label reads "promotion is over".
                                if (isPromotion()) {
                                    val group = findViewById<ViewGroup>(R.id.premium_selection_multiple)
                                    group.findViewById<TextView>(R.id.purchase_price).text = it.price
                                    if (promotionEnabled) {
                                        group.findViewById<TextView>(R.id.purchase_price_promotion).setText(R.string.promotion_is_over)
                                    }
                                } else {
                                    if (originalPriceEnabled) {
                                        (findViewById<ViewGroup>(R.id.premium_selection_multiple).findViewById<TextView>(R.id.purchase_price_original)).text = Html.fromHtml(context.getString(R.string.promotion_original_price, it.price))
                                    }

                                    // The countdown runs only while isPromotion() is false,
                                    // meaning the end time is still ahead. It is passed false, so
                                    // when time runs out it shows "over" instead of extending.
                                    if (promotionEnabled && !checkTooManyVideos()) {
                                        val group = findViewById<ViewGroup>(R.id.premium_selection_multiple)
                                        val countingTv = group.findViewById<TextView>(R.id.purchase_price_promotion)
                                        val descTv = findViewById<TextView>(R.id.last_minute_counting)
                                        startCountdown(false, countingTv, descTv)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

        // Runs after the listener setup, so the greyed single card and the "you are premium" text
        // stay as they are, because taps no longer change the selection.
        if (Settings.isSinglePremium()) {
            findViewById<CardView>(R.id.premium_selection_single).run {
                setCardBackgroundColor(Color.GRAY)
                findViewById<TextView>(R.id.purchase_price).setText(R.string.you_are_premium)
            }
        }

        // With option 0 the SKU is always single. With option 1 it is vipPromotion while
        // isPromotion() is true, otherwise the regular vip SKU.
        findViewById<View>(R.id.btn_go_premium).setOnClickListener {
            val sourceLabel = if (selectedOption == 0) {
                "Single"
            } else "VIP"

            PurchaseAnalytics.track(activity, source, "start$sourceLabel")

            val sku: String = if (selectedOption == 0) {
                SkuConfig.single()
            } else {
                if (isPromotion()) {
                    SkuConfig.vipPromotion()
                } else {
                    SkuConfig.vip()
                }
            }

            // This is kept as a lambda so it can either run now or be handed to requireLogin and
            // run later from onUserLoggedIn. A user who is already VIP just closes the dialog.
            val startPurchase = {
                if (userInfo?.isVIPPremium == true) {
                    dismiss()
                } else {
                    val dialog = ProgressDialogs.factory.showProgress(activity, context.getString(R.string.purchase_in_progress), context.getString(R.string.please_wait_until_dismiss))

                    // startPurchase returning false is only tracked as "failed" here. Otherwise
                    // the outcome arrives through the two callbacks below.
                    if (!billingManager.startPurchase(sku, object : PurchaseItemCallback {
                                override fun onPurchaseCancelled(purchase: PurchaseItem, code: Int) {
                                    logEvent("cancelled: $code")
                                    // Only CODE_CANCELLED counts as a user cancel. Every other
                                    // code is reported as PURCHASE_FAILED and also sent to
                                    // analytics as an error code.
                                    purchaseState = if (code == PurchaseItem.CODE_CANCELLED) {
                                        PremiumDialogState.PURCHASE_CANCELLED
                                    } else {
                                        PremiumDialogState.PURCHASE_FAILED
                                    }

                                    PurchaseAnalytics.track(activity, source, "cancel$sourceLabel")
                                    PurchaseAnalytics.trackErrorCode(activity, code)
                                    dialog.dismiss()

                                    onReset()
                                    purchaseCallback?.onPurchaseCancelled(purchase, code)
                                }

                                override fun onPurchasesUpdated(purchase: PurchaseItem) {
                                    // Time from install to purchase, bucketed by minutes. For
                                    // example, 45 minutes is under 60 but not under 30, which
                                    // gives level "5". Anything from 180 minutes on gives "8".
                                    val pTime = System.currentTimeMillis() - prefs.getInstallTime()
                                    val pTime_hour = pTime / (1000 * 60 * 60)
                                    val pTime_minute = pTime / (1000 * 60)
                                    val pTime_level = if (pTime_minute < 5) {
                                        "1"
                                    } else if (pTime_minute < 10) {
                                        "2"
                                    } else if (pTime_minute < 20) {
                                        "3"
                                    } else if (pTime_minute < 30) {
                                        "4"
                                    } else if (pTime_minute < 60) {
                                        "5"
                                    } else if (pTime_minute < 120) {
                                        "6"
                                    } else if (pTime_minute < 180) {
                                        "7"
                                    } else {
                                        "8"
                                    }
                                    Analytics.logParam(activity, "PurchaseTime", "hour", pTime_hour.toString())
                                    Analytics.logEvent(activity, "PurchaseTime_level_$pTime_level")
                                    // The progress dialog is passed on so handlePurchase can close
                                    // it once the purchase record or the VIP write has finished.
                                    handlePurchase(purchase, dialog)
                                }
                            })) {
                        PurchaseAnalytics.track(activity, source, "failed$sourceLabel")
                    }
                }
            }

            // Only the VIP option needs an account, and only when the remote flag asks for it. The
            // purchase then waits for the UserLoginEvent.
            if (selectedOption == 1 && !hasUserId() && loginForVip) {
                PurchaseAnalytics.track(activity, source, "login4VIP")
                requireLogin(startPurchase)
            } else {
                startPurchase.invoke()
            }
        }

        // The cancel button may be missing from the layout, hence the safe call. A
        // purchaseCallback that also implements CancelCallback is told about the tap before the
        // dialog dismisses.
        findViewById<View>(R.id.btn_cancel)?.setOnClickListener {
            if (purchaseCallback is CancelCallback) {
                purchaseCallback.onCancelClicked()
            }
            dismiss()
        }

        // userInfo is taken once from local storage here. After that it changes only through
        // onUserLoggedIn.
        val userManager = UserManager(context)
        userInfo = userManager.user

        val btnLogin: TextView = findViewById(R.id.btn_login)

        // The login button appears only when no user is stored. After login the dialog closes if
        // prefs say premium, otherwise it shows a welcome toast and stays open.
        if (userInfo == null) {
            logEvent("user is null")
            btnLogin.text = Html.fromHtml(context.getString(R.string.login_if_have_account))
            btnLogin.visibility = View.VISIBLE

            btnLogin.setOnClickListener {
                requireLogin {
                    if (prefs.isPremium()) {
                        dismiss()
                    } else {
                        Toast.makeText(context, R.string.welcome_back, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else {
            logEvent("how come user is not null??? ${userInfo!!.nickName}")
            btnLogin.visibility = View.GONE
        }

        PurchaseAnalytics.track(activity, source, "display$source")
    }

    private fun onReset() {
    }

    /**
     * Always false for "tooManyVideos". Otherwise it is true once promotionEndTime is earlier than
     * the current time.
     */
    private fun isPromotion(): Boolean {
        if (checkTooManyVideos()) {
            return false
        }

        return promotionEndTime < System.currentTimeMillis()
    }

    /**
     * Draws the chosen card in blue and the other in the dialog background. For single, the two
     * VIP perk rows get a grey strike-through and cross icons; for VIP they get ticks.
     */
    private fun selectOption(selected: Int) {

        val vip1: TextView = findViewById(R.id.vip1Tv)
        val vip2: TextView = findViewById(R.id.vip2Tv)
        val icon1: ImageView = findViewById(R.id.vip1Icon)
        val icon2: ImageView = findViewById(R.id.vip2Icon)

        val singleLayout = findViewById<CardView>(R.id.premium_selection_single)
        val multipleLayout = findViewById<CardView>(R.id.premium_selection_multiple)

        if (selected == 0) {
            //single
            vip1.setTextColor(context.resources.getColor(R.color.gray))
            // The paint flags are replaced, not combined, so anti-aliasing has to be listed again
            // next to strike-through.
            vip1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

            vip2.setTextColor(context.resources.getColor(R.color.gray))
            vip2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            icon1.setImageResource(R.drawable.ic_premium_cross)
            icon2.setImageResource(R.drawable.ic_premium_cross)
            singleLayout.setCardBackgroundColor(context.resources.getColor(R.color.blue))
            multipleLayout.setCardBackgroundColor(context.resources.getColor(R.color.backgroundDialog))
        } else {
            //multiple
            vip1.setTextColor(context.resources.getColor(R.color.white))
            // Setting 0 clears both strike-through and the anti-alias flag set in the single
            // branch.
            vip1.paint.flags = 0

            vip2.setTextColor(context.resources.getColor(R.color.white))
            vip2.paint.flags = 0
            icon1.setImageResource(R.drawable.ic_premium_tick)
            icon2.setImageResource(R.drawable.ic_premium_tick)
            singleLayout.setCardBackgroundColor(context.resources.getColor(R.color.backgroundDialog))
            multipleLayout.setCardBackgroundColor(context.resources.getColor(R.color.blue))
        }

        selectedOption = selected
    }

    /**
     * Updates both labels right away and then once per second on a Handler, while time remains.
     * When the time is up it either pushes promotionEndTime one hour ahead without posting again,
     * or shows "promotion is over".
     */
    private fun startCountdown(extendsOnFinish: Boolean, tv: TextView?, descTv: TextView?) {
        val handler = Handler()

        val callback = object : Runnable {
            override fun run() {
                // Remaining milliseconds. Zero or a negative value ends the loop.
                val et = promotionEndTime - System.currentTimeMillis()
                if (et > 0) {
                    tv?.text = context.getString(R.string.promotion_ends_in, formatTime(et))
                    descTv?.text = Html.fromHtml(context.getString(R.string.last_minute_discount_content, formatTime(et)))
                    handler.postDelayed(this, 1000)
                } else {
                    if (extendsOnFinish) {
                        promotionEndTime += 60 * 60 * 1000L// 1H
                    } else {
                        tv?.setText(R.string.promotion_is_over)
                        descTv?.setText(R.string.promotion_is_over)
                    }
                }
            }
        }

        callback.run()
    }

    /**
     * Parks the action and opens LoginActivity. The action runs only if a UserLoginEvent with a
     * user arrives while the dialog is registered on EventBus. A later call replaces an action
     * that has not run yet.
     */
    private fun requireLogin(callback: () -> Unit) {
        this.loginCallback = callback
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    private fun checkTooManyVideos() = source == "tooManyVideos"

    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 ms is 3725 s,
     * which is 1 h, (3725−3600)/60 = 2 min and 3725 % 60 = 5 s, giving "01:02:05". Hours are not
     * capped, so 100 or more shows three digits.
     */
    private fun formatTime(time: Long): String {
        val seconds = (time / 1000).toInt()
        val hour = seconds / (60 * 60)
        val min = (seconds - hour * 60 * 60) / 60
        val sec = seconds % 60
        return "${format2(hour)}:${format2(min)}:${format2(sec)}"
    }

    /**
     * Pads one-digit values with a leading zero, so 7 becomes "07" while 12 stays "12".
     */
    private fun format2(time: Int): String {
        return if (time >= 10) {
            "" + time
        } else {
            "0$time"
        }
    }

    /**
     * Handles a completed purchase from either the main dialog or the promotion dialog. An invalid
     * order id fails the purchase. A valid single purchase is recorded and leads to the upsell. A
     * valid VIP purchase is recorded and then written to the user record.
     */
    private fun handlePurchase(purchase: PurchaseItem, dialog: Dialog) {
        if (!PurchaseUtils.isValidOrderId(purchase.orderId)) {
            //invalid
            PurchaseAnalytics.track(activity, source, "invalidOrderId")

            // The record keeps the invalid-id code, and its save result is ignored, so the failure
            // alert appears whether or not the backend write worked.
            recordPurchase(purchase, PurchaseItem.ERROR_CODE_INVALID_ID) {
                //don't care
            }

            purchaseState = PremiumDialogState.PURCHASE_FAILED
            purchaseCallback?.onPurchasesUpdated(purchase)
            dialog.dismiss()

            createAlertBuilder()
                    .setTitle(R.string.invalid_id)
                    .setMessage(R.string.failed_to_purchase_invalid_id)
                    .setPositiveButton(R.string.send_email, DialogInterface.OnClickListener { dialogInterface, _ ->

                        val i = Intent(Intent.ACTION_SENDTO)
                        i.type = "text/plain"
                        i.putExtra(Intent.EXTRA_TEXT, "Aris Premium Invalid Order id: ${purchase.orderId}")
                        i.putExtra(Intent.EXTRA_TITLE, "Aris Premium Invalid Order Id")
                        i.data = Uri.parse("mailto:support@mail.example")
                        i.putExtra(Intent.EXTRA_SUBJECT, "")
                        activity.startActivity(Intent.createChooser(i, context.getString(R.string.send_email)))
                        dialogInterface.dismiss()

                    })

                    .show()

        } else {
            //valid
            val sourceLabel = if (purchase.skuId == SkuConfig.single()) {
                "Single"
            } else {
                "VIP"
            }

            PurchaseAnalytics.track(activity, source, "update$sourceLabel")

            // The premium flag is set locally before the backend record is saved. The single path
            // does not wait for the save and goes straight to the promotion dialog.
            if (purchase.skuId == SkuConfig.single()) {
                if (!Settings.isPremium()) {
                    prefs.setPremium(true)
                }

                recordPurchase(purchase, PurchaseItem.CODE_SUCCEED) {
                    //dont care
                }

                dialog.dismiss()

                purchaseState = PremiumDialogState.PURCHASED_SINGLE
                purchaseCallback?.onPurchasesUpdated(purchase)
                showPromotionDialog()

            } else {
                // The VIP flag is stored locally first, before either backend write succeeds.
                prefs.setVIP(true)

                // Without a user, both the record and updateVipState wait for login.
                // updateVipState needs userInfo to be set, and onUserLoggedIn sets it before
                // running the callback. updateVipState runs whether the record save succeeded or
                // not.
                if (userInfo == null) {
                    requireLogin {
                        recordPurchase(purchase, PurchaseItem.CODE_SUCCEED) {
                            updateVipState(purchase, 0, dialog)
                        }
                    }
                } else {
                    recordPurchase(purchase, PurchaseItem.CODE_SUCCEED) {
                        updateVipState(purchase, 0, dialog)
                    }
                }
            }

            // Posted for every valid purchase as soon as local flags are set, without waiting for
            // the backend writes that follow.
            EventBus.getDefault().post(PremiumUpdateEvent(true))

        }
    }

    /**
     * Saves one "Purchases" row with the user, SKU, price, state code, app version, package and
     * order id. The callback gets true or false from the save result; callers in this class either
     * ignore it or go on regardless.
     */
    private fun recordPurchase(purchase: PurchaseItem, state: Int, callback: (Boolean) -> Unit) {
        logEvent("updating purchase record....")
        LCObject().run {
            setName("Purchases")

            // When no user is logged in, uId is stored as an empty value, and the same applies to
            // missing original info.
            put("uId", userInfo?.id ?: "")
            put("sku", purchase.skuId)
            put("price", purchase.price)
            put("states", state)
            put("version", Settings.getVersion())
            put("packageName", context.packageName)
            put("orderId", purchase.orderId)
            put("original", prefs.getOriginalInfo() ?: "")

            logEvent("update purchase: ${userInfo?.id}, ${purchase.skuId}")

            save(object : ISucceedCallback {
                override fun onSucceed(message: String?) {
                    callback.invoke(true)
                }

                override fun onFail(message: String?) {
                    callback.invoke(false)
                }
            })
        }
    }

    /**
     * Sets isVIP on the logged-in user's "Users" object. A failed save calls this method again
     * with count + 1 until handleMaxRetry gives up. A single SKU does nothing here.
     */
    private fun updateVipState(purchase: PurchaseItem, count: Int, dialog: Dialog?) {

        logEvent("updateing VIP states")
        if (purchase.skuId != SkuConfig.single()) {
            LCObject().run {
                setName("Users")
                // Requires userInfo to be set; both callers reach this point only with a known
                // user.
                objectId = userInfo!!.id

                put("isVIP", true)

                save(object : ISucceedCallback {
                    override fun onSucceed(message: String?) {
                        logEvent("update purchase succeed")
                        // Only a confirmed backend write sets PURCHASED_VIP, closes the progress
                        // dialog and shows the "became VIP" dialog.
                        purchaseState = PremiumDialogState.PURCHASED_VIP

                        purchaseCallback?.onPurchasesUpdated(purchase)
                        dialog?.dismiss()
                        showBecameVipDialog()
                    }

                    override fun onFail(message: String?) {
                        logEvent("update purchase failed: $message")

                        PurchaseAnalytics.track(activity, source, "Retry")

                        // Counts run 0, 1, …, 5. A failure at count 5 ends the retries with an
                        // alert, and earlier failures retry immediately without any delay.
                        if (handleMaxRetry(purchase, count)) {
                            dialog?.dismiss()
                        } else {
                            updateVipState(purchase, count + 1, dialog)
                            // The toast shows the count of the attempt that just failed, not the
                            // one being started.
                            Toast.makeText(context, context.getString(R.string.retry_on_failure_to_write_purchase_info, count), Toast.LENGTH_LONG).show()
                        }
                    }
                })
            }
        }
    }

    private fun createAlertBuilder(): AlertDialog.Builder {
        return AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Dialog)
    }

    /**
     * Opens a separate "became VIP" dialog, then dismisses this one, so the dismiss callback
     * receives PURCHASED_VIP.
     */
    private fun showBecameVipDialog() {
        PurchaseAnalytics.track(activity, source, "displayVIPDialog")
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_became_vip)
        dialog.show()
        PurchaseUtils.setupDialog(dialog)

        dismiss()
    }

    /**
     * The parameter source is only the tap origin for analytics. The launch tag and the outer
     * label come from the dialog's own source field.
     */
    private fun onEarnPointsClicked(source: String?) {

        source?.let {
            PurchaseAnalytics.trackAction(activity, this.source, "earn_points_by_$it")
        }

        EarnPointsFragment.launch(context, "${this.source}_btn")
        purchaseState = PremiumDialogState.EARN_POINTS
        dismiss()
    }

    /**
     * Returns false while more retries are allowed. At the limit it marks the purchase failed,
     * tells purchaseCallback with code -203, dismisses this dialog and offers an email to support.
     */
    private fun handleMaxRetry(purchase: PurchaseItem, retryCount: Int): Boolean {
        if (retryCount >= maxRetryCount) {
            PurchaseAnalytics.track(activity, source, "MaxRetry")
            purchaseState = PremiumDialogState.PURCHASE_FAILED
            purchaseCallback?.onPurchaseCancelled(purchase, -203)

            dismiss()

            createAlertBuilder()
                    .setTitle(R.string.failed)
                    .setMessage(R.string.failed_to_write_purchase_info)
                    .setPositiveButton(R.string.send_email, DialogInterface.OnClickListener { d, _ ->
                        val i = Intent(Intent.ACTION_SENDTO)
                        i.type = "text/plain"
                        i.putExtra(Intent.EXTRA_TEXT, "Error message: [max retry reached]")
                        i.putExtra(Intent.EXTRA_TITLE, "Aris Premium Error in purchasing VIP")
                        i.data = Uri.parse("mailto:support@mail.example")
                        i.putExtra(Intent.EXTRA_SUBJECT, "")
                        context.startActivity(Intent.createChooser(i, context.getString(R.string.send_email)))
                        d.dismiss()
                    })

                    .show()

            return true
        } else {
            return false
        }
    }

    /**
     * Upsell shown after a single purchase. Without both the vipPromotion and vipDiscount SKU
     * items it just dismisses. When the upsell dialog is cancelled, this dialog is dismissed as
     * well.
     */
    private fun showPromotionDialog() {
        PurchaseAnalytics.track(activity, source, "displayPromotionDialog")

        // discountSingle holds the vipPromotion item and discountMultiple holds the vipDiscount
        // item. The purchase below buys the vipDiscount SKU.
        val discountSingle = skuItems[SkuConfig.vipPromotion()]
        val discountMultiple = skuItems[SkuConfig.vipDiscount()]

        if (discountMultiple == null || discountSingle == null) {
            dismiss()
            return
        }

        val dialog = Dialog(activity, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_promotion_vip)
        dialog.setOnCancelListener {
            dismiss()
        }
        dialog.show()
        dialog.findViewById<TextView>(R.id.purchase_msg_promotion)?.run {
            text = Html.fromHtml(context.getString(R.string.promotion_go_premium_msg_discount, discountSingle?.price, discountMultiple?.price))
        }
        val btnLogin = dialog.findViewById<View>(R.id.btn_login)
        val btnPurchase = dialog.findViewById<View>(R.id.btn_go_vip)

        // The outcome goes to purchaseCallback and then into handlePurchase with this new progress
        // dialog. A cancel dismisses this dialog right away.
        val purchaseAction = {
            val d = ProgressDialogs.factory.showProgress(activity, context.getString(R.string.purchase_in_progress), context.getString(R.string.please_wait_until_dismiss))
            if (!billingManager.startPurchase(discountMultiple!!.sku, object : PurchaseItemCallback {
                        override fun onPurchaseCancelled(purchase: PurchaseItem, code: Int) {
                            PurchaseAnalytics.track(activity, source, "cancelPromotion")
                            purchaseCallback?.onPurchaseCancelled(purchase, code)
                            dismiss()
                        }

                        override fun onPurchasesUpdated(purchase: PurchaseItem) {
                            PurchaseAnalytics.track(activity, source, "updatePromotion")
                            purchaseCallback?.onPurchasesUpdated(purchase)
                            handlePurchase(purchase, d)
                        }
                    })) {
                PurchaseAnalytics.track(activity, source, "failedPromotion")
            }
        }

        // A user without an id has to log in first. The purchase then starts from onUserLoggedIn,
        // and the upsell dialog closes straight after the tap.
        btnLogin?.setOnClickListener {
            PurchaseAnalytics.track(activity, source, "loginPromotion")
            requireLogin(purchaseAction)
            dialog.dismiss()
        }

        btnPurchase?.setOnClickListener {
            PurchaseAnalytics.track(activity, source, "purchasePromotion")
            purchaseAction.invoke()
            dialog.dismiss()
        }

        // Exactly one of the two buttons is visible, depending on whether the current userInfo has
        // an id.
        if (hasUserId()) {
            btnLogin?.visibility = View.GONE
            btnPurchase?.visibility = View.VISIBLE
        } else {
            btnLogin?.visibility = View.VISIBLE
            btnPurchase?.visibility = View.GONE
        }
    }

    /**
     * False when there is no user, no id or an empty id.
     */
    private fun hasUserId(): Boolean {
        return userInfo?.id?.isNotEmpty() ?: false
    }

    /**
     * Returns this so the call can be chained. The callback replaces any earlier one and fires on
     * every dismiss() with the current purchaseState.
     */
    fun setDismissCallback(callback: (PremiumDialogState) -> Unit): PremiumDialog {
        this.dismissCallback = callback
        return this
    }

    private fun logEvent(msg: String) {
        Logger.d("PremiumDialog", msg)
    }

    /**
     * Delivered only while registered, which is between show() and dismiss(). It hides the login
     * button and stores the user before running the parked action, so that action sees the new
     * userInfo.
     */
    @Subscribe
    fun onUserLoggedIn(event: UserLoginEvent) {
        if (event.user != null) {
            findViewById<View>(R.id.btn_login).visibility = View.GONE
            // A user who is already premium or VIP is reported as PURCHASED_VIP. Everyone else is
            // reported as LOGGED_IN.
            purchaseState = if (!event.user.isPremium && !event.user.isVIPPremium) PremiumDialogState.LOGGED_IN
            else PremiumDialogState.PURCHASED_VIP
            this.userInfo = event.user

            // The parked action is not cleared, so a later login event would run it again. It
            // stays a no-op until requireLogin sets it.
            loginCallback.invoke()
        }
    }

    /**
     * Every close goes through here, including programmatic dismiss() calls from the purchase
     * paths. It stops EventBus delivery and reports purchaseState to the dismiss callback.
     */
    override fun dismiss() {
        super.dismiss()
        logEvent("dismiss")
        EventBus.getDefault().unregister(this)
        dismissCallback.invoke(purchaseState)
    }

    /**
     * The dialog registers for UserLoginEvent only after it is actually shown.
     */
    override fun show() {
        super.show()
        logEvent("show")
        EventBus.getDefault().register(this)
    }

    /**
     * A purchaseCallback that also implements this is told when the cancel button is tapped.
     */
    interface CancelCallback : PurchaseItemCallback {
        fun onCancelClicked()
    }

    companion object {

        /**
         * JvmOverloads lets Java callers leave out the callback. Existing purchases are queried
         * first, and the dialog is created only once that query reports back.
         */
        @JvmOverloads
        fun show(activity: Activity, name: String, callback: (PremiumDialogState) -> Unit = { }) {
            val helper = BillingManager(activity)

            helper.queryPurchases(activity, PurchaseHistoryCallback {
                val dialog = PremiumDialog(activity, helper, name)
                dialog.setDismissCallback {
                    callback.invoke(it)
                }

                // Any exception from show(), such as one raised by the window manager, is printed
                // and not passed on, so the dialog may simply not appear.
                try {
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }
}
