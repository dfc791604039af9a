package standin;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the remote config service, which can't be had here: every switch is false unless a
 * test sets it.
 */
public final class RemoteConfigService {
    private static final Map<String, Boolean> SWITCHES = new HashMap<>();

    private RemoteConfigService() {
    }

    /** For tests only. */
    public static void set(String key, boolean value) {
        SWITCHES.put(key, value);
    }

    /** For tests only. */
    public static void reset() {
        SWITCHES.clear();
    }

    public static boolean getBoolean(String key) {
        return Boolean.TRUE.equals(SWITCHES.get(key));
    }
}
