/*
 * Stores the signed-in user's profile in the private "user" preferences file and rebuilds a
 * UserInfo from it. The presence of the id key is what marks someone as logged in. login and
 * updateProfile write that key, and signOut wipes the whole file.
 */
package indi.shinado.piping.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user on the device.
 */
public class UserManager {
    private final SharedPreferences prefs;

    public UserManager(Context context) {
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Returns null while nobody is logged in.
     */
    public UserInfo getUser() {
        if (!prefs.contains("id")) {
            return null;
        }
        UserInfo user = new UserInfo(prefs.getString("id", ""), prefs.getString("email", ""),
                prefs.getString("nickName", ""), prefs.getString("profilePic", ""));
        user.platformId = prefs.getString("platformId", UserInfo.DEFAULT_PLATFORM_ID);
        // Unlike the other strings, a missing invitation code stays null instead of becoming
        // empty.
        user.invitationCode = prefs.getString("invitationCode", null);
        user.isPremium = prefs.getBoolean("isPremium", false);
        user.isVIPPremium = prefs.getBoolean("isVIPPremium", false);
        return user;
    }

    public void login(UserInfo user, int platform) {
        // The platform is written in its own apply, before the profile.
        prefs.edit().putInt("platform", platform).apply();
        updateProfile(user);
    }

    public void updateProfile(UserInfo user) {
        // A null string field removes its key, since putString with null acts as remove; a null id
        // therefore makes getUser report that nobody is logged in.
        prefs.edit()
                .putString("id", user.id)
                .putString("platformId", user.platformId)
                .putString("email", user.email)
                .putString("nickName", user.nickName)
                .putString("profilePic", user.profilePic)
                .putString("invitationCode", user.invitationCode)
                .putBoolean("isPremium", user.isPremium)
                .putBoolean("isVIPPremium", user.isVIPPremium)
                .apply();
    }

    public void signOut() {
        prefs.edit().clear().apply();
    }
}
