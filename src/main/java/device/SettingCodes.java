/*
 * Maps setting codes 1 to 50 to setting names in a single static table, filled once in the static
 * initializer through Logger.putPair, each call passing two code and name pairs. Each instance
 * also keeps its own thread-safe values map from code to setting value, which getValue reads.
 */
package device;

import java.util.concurrent.ConcurrentHashMap;

import app.net.tls2.Logger;

public final class SettingCodes
{
    public static final ConcurrentHashMap codes;
    /**
     * Starts empty; this class only reads it.
     */
    public final ConcurrentHashMap values = new ConcurrentHashMap();

    static 
    {
        codes = new ConcurrentHashMap();
        Logger.putPair(1, codes, "ScreenDPI", 2, "bitRate");
        Logger.putPair(3, codes, "fps", 4, "resolutionWidth");
        Logger.putPair(5, codes, "resolutionHeight", 6, "gps");
        Logger.putPair(7, codes, "lang", 8, "bgMode");
        Logger.putPair(9, codes, "syncMode", 10, "mouseMode");
        Logger.putPair(11, codes, "Udisk", 12, "KnobMode");
        Logger.putPair(13, codes, "MicMode", 14, "transMode");
        Logger.putPair(15, codes, "connectedMode", 16, "returnMode");
        Logger.putPair(17, codes, "VideoEncodeMode", 18, "SpsPpsMode");
        Logger.putPair(19, codes, "echoDelay", 20, "startDelay");
        Logger.putPair(21, codes, "mediaDelay", 22, "mediaSound");
        Logger.putPair(23, codes, "CallQuality", 24, "NaviAudio");
        Logger.putPair(25, codes, "naviVolume", 26, "autoConn");
        Logger.putPair(27, codes, "autoRefresh", 28, "autoPlay");
        Logger.putPair(29, codes, "autoDisplay", 30, "autoUpdate");
        Logger.putPair(31, codes, "backRecording", 32, "fastConnect");
        Logger.putPair(33, codes, "improvedFluency", 34, "BtAudio");
        Logger.putPair(35, codes, "btCall", 36, "carLinkType");
        Logger.putPair(37, codes, "micType", 38, "micGain");
        Logger.putPair(39, codes, "TtsVolumGain", 40, "VrVolumGain");
        Logger.putPair(41, codes, "wifi5GSwitch", 42, "wifiChannel");
        Logger.putPair(43, codes, "RepeatKeyFrame", 44, "displaySize");
        Logger.putPair(45, codes, "originalRes", 46, "emptyFrame");
        Logger.putPair(47, codes, "heartBeat", 48, "MediaPacketLen");
        Logger.putPair(49, codes, "TtsPacketLen", 50, "VrPacketLen");
    }

    public final int getValue(int code)
    {
        // The int code is boxed to an Integer key, so entries stored under other key types such as
        // Long are not found, and a stored non-Integer value makes the cast throw
        // ClassCastException.
        Integer value = (Integer)values.get(code);
        // A missing code yields 0, so callers cannot tell it apart from a stored 0.
        if(value != null) {
            return value.intValue();
        }
        else return 0;
    }
}
