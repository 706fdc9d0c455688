package com.norsafen.splash;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Static log accumulating all loading events, replayed later by the splash renderer.
 * Thread-safe via CopyOnWriteArrayList.
 */
public final class LoadingLog {

    /**
     * Entries are appended only, so an index taken from a snapshot stays valid; iteration sees a
     * stable copy while the loading thread keeps adding.
     */
    private static final CopyOnWriteArrayList<LogEntry> ENTRIES = new CopyOnWriteArrayList<>();
    /**
     * A value of -1 means nothing has been logged yet; it is the sentinel checked by
     * formatTimestamp and restored by clear.
     */
    private static final AtomicLong startTimeNanos = new AtomicLong(-1);
    /** Set to true when mod discovery is complete. */
    private static volatile boolean discoveryComplete = false;

    private LoadingLog() {}

    /**
     * Log an entry with the current nanosecond timestamp.
     * The first entry sets the log start time.
     */
    public static void log(LogEntry.Category category, String message) {
        long now = System.nanoTime();
        // Only the first caller wins the compare-and-set, so concurrent first logs still leave a
        // single start time.
        startTimeNanos.compareAndSet(-1, now);
        ENTRIES.add(new LogEntry(now, category, message));
    }

    /** Get an unmodifiable view of all entries. */
    public static List<LogEntry> getEntries() {
        return Collections.unmodifiableList(ENTRIES);
    }

    /** Get the nanosecond timestamp of the first entry. */
    public static long getStartTime() {
        return startTimeNanos.get();
    }

    /**
     * Format a timestamp as a relative seconds string: "[1.234]".
     */
    public static String formatTimestamp(LogEntry entry) {
        long start = startTimeNanos.get();
        if (start == -1) return "[0.000]";
        // Nanoseconds to seconds, e.g. 1_234_000_000 ns after start gives "[1.234]".
        double seconds = (entry.timestampNanos() - start) / 1_000_000_000.0;
        return String.format(Locale.ROOT, "[%.3f]", seconds);
    }

    /** Mark that mod discovery is complete. */
    public static void markDiscoveryComplete() {
        discoveryComplete = true;
    }

    /** @return true if mod discovery has completed. */
    public static boolean isDiscoveryComplete() {
        return discoveryComplete;
    }

    /** @return number of entries logged so far. */
    public static int size() {
        return ENTRIES.size();
    }

    /** Clear all entries and reset state. */
    public static void clear() {
        // Resetting the start time alongside the entries keeps later timestamps relative to the
        // next first entry.
        ENTRIES.clear();
        startTimeNanos.set(-1);
        discoveryComplete = false;
    }
}
