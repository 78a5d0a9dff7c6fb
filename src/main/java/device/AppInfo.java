/*
 * A plain holder of the head unit app's values. Its fields stay null, and code stays 0, until
 * something sets them; no reset exists here, unlike BoxInfo.
 */
package device;

/**
 * The head unit's app as the box reports it under "AppInfo" (BoxManager.parseAppInfo). Each
 * field holds the reply's key of the same name.
 */
public final class AppInfo {
    public int code;
    public String uuid;
    public String version;
    public String model;
    public String size;
    public String mac;
}
