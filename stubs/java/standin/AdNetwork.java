package standin;

import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the ad network SDK, which can't be had here. Its ads (StandInRewardedAd,
 * StandInInterstitialAd) always load asynchronously and run their events in order on show(). A load
 * fails only when a test's own call to {@link #failNextLoads} says so.
 */
public final class AdNetwork {
    private static int failures;
    private static int failCode;
    private static String failMessage;
    private static boolean skipNextVideo;

    interface LoadResult {
        void onLoaded();

        void onFailed(int code, String message);
    }

    private AdNetwork() {
    }

    /** For tests only: the next count loads fail with this error code and message. */
    public static void failNextLoads(int count, int code, String message) {
        failures = count;
        failCode = code;
        failMessage = message;
    }

    /** For tests only: the user closes the next rewarded video before it rewards. */
    public static void skipNextVideo() {
        skipNextVideo = true;
    }

    static boolean takeSkip() {
        boolean skip = skipNextVideo;
        skipNextVideo = false;
        return skip;
    }

    static void load(LoadResult result) {
        final boolean fail = failures > 0;
        if (fail) {
            failures--;
        }
        final int code = failCode;
        final String message = failMessage;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                result.onFailed(code, message);
            } else {
                result.onLoaded();
            }
        });
    }
}
