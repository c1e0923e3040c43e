/*
 * Keeps one RSA key pair in the Android Keystore under a fixed alias and offers signing,
 * encryption and decryption with it. The singleton's constructor creates the pair only when the
 * alias is absent, then loads both keys into fields that the other methods read. The context
 * passed to the first getInstance call is stored statically and used both for key generation and
 * for restoring the locale afterwards. Callers reach the keys through getInstance, either directly
 * or through the static sign method.
 */
package app.share;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class RsaKeyManager {
    private static String keyAlias = "RSASigningAlias";

    /**
     * Only the first call's context is kept, and later contexts are ignored; if the constructor
     * throws, instance stays null and the next call tries again.
     */
    public static synchronized RsaKeyManager getInstance(Context context) {
        if (instance == null) {
            RsaKeyManager.context = context;
            instance = new RsaKeyManager();
        }
        return instance;
    }

    private static RsaKeyManager instance;
    private static Context context;


    private PublicKey publicKey = null;
    private PrivateKey privateKey = null;

    private RsaKeyManager() {
        Locale cLocale = Locale.getDefault();
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

            keyStore.load(null);
            // A pair is generated only when the alias is missing, so the keys persist across runs
            // and across instances.
            if (!keyStore.containsAlias(keyAlias)) {

                // The self-signed certificate is valid from now for one year, with serial number
                // one.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 1);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(keyAlias)
                        .setSubject(new X500Principal("CN=test"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();

                KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                kpGenerator.initialize(spec);
                // The returned key is discarded, because both keys are read back from the keystore
                // below.
                kpGenerator.generateKeyPair().getPublic();
            }

            // Restores the locale captured at the start, so the default locale and the resource
            // configuration end as they began; the catch block does the same on failure.
            applyLocale(cLocale);

            publicKey = keyStore.getCertificate(keyAlias).getPublicKey();
            // The keystore entry is read with a null password.
            privateKey = (PrivateKey) keyStore.getKey(keyAlias, null);

        } catch (Exception e) {
            applyLocale(cLocale);
            throw new RuntimeException(
                    "Can't generate keyStore" +
                            " Logs: " + e.getMessage(), e);
        }
    }

    // Sets the given locale as default and on the app's resource configuration.
    private void applyLocale(Locale cLocale) {
        Locale.setDefault(cLocale);
        Resources cResources = context.getResources();
        Configuration cConfiguration = cResources.getConfiguration();
        cConfiguration.locale = cLocale;
        cResources.updateConfiguration(cConfiguration, cResources.getDisplayMetrics());
    }

    /**
     * Signs the message's UTF-8 bytes with SHA-256 RSA and returns the signature as single-line
     * Base64, or null when one of the caught exceptions occurs.
     */
    public static String sign(String message, Context context) {
        RsaKeyManager manager = RsaKeyManager.getInstance(context);
        byte[] data;
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(manager.getPrivateKey());
            signature.update(message.getBytes("UTF-8"));
            data = signature.sign();
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * Reverses encrypt: it decodes the Base64, which accepts the line breaks that encrypt emits,
     * decrypts with the private key and builds the string in the platform default charset.
     */
    public String decrypt(String message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] plainText = cipher.doFinal(Base64.decode(message, Base64.DEFAULT));
        return new String(plainText);

    }

    /**
     * Encrypts the message's bytes in the platform default charset as a single PKCS#1 v1.5 block,
     * so the input can be at most the modulus length minus 11 bytes; the Base64 DEFAULT output
     * contains line breaks.
     */
    public String encrypt(String message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, this.publicKey);
        byte[] cipherText = cipher.doFinal(message.getBytes());
        return Base64.encodeToString(cipherText, Base64.DEFAULT);
    }

    public PublicKey getPublicKey() {
        return this.publicKey;
    }


}
