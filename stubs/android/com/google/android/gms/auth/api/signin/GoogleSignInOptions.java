// Stand-in for Play services' GoogleSignInOptions: what a sign-in asks for, built from a parcel or
// from the JSON a store kept.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and there is no equals, so options compare by identity, unlike the library's.
 */
public final class GoogleSignInOptions {
    public final int versionCode;
    public final ArrayList<Scope> scopes;
    public final Account account;
    public final boolean idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken;
    public final String serverClientId, hostedDomain;
    public final ArrayList<?> extensions;

    public GoogleSignInOptions(int versionCode, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
                               boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
                               String hostedDomain, ArrayList<?> extensions) {
        this.versionCode = versionCode;
        this.scopes = scopes;
        this.account = account;
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.extensions = extensions;
    }

    public static GoogleSignInOptions fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        ArrayList<Scope> scopes = new ArrayList<>();
        JSONArray list = o.getJSONArray("scopes");
        for (int i = 0; i < list.length(); i++) {
            scopes.add(new Scope(list.getString(i)));
        }
        String accountName = o.optString("accountName", null);
        return new GoogleSignInOptions(3, scopes, accountName == null ? null : new Account(accountName, "com.google"),
                o.getBoolean("idTokenRequested"), o.getBoolean("serverAuthRequested"), o.getBoolean("forceCodeForRefreshToken"),
                o.optString("serverClientId", null), o.optString("hostedDomain", null), new ArrayList<>());
    }
}
