package cn.quamemex.boxsdk;

public abstract class Tools {
    static {
        try {
            System.loadLibrary("boxsdk");
        } catch (Exception | Error e) {
        }
    }

    public static native String sign(String deviceId);
}
