/*
 * Formats a number held in a long as a dotted IPv4 text, byte by byte.
 */
package util;

public final class NetUtils {

    private NetUtils() {
    }

    /** Reads the low 32 bits as an IPv4 address, most significant byte first: 2130706433 is 127.0.0.1. */
    public static String longToIp(long ip) {
        // Each byte is masked with 0xFF, so bits above the low 32 are dropped: 4294967296 (1L <<
        // 32) prints as four zeros.
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }
}
