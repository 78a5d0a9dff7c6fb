/*
 * Turns a comma list of ids into one underscore-joined token. Every comma is replaced, and input
 * without commas comes back unchanged.
 */
package util;

/**
 * Names for the update files.
 */
public final class IdUtils {

    private IdUtils() {
    }

    /** One name for a list of module ids: "7,8" gives "7_8". */
    public static String toId(String ids) {
        return ids.replace(',', '_');
    }
}
