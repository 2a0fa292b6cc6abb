/*
 * Makes RSA pairs with the JDK's SunRsaSign and keeps each alias's one-certificate chain in a
 * static map that Store reads back, for this process only.
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device's Android Keystore (the "AndroidKeyStore" provider), which Robolectric
 * has not: an RSA key made under an alias, with a chain of one attestation certificate whose
 * encoding holds the public key and the attestation challenge. install() adds it.
 */
public final class AndroidKeyStore extends Provider {
    private static final Map<String, Certificate[]> chains = new ConcurrentHashMap<>();

    public AndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "stand-in for the device's Android Keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStore());
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("give a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                // Fixed at 1024 bits; the device keystore uses the spec's key size.
                rsa.initialize(1024);
                KeyPair pair = rsa.generateKeyPair();
                chains.put(spec.getKeystoreAlias(), new Certificate[] {new Attestation(pair.getPublic(), spec.getAttestationChallenge())});
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final class Attestation extends Certificate {
        private final PublicKey key;
        private final byte[] challenge;

        Attestation(PublicKey key, byte[] challenge) {
            super("X.509");
            this.key = key;
            this.challenge = challenge;
        }

        @Override
        public byte[] getEncoded() {
            // Not the DER X.509 the device returns: the public key's encoding followed by the
            // challenge bytes.
            byte[] k = key.getEncoded();
            byte[] out = new byte[k.length + challenge.length];
            System.arraycopy(k, 0, out, 0, k.length);
            System.arraycopy(challenge, 0, out, k.length, challenge.length);
            return out;
        }

        /**
         * Accepts any key; a real certificate's verify throws on a bad signature.
         */
        @Override
        public void verify(PublicKey publicKey) {}

        @Override
        public void verify(PublicKey publicKey, String sigProvider) {}

        @Override
        public String toString() {
            return "attestation of " + new String(challenge);
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * Always null, where the device keystore returns the key of a key entry.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return null; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return chains.get(alias); }
        @Override public Certificate engineGetCertificate(String alias) { Certificate[] c = chains.get(alias); return c == null ? null : c[0]; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { chains.put(alias, chain); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { chains.put(alias, chain); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { chains.put(alias, new Certificate[] {cert}); }
        @Override public void engineDeleteEntry(String alias) { chains.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(chains.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return chains.containsKey(alias); }
        @Override public int engineSize() { return chains.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return chains.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) {}
        @Override public void engineLoad(InputStream stream, char[] password) {}
    }
}
