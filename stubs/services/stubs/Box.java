package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the box (the car-play adapter) as the phone sees it over the box's Wi-Fi: its CGI
 * commands at {@code http://<box>/cgi-bin/server.cgi} and its firmware upload at
 * {@code /cgi-bin/upload.cgi}, answering from the state below, which the commands change.
 * {@link #command} is the whole command set, apart from HTTP, so that a WebSocket side can answer
 * from the same state.
 * <p>
 * server.cgi checks {@code sign}: the lowercase hex SHA-256 of the other parameters sorted by name
 * and joined as {@code k=v&...} (what stubs/native/boxsdk.c gives Tools.sign); a request without
 * {@code ts} or with a wrong sign gets 403 {@code {"err":-1,"msg":"sign error"}}. The one exception
 * is an old box's {@code cmd=a} (no ts), whose {@code sign} is the activation service's signature
 * ({@link Activation#signature}); a newer box checks that one in {@code sg}.
 * <p>
 * Commands: {@code infos}; {@code set} (item = a Settings name with an integer val, boxName,
 * wifiName, btName, or delDev with a device id); {@code carInfo} (brand, model, year); {@code reset}
 * (factory state, devices forgotten, the firmware version kept); {@code resetApp} (settings to factory values); {@code a}
 * (activation write-back); {@code logFile} / {@code appLogFile} (the log files, which the box
 * writes as it works); {@code getUpdateProgress} (after a firmware upload: {"err":1,"progress":N}
 * steps of 25, then {"err":2} with the new version, or the modules of a module upload, in place,
 * or {"err":3} for a bad image;
 * {"err":0} when no update runs); {@code boxMonitor} ({"BoxMonitor":{...}} from {@link #monitor}).
 * Other commands and bad values get {"err":1,"msg":...}.
 */
public final class Box implements HttpHandler {
    /** The "BoxInfo" object of infos (String values, wifiChipType an Integer). */
    public final Map<String, Object> info = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The head unit's app ("AppInfo"); null leaves it out of infos. */
    public volatile Map<String, Object> appInfo;
    public final Map<String, Object> carInfo = Collections.synchronizedMap(new LinkedHashMap<>());
    /** "DevList": id, name, type, index, time. */
    public final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();
    /** "ModuleInfo": name, version. */
    public final List<Map<String, String>> modules = new CopyOnWriteArrayList<>();
    /** "Settings": SettingCodes name to value. */
    public final Map<String, Integer> settings = Collections.synchronizedMap(new LinkedHashMap<>());
    /** "LangList": id, name. */
    public final List<Map<String, String>> langs = new CopyOnWriteArrayList<>();
    /** "WifiChannelList": id, wifiFreq. */
    public final List<Map<String, Object>> channels = new CopyOnWriteArrayList<>();
    /** What boxMonitor reports: WifiRX, CpuRate, MemRate, CpuTemp. */
    public final Map<String, Object> monitor = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Set by cmd=a. */
    public volatile boolean activated;
    /** Every HTTP request, and the files upload.cgi received (fileName, file). */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final List<Request> uploads = new CopyOnWriteArrayList<>();
    public final Path logFile;
    public final Path appLogFile;

    private int updateProgress = -1;
    private String updateVersion;
    /** The module names and versions of an uploaded module file, installed as the update ends. */
    private Map<String, String> updateModules;

    Box(Path dir) throws IOException {
        Files.createDirectories(dir);
        logFile = dir.resolve("box.log");
        appLogFile = dir.resolve("app.xlog");
        Files.write(logFile, new byte[0]);
        Files.write(appLogFile, new byte[0]);
        factoryState();
        log(logFile, "boot ver=" + info.get("ver"));
        log(appLogFile, "app start model=" + appInfo.get("model"));
    }

    private void factoryState() {
        synchronized (info) {
            Object ver = info.get("ver"); // a factory reset keeps the installed firmware
            info.clear();
            Object[] boxInfo = {"uuid", "5f2c8e71a94b4d03b6e1c7a2d8f05b39", "ver", "2024.05.20.1530", "mfd", "20240101",
                    "mac", "00:1A:2B:3C:4D:5E", "fileName", "O2W_Update.img", "logFileSuffix", "1A2B3C",
                    "productType", "O2W_A1", "bt", "CarBox-BT", "wifi", "CarBox-5E", "code", "1", "boxType", "",
                    "tabId", "0", "boxName", "CarBox", "wifiChipType", 2, "cgiVer", "Jan 10 2023 10:00:00",
                    "customCode", "0", "MDLinkType", "CarPlay", "HULinkType", "CarPlay", "MDModel", "iPhone14,5",
                    "MDOSVersion", "17.4", "MDLinkVersion", "540.2", "platformType", "A1", "hardwareVer", "V2"};
            info.putAll(Request.map(boxInfo));
            if (ver != null) {
                info.put("ver", ver);
            }
        }
        appInfo = Request.map("uuid", "9b1e4c7d2a6f4e8b8c3d5f7a1e2b4c6d", "version", "2024.03.01", "model", "HU-1024",
                "size", "1024x600", "lang", 0, "code", 1002);
        carInfo.clear();
        carInfo.putAll(Request.map("brand", "", "model", "", "year", 0, "screen", "1024x600", "huid", ""));
        devices.clear();
        devices.add(device("1C:91:80:AA:BB:01", "iPhone", "0", "1", "2024-05-01 08:30:00"));
        devices.add(device("5C:F9:38:CC:DD:02", "Pixel 7", "1", "2", "2024-05-02 18:05:00"));
        modules.clear();
        factorySettings();
        langs.clear();
        String[] names = {"English", "简体中文", "繁體中文", "Deutsch"};
        for (int i = 0; i < names.length; i++) {
            langs.add(Map.of("id", String.valueOf(i), "name", names[i]));
        }
        channels.clear();
        int[][] channelFreqs = {{1, 2412}, {6, 2437}, {11, 2462}, {36, 5180}, {149, 5745}};
        for (int[] c : channelFreqs) {
            channels.add(Request.map("id", String.valueOf(c[0]), "wifiFreq", c[1]));
        }
        monitor.putAll(Request.map("WifiRX", 0.0, "CpuRate", 12, "MemRate", 35, "CpuTemp", 48));
    }

    private void factorySettings() {
        settings.clear();
        String defaults = "ScreenDPI=160,bitRate=10,fps=30,resolutionWidth=1024,resolutionHeight=600,gps=1,lang=0,"
                + "bgMode=0,syncMode=0,mouseMode=0,Udisk=0,KnobMode=0,MicMode=0,transMode=0,connectedMode=0,"
                + "returnMode=0,VideoEncodeMode=0,SpsPpsMode=0,echoDelay=320,startDelay=0,mediaDelay=300,"
                + "mediaSound=1,CallQuality=1,NaviAudio=0,naviVolume=50,autoConn=1,autoRefresh=0,autoPlay=0,"
                + "autoDisplay=1,autoUpdate=1,backRecording=0,fastConnect=1,improvedFluency=0,BtAudio=0,btCall=1,"
                + "carLinkType=0,micType=0,micGain=0,TtsVolumGain=0,VrVolumGain=0,wifi5GSwitch=1,wifiChannel=36,"
                + "RepeatKeyFrame=0,displaySize=0,originalRes=0,emptyFrame=0,heartBeat=1,MediaPacketLen=200,"
                + "TtsPacketLen=200,VrPacketLen=200";
        for (String pair : defaults.split(",")) {
            settings.put(pair.substring(0, pair.indexOf('=')), Integer.parseInt(pair.substring(pair.indexOf('=') + 1)));
        }
    }

    private static Map<String, String> device(String id, String name, String type, String index, String time) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("id", id);
        d.put("name", name);
        d.put("type", type);
        d.put("index", index);
        d.put("time", time);
        return d;
    }

    /** An answer: HTTP status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json;charset=utf-8", Request.json(value).getBytes(StandardCharsets.UTF_8));
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static Reply err(int err, String msg) {
        return Reply.json(200, Request.map("err", err, "msg", msg));
    }

    /** Runs one server.cgi command (the sign already checked) and returns the box's answer. */
    public synchronized Reply command(Map<String, String> p) throws IOException {
        String cmd = p.getOrDefault("cmd", "");
        log(logFile, "cgi cmd=" + cmd + (p.containsKey("item") ? " item=" + p.get("item") : ""));
        switch (cmd) {
            case "infos":
                return Reply.json(200, infos());
            case "set":
                return set(p.get("item"), p.get("val"));
            case "carInfo":
                try {
                    int year = Integer.parseInt(p.getOrDefault("year", ""));
                    carInfo.putAll(Request.map("brand", p.getOrDefault("brand", ""), "model", p.getOrDefault("model", ""), "year", year));
                } catch (NumberFormatException e) {
                    return err(1, "bad year");
                }
                log(appLogFile, "car " + carInfo);
                return Reply.json(200, Request.map("err", 0));
            case "reset":
                factoryState();
                return Reply.json(200, Request.map("err", 0));
            case "resetApp":
                factorySettings();
                log(appLogFile, "app reset");
                return Reply.json(200, Request.map("err", 0));
            case "a":
                return activate(p);
            case "logFile":
                return new Reply(200, "text/plain", Files.readAllBytes(logFile));
            case "appLogFile":
                return new Reply(200, "application/octet-stream", Files.readAllBytes(appLogFile));
            case "getUpdateProgress":
                return updateProgress();
            case "boxMonitor":
                return Reply.json(200, Request.map("BoxMonitor", new LinkedHashMap<>(monitor)));
            default:
                return err(1, "unknown cmd " + cmd);
        }
    }

    private Map<String, Object> infos() {
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("BoxInfo", new LinkedHashMap<>(info));
        if (appInfo != null) {
            all.put("AppInfo", appInfo);
        }
        all.put("CarInfo", new LinkedHashMap<>(carInfo));
        all.put("DevList", devices);
        all.put("ModuleInfo", modules);
        all.put("Settings", new LinkedHashMap<>(settings));
        all.put("LangList", langs);
        all.put("WifiChannelList", channels);
        return all;
    }

    private Reply set(String item, String val) {
        if (item == null || val == null) {
            return err(1, "item and val needed");
        }
        if (settings.containsKey(item)) {
            try {
                settings.put(item, Integer.parseInt(val));
            } catch (NumberFormatException e) {
                return err(1, "bad val " + val);
            }
        } else if (item.equals("boxName") || item.equals("wifiName") || item.equals("btName")) {
            if (val.isEmpty()) {
                return err(1, "empty name");
            }
            info.put(item.equals("boxName") ? "boxName" : item.equals("wifiName") ? "wifi" : "bt", val);
        } else if (item.equals("delDev")) {
            if (!devices.removeIf(d -> d.get("id").equals(val))) {
                return err(1, "no device " + val);
            }
        } else {
            return err(1, "unknown item " + item);
        }
        return Reply.json(200, Request.map("err", 0));
    }

    private Reply activate(Map<String, String> p) {
        String is = p.getOrDefault("is", "");
        String tabId = p.getOrDefault("tabId", "");
        String code = p.getOrDefault("code", "");
        String signature = p.containsKey("ts") ? p.get("sg") : p.get("sign");
        String expected = Activation.signature((String) info.get("uuid"), is, tabId, code, p.getOrDefault("burnType", ""));
        if (!expected.equals(signature)) {
            return Reply.json(403, Request.map("err", -1, "msg", "activation sign error"));
        }
        activated = is.equals("1");
        info.put("tabId", tabId);
        if (!code.isEmpty()) {
            info.put("code", code);
        }
        return Reply.json(200, Request.map("err", 0));
    }

    /** Takes a file as upload.cgi does: the box's firmware image (its fileName) or an .apk for the head unit. */
    public synchronized Map<String, Object> upload(String fileName, byte[] data) throws IOException {
        log(logFile, "upload " + fileName + " " + data.length + " bytes");
        if (data.length == 0) {
            return Request.map("code", 2);
        }
        if (fileName.endsWith(".apk")) {
            log(appLogFile, "apk received " + fileName);
            return Request.map("code", 0);
        }
        if (!fileName.equals(info.get("fileName"))) {
            return Request.map("code", 1);
        }
        updateModules = moduleFiles(data);
        // An image made for this platform carries "BOXFW <platform> <ver>" on its first line.
        Matcher header = Pattern.compile("BOXFW (\\S+) (\\S+)\n").matcher(new String(data, 0, Math.min(data.length, 200), StandardCharsets.ISO_8859_1));
        String platform = ((String) info.get("productType")).replaceFirst("_[^_]*$", "");
        updateVersion = header.lookingAt() && header.group(1).equals(platform) ? header.group(2) : null;
        updateProgress = 0;
        return Request.map("code", 0);
    }

    private Reply updateProgress() throws IOException {
        if (updateProgress < 0) {
            return Reply.json(200, Request.map("err", 0));
        }
        if (updateVersion == null && updateModules == null) {
            updateProgress = -1;
            log(logFile, "update failed: bad image");
            return Reply.json(200, Request.map("err", 3));
        }
        updateProgress += 25;
        if (updateProgress < 100) {
            return Reply.json(200, Request.map("err", 1, "progress", updateProgress));
        }
        updateProgress = -1;
        if (updateModules != null) {
            updateModules.forEach((name, ver) -> {
                modules.removeIf(m -> m.get("name").equals(name));
                modules.add(Map.of("name", name, "version", ver));
            });
            log(logFile, "update done modules=" + updateModules);
            return Reply.json(200, Request.map("err", 2));
        }
        info.put("ver", updateVersion);
        log(logFile, "update done ver=" + updateVersion);
        return Reply.json(200, Request.map("err", 2));
    }

    /** The names and versions of module files ("BOXMOD name ver length", line feed, length bytes) back to back; else null. */
    private static Map<String, String> moduleFiles(byte[] data) {
        Map<String, String> found = new LinkedHashMap<>();
        Pattern header = Pattern.compile("BOXMOD (\\S+) (\\S+) (\\d+)\n");
        int at = 0;
        while (at < data.length) {
            Matcher m = header.matcher(new String(data, at, Math.min(data.length - at, 200), StandardCharsets.ISO_8859_1));
            if (!m.lookingAt()) {
                return null;
            }
            found.put(m.group(1), m.group(2));
            at += m.end() + Integer.parseInt(m.group(3));
        }
        return found.isEmpty() || at != data.length ? null : found;
    }

    /** True when p carries ts and the sign of its other parameters. */
    static boolean signed(Map<String, String> p) {
        if ("a".equals(p.get("cmd")) && !p.containsKey("ts")) {
            return true; // an old box's activation write-back: cmd "a" checks that sign itself
        }
        Map<String, String> sorted = new TreeMap<>(p);
        String sign = sorted.remove("sign");
        List<String> pairs = new ArrayList<>();
        sorted.forEach((k, v) -> pairs.add(k + "=" + v));
        return p.containsKey("ts") && Request.sha256(String.join("&", pairs)).equals(sign);
    }

    private static void log(Path file, String line) throws IOException {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        Files.write(file, (time + " " + line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        requests.add(r);
        Reply reply;
        if (r.path.equals("/cgi-bin/server.cgi")) {
            reply = signed(r.params) ? command(r.params) : Reply.json(403, Request.map("err", -1, "msg", "sign error"));
        } else if (r.path.equals("/cgi-bin/upload.cgi") && r.file != null) {
            uploads.add(r);
            reply = Reply.json(200, upload(r.fileName, r.file));
        } else {
            reply = Reply.json(404, Request.map("err", 404, "msg", "no " + r.path));
        }
        Request.reply(exchange, reply.status, reply.contentType, reply.body);
    }
}
