/*
 * Names the remote boolean switches the app reads and forwards each lookup to RemoteConfigService.
 * It holds no state, so callers create an instance per lookup.
 */
package config;

import standin.RemoteConfigService;

/**
 * Switches set remotely, read from the remote config service.
 */
public class RemoteConfig {

    public static String keyLoginForVip() {
        return "login_for_vip";
    }

    public static String keyPromotion() {
        return "promotion";
    }

    public static String keyShowOriginalPrice() {
        return "show_original_price";
    }

    public boolean getBoolean(String key) {
        return RemoteConfigService.getBoolean(key);
    }
}
