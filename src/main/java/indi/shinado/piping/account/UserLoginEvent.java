package indi.shinado.piping.account;

/**
 * Posted when a user logs in; a null user means the user signed out.
 */
public class UserLoginEvent {
    public final UserInfo user;

    public UserLoginEvent(UserInfo user) {
        this.user = user;
    }
}
