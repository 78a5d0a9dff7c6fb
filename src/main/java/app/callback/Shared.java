/*
 * Holds a single static TaskRegistry, built with argument 12, that the whole process shares.
 */
package app.callback;

public abstract class Shared {
    public static final TaskRegistry registry = new TaskRegistry(12);
}
