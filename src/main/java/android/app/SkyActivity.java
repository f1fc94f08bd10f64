/*
 * Declares permission-request entry points for an activity or a fragment, plus key strings and a
 * who-prefix for use with them. Every static method here throws RuntimeException("Stub!"), so
 * calling any of them in this build fails at once.
 */
package android.app;

public interface SkyActivity {

    public static final String REQUEST_PERMISSIONS_RATIONALE
            = "request_permissions_rationale";
    public static final String REQUEST_PERMISSIONS_RATIONALES
            = "request_permissions_rationales";
    public static final String REQUEST_PERMISSIONS_WHO_PREFIX = "@android:requestPermissions:";


    /**
     * The overloads differ only in their last parameter: either one who string or a string array.
     */
    static void requestPermissionsFromFragment(Fragment fragment, String[] permissions,
                                               int requestCode, String who) {
        throw new RuntimeException("Stub!");
    }

    static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode, String who) {
        throw new RuntimeException("Stub!");
    }

    static void requestPermissionsFromFragment(Fragment fragment, String[] permissions,
                                               int requestCode, String[] reasons) {
        throw new RuntimeException("Stub!");
    }


    static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode, String[] who) {

        throw new RuntimeException("Stub!");
    }
}
