/*
 * Process-wide, lock-guarded reader of sign-in data stored as JSON strings in one
 * SharedPreferences file. getInstance creates the single instance on first call under a static
 * lock. Each load builds a prefix:accountKey key, reads it through readValue under a per-instance
 * lock and parses it. A load returns null for an empty key, a missing entry or unparsable JSON.
 * Default options are found in two steps: first a stored account key, then that key's options
 * entry.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public final class SignInAccountStore
{
    private static final Lock instanceLock = new ReentrantLock();
    private static SignInAccountStore instance;
    private final Lock prefsLock = new ReentrantLock();
    private final SharedPreferences prefs;

    private SignInAccountStore(Context context)
    {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    private static String buildKey(String prefix, String suffix)
    {
        // For example, buildKey("googleSignInAccount", "k1") gives "googleSignInAccount:k1".
        return prefix + ":" + suffix;
    }

    public static SignInAccountStore getInstance(Context context)
    {
        Checks.checkNotNull(context);
        instanceLock.lock();

        try
        {
            // Only the first caller's context is used; once the instance exists, later contexts
            // are ignored.
            if (instance == null)
            {
                // The application context is kept so the singleton does not hold on to a
                // shorter-lived component such as an Activity.
                instance = new SignInAccountStore(context.getApplicationContext());
            }

            return instance;
        }
        finally
        {
            instanceLock.unlock();
        }
    }

    private final GoogleSignInOptions loadOptions(String accountKey)
    {
        if (TextUtils.isEmpty(accountKey))
        {
            return null;
        }
        else
        {
            String json = this.readValue(buildKey("googleSignInOptions", accountKey));

            if (json != null)
            {
                try
                {
                    return GoogleSignInOptions.fromJson(json);
                }
                catch (JSONException e)
                {
                    // Malformed JSON is treated the same as a missing entry.
                    ;
                }
            }

            return null;
        }
    }

    public final GoogleSignInAccount loadAccount(String accountKey)
    {
        if (TextUtils.isEmpty(accountKey))
        {
            return null;
        }
        else
        {
            String json = this.readValue(buildKey("googleSignInAccount", accountKey));

            if (json != null)
            {
                try
                {
                    return GoogleSignInAccount.fromJson(json);
                }
                catch (JSONException e)
                {
                    ;
                }
            }

            return null;
        }
    }

    public final GoogleSignInOptions loadDefaultOptions()
    {
        // If no default key is stored, null reaches loadOptions, whose isEmpty check then returns
        // null.
        return this.loadOptions(this.readValue("defaultGoogleSignInAccount"));
    }

    public final String readValue(String key)
    {
        this.prefsLock.lock();

        try
        {
            return this.prefs.getString(key, null);
        }
        finally
        {
            this.prefsLock.unlock();
        }
    }
}
