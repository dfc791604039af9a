package standin;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * STAND-IN for the sign-in service, which can't be had here: it signs in the account typed on the
 * login screen.
 */
public final class SignInService {

    public static final class Account {
        public final String id;
        public final String email;
        public final String name;

        Account(String id, String email, String name) {
            this.id = id;
            this.email = email;
            this.name = name;
        }
    }

    private SignInService() {
    }

    /** Returns the signed-in account, or null when no account is given. */
    public static Account signIn(String account) {
        String email = account == null ? "" : account.trim();
        if (email.isEmpty()) {
            return null;
        }
        String id = UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).toString();
        return new Account(id, email, email.split("@")[0]);
    }
}
