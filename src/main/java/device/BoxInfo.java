/*
 * Holds one box's parsed state in public mutable fields, read and written directly by whoever
 * holds the instance. The constructor and reset set every listed string to "" and the two ints to
 * 0, so readers can call isEmpty on a string without a null check. The lists and the map are final
 * and cleared in place, so a reference to devices or languages stays valid across a reset.
 * iPhoneModels is static, filled once when the class loads, and shared by all instances.
 */
package device;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of the box, as BoxManager parses it from the box's "infos" reply: BoxInfo (box),
 * CarInfo (car), DevList, LangList, ModuleInfo and WifiChannelList. Strings start empty and ints
 * at 0; reset empties it all again.
 */
public final class BoxInfo {
    /** Readable names of iPhone model ids, e.g. "iPhone14,5" is "iPhone 13". */
    public static final Map<String, String> iPhoneModels = new HashMap<>();

    static {
        // A flat array of alternating model ids and display names, paired by the loop below.
        // Several ids can share one name; each id is a key only once.
        String[] models = {
                "iPhone10,1", "iPhone 8", "iPhone10,4", "iPhone 8", "iPhone10,2", "iPhone 8 Plus",
                "iPhone10,5", "iPhone 8 Plus", "iPhone10,3", "iPhone X", "iPhone10,6", "iPhone X",
                "iPhone11,2", "iPhone XS", "iPhone11,4", "iPhone XS Max", "iPhone11,6", "iPhone XS Max",
                "iPhone11,8", "iPhone XR", "iPhone12,1", "iPhone 11", "iPhone12,3", "iPhone 11 Pro",
                "iPhone12,5", "iPhone 11 Pro Max", "iPhone12,8", "iPhone SE (2nd generation)",
                "iPhone13,1", "iPhone 12 mini", "iPhone13,2", "iPhone 12", "iPhone13,3", "iPhone 12 Pro",
                "iPhone13,4", "iPhone 12 Pro Max", "iPhone14,4", "iPhone 13 mini", "iPhone14,5", "iPhone 13",
                "iPhone14,2", "iPhone 13 Pro", "iPhone14,3", "iPhone 13 Pro Max",
                "iPhone14,6", "iPhone SE (3rd generation)", "iPhone14,7", "iPhone 14", "iPhone14,8", "iPhone 14 Plus",
                "iPhone15,2", "iPhone 14 Pro", "iPhone15,3", "iPhone 14 Pro Max", "iPhone15,4", "iPhone 15",
                "iPhone15,5", "iPhone 15 Plus", "iPhone16,1", "iPhone 15 Pro", "iPhone16,2", "iPhone 15 Pro Max"};
        // Steps by two: index 0 is a key and index 1 its name, then 2 and 3, and so on. A repeated
        // id would keep the later name, since put replaces.
        for (int i = 0; i < models.length; i += 2) {
            iPhoneModels.put(models[i], models[i + 1]);
        }
    }

    /** DevList: the phones the box knows. */
    public final LinkedList<DeviceInfo> devices = new LinkedList<>();
    /** LangList: the languages setting 7 ("lang") can take. */
    public final LinkedList<SlotInfo> languages = new LinkedList<>();
    /** WifiChannelList: the Wi-Fi channels the box offers. */
    public final LinkedList<ParsedId> wifiChannels = new LinkedList<>();
    /** ModuleInfo: module name to version. */
    public final ConcurrentHashMap<String, String> moduleVersions = new ConcurrentHashMap<>();

    // From "BoxInfo".
    public String uuid;
    public String ver;
    public String mfd;
    public String mac;
    public String fileName;
    public String logFileSuffix;
    public String productType;
    /** productType up to its last underscore. */
    public String platform;
    public String bt;
    public String wifiName;
    public String tabId;
    public String code;
    public String boxType;
    public String boxName;
    public int wifiChipType;
    /** cgiVer as yyyyMMddHHmmss. */
    public String cgiVerTime;
    public String customCode;
    public String mdLinkType;
    public String mdModel;
    public String mdOsVersion;
    public String mdLinkVersion;
    public String platformType;
    public String hwVersion;
    /** ModuleInfo names, comma separated. */
    public String modules;

    // From "CarInfo".
    public String carBrand;
    public String model;
    public int carYear;
    public String resolution;
    public String huid;
    /** Sent as "r" with the app update check (AboutClickListener); nothing the box sends sets it. */
    public int rValue;

    /** The activation time the activation service gives (ActivateCheckListener). */
    public String initTime;

    /**
     * Delegates to reset, so the starting values are defined in one place only.
     */
    public BoxInfo() {
        reset();
    }

    public void reset() {
        // Clears the collections in place, because they are final and cannot be replaced.
        devices.clear();
        languages.clear();
        wifiChannels.clear();
        moduleVersions.clear();
        // The chained assignment gives every field the same "" object; strings are immutable, so
        // sharing one value is harmless.
        uuid = ver = mfd = mac = fileName = logFileSuffix = productType = platform = "";
        bt = wifiName = tabId = code = boxType = boxName = cgiVerTime = customCode = "";
        mdLinkType = mdModel = mdOsVersion = mdLinkVersion = platformType = hwVersion = modules = "";
        // initTime is cleared too, although it comes from the activation service rather than from
        // the box's reply.
        carBrand = model = resolution = huid = initTime = "";
        wifiChipType = 0;
        carYear = 0;
    }

    /**
     * The activation service gives an activated box its tabId, which the app writes back to the box
     * (cmd a); a box that has none reports it empty, stored as "0".
     */
    public boolean isActivated() {
        // Both checks are needed: an empty tabId and "0" both count as not activated. For example,
        // "0" gives false and "A7" gives true.
        return !tabId.isEmpty() && !"0".equals(tabId);
    }
}
