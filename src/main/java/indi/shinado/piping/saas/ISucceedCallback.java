package indi.shinado.piping.saas;

/**
 * Result of a cloud call; both methods are no-ops unless overridden.
 */
public interface ISucceedCallback {

    default void onSucceed(String message) {
    }

    default void onFail(String message) {
    }
}
