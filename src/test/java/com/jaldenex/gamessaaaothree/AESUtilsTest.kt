/*
 * Checks that AESUtils.decryptString turns Base64 text made with AES/ECB and no padding back into
 * the original string. It also checks that the password is fitted to a 16-byte key, padded with
 * spaces when shorter and cut when longer.
 */
package com.jaldenex.gamessaaaothree

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AESUtilsTest {
    /**
     * Builds the input the way decryptString is expected to read it. With NoPadding the UTF-8 text
     * must already be a multiple of 16 bytes, or doFinal throws.
     */
    private fun encrypt(text: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.DEFAULT)
    }

    @Test
    fun decryptsWithThePasswordPaddedOrCutTo16Bytes() {
        // The é takes two bytes in UTF-8, so with the three trailing spaces this text is exactly
        // 32 bytes, two whole blocks.
        val text = "{\"openAd\":false,\"adUrl\":\"é\"}   "
        // "short" plus eleven spaces is the 16-byte key, and "EXTRA" is dropped from the longer
        // password, leaving its first 16 bytes.
        assertEquals(text, AESUtils.decryptString(encrypt(text, "short           "), "short"))
        assertEquals(text, AESUtils.decryptString(encrypt(text, "0123456789abcdef"), "0123456789abcdefEXTRA"))
    }
}
