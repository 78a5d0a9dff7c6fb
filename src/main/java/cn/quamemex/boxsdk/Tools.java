/*
 * Loads the native boxsdk library on first use and exposes its sign function for a device id.
 */
package cn.quamemex.boxsdk;

public abstract class Tools {
    static {
        try {
            System.loadLibrary("boxsdk");
        } catch (Exception | Error e) {
            // Kept in the log: a later sign() fails without this cause.
            e.printStackTrace();
        }
    }

    public static native String sign(String deviceId);
}
