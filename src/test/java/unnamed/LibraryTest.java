/*
 * Tests helper classes of the unnamed package directly, with an activity only where a dialog needs
 * one. Parcels are built field by field with ParcelWriter through field and intField, rewound to
 * position 0 and read back by the class under test, so each write order here is a layout its
 * reader must accept. The other tests feed a class hand-made inputs, such as stored preferences,
 * view bounds or recorded holder infos, and check what it returns or reports.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes one variable-size field: header, size, then what the body writes. */
    private static void field(Parcel parcel, int id, Consumer<Parcel> body) {
        // beginObject returns where the field started; finishObject needs that position to fill in
        // the size once the body's length is known.
        int start = ParcelWriter.beginObject(parcel, id);
        body.accept(parcel);
        ParcelWriter.finishObject(parcel, start);
    }

    private static void intField(Parcel parcel, int id, int value) {
        ParcelWriter.writeInt(parcel, id, value);
    }

    @Test
    public void parcelStreamFindsFieldsAgain() {
        Parcel parcel = Parcel.obtain();
        ParcelStream out = new ParcelStream(parcel);
        out.beginField(1);
        out.writeInt(42);
        out.beginField(2);
        out.writeString("vino");
        out.beginField(3);
        out.writeBytes(new byte[] {1, 2, 3});
        out.beginField(4);
        // A null array is written too, and it must read back as null rather than as an empty
        // array.
        out.writeBytes(null);
        out.endField();

        // Rewinding to 0 before each new reader lets it scan from the first field.
        parcel.setDataPosition(0);
        ParcelStream in = new ParcelStream(parcel);
        assertTrue(in.seekToField(3));
        assertArrayEquals(new byte[] {1, 2, 3}, in.readByteArray());
        // The same reader can seek fields in increasing order: 3, then 4.
        assertTrue(in.seekToField(4));
        assertNull(in.readByteArray());
        parcel.setDataPosition(0);
        in = new ParcelStream(parcel);
        assertTrue(in.seekToField(2));
        assertEquals("vino", in.readString());
        // Once the reader has reached field 2 it cannot find field 1 behind it, because seeking
        // only moves forward.
        assertFalse(in.seekToField(1));
        parcel.setDataPosition(0);
        in = new ParcelStream(parcel);
        assertTrue(in.seekToField(1));
        assertEquals(42, in.readInt());
        // An id that never occurs returns false instead of throwing.
        assertFalse(in.seekToField(9));
    }

    @Test
    public void bundleHolderRoundTripSkipsUnknownFieldsAndRejectsOverruns() {
        Bundle extras = new Bundle();
        extras.putString("vitigno", "sangiovese");
        Parcel written = Parcel.obtain();
        new ParcelableBundleHolder(7, 2, extras).writeToParcel(written, 0);
        written.setDataPosition(0);
        ParcelableBundleHolder read = ParcelableBundleHolder.CREATOR.createFromParcel(written);
        assertEquals(2, read.version);
        Parcel again = Parcel.obtain();
        read.writeToParcel(again, 0);
        // Writing what was read gives the same parcel byte for byte, so every field survives the
        // round trip.
        assertArrayEquals(written.marshall(), again.marshall());

        Parcel extra = Parcel.obtain();
        // In this hand-built holder, field 99 sits between fields 1 and 2 and must be skipped,
        // which leaves version 3 from field 2.
        int start = ParcelWriter.beginObject(extra, 20293);
        intField(extra, 1, 7);
        intField(extra, 99, 5);
        intField(extra, 2, 3);
        ParcelWriter.finishObject(extra, start);
        extra.setDataPosition(0);
        assertEquals(3, ParcelableBundleHolder.CREATOR.createFromParcel(extra).version);

        Parcel overrun = Parcel.obtain();
        // 0xFFFF in the high half of the header takes the size from the next int, 6, which is less
        // than the int field written after it, so reading runs past the object's end.
        overrun.writeInt(0xFFFF0000 | 20293);
        overrun.writeInt(6);
        intField(overrun, 1, 7);
        overrun.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> ParcelableBundleHolder.CREATOR.createFromParcel(overrun));
    }

    @Test
    public void signInAccountAndOptionsReadFromTheirParcels() {
        ArrayList<Scope> scopes = new ArrayList<>(Arrays.asList(new Scope("email"), new Scope("profile")));
        Parcel parcel = Parcel.obtain();
        int start = ParcelWriter.beginObject(parcel, 20293);
        intField(parcel, 1, 3);
        // Fields 2 to 5 are these strings in order, and the third, field 4, is the email asserted
        // below.
        String[] strings = {"id-7", "token", "mario@example.com", "Mario Rossi"};
        for (int i = 0; i < strings.length; i++) {
            String value = strings[i];
            field(parcel, 2 + i, p -> p.writeString(value));
        }
        field(parcel, 6, p -> Uri.parse("https://example.com/mario.png").writeToParcel(p, 0));
        field(parcel, 7, p -> p.writeString("code"));
        // Field 8 is written by hand as one header int, 8 << 16 | 8 = 0x00080008, with field id 8
        // in the low half and the long's 8 bytes as size in the high half; the long follows it.
        parcel.writeInt(8 << 16 | 8);
        parcel.writeLong(1700000000L);
        field(parcel, 9, p -> p.writeString("obf"));
        field(parcel, 10, p -> p.writeTypedList(scopes));
        field(parcel, 11, p -> p.writeString("Mario"));
        field(parcel, 12, p -> p.writeString("Rossi"));
        // finishObject fills in the object's total size over everything written since start.
        ParcelWriter.finishObject(parcel, start);
        parcel.setDataPosition(0);

        GoogleSignInAccount account = (GoogleSignInAccount) new GoogleSignInAccountCreator().createFromParcel(parcel);
        // Each assertion maps back to one field: version from 1, email from 4, photo from 6,
        // expiry from 8, scopes from 10 and family name from 12.
        assertEquals(3, account.versionCode);
        assertEquals("mario@example.com", account.email);
        assertEquals("https://example.com/mario.png", account.photoUrl.toString());
        assertEquals(1700000000L, account.expirationTimeSecs);
        assertEquals("profile", account.grantedScopes.get(1).scopeUri);
        assertEquals("Rossi", account.familyName);

        Parcel options = Parcel.obtain();
        start = ParcelWriter.beginObject(options, 20293);
        intField(options, 1, 3);
        field(options, 2, p -> p.writeTypedList(scopes));
        field(options, 3, p -> new Account("mario@example.com", "com.google").writeToParcel(p, 0));
        // Fields 4 to 6 are ints read as booleans, 1 for true and 0 for false, matching the three
        // flags asserted below.
        intField(options, 4, 1);
        intField(options, 5, 0);
        intField(options, 6, 1);
        field(options, 7, p -> p.writeString("client"));
        field(options, 8, p -> p.writeString("example.com"));
        // Extensions are a typed list holding one holder with version 4 and no bundle.
        field(options, 9, p -> p.writeTypedList(Arrays.asList(new ParcelableBundleHolder(1, 4, null))));
        ParcelWriter.finishObject(options, start);
        options.setDataPosition(0);

        GoogleSignInOptions read = (GoogleSignInOptions) new GoogleSignInOptionsCreator().createFromParcel(options);
        assertEquals("email", read.scopes.get(0).scopeUri);
        assertEquals("mario@example.com", read.account.name);
        assertTrue(read.idTokenRequested);
        assertFalse(read.serverAuthCodeRequested);
        assertTrue(read.forceCodeForRefreshToken);
        assertEquals("example.com", read.hostedDomain);
        assertEquals(4, ((ParcelableBundleHolder) read.extensions.get(0)).version);
    }

    @Test
    public void signInStoreLoadsStoredAccountAndOptions() {
        context().getSharedPreferences("com.google.android.gms.signin", 0).edit()
                .putString("defaultGoogleSignInAccount", "acc1")
                .putString("googleSignInAccount:acc1", "{\"email\":\"mario@example.com\",\"expirationTime\":1700000000,"
                        + "\"obfuscatedIdentifier\":\"obf\",\"grantedScopes\":[\"email\"]}")
                .putString("googleSignInOptions:acc1", "{\"scopes\":[\"email\",\"profile\"],\"idTokenRequested\":true,"
                        + "\"serverAuthRequested\":false,\"forceCodeForRefreshToken\":false}")
                .putString("googleSignInAccount:bad", "{not json")
                .commit();
        // Entries are keyed by account id after a prefix, and the default id names the options
        // that loadDefaultOptions reads.
        SignInAccountStore store = SignInAccountStore.getInstance(context());

        assertEquals("mario@example.com", store.loadAccount("acc1").email);
        assertEquals("profile", store.loadDefaultOptions().scopes.get(1).scopeUri);
        // A missing id, an empty id and unparsable JSON all give null rather than an exception.
        assertNull(store.loadAccount("nobody"));
        assertNull(store.loadAccount(""));
        assertNull(store.loadAccount("bad"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scopeComparatorsSortByUri() {
        // The raw array holds both comparators, which is why the method suppresses the unchecked
        // warning.
        for (Comparator<Object> comparator : new Comparator[] {new ScopeComparator(), new ScopeAltComparator()}) {
            List<Scope> scopes = new ArrayList<>(Arrays.asList(new Scope("openid"), new Scope("email"), new Scope("profile")));
            scopes.sort(comparator);
            // Sorted by URI, the order is email, openid, profile.
            assertEquals("email", scopes.get(0).scopeUri);
            assertEquals("profile", scopes.get(2).scopeUri);
        }
    }

    @Test
    public void childViewFinderPrefersFullyVisibleViews() {
        // The parent spans 0 to 100. View 0 (-50..10) and view 3 (90..130) cross an edge, while
        // view 1 (20..40) and view 2 (60..90) lie inside.
        final int[][] bounds = {{-50, 10}, {20, 40}, {60, 90}, {90, 130}};
        final View[] views = new View[bounds.length];
        for (int i = 0; i < views.length; i++) {
            views[i] = new View(context());
        }
        ChildViewFinder finder = new ChildViewFinder(new ChildViewFinder.BoundsCallback() {
            public View getChildAt(int index) {
                return views[index];
            }

            public int getParentStart() {
                return 0;
            }

            public int getParentEnd() {
                return 100;
            }

            public int getChildStart(View view) {
                // indexOf maps a view back to its row of bounds; the views are distinct objects,
                // so each index is unique.
                return bounds[Arrays.asList(views).indexOf(view)][0];
            }

            public int getChildEnd(View view) {
                return bounds[Arrays.asList(views).indexOf(view)][1];
            }
        });
        int fully = 0x6003;
        int partly = 0x0140;
        // The search runs from index 0 up to 4, or from 3 down past -1. With preferred flags set,
        // the first fully contained view in each direction wins: view 1 going forward, view 2
        // going back.
        assertSame(views[1], finder.searchRange(0, 4, fully, partly));
        assertSame(views[2], finder.searchRange(3, -1, fully, partly));
        // With no preferred flags only the acceptable ones decide, and the result is the view at
        // the end of each scan: 3 going forward, 0 going back.
        assertSame(views[3], finder.searchRange(0, 4, 0, partly));
        assertSame(views[0], finder.searchRange(3, -1, 0, partly));
        assertTrue(finder.isFullyVisible(views[1]));
        assertFalse(finder.isFullyVisible(views[3]));
    }

    @Test
    public void itemInfoStoreReportsEachHolderOnceAndEmpties() {
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[6];
        for (int i = 0; i < h.length; i++) {
            h[i] = new RecyclerView.ViewHolder(new View(context())) { };
        }
        RecyclerView.ItemAnimator.ItemHolderInfo pre = new RecyclerView.ItemAnimator.ItemHolderInfo();
        RecyclerView.ItemAnimator.ItemHolderInfo post = new RecyclerView.ItemAnimator.ItemHolderInfo();
        ItemInfoStore store = new ItemInfoStore();
        // Records per holder: h0 pre-layout and disappearing, h1 pre and post, h2 post-layout and
        // disappearing, h3 post info only, h4 disappearing only; h5 gets none yet.
        store.recordPreLayout(h[0], pre);
        store.markDisappearing(h[0]);
        store.recordPreLayout(h[1], pre);
        store.recordPostInfo(h[1], post);
        store.recordPostLayout(h[2], pre);
        store.markDisappearing(h[2]);
        store.recordPostInfo(h[3], post);
        store.markDisappearing(h[4]);
        List<String> calls = new ArrayList<>();
        store.process(new ItemInfoStore.ProcessCallback() {
            public void onRemoved(RecyclerView.ViewHolder holder) {
                calls.add("removed " + Arrays.asList(h).indexOf(holder));
            }

            public void onPersistent(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo p,
                                     RecyclerView.ItemAnimator.ItemHolderInfo q) {
                // Each callback logs the holder's index and whether the infos it got are the
                // recorded objects.
                calls.add("persistent " + Arrays.asList(h).indexOf(holder) + (p == pre) + (q == null));
            }

            public void onDisappearedChange(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo p,
                                            RecyclerView.ItemAnimator.ItemHolderInfo q) {
                calls.add("disappeared " + Arrays.asList(h).indexOf(holder) + (q == post));
            }

            public void onAppearedChange(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo p,
                                         RecyclerView.ItemAnimator.ItemHolderInfo q) {
                calls.add("appeared " + Arrays.asList(h).indexOf(holder) + (p == pre) + (q == post));
            }
        });
        // Sorting keeps the check independent of the order in which process visits holders.
        calls.sort(null);
        // Each holder is reported once: h0 as persistent with its pre info and no post, h1 as
        // appeared with both, h3 as disappeared with its post info, and h2 and h4 as removed.
        assertEquals(Arrays.asList("appeared 1truetrue", "disappeared 3true", "persistent 0truetrue", "removed 2", "removed 4"), calls);
        // process clears every record afterwards.
        assertFalse(store.isPreLayout(h[1]));
        assertFalse(store.isDisappearing(h[0]));

        store.recordPreLayout(h[5], pre);
        store.recordPostInfo(h[5], post);
        // popFromFlags returns the info for that flag and clears only that flag; asking again
        // after it is cleared gives null.
        assertSame(pre, store.popFromFlags(h[5], ItemInfoStore.FLAG_PRE));
        assertFalse(store.isPreLayout(h[5]));
        assertSame(post, store.popFromFlags(h[5], ItemInfoStore.FLAG_POST));
        assertNull(store.popFromFlags(h[5], ItemInfoStore.FLAG_POST));

        store.addOffscreenHolder(5L, h[5]);
        assertSame(h[5], store.getOffscreenHolder(5L));
        // removeHolder also drops the holder from the offscreen map.
        store.removeHolder(h[5]);
        assertNull(store.getOffscreenHolder(5L));
    }

    @Test
    public void errorDialogFragmentShowsItsDialogAndForwardsCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Errore").create();
        boolean[] cancelled = {false};
        // executePendingTransactions shows the fragment now rather than on a later looper pass.
        ErrorDialogFragment.newInstance(dialog, d -> cancelled[0] = true).show(activity.getFragmentManager(), "error");
        activity.getFragmentManager().executePendingTransactions();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        dialog.cancel();
        // The cancel listener is reached through the looper, so idling runs it before the flag is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        // A null dialog is refused at once with a NullPointerException that carries this message.
        NullPointerException refused = assertThrows(NullPointerException.class, () -> ErrorDialogFragment.newInstance(null, null));
        assertEquals("Cannot display null dialog", refused.getMessage());
    }

    @Test
    public void hashBuilderFollowsThePrimeRule() {
        HashBuilder builder = new HashBuilder().addObject(null);
        // The expected values fit hash = 31 × hash + part from a start of 1: null adds 0 to give
        // 31, and true adds 1 to give 31 × 31 + 1 = 962.
        assertEquals(31, builder.hash);
        assertEquals(962, builder.addBoolean(true).hash);
    }
}
