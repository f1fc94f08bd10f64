/*
 * Abstract provider of several device identifiers, each read through a Context, alongside an
 * isSupported() check. The constructor and getImpl() throw RuntimeException, so no instance can be
 * built.
 */
package android.security.solmevia.unifydeviceid;

import android.content.Context;

public abstract class UnifyDeviceIdStub {

    public UnifyDeviceIdStub() {
        throw new RuntimeException("Stub!");
    }

    public static UnifyDeviceIdStub getImpl() {
        throw new RuntimeException("Stub!");
    }

    public abstract boolean isSupported();


    public abstract String getUdid(Context context);

    public abstract String getOaid(Context context);

    public abstract String getVdid(Context context);

    public abstract String getAaid(Context context);

    public abstract String resetAaid(Context context);

    public abstract String getVaid(Context context);

}
