// Stand-in for Play services' GoogleSignInAccount: the signed-in account's values, built from a
// parcel or from the JSON a store kept.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInAccount {
    /**
     * Each value is a public final field here, while the Play services class keeps them private
     * and hands them out through getters such as getId and getEmail.
     */
    public final int versionCode;
    public final String id, idToken, email, displayName;
    public final Uri photoUrl;
    public final String serverAuthCode;
    public final long expirationTimeSecs;
    public final String obfuscatedIdentifier;
    public final ArrayList<Scope> grantedScopes;
    public final String givenName, familyName;

    public GoogleSignInAccount(int versionCode, String id, String idToken, String email, String displayName, Uri photoUrl,
                               String serverAuthCode, long expirationTimeSecs, String obfuscatedIdentifier,
                               ArrayList<Scope> grantedScopes, String givenName, String familyName) {
        this.versionCode = versionCode;
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.serverAuthCode = serverAuthCode;
        this.expirationTimeSecs = expirationTimeSecs;
        this.obfuscatedIdentifier = obfuscatedIdentifier;
        this.grantedScopes = grantedScopes;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public static GoogleSignInAccount fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        String photo = o.optString("photoUrl", null);
        ArrayList<Scope> scopes = new ArrayList<>();
        JSONArray granted = o.getJSONArray("grantedScopes");
        for (int i = 0; i < granted.length(); i++) {
            scopes.add(new Scope(granted.getString(i)));
        }
        return new GoogleSignInAccount(3, o.optString("id", null), o.optString("tokenId", null), o.optString("email", null),
                o.optString("displayName", null), photo == null ? null : Uri.parse(photo), o.optString("serverAuthCode", null),
                o.getLong("expirationTime"), o.getString("obfuscatedIdentifier"), scopes,
                o.optString("givenName", null), o.optString("familyName", null));
    }
}
