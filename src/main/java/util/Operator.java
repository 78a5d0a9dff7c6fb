/*
 * Static three-part concatenation. A null part appears as "null" in the result.
 */
package util;

/**
 * String joins shared by the app's code.
 */
public final class Operator {

    private Operator() {
    }

    /** Joins the three texts in order: ("ws://", host, ":8022") gives "ws://host:8022". */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
