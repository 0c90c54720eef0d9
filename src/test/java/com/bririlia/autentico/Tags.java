/*
 * Builds the NFC intents the tests hand to MainActivity. encrypt turns tag text into the Base64
 * ciphertext stored on a tag, and scan wraps two text records in a mock NDEF tag with the given
 * UID and writable flag. bolgheri combines the two for the standard authentic case.
 */
package com.bririlia.autentico;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Tags written as the producer writes them, and the intents Android delivers for them. */
final class Tags {
    /** 7-byte UID; its pair 3 (0x05) selects the plain reverse. */
    static final String UID_A = "04a1b205c3d4e5";
    /**
     * KEY_A is UID_A's seven byte pairs in reverse order: 04 a1 b2 05 c3 d4 e5 gives e5 d4 c3 05
     * b2 a1 04.
     */
    static final String KEY_A = "e5d4c305b2a104";
    static final String SEAL = "Sigillo integro";

    static String encrypt(String key, String text) throws Exception {
        // The AES-128 key is the first 16 bytes of the SHA-256 of the key string. A 27-byte text
        // such as the Bolgheri data pads to 32 bytes and encodes to 44 Base64 characters.
        byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The intent for a tag whose record 0 is the seal text and record 1 the tag data. */
    static Intent scan(String uid, String data, boolean writable) {
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("it", SEAL), NdefRecord.createTextRecord("it", data));
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 256);
        // The card state carries the writable flag, 2 for writable and 1 otherwise; ScanTest
        // expects a writable tag to be treated as tampered.
        ndef.putInt("ndefcardstate", writable ? 2 : 1);
        ndef.putInt("ndeftype", 1);
        // Each byte takes two hex digits, so the 14-digit UID_A gives 7 bytes; an odd final digit
        // would be dropped.
        byte[] id = new byte[uid.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(uid.substring(2 * i, 2 * i + 2), 16);
        }
        Tag tag = Tag.createMockTag(id, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 0L);
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message});
    }

    /** An authentic bottle of Bolgheri, tag A. */
    static Intent bolgheri() throws Exception {
        return scan(UID_A, encrypt(KEY_A, "1-bolgheri-cmgratta-2017-58"), false);
    }
}
