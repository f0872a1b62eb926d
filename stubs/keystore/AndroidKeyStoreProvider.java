/*
 * Stand-in for the platform's "AndroidKeyStore" JCA provider (Android installs it at start-up;
 * it needs the device's keystore service, so a plain JVM or Robolectric has none). Keys live in
 * memory for the life of the class: a KeyStore of that type, KeyPairGenerator RSA and EC and
 * KeyGenerator AES that read android.security.keystore.KeyGenParameterSpec and store the new key
 * under its alias, and the AES/CBC/PKCS7Padding cipher that keystore AES keys are used with.
 * Key material is made by the JVM's own providers (EC by the first one that has it), so the keys
 * work with the JVM's Cipher and Signature. The test harness calls install() once, as the
 * platform does.
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String PROVIDER_NAME = "AndroidKeyStore";

    /** The entries of the one in-memory key store, by alias. */
    private static final Map<String, Object[]> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<String, Object[]>());

    public AndroidKeyStoreProvider() {
        super(PROVIDER_NAME, "1.0", "In-memory stand-in for Android's key store");
        putService(new Service(this, "KeyStore", PROVIDER_NAME, MemoryKeyStore.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new MemoryKeyStore();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", PairGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new PairGenerator("RSA");
            }
        });
        putService(new Service(this, "KeyPairGenerator", "EC", PairGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new PairGenerator("EC");
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", AesGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new AesGenerator();
            }
        });
        putService(new Service(this, "Cipher", "AES/CBC/PKCS7Padding", AesCbcPkcs7Cipher.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new AesCbcPkcs7Cipher();
            }
        });
    }

    /**
     * Registers the provider (again), replacing one registered earlier, and keeps the stored keys.
     */
    public static synchronized void install() {
        Security.removeProvider(PROVIDER_NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** Deletes every stored key, as a fresh installation of the app has none. */
    public static void deleteAllEntries() {
        ENTRIES.clear();
    }

    private static KeyGenParameterSpec toKeyGenSpec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("Unsupported params class: "
                    + (params == null ? null : params.getClass().getName()) + ". Supported: " + KeyGenParameterSpec.class.getName());
        }
        return (KeyGenParameterSpec) params;
    }

    /** The key store: private keys with their certificate, and secret keys. */
    public static final class MemoryKeyStore extends KeyStoreSpi {

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object[] entry = ENTRIES.get(alias);
            return entry == null ? null : (Key) entry[0];
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Object[] entry = ENTRIES.get(alias);
            return entry == null ? null : (Certificate) entry[1];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Object[] entry = ENTRIES.get(alias);
            return entry == null ? null : (Date) entry[2];
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Stores the key object as given with whatever chain comes, or none at all. The
            // platform instead imports the material into its keystore, takes protection settings
            // from a KeyProtection parameter, and rejects a private key that has no certificate
            // chain with a KeyStoreException.
            ENTRIES.put(alias, new Object[]{key, chain == null || chain.length == 0 ? null : chain[0], new Date()});
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            // The platform's key store also refuses raw encoded keys, but it throws
            // KeyStoreException there rather than UnsupportedOperationException.
            throw new UnsupportedOperationException("Encoded keys are not imported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            ENTRIES.put(alias, new Object[]{null, cert, new Date()});
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (ENTRIES) {
                return Collections.enumeration(new java.util.ArrayList<>(ENTRIES.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            Object[] entry = ENTRIES.get(alias);
            return entry != null && entry[0] != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            Object[] entry = ENTRIES.get(alias);
            return entry != null && entry[0] == null && entry[1] != null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (ENTRIES) {
                for (Map.Entry<String, Object[]> entry : ENTRIES.entrySet()) {
                    if (cert != null && cert.equals(entry.getValue()[1])) {
                        return entry.getKey();
                    }
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The key store cannot be written out");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("InputStream not supported");
            }
        }

        @Override
        public void engineLoad(KeyStore.LoadStoreParameter param) {
            if (param != null) {
                throw new IllegalArgumentException("LoadStoreParameter not supported");
            }
        }

        /** Entries are read without a password, as on the platform. */
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam)
                throws UnrecoverableEntryException {
            Object[] entry = ENTRIES.get(alias);
            if (entry == null) {
                return null;
            }
            if (entry[0] instanceof PrivateKey) {
                return new KeyStore.PrivateKeyEntry((PrivateKey) entry[0], new Certificate[]{(Certificate) entry[1]});
            }
            if (entry[0] instanceof SecretKey) {
                return new KeyStore.SecretKeyEntry((SecretKey) entry[0]);
            }
            return new KeyStore.TrustedCertificateEntry((Certificate) entry[1]);
        }
    }

    /** RSA or EC key pairs, stored under the spec's alias with a certificate of the public key. */
    public static final class PairGenerator extends KeyPairGeneratorSpi {

        private final String algorithm;
        private KeyGenParameterSpec spec;

        PairGenerator(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("Key size must be given through a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            spec = toKeyGenSpec(params);
        }

        @Override
        public KeyPair generateKeyPair() {
            if (spec == null) {
                throw new IllegalStateException("Not initialized");
            }
            try {
                // EC pairs come from the first EC provider: SunEC cannot build its generator while
                // another provider (Robolectric's Conscrypt) answers the EC parameter look-ups first.
                KeyPairGenerator generator = "EC".equals(algorithm) ? KeyPairGenerator.getInstance(algorithm)
                        : KeyPairGenerator.getInstance(algorithm, jvmProvider(algorithm));
                // Only the key size, the algorithm parameter spec, the alias and the certificate
                // serial number are read from the spec. Purposes, digests, paddings and
                // user-authentication settings are ignored, so the key can be used in any way,
                // whereas the platform limits it to what the spec allows.
                AlgorithmParameterSpec params = spec.getAlgorithmParameterSpec();
                int keySize = spec.getKeySize();
                if ("EC".equals(algorithm)) {
                    if (params instanceof ECGenParameterSpec) {
                        generator.initialize(params);
                    } else {
                        generator.initialize(keySize > 0 ? keySize : 256);
                    }
                } else if (params instanceof RSAKeyGenParameterSpec) {
                    generator.initialize(params);
                } else {
                    generator.initialize(keySize > 0 ? keySize : 2048);
                }
                // The private key comes from a JVM provider, so its getEncoded returns the key
                // material; a private key held by the platform's key store returns null there.
                KeyPair keyPair = generator.generateKeyPair();
                ENTRIES.put(spec.getKeystoreAlias(), new Object[]{keyPair.getPrivate(),
                        new PublicKeyCertificate(keyPair.getPublic(), spec.getCertificateSerialNumber()), new Date()});
                return keyPair;
            } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** AES keys, stored under the spec's alias. */
    public static final class AesGenerator extends KeyGeneratorSpi {

        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("A KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            spec = toKeyGenSpec(params);
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (spec == null) {
                throw new IllegalStateException("Not initialized");
            }
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", jvmProvider("AES"));
                generator.init(spec.getKeySize() > 0 ? spec.getKeySize() : 128);
                // This key is an ordinary JVM AES key whose getEncoded returns its bytes, while a
                // platform keystore secret key returns null.
                SecretKey key = generator.generateKey();
                ENTRIES.put(spec.getKeystoreAlias(), new Object[]{key, null, new Date()});
                return key;
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** AES/CBC with PKCS#7 padding, which for 16-byte blocks is the JVM's PKCS5Padding. */
    public static final class AesCbcPkcs7Cipher extends CipherSpi {

        private final Cipher cipher;

        AesCbcPkcs7Cipher() {
            try {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", jvmProvider("AES"));
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            if (!"CBC".equalsIgnoreCase(mode)) {
                throw new NoSuchAlgorithmException(mode);
            }
        }

        @Override
        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            if (!"PKCS7Padding".equalsIgnoreCase(padding)) {
                throw new NoSuchPaddingException(padding);
            }
        }

        @Override
        protected int engineGetBlockSize() {
            return cipher.getBlockSize();
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return cipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return cipher.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return cipher.getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            cipher.init(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            // The JVM cipher accepts an IV supplied by the caller when encrypting. By default the
            // platform requires randomized encryption and rejects an IV given for encryption,
            // choosing its own instead.
            cipher.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            cipher.init(opmode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
            return cipher.update(input, inputOffset, inputLen);
        }

        @Override
        protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
                throws ShortBufferException {
            return cipher.update(input, inputOffset, inputLen, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
                throws IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input, inputOffset, inputLen);
        }

        @Override
        protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
        }
    }

    /** A certificate that carries only the public key of a generated pair. */
    public static final class PublicKeyCertificate extends Certificate {

        private final PublicKey publicKey;
        private final BigInteger serialNumber;

        PublicKeyCertificate(PublicKey publicKey, BigInteger serialNumber) {
            // This certificate is not an X509Certificate, so code that casts a chain entry to
            // X509Certificate fails here; the platform gives a generated pair a self-signed X.509
            // certificate.
            super("X.509");
            this.publicKey = publicKey;
            this.serialNumber = serialNumber;
        }

        public BigInteger getSerialNumber() {
            return serialNumber;
        }

        @Override
        public byte[] getEncoded() throws CertificateEncodingException {
            // Returns the public key's own encoding rather than the DER encoding of a certificate.
            return publicKey.getEncoded();
        }

        @Override
        public void verify(PublicKey key) throws SignatureException {
            if (!publicKey.equals(key)) {
                throw new SignatureException("Not issued for this key");
            }
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws SignatureException {
            verify(key);
        }

        @Override
        public String toString() {
            return "PublicKeyCertificate[" + publicKey.getAlgorithm() + ", serial " + serialNumber + "]";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    /** The JVM provider that makes the key material of an algorithm. */
    private static String jvmProvider(String algorithm) {
        if ("RSA".equals(algorithm)) {
            return "SunRsaSign";
        }
        return "SunJCE";
    }
}
