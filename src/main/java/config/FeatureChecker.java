package config;

/**
 * A feature is enabled when its remote switch is on.
 */
public class FeatureChecker {

    /**
     * The feature that the free unlock opens.
     */
    public static String current() {
        return "free_unlock";
    }

    public boolean isEnabled(String feature) {
        return new RemoteConfig().getBoolean(feature);
    }
}
