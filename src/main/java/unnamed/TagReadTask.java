/*
 * Checks a tag off the main thread. It records the NfcV DSFID in tagVersion, or 0 for other tags,
 * and stores the first Text record in MainActivity.tagText. It returns true only for a read-only
 * tag that has a cached NDEF message.
 */
package unnamed;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;

import com.bririlia.autentico.MainActivity;

/**
 * Checks a tag from what the Tag object carries: it must hold an NDEF message and be read-only,
 * since issued tags are locked and a rewritable one counts as tampered.
 */
public final class TagReadTask extends AsyncTask<Tag, Void, Boolean> {
    public byte tagVersion;

    @Override
    protected Boolean doInBackground(Tag... tags) {
        Tag tag = tags[0];
        NfcV nfcV = NfcV.get(tag);
        tagVersion = nfcV == null ? 0 : nfcV.getDsfId();
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            return false;
        }
        NdefMessage message = ndef.getCachedNdefMessage();
        if (message == null) {
            return false;
        }
        String text = NdefReaderTask.firstText(message);
        // Without a Text record, tagText keeps its old value, and the result still depends only on
        // whether the tag is writable.
        if (text != null) {
            MainActivity.tagText = text;
        }
        return !ndef.isWritable();
    }
}
