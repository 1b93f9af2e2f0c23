/*
 * Encrypts text to Base64 and decrypts it back with DESede. Both directions build their cipher
 * through one helper, so the key bytes are derived the same way each time.
 */
package bradaza.core.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede) with the key's UTF-8 bytes cut or zero-padded to 24; the cipher text is Base64.
 */
public class EncryptUtils {

    public static String encrypt3Des(String text, String key) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt3Des(String text, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // Arrays.copyOf fixes the key at 24 bytes. A 5-byte key such as "a key" gets 19 zero bytes
        // appended, and a 30-byte key keeps only its first 24.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
        return cipher;
    }
}
