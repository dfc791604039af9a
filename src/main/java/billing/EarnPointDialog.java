/*
 * Shows a dialog where the user watches ads to earn points toward premium. showEarnPointDialog
 * sets the layout and wires the buttons. The earn button goes through onEarnPressed to a rewarded
 * video or an interstitial, chosen by the constructor flag, and a failed rewarded load falls back
 * to the interstitial path. When an ad closes after a reward or a show, grantPoints adds points
 * through PointsStore and posts a PointsEvent on EventBus. Once the total reaches the configured
 * goal, it also posts a PremiumEvent, opens a congratulation dialog and dismisses this one, and
 * dismiss destroys both ads.
 */
package billing;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hack.launcher.skull.R;
import com.ss.berris.analytics.Analytics;
import com.ss.berris.tracking.AdTracker;
import com.ss.berris.ads.AdConfig;
import com.ss.berris.premium.PremiumEvent;
import com.ss.berris.impl.PointsStore;
import com.ss.berris.events.points.PointsEvent;
import com.ss.berris.store.EarnPointsFragment;
import com.ss.berris.views.NumberView;
import com.ss.common.Logger;
import com.ss.common.ads.AdFactory;
import com.ss.common.ads.InterstitialAd;
import com.ss.common.ads.RewardedAd;
import com.ss.common.ads.RewardedVideoListener;

import org.greenrobot.eventbus.EventBus;

import config.Builder;

public class EarnPointDialog extends Dialog {
    private final Activity activity;
    private final String source;
    /**
     * Chosen once by the constructor; onEarnPressed uses it to pick the ad type on every press.
     */
    private final boolean interstitialMode;
    private final RewardedAd rewardedAd;
    private final PointsStore store;
    /**
     * Replaced on each loadInterstitial call and set to null by dismiss; the listeners read it
     * through getInterstitialAd, so they act on the latest instance.
     */
    private InterstitialAd interstitialAd;
    private final int unlockCost;
    /**
     * Total at or above which grantPoints announces premium; resolved once when the dialog is
     * built.
     */
    private final int pointGoal;

    /**
     * Cached total, refreshed from the value that store.addPoints returns so the view shows the
     * stored sum.
     */
    private int points;
    private boolean adLoaded;
    private long lastRewardTime;

    public EarnPointDialog(Activity activity, final String from, boolean interstitialMode) {
        super(activity, R.style.MGDialog);
        this.activity = activity;
        this.source = from;
        this.interstitialMode = interstitialMode;
        // Created once per dialog; loadRewardedVideo checks it for null, so a null from the
        // factory means the earn button only shows the loading state.
        rewardedAd = AdFactory.Companion.createRewarded();
        this.store = new PointsStore(activity);
        points = store.getPoints();
        unlockCost = new Builder().resolve(Builder.Keys.getUnlockCostKey());
        lastRewardTime = store.getLastRewardTime();

        pointGoal = new Builder().resolve(Builder.Keys.getPointGoalKey());
    }

    /**
     * Called from onAdClosed in either ad listener. Example: stored 40, goal 50: addPoints(10)
     * returns 50, 50 >= 50 posts PremiumEvent(true), shows the premium dialog and dismisses;
     * animatePoints still runs afterwards.
     */
    public void grantPoints() {
        // each rewarded ad is worth 10 points
        points = store.addPoints(10);
        // Posts the new total so other subscribers can refresh their point displays.
        EventBus.getDefault().post(new PointsEvent(points));
        showPoints(points);

        // The check uses >=, so every grant made while the total is already past the goal (e.g. 60
        // with goal 50) posts PremiumEvent again.
        if(points >= pointGoal) {
            EventBus.getDefault().post(new PremiumEvent(true));
            showBecomePremium();
            dismiss();
        }

        animatePoints();
    }

    /**
     * Empty hook, called right after an ad is shown; as a public non-final method a subclass can
     * override it.
     */
    public void onAdReady() {

    }

    /**
     * Empty hook, called when a rewarded video closes without onRewarded; overridable like
     * onAdReady.
     */
    public void onRewardCancelled() {

    }

    /**
     * The null check makes this a no-op if the current content has no text_point view.
     */
    private void showPoints(int points) {
        NumberView point = (NumberView) findViewById(R.id.text_point);
        if(null != point) {
            point.setNumberText(points);
        }
    }

    /**
     * Undoes the loading state both load methods set: re-enables the earn button and hides the
     * spinner.
     */
    private void resetLoading() {
        View button = findViewById(R.id.btn_earn_points);
        if(button != null) button.setEnabled(true);
        View progress = findViewById(R.id.progress_earn_point);
        if(progress != null) progress.setVisibility(View.GONE);
    }

    private void animatePoints() {
        NumberView text = (NumberView) findViewById(R.id.text_point);
        if(null != text) {
            text.playAnimation();
        }
    }

    /**
     * grantPoints dismisses this dialog right after calling here, so the premium dialog is left on
     * screen; its OK button only closes itself.
     */
    private void showBecomePremium() {
        Analytics.Companion.track(activity, "f_" + source + "_becomePremium");
        Dialog dialog = new Dialog(getContext(), R.style.MGDialog);
        dialog.setContentView(R.layout.dialog_become_premium);
        dialog.show();
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The only place that sets the content view and button listeners, so it must run before any ad
     * can be requested.
     */
    public void showEarnPointDialog() {
        Analytics.Companion.track(activity, "f_" + source + "_show");
        setContentView(R.layout.dialog_earn_point);

        // Dereferenced without a null check, so dialog_earn_point must contain desc_3.
        TextView desc3Tv = (TextView) findViewById(R.id.desc_3);

        desc3Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EarnPointsFragment.Companion.launch(activity, getSource());
            }
        });

        // Html.fromHtml renders the markup held in the string resource.
        desc3Tv.setText(Html.fromHtml(activity.getString(R.string.earn_points_desc_premium)));

        findViewById(R.id.btn_earn_points).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEarnPressed();
            }
        });

        findViewById(R.id.btn_go_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same source so the premium flow can attribute where the user came
                // from.
                PremiumDialog.Companion.show(getActivity(), getSource());
            }
        });

        // Shows the total read in the constructor before the dialog appears.
        showPoints(points);

        show();
    }

    public final void setLastRewardTime(long time) {
        lastRewardTime = time;
    }

    public final void logMessage(String msg) {
        Logger.d("EarnPointDialog", msg);
    }

    public final void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    public final RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public final PointsStore getStore() {
        return store;
    }

    public final InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * super.dismiss runs first, then both ads are destroyed; nulling interstitialAd keeps a later
     * loadInterstitial from destroying it again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(null != interstitialAd) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
        if(null != rewardedAd) {
            rewardedAd.destroy(getContext());
        }
    }

    public final void onEarnPressed() {
        if(interstitialMode) {
            loadInterstitial();
        }else {
            loadRewardedVideo();
        }
    }

    /**
     * Disables the earn button and shows the spinner before loading, so repeated taps cannot start
     * parallel loads.
     */
    public void loadRewardedVideo() {
        Analytics.Companion.track(activity, "f_" + source + "_loadVideo");
        View button = findViewById(R.id.btn_earn_points);
        if(button != null) button.setEnabled(false);
        View progress = findViewById(R.id.progress_earn_point);
        if(progress != null) progress.setVisibility(View.VISIBLE);

        if(null != rewardedAd) {
            rewardedAd.load(activity, AdConfig.units.getUnitId(getContext(), AdConfig.units.getRewardedId()), new RewardedVideoListener() {
                @Override
                public void onAdLoaded() {
                    logMessage("onRewardedVideoAdLoaded");
                    resetLoading();
                    Analytics.Companion.track(activity, "f_" + source + "_showVideo");
                    // The video is shown as soon as it loads, with no separate user step.
                    rewardedAd.show();
                    onAdReady();
                }

                @Override
                public void onAdOpened() {
                    logMessage("onRewardedVideoAdOpened");
                }

                @Override
                public void onVideoStarted() {
                    logMessage("onRewardedVideoStarted");
                }

                // Per-listener flag set by onRewarded and consumed in onAdClosed; resetting it
                // keeps a second close event from granting points twice.
                private boolean rewarded;
                @Override
                public void onRewarded(int amount) {
                    setLastRewardTime(System.currentTimeMillis());
                    logMessage("onRewarded:" + amount);
                    rewarded = true;
                }

                @Override
                public void onAdClosed() {
                    logMessage("onRewardedVideoAdClosed");
                    if(rewarded) {
                        rewarded = false;
                        Analytics.Companion.track(activity, "f_" + source + "_getRewards");
                        grantPoints();
                    }else {
                        Analytics.Companion.track(activity, "f_" + source + "_cancel");
                        onRewardCancelled();
                    }
                }

                // No reset here: loadInterstitial sets the loading state again, and its own
                // failure path restores the button and shows the toast.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    logMessage("onRewardedVideoAdFailedToLoad:" + errorCode);
                    Analytics.Companion.track(activity, "f_" + source + "_loadRewardedAdFailed");
                    // fall back to an interstitial ad
                    loadInterstitial();
                }

                @Override
                public void onVideoCompleted() {
                    logMessage("onRewardedVideoCompleted");
                }
            });
        }
    }

    /**
     * Destroys the previous interstitial, creates a new one on every call and stores it in the
     * field. The listeners below read that field.
     */
    private void loadInterstitial() {
        View button = findViewById(R.id.btn_earn_points);
        if(button != null) button.setEnabled(false);
        View progress = findViewById(R.id.progress_earn_point);
        if(progress != null) progress.setVisibility(View.VISIBLE);
        logMessage("loadInterstitialAd");

        // The same id keys both the ad unit lookup and every AdTracker call, so load, ready, click
        // and show stats line up.
        final int interstitialId = AdConfig.units.getInterstitialId();
        final AdTracker adTracker = new AdTracker(getContext());

        String adUnitId = AdConfig.units.getUnitId(getContext(), interstitialId);
        // Frees the previous instance before the field is overwritten.
        if(null != interstitialAd) {
            interstitialAd.destroy();
        }
        interstitialAd = AdFactory.Companion.createInterstitial();
        if(null != interstitialAd) {
            interstitialAd.load(activity, adUnitId);
            adTracker.startLoad(interstitialId);
            logMessage("loading ad....");
            interstitialAd.setLoadCallback(new InterstitialAd.LoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    logMessage("ad loaded");
                    resetLoading();
                    Analytics.Companion.track(getContext(), "loadInterstitialSucceed");
                    adTracker.finishLoad(interstitialId);
                    adTracker.markReady(interstitialId);
                    // Attached after load and before show, so onAdShown and onAdClosed are
                    // observed for this instance.
                    getInterstitialAd().setEventListener(new InterstitialAd.EventListener() {
                        // Points are granted on close only if a show was reported; a close without
                        // a show tracks nothing.
                        private boolean shown;
                        @Override
                        public void onAdClosed() {
                            logMessage("adClosed");
                            if(shown) {
                                shown = false;
                                Analytics.Companion.track(getActivity(), "f_" + source + "_getRewards");
                                grantPoints();
                            }
                        }

                        @Override
                        public void onAdClicked(InterstitialAd ad) {
                            logMessage("adClicked");
                            adTracker.markClicked(interstitialId);
                        }

                        @Override
                        public void onAdShown(InterstitialAd ad) {
                            logMessage("adShow");
                            Analytics.Companion.track(getContext(), "interstitialShow");
                            // A shown interstitial counts as a reward moment, like onRewarded on
                            // the video path.
                            setLastRewardTime(System.currentTimeMillis());
                            shown = true;
                            adTracker.markShown(interstitialId);
                        }
                    });
                    getInterstitialAd().show();
                    onAdReady();
                    setAdLoaded(true);
                }

                @Override
                public void onAdFailed(String msg) {
                    logMessage("ad error");
                    Analytics.Companion.track(getContext(), "loadInterstitialError");
                    adTracker.failLoad(interstitialId, msg);
                    resetLoading();
                    Toast.makeText(getContext(), R.string.failed, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public final Activity getActivity() {
        return activity;
    }

    public final String getSource() {
        return source;
    }

    public final boolean isInterstitialMode() {
        return interstitialMode;
    }
}
