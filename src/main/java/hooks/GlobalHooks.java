/*
 * A single process-wide static slot typed Object. It is null until set, and readers must cast it.
 */
package hooks;

/**
 * Process-wide hooks that MainActivity sets in onCreate.
 */
public final class GlobalHooks {

  public static Object errorHandler;
}
