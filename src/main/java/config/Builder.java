/*
 * Gives fixed default values for the points settings by key. Keys exposes the key strings so
 * callers use the same names.
 */
package config;

/**
 * Built-in values of the points configuration.
 */
public class Builder {
    private static final String UNLOCK_COST = "unlock_cost";
    private static final String POINT_GOAL = "point_goal";

    public static final class Keys {
        public static String getUnlockCostKey() {
            return UNLOCK_COST;
        }

        public static String getPointGoalKey() {
            return POINT_GOAL;
        }
    }

    /**
     * Returns 0 for an unknown key.
     */
    public int resolve(String key) {
        // A null key throws NullPointerException, because a string switch hashes the key.
        switch (key) {
            case UNLOCK_COST:
                return 30;
            case POINT_GOAL:
                return 100;
            default:
                return 0;
        }
    }
}
