/*
 * Stand-in for the Facebook, Google and Naver sign-in SDKs, which cannot be had for this build.
 * It replaces the providers' own login screens and profile requests: a sign-in hands back the
 * account of the provider, so that the app's own SNS login (the app_login_sns request
 * of ApiRequestHandler) runs with it.
 */
package com.belnerix.bomtoon.stubs.signin;

import android.app.Activity;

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

    /**
     * Each provider hands back an account named after itself.
     */
    public static void signIn(Activity activity, Provider provider, SignInCallback callback) {
        String name = provider.name().toLowerCase();
        // Calls back at once with a made-up account and never calls onFailed, whereas the
        // providers' SDKs first show their own sign-in screen.
        callback.onSignedIn(new Account(name + "-user", name + "-user@" + name + ".example", name + " user"));
    }
}
