package com.norsafen.splash;

import com.norsafen.lib.render.RenderBridge;
import com.norsafen.splash.config.PacingMode;
import com.norsafen.splash.config.SplashConfig;
import com.norsafen.splash.config.SplashMode;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Renderer for the loading splash screen. Receives the draw context and
 * reads state from LoadingLog and a few internal timing fields.
 *
 * <p>Draws a translucent dark background during the loading phase.
 */
public final class SplashRenderer {

    /**
     * Upper bound applied by the FAST and ADAPTIVE pacing modes.
     */
    private static final double MAX_LINES_PER_SEC = 20.0;
    private static final int MARGIN = 16;
    private static final int LINE_HEIGHT = 10;
    private static final int PROGRESS_BAR_HEIGHT = 6;
    private static final int GAP = 8;

    // Title text cached for performance
    private static String titleText;

    // Timing state
    private static long renderStartTimeMs = -1;
    /**
     * Replay time is measured from here, not from the first frame, so lines already due are not
     * shown at once when text appears.
     */
    private static long fontsReadyTimeMs = -1;  // Time when fonts became available
    /**
     * Stays -1 until resource loading first reports 100%; isReadyToTransition relies on this.
     */
    private static long readyShownTimeMs = -1;
    private static int displayedLines = 0;
    /**
     * Seeded from config by reset, then replaced once by calculatePacing.
     */
    private static double linesPerSec;
    private static boolean pacingCalculated = false;
    private static boolean fontsReady = false;
    private static boolean skipped = false;
    private static boolean inputAfterReady = false;

    // Memory/GC tracking
    private static long prevUsedMb = -1;
    /**
     * Time of the last detected memory drop; -1 means the GC marker has never been shown.
     */
    private static long lastGcTimeMs = -1;
    private static final long GC_INDICATOR_DURATION_MS = 1500;
    private static final long GC_DROP_THRESHOLD_MB = 10;

    private SplashRenderer() {}

    /**
     * Reset renderer state. Call when beginning a new loading sequence.
     */
    public static void reset() {
        renderStartTimeMs = -1;
        fontsReadyTimeMs = -1;
        readyShownTimeMs = -1;
        displayedLines = 0;
        // Uses the configured rate until discovery completes and pacing is recalculated.
        linesPerSec = SplashConfig.get().getLinesPerSecond();
        pacingCalculated = false;
        fontsReady = false;
        titleText = null;
        skipped = false;
        inputAfterReady = false;
        prevUsedMb = -1;
        lastGcTimeMs = -1;
    }

    /**
     * Build the title text with version info.
     */
    private static String buildTitle() {
        if (titleText != null) return titleText;

        FabricLoader loader = FabricLoader.getInstance();
        String splashVersion = loader.getModContainer("norsafen-splash")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
        String mcVersion = loader.getModContainer("minecraft")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
        String loaderVersion = loader.getModContainer("fabricloader")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");

        titleText = "Norsafen Splash " + splashVersion + " - Minecraft " + mcVersion + " - Fabric " + loaderVersion;
        return titleText;
    }

    /**
     * @return true if the splash is ready to transition to title screen.
     */
    public static boolean isReadyToTransition() {
        // No transition can happen before the ready line has been reached and loading hit 100%.
        if (readyShownTimeMs < 0) return false;  // Not ready yet

        SplashConfig cfg = SplashConfig.get();
        // Input after ready overrides both the pause-until-input mode and any remaining countdown.
        if (inputAfterReady) return true;  // User pressed key after READY

        if (cfg.isPauseUntilInput()) return false;  // Wait for input

        long pauseMs = cfg.getReadyPauseMs();
        if (pauseMs == 0) return true;  // Instant transition

        // Timed pause, e.g. 2000 ms configured and 1500 ms elapsed keeps the splash up.
        return System.currentTimeMillis() - readyShownTimeMs >= pauseMs;
    }

    /**
     * @return true if the splash is enabled in config.
     */
    public static boolean isEnabled() {
        return SplashConfig.get().getSplashMode() != SplashMode.VANILLA;
    }

    /**
     * Check if fonts are ready to render.
     *
     * @param resourceProgress vanilla progress (0.0 to 1.0)
     * @return true if fonts are safe to use
     */
    private static boolean checkFontsReady(float resourceProgress) {
        if (fontsReady) return true;

        // Conservative approach: wait until loading is more than 50% done AND we've been
        // running for more than 1 second.
        long elapsed = System.currentTimeMillis() - renderStartTimeMs;
        // Both conditions must hold: past half of loading and over a second since the first frame.
        if (resourceProgress > 0.5f && elapsed > 1000) {
            fontsReady = true;
            // Replay starts counting from this moment, so the first log line appears only after
            // text is safe.
            fontsReadyTimeMs = System.currentTimeMillis();  // Reset animation start time
        }
        return fontsReady;
    }

    /**
     * Render the splash screen content, including the background fill.
     */
    public static void render(class_332 ctx, int w, int h, float progress) {
        class_310 client = class_310.method_1551();
        class_327 font = client.field_1772;
        SplashConfig cfg = SplashConfig.get();
        long now = System.currentTimeMillis();

        // Record first frame time
        if (renderStartTimeMs == -1) {
            // Recorded once; the font readiness delay is measured from this first frame.
            renderStartTimeMs = now;
        }

        // Background fill FIRST: 0xC0 alpha, #101010 RGB (about 75% opaque).
        // Fonts are NOT touched until they're ready.
        RenderBridge.fill(ctx, 0, 0, w, h, 0xC0101010);

        // Don't render text until fonts are ready
        if (!checkFontsReady(progress)) {
            // Draw simple progress bar without text
            int barW = w / 3;
            // Centres a bar one third of the screen wide, e.g. w=900 gives barW=300 and barX=300.
            int barX = (w - barW) / 2;
            int barY = h / 2;
            drawProgressBar(ctx, barX, barY, barX + barW, barY + PROGRESS_BAR_HEIGHT, progress);
            // Returning here keeps the text code below from touching the font before it is ready.
            return;
        }

        List<LogEntry> entries = LoadingLog.getEntries();

        // Calculate pacing when discovery completes
        if (!pacingCalculated && LoadingLog.isDiscoveryComplete() && !entries.isEmpty()) {
            calculatePacing(entries.size(), cfg);
            // Done once, so later entries do not change the replay rate mid-animation.
            pacingCalculated = true;
        }

        // Keep the render start time current until replay begins
        if (renderStartTimeMs < 0 || (!pacingCalculated && displayedLines == 0)) {
            // Until pacing is known and nothing has been shown, this timestamp follows the current
            // frame.
            renderStartTimeMs = now;
        }

        // Replay progress (linear: how far through the log lines have we animated?)
        if (!skipped) {
            double elapsed = (now - fontsReadyTimeMs) / 1000.0;
            // Lines revealed so far, e.g. 2.5 s at 8 lines/s gives 20, capped at the entry count.
            int targetLines = (int) (elapsed * linesPerSec);
            displayedLines = Math.min(targetLines, entries.size());
        } else {
            // After a skip, entries logged later are shown at once too.
            displayedLines = entries.size();
        }

        // Check for skip-on-input
        if (SplashInput.wasInputJustPressed()) {
            // First press finishes the replay; a later press after resources reach 100% requests
            // the transition.
            if (displayedLines < entries.size()) {
                // Skip to end of replay
                displayedLines = entries.size();
                // Stops the time-based replay from pulling displayedLines back below the full
                // count.
                skipped = true;
            } else if (displayedLines >= entries.size() && progress >= 1.0f) {
                // Input after replay + resource loading both complete → instant transition
                inputAfterReady = true;
            }
        }

        // Layout coordinates
        int y = MARGIN;

        // Title
        RenderBridge.drawCenteredText(ctx, font, buildTitle(), w / 2, y, 0xFFFFFF55);
        y += LINE_HEIGHT + GAP;

        // Log lines start here
        int logStart = y;
        // Reserves the bottom area for the loading line spacing, the progress bar and the footer
        // line.
        int logEnd = h - MARGIN - LINE_HEIGHT - GAP - PROGRESS_BAR_HEIGHT - GAP - LINE_HEIGHT;
        // At least one line fits even on very short windows where the span would be zero or
        // negative.
        int maxVisibleLines = Math.max(1, (logEnd - logStart) / LINE_HEIGHT);

        // Render log lines (keep the most recent lines visible)
        boolean resourceLoadingStarted = displayedLines >= entries.size() && LoadingLog.isDiscoveryComplete();
        RenderBridge.enableScissor(ctx, MARGIN, logStart, w - MARGIN, logEnd);

        int totalLines = displayedLines + (resourceLoadingStarted ? 1 : 0);
        if (!cfg.isShowInitTimes()) {
            // Hidden lines take no space, so they do not count towards the scroll.
            totalLines -= (int) entries.stream().limit(displayedLines)
                    .filter(e -> e.category() == LogEntry.Category.ENTRYPOINT).count();
        }
        int scrollOffsetPx = 0;
        if (totalLines > maxVisibleLines) {
            // Scrolls so the newest lines stay visible, e.g. 30 lines with room for 25 shifts up
            // by 50 px.
            scrollOffsetPx = (totalLines - maxVisibleLines) * LINE_HEIGHT;
        }

        int drawY = logStart - scrollOffsetPx;
        for (int i = 0; i < displayedLines && i < entries.size(); i++) {
            LogEntry entry = entries.get(i);

            if (!cfg.isShowInitTimes() && entry.category() == LogEntry.Category.ENTRYPOINT) {
                // Hidden lines take no vertical space, since drawY is not advanced for them.
                continue;
            }

            // Lines well outside the scissor area are skipped; one line of slack is kept on each
            // side.
            if (drawY + LINE_HEIGHT > logStart - LINE_HEIGHT && drawY < logEnd + LINE_HEIGHT) {
                drawLogLine(ctx, font, entry, MARGIN, drawY, w - MARGIN, cfg);
            }

            drawY += LINE_HEIGHT;
        }

        // Resource loading line (last line, shown once replay catches up with discovery)
        if (resourceLoadingStarted) {
            final String loadingText;
            final int loadingColor;

            // Start the ready timer the first frame resource loading reports 100%
            if (progress >= 1.0f && readyShownTimeMs < 0) {
                // Set only on the first frame at 100%, so the countdown does not restart each
                // frame.
                readyShownTimeMs = System.currentTimeMillis();
            }

            // Check if ready and handle pause/countdown
            if (progress >= 1.0f && readyShownTimeMs > 0) {
                // READY state
                if (cfg.isPauseUntilInput()) {
                    // Modal mode: wait for input
                    loadingText = "Ready! Press any key...";
                    loadingColor = 0xFF55FF55;  // Green
                } else {
                    // Timed pause mode
                    long pauseMs = cfg.getReadyPauseMs();
                    if (pauseMs == 0) {
                        // Instant transition
                        loadingText = "Ready!";
                        loadingColor = 0xFF55FF55;
                    } else {
                        // Countdown timer
                        long elapsed = now - readyShownTimeMs;
                        long remaining = Math.max(0L, pauseMs - elapsed);
                        // Rounds up, e.g. 1200 ms remaining shows "2s" and 0 ms shows "0s".
                        int remainingSec = (int)Math.ceil(remaining / 1000.0);
                        loadingText = "Ready! (" + remainingSec + "s)";
                        loadingColor = 0xFF55FF55;
                    }
                }
            } else if (progress >= 1.0f) {
                // Ready without a recorded ready time
                loadingText = "Ready!";
                loadingColor = 0xFF55FF55;
            } else {
                // Normal loading state
                int pct = (int) (progress * 100);
                loadingText = "Loading resources... " + pct + "%";
                loadingColor = 0xFFAAAAAA;
            }

            if (drawY + LINE_HEIGHT > logStart - LINE_HEIGHT && drawY < logEnd + LINE_HEIGHT) {
                RenderBridge.drawText(ctx, font, loadingText, MARGIN, drawY, loadingColor, true);
            }
        }

        // Disable scissor
        RenderBridge.disableScissor(ctx);

        // Progress bar (above footer)
        int pbY = h - MARGIN - LINE_HEIGHT - GAP - PROGRESS_BAR_HEIGHT;
        int pbX = MARGIN;
        int pbW = w - MARGIN * 2 - 50;  // Leave room for percentage on right

        // Use replay progress (not resource loading progress) for the bar
        float replayProgress = entries.isEmpty() ? progress :
                (float) displayedLines / entries.size();
        drawProgressBar(ctx, pbX, pbY, pbX + pbW, pbY + PROGRESS_BAR_HEIGHT, replayProgress);

        // Percentage text to the right of progress bar
        int pct = (int) (replayProgress * 100);
        RenderBridge.drawText(ctx, font, pct + "%", pbX + pbW + 4, pbY - 1, 0xFFAAAAAA, true);

        // Footer: mod count, memory
        int footerY = h - MARGIN;
        drawFooter(ctx, font, MARGIN, footerY, w - MARGIN, cfg);
    }

    /**
     * Draw a single log line: optional timestamp followed by the category-colored message.
     */
    private static void drawLogLine(class_332 ctx, class_327 font, LogEntry entry,
                                    int x, int y, int maxRight, SplashConfig cfg) {
        int textX = x;

        // Timestamp "[0.234]" followed by a space
        if (cfg.isShowTimestamps()) {
            String ts = LoadingLog.formatTimestamp(entry) + " ";
            // drawText returns the x just past the text, so the message follows the timestamp
            // directly.
            textX = RenderBridge.drawText(ctx, font, ts, textX, y, 0xFF555555, true);
        }

        // Category-colored message
        String msg = entry.message();
        int color;
        switch (entry.category()) {
            case LOADER -> color = 0xFFFFFFFF;           // Bright white
            case DISCOVERY -> color = 0xFFFFFFFF;        // Bright white
            case MOD -> color = 0xFFFFFFFF;              // Bright white
            case ENTRYPOINT -> color = 0xFF555555;       // Dull gray
            case WARNING -> color = 0xFFFFAA00;          // Yellow/orange
            case ERROR -> color = 0xFFFF5555;            // Red
            default -> color = 0xFFAAAAAA;               // Light gray
        }

        // Truncate if too long (with ellipsis)
        int availWidth = maxRight - textX - 4;
        // When no width is left the message is drawn untrimmed instead of cut to nothing.
        if (font.method_1727(msg) > availWidth && availWidth > 0) {
            // Removes a character at a time until the text plus ellipsis fits, keeping at least
            // one character.
            while (font.method_1727(msg + "...") > availWidth && msg.length() > 1) {
                msg = msg.substring(0, msg.length() - 1);
            }
            msg += "...";
        }

        RenderBridge.drawText(ctx, font, msg, textX, y, color, true);
    }

    /**
     * Draw the progress bar (background + filled portion).
     */
    private static void drawProgressBar(class_332 ctx, int x1, int y1, int x2, int y2,
                                        float progress) {
        // Background
        RenderBridge.fill(ctx, x1, y1, x2, y2, 0xFF484848);

        // Filled (green)
        int fillW = (int) ((x2 - x1) * Math.min(progress, 1.0f));
        if (fillW > 0) {
            RenderBridge.fill(ctx, x1, y1, x1 + fillW, y2, 0xFF3C8527);
        }
    }

    /**
     * Draw the footer line: mod count and memory/GC.
     */
    private static void drawFooter(class_332 ctx, class_327 font, int x, int y, int maxRight,
                                   SplashConfig cfg) {
        List<LogEntry> entries = LoadingLog.getEntries();

        // Mod count
        long modCount = entries.stream()
                .filter(e -> e.category() == LogEntry.Category.MOD)
                .count();

        String modText = modCount + " mods";
        RenderBridge.drawText(ctx, font, modText, x, y, 0xFFAAAAAA, true);

        // Memory and GC indicators
        if (cfg.isShowMemory()) {
            Runtime runtime = Runtime.getRuntime();
            // Heap in use, converted from bytes to whole megabytes.
            long usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024L * 1024L);
            long maxMb = runtime.maxMemory() / (1024L * 1024L);

            // Detect GC drops
            long now = System.currentTimeMillis();
            // A drop of 10 MB or more between frames counts as a collection; the first sample only
            // sets the baseline.
            if (prevUsedMb > 0 && (prevUsedMb - usedMb) >= GC_DROP_THRESHOLD_MB) {
                lastGcTimeMs = now;
            }
            prevUsedMb = usedMb;

            String memText = "Memory: " + usedMb + " / " + maxMb + " MB";
            // The GC marker stays for 1.5 seconds after the last detected drop.
            boolean showGc = lastGcTimeMs > 0 && (now - lastGcTimeMs) < GC_INDICATOR_DURATION_MS;

            // Right-align memory text, always reserving room for the GC indicator
            String fullText = memText + " GC";
            // Measured with " GC" included so the memory text does not shift when the marker
            // appears.
            int textWidth = font.method_1727(fullText);
            int memX = maxRight - textWidth;

            RenderBridge.drawText(ctx, font, memText, memX, y, 0xFFAAAAAA, true);

            if (showGc) {
                int gcX = memX + font.method_1727(memText);
                RenderBridge.drawText(ctx, font, " GC", gcX, y, 0xFFFFAA00, true);
            }
        }
    }

    /**
     * Pacing helper: adjust lines/sec based on mode and entry count.
     */
    private static void calculatePacing(int totalEntries, SplashConfig cfg) {
        PacingMode mode = cfg.getPacingMode();
        double configuredLps = cfg.getLinesPerSecond();

        switch (mode) {
            case FAST -> {
                // Fast mode: double the configured LPS, capped at MAX
                linesPerSec = Math.min(configuredLps * 2.0, MAX_LINES_PER_SEC);
            }
            case COMFORTABLE -> {
                // Comfortable mode: use configured LPS as-is
                linesPerSec = configuredLps;
            }
            case ADAPTIVE -> {
                // Adaptive: calculate to fit within target duration, with LPS floor/cap
                double targetDurationSec = 10.0;  // Target 10s replay
                double neededPace = totalEntries / targetDurationSec;
                // Configured rate is a floor: 300 entries need 30/s, capped to 20; 50 entries need
                // 5/s, so a configured 8 wins.
                linesPerSec = Math.max(configuredLps, Math.min(neededPace, MAX_LINES_PER_SEC));
            }
            default -> linesPerSec = configuredLps;
        }
    }
}
