/*
 * A java.security.Provider subclass whose install methods and constructor each throw
 * RuntimeException, so it serves only as a type.
 */
package android.security.solmevia.keystore;

import java.security.Provider;

public class SkyKeyStoreProvider extends Provider {

    public static void installAsDefault() {
        throw new RuntimeException("Stub!");
    }

    public static void install() {
        throw new RuntimeException("Stub!");
    }

    public SkyKeyStoreProvider() {
        super(null, 0d, null);
        throw new RuntimeException("Stub!");
    }
}
