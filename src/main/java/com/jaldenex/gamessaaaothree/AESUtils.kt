/*
 * Decrypts Base64 text into a UTF-8 string. decryptString calls decryptBase642Byte, which
 * Base64-decodes the text and passes the bytes to decryptByte2Byte, which AES-decrypts them with a
 * key built by createKey. The private steps print their exceptions and return null, so bad input
 * ends in a NullPointerException at decryptString's !!.
 */
package com.jaldenex.gamessaaaothree

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESUtils {

     fun decryptString(content: String?, pwd: String): String {
        return String(decryptBase642Byte(content, pwd)!!, charset("UTF-8"))
    }

    /**
     * 生成加解密用的key
     */
    private fun createKey(passWord: String?): SecretKeySpec {
        var pwd = passWord
        pwd = pwd ?: ""
        val sb = StringBuffer()
        sb.append(pwd)
        // Short passwords are padded with spaces (for example "abc" gets 13), and longer ones are
        // cut to 16 characters; this gives a 16-byte key only when every character encodes to one
        // byte.
        while (sb.length < 16) {
            sb.append(" ")
        }
        var key: ByteArray? = null
        try {
            key = sb.substring(0, 16).toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return SecretKeySpec(key, "AES")
    }

    /**
     * 解密
     */
    private fun decryptByte2Byte(content: ByteArray?, passWord: String?): ByteArray? {
        var result: ByteArray? = null
        try {
            val key = createKey(passWord)
            // With NoPadding the input length must be a multiple of 16 bytes, and any padding the
            // sender added is left in the result.
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key)
            result = cipher.doFinal(content)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 解密 解密过程为：Base64——AES
     */
    private fun decryptBase642Byte(content: String?, password: String?): ByteArray? {
        var bb: ByteArray? = null
        try {
            bb = Base64.decode(content, Base64.DEFAULT)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return decryptByte2Byte(bb, password)
    }
}
