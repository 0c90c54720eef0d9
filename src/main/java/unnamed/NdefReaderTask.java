/*
 * Takes the NDEF message the tag was read with, off the main thread, and decodes its first Text
 * record. The result is stored back on the main thread, and a null result leaves the previous
 * tagText in place. TagReadTask reuses firstText.
 */
package unnamed;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;

import com.bririlia.autentico.MainActivity;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Reads the text of the first Text record of the tag's cached NDEF message into
 * MainActivity.tagText.
 */
public final class NdefReaderTask extends AsyncTask<Tag, Void, String> {

    @Override
    protected String doInBackground(Tag... tags) {
        // Only the first tag is read; a tag without NDEF gives null.
        Ndef ndef = Ndef.get(tags[0]);
        return ndef == null ? null : firstText(ndef.getCachedNdefMessage());
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            MainActivity.tagText = result;
        }
    }

    /**
     * The status byte gives the encoding (bit 7: UTF-16, else UTF-8) and the length of the
     * language code that precedes the text. Null when there is no Text record.
     */
    static String firstText(NdefMessage message) {
        if (message == null) {
            return null;
        }
        for (NdefRecord record : message.getRecords()) {
            if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                byte[] payload = record.getPayload();
                Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
                // The low six bits give the language code length. For example, the payload 0x02
                // 'e' 'n' 'H' 'i' has a length of 2, so the text starts at offset 3, runs for 2
                // bytes and reads "Hi".
                int languageLength = payload[0] & 0x3F;
                return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset);
            }
        }
        return null;
    }
}
