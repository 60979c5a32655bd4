/*
 * Stand-in for the Facebook, Google and Naver sign-in SDKs, which cannot be had for this build.
 * It replaces the providers' own login screens and profile requests: a sign-in hands back the
 * account held here for the provider, so that the app's own SNS login (the app_login_sns request
 * of ApiRequestHandler) runs with it.
 */
package com.belnerix.bomtoon.stubs.signin;

import android.app.Activity;

import java.util.EnumMap;
import java.util.Map;

/**
 * Signs in with an SNS provider and reports the account (id, e-mail, name) or a failure.
 */
public class SnsSignIn {

    public enum Provider { FACEBOOK, GOOGLE, NAVER }

    /**
     * The account a provider hands back after its sign-in.
     */
    public static class Account {
        public final String id;
        public final String email;
        public final String name;

        public Account(String id, String email, String name) {
            this.id = id;
            this.email = email;
            this.name = name;
        }
    }

    public interface SignInCallback {
        void onSignedIn(Account account);

        /**
         * message contains "cancel" when the user closed the provider's screen.
         */
        void onFailed(String message);
    }

    private static final Map<Provider, Account> accounts = new EnumMap<>(Provider.class);

    /**
     * Sets the account the provider hands back; null makes its sign-in report a cancel.
     */
    public static void setAccount(Provider provider, Account account) {
        accounts.put(provider, account);
    }

    /**
     * Until setAccount is called, each provider hands back an account named after itself.
     */
    public static Account getAccount(Provider provider) {
        if (!accounts.containsKey(provider)) {
            String name = provider.name().toLowerCase();
            return new Account(name + "-user", name + "-user@" + name + ".example", name + " user");
        }
        return accounts.get(provider);
    }

    public static void signIn(Activity activity, Provider provider, SignInCallback callback) {
        Account account = getAccount(provider);
        if (account == null) {
            callback.onFailed("cancel");
        } else {
            callback.onSignedIn(account);
        }
    }
}
