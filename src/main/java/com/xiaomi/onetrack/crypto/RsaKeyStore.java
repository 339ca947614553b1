/*
 * Keeps an asymmetric key pair in a platform KeyStore and uses it to encrypt and decrypt strings.
 * Both public methods load the key store, call ensureKey to create the pair under its alias on
 * first use, then use either the certificate's public key (encryption, Base64 output) or the
 * private key (decryption, Base64 input). ensureKey picks how to build the pair by API level:
 * KeyPairGeneratorSpec from API 18 up to 22, reflection from API 23 on, and nothing below API 18.
 * Both public methods are static synchronized, so key creation and use from different threads do
 * not interleave.
 */
package com.xiaomi.onetrack.crypto;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.xiaomi.onetrack.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class RsaKeyStore {

    /**
     * Built once at class load and appended to the input by CryptoUtils.hashSorted before sorting.
     */
    public static final String hashSuffix = newEmptyString();

    private static final String reservedName = XorStringDecoder.decode(new byte[]{}, 214);
    private static final String keyStoreType = XorStringDecoder.decode(new byte[]{}, 152);
    private static final String privateKeyAlias = XorStringDecoder.decode(new byte[]{}, 139);
    private static final String reservedValue = XorStringDecoder.decode(new byte[]{}, 209);

    private static String newEmptyString() {
        String str;
        try {
            byte[] bytes = {};
            // If the charset name is not supported the error is logged and the empty literal is
            // used, so class initialisation does not fail here.
            str = new String(bytes, XorStringDecoder.decode(new byte[]{}, 121));
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[]{}, 97), e.getMessage());
            str = "";
        }
        return str;
    }

    private static void ensureKey(Context context, KeyStore keyStore) {
        try {
            // Generation runs only when the alias is absent, so an existing pair is reused across
            // calls.
            if (!keyStore.containsAlias(XorStringDecoder.decode(new byte[]{}, 19)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    createKeyPairSpec(context);
                } else {
                    createKeyPairReflective();
                }
            }
        } catch (Throwable th) {
            // Any Throwable, including reflection and linkage errors, is logged and swallowed, so
            // the caller goes on to look up the key even if creation failed.
            Logger.error(StringDecoder.decryptString(new byte[]{}, 55), XorStringDecoder.decode(new byte[]{}, 106), th);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void createKeyPairSpec(Context context) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // The self-signed certificate is valid from now until one year later and carries a fixed
        // serial number.
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 1);
        KeyPairGeneratorSpec.Builder alias = new KeyPairGeneratorSpec.Builder(context).setAlias(StringDecoder.decryptString(new byte[]{}, 41));
        KeyPairGeneratorSpec.Builder serialNumber = alias.setSubject(new X500Principal(XorStringDecoder.decode(new byte[]{}, 34))).setSerialNumber(BigInteger.valueOf(1337));
        serialNumber.setStartDate(start.getTime());
        serialNumber.setEndDate(end.getTime());
        KeyPairGeneratorSpec build = serialNumber.build();
        KeyPairGenerator generator = KeyPairGenerator.getInstance(XorStringDecoder.decode(new byte[]{}, 188), XorStringDecoder.decode(new byte[]{}, 224));
        generator.initialize(build);
        // The returned pair is not kept; the public methods later read the key or certificate back
        // from the key store by alias.
        generator.generateKeyPair();
    }

    // Builds the key pair spec and generator through reflection
    private static void createKeyPairReflective() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        // Every class, field and method here is looked up by name at run time, so a missing one
        // throws a reflective exception that ensureKey catches and logs.
        Class builderClass = Class.forName(StringDecoder.decryptString(new byte[]{}, 81));
        if (builderClass != null) {
            Constructor constructor = builderClass.getConstructor(String.class, int.class);
            Class<?> propertiesClass = Class.forName(XorStringDecoder.decode(new byte[]{}, 70));
            int firstFlag = propertiesClass.getDeclaredField(StringDecoder.decryptString(new byte[]{}, 253)).getInt(null);
            int secondFlag = propertiesClass.getDeclaredField(XorStringDecoder.decode(new byte[]{}, 249)).getInt(null);
            // The builder receives an alias string and an int formed by OR-ing two int constants
            // read from the properties class, so both flags apply to the key.
            Object builder = constructor.newInstance(XorStringDecoder.decode(new byte[]{}, 118), firstFlag | secondFlag);
            // Both builder calls take a String[] of constants read statically through get(null);
            // the array is wrapped in an Object[] so invoke passes it as one argument instead of
            // spreading it.
            builderClass.getMethod(StringDecoder.decryptString(new byte[]{}, 232), String[].class)
                    .invoke(builder,
                    new Object[]{new String[]{(String) propertiesClass.getDeclaredField(XorStringDecoder.decode(new byte[]{}, 136)).get(null),
                    (String) propertiesClass.getDeclaredField(XorStringDecoder.decode(new byte[]{}, 114)).get(null)}});
            builderClass.getMethod(StringDecoder.decryptString(new byte[]{}, 165), String[].class)
                    .invoke(builder,
                    new Object[]{new String[]{(String) propertiesClass.getDeclaredField(StringDecoder.decryptString(new byte[]{}, 168)).get(null)}});
            Object spec = builderClass.getMethod(XorStringDecoder.decode(new byte[]{}, 72)).invoke(builder);
            Class generatorClass = Class.forName(XorStringDecoder.decode(new byte[]{}, 150));
            if (generatorClass != null) {
                // The factory method is static, so invoke receives null as its target.
                KeyPairGenerator keyPairGenerator = (KeyPairGenerator) generatorClass.getMethod(XorStringDecoder.decode(new byte[]{}, 248), String.class, String.class)
                        .invoke(null, StringDecoder.decryptString(new byte[]{}, 182),
                        XorStringDecoder.decode(new byte[]{}, 172));
                generatorClass.getMethod(XorStringDecoder.decode(new byte[]{}, 20),
                        AlgorithmParameterSpec.class).invoke(keyPairGenerator, spec);
                keyPairGenerator.generateKeyPair();
            }
        }
    }

    public static synchronized String decryptWithKeystore(Context context, String encrypted) throws Exception {
        Cipher instance = Cipher.getInstance(StringDecoder.decryptString(new byte[]{}, 173));
        KeyStore keyStore = KeyStore.getInstance(StringDecoder.decryptString(new byte[]{}, 223));
        // load(null) initialises the key store without an input stream; it must run before
        // containsAlias, getKey or getCertificate are used.
        keyStore.load(null);
        ensureKey(context, keyStore);
        // getKey is called without a password; exceptions from here on are not caught and reach
        // the caller, which this method allows by declaring throws Exception.
        instance.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore.getKey(XorStringDecoder.decode(new byte[]{}, 146), null));
        byte[] doFinal = instance.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        return new String(doFinal, XorStringDecoder.decode(new byte[]{}, 203));
    }

    public static synchronized String encryptWithKeystore(Context context, String plainText) throws Exception {
        Cipher instance = Cipher.getInstance(StringDecoder.decryptString(new byte[]{}, 142));
        KeyStore keyStore = KeyStore.getInstance(XorStringDecoder.decode(new byte[]{}, 103));
        keyStore.load(null);
        ensureKey(context, keyStore);
        Certificate certificate = keyStore.getCertificate(StringDecoder.decryptString(new byte[]{}, 174));
        // With no certificate under the alias, for example after key creation failed, the method
        // returns null instead of throwing.
        if (certificate != null) {
            instance.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
            byte[] doFinal = instance.doFinal(plainText.getBytes(XorStringDecoder.decode(new byte[]{}, 210)));
            // Base64.DEFAULT output may contain line breaks; decryptWithKeystore decodes with the
            // same flag.
            return Base64.encodeToString(doFinal, Base64.DEFAULT);
        }
        return null;
    }
}
