/*
 * Abstract verifier for X.509 certificate chains and root certificates, where the int type picks a
 * test or product variant for car or web use. The constructor and get() throw RuntimeException.
 */
package android.security.solmevia.ssl;

import java.security.cert.X509Certificate;
import java.util.List;

public abstract class SkyTrustManagerStub {

    /**
     * verify types
     */
    public static final int CAR_TEST_CERT_VERIFY = 1;
    public static final int CAR_PRODUCT_CERT_VERIFY = 2;

    /**
     * Web types start at 100 while car types are 1 and 2, so the two groups never share a value.
     */
    public static final int WEB_TEST_CERT_VERIFY = 100;
    public static final int WEB_PRODUCT_CERT_VERIFY = 101;

    public SkyTrustManagerStub() {
        throw new RuntimeException("Stub!");
    }

    public static SkyTrustManagerStub get() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Verify certificate chain
     *
     * @param chain
     * @param type
     */
    public abstract void verityCertificateChain(List<X509Certificate> chain, int type);

    public abstract void verifyRootCertificate(X509Certificate rootCert, int type);

}
