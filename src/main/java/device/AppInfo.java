package device;

/**
 * The head unit's app as the box reports it under "AppInfo" (BoxManager.parseAppInfo). The
 * field names are those BoxManager uses.
 */
public final class AppInfo {
    /** code */
    public int a_2;
    /** uuid */
    public String b;
    /** version */
    public String c;
    /** model */
    public String d;
    /** size */
    public String e_3;
    /** mac */
    public String f;
}
