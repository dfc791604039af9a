/*
 * Login screen. The button passes the typed name to SignInService, and a UserInfo is built from
 * the returned account with a freshly generated invitation code. That user is saved as a Users
 * record in the cloud store. Only after the save succeeds is the user logged in through
 * UserManager and announced with a UserLoginEvent, after which the screen closes.
 */
package com.ss.berris.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.hack.launcher.skull.R;
import com.ss.berris.profile.InvitationCode;
import com.ss.berris.saas.LCObject;

import org.greenrobot.eventbus.EventBus;

import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserLoginEvent;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.saas.ISucceedCallback;
import standin.SignInService;

/**
 * Signs in the typed account, saves it as a "Users" record whose object id becomes the user's id,
 * and logs the user in.
 */
public class LoginActivity extends Activity {
    /**
     * Platform code passed to UserManager.login for each user signed in here.
     */
    private static final int PLATFORM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btn_go).setOnClickListener(v -> signIn(((TextView) findViewById(R.id.user_name_input)).getText().toString()));
    }

    private void signIn(String typed) {
        SignInService.Account account = SignInService.signIn(typed);
        // A null account means sign-in failed: a toast shows and nothing is saved.
        if (account == null) {
            Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfo user = new UserInfo(null, account.email, account.name, "");
        user.platformId = account.id;
        user.invitationCode = InvitationCode.Companion.generate();
        LCObject record = new LCObject();
        record.setName("Users");
        record.put("platformId", user.platformId);
        record.put("name", user.nickName);
        record.put("email", user.email);
        record.put("invitationCode", user.invitationCode);
        record.save(new ISucceedCallback() {
            @Override
            public void onSucceed(String objectId) {
                // The record's object id becomes the user's id before login, so the logged-in user
                // carries it.
                user.id = objectId;
                new UserManager(LoginActivity.this).login(user, PLATFORM);
                EventBus.getDefault().post(new UserLoginEvent(user));
                finish();
            }
        });
    }
}
