/*
 * Abstract source of certificate chains and private keys, each looked up by a string alias. The
 * constructor and the static get() throw RuntimeException, so no instance can be built from this
 * class, not even through a subclass.
 */
package android.security.solmevia.ssl;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

public abstract class SkyKeyManagerStub {


    public SkyKeyManagerStub() {
        throw new RuntimeException("Stub!");
    }

    public static SkyKeyManagerStub get() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Get the certificate chain for key_alias
     *
     * @param key_alias
     */
    public abstract List<X509Certificate> getCertChain(String key_alias);

    /**
     * Get the private key with key_alias
     *
     * @param key_alias
     */
    public abstract PrivateKey getPrivateKey(String key_alias);

    /**
     * Key aliases.
     */
    public static final String DEVICE_CERT_ALIAS_PROD = "SYSTEM_Device_cert";
    /**
     * Aliases come in cert/pkey pairs, one pair for the device and one for TLS.
     */
    public static final String DEVICE_PRIVATE_KEY_ALIAS_PROD = "SYSTEM_Device_pkey";
    public static final String DEVICE_TLS_CERT_ALIAS_PROD = "SYSTEM_Device_TLS_cert";
    public static final String DEVICE_TLS_PRIVATE_KEY_ALIAS_PROD = "SYSTEM_Device_TLS_pkey";
    /**
     * The unsuffixed constant names hold the _test aliases, so code using DEVICE_CERT_ALIAS gets
     * the test entry and not the _PROD one.
     */
    public static final String DEVICE_CERT_ALIAS = "SYSTEM_Device_cert_test";
    public static final String DEVICE_PRIVATE_KEY_ALIAS = "SYSTEM_Device_pkey_test";
    public static final String DEVICE_TLS_CERT_ALIAS = "SYSTEM_Device_TLS_cert_test";
    public static final String DEVICE_TLS_PRIVATE_KEY_ALIAS = "SYSTEM_Device_TLS_pkey_test";

}
