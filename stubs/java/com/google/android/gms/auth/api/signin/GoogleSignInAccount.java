// Stand-in for Google Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin). Not the real library.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {

    private final String id;
    private final String name;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String name, String idToken, String serverAuthCode) {
        this.id = id;
        this.name = name;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    /**
     * Always built from the stored name; the real one uses the email, and gives null if there is
     * none.
     */
    public Account getAccount() {
        return new Account(name, "com.google");
    }
}
