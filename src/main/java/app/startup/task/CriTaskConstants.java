/*
 * Holds the shared name string of the CriFirstCheckTask startup task.
 */
package app.startup.task;

public final class CriTaskConstants {
    public static final String criFirstCheckTaskName = "CriFirstCheckTask";
}
