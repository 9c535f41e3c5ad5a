package com.nq.mdm.host;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.security.Security;

/**
 * HOST: the security provider "Crypto" of the Android releases the app was written for, which the
 * JDK lacks. It offers what the app asks of it, SecureRandom SHA1PRNG, through the JDK's own (SUN)
 * SHA1PRNG: seeded before its first use, it gives the same bytes for the same seed, as the device's
 * did. DeviceHost installs it.
 */
public final class CryptoProvider extends Provider {

    CryptoProvider() {
        super("Crypto", "1.0", "SHA1PRNG as on the device");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    /** Adds the provider to the JVM once. */
    static void install() {
        if (Security.getProvider("Crypto") == null) {
            Security.addProvider(new CryptoProvider());
        }
    }

    /** SHA1PRNG, handed on to the JDK's. */
    public static final class Sha1Prng extends SecureRandomSpi {
        private final SecureRandom random;

        public Sha1Prng() throws GeneralSecurityException {
            random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            random.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            random.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return random.generateSeed(numBytes);
        }
    }
}
