/*
 * Holds the splash screen's settings as one shared instance, read and written through a Gson-based
 * serializer, with annotations that describe the generated settings screen. load() must run before
 * save() can write anything, because it creates both the serializer and the instance. clamp() runs
 * on every load and save, so numeric fields stay within their ranges and null enums get their
 * defaults. After each load or save, the debugLogging flag is passed to LogLevelHelper.
 */
package com.norsafen.splash.config;

import com.norsafen.config.annotation.DefaultValue;
import com.norsafen.config.annotation.EnabledWhen;
import com.norsafen.config.annotation.Hidden;
import com.norsafen.config.annotation.Range;
import com.norsafen.config.annotation.Section;
import com.norsafen.config.annotation.StarConfig;
import com.norsafen.config.annotation.Tab;
import com.norsafen.config.persistence.GsonConfigSerializer;
import com.norsafen.lib.logging.LogLevelHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration for the Norsafen Splash Screen mod.
 * Uses annotation-based GUI generation via norsafen-config.
 */
@StarConfig(modId = "norsafen-splash")
public class SplashConfig {
    @Hidden
    private static final Logger LOGGER = LoggerFactory.getLogger("norsafen");
    @Hidden
    private static final String MOD_ID = "norsafen-splash";

    /**
     * Stays null until load() runs; get() and save() both check this.
     */
    @Hidden
    private static SplashConfig instance;

    /**
     * Created only in load(), so save() does nothing while this is null.
     */
    @Hidden
    private static GsonConfigSerializer<SplashConfig> serializer;

    // ============ Display Settings ============

    @Tab(id = "general", icon = "minecraft:painting")
    @Section("display")
    @DefaultValue("DETAILED")
    private SplashMode splashMode = SplashMode.DETAILED;

    @Section("display")
    @DefaultValue("true")
    private boolean showAllMods = true;

    // ============ Pacing Settings ============

    @Section("pacing")
    @DefaultValue("ADAPTIVE")
    private PacingMode pacingMode = PacingMode.ADAPTIVE;

    /**
     * Editable only when pacingMode is not ADAPTIVE; clamp() keeps it between 1 and 20 whatever
     * the file or a setter holds.
     */
    @Section("pacing")
    @Range(min = 1, max = 20)
    @DefaultValue("4")
    @EnabledWhen(field = "pacingMode", notEquals = "ADAPTIVE")
    private int linesPerSecond = 4;

    /**
     * Disabled when pauseUntilInput is true.
     */
    @Section("pacing")
    @Range(min = 0, max = 10)
    @DefaultValue("3")
    @EnabledWhen(field = "pauseUntilInput", equals = "false")
    private int readyPauseSeconds = 3;

    @Section("pacing")
    @DefaultValue("false")
    private boolean pauseUntilInput = false;

    // ============ Info Display ============

    @Section("details")
    @DefaultValue("true")
    private boolean showTimestamps = true;

    @Section("details")
    @DefaultValue("true")
    private boolean showInitTimes = true;

    @Section("details")
    @DefaultValue("true")
    private boolean showMemory = true;

    // ============ Advanced ============

    @Tab(id = "advanced", icon = "minecraft:command_block")
    @Section("logging")
    @DefaultValue("false")
    private boolean debugLogging = false;

    // ============ Static Methods ============

    public static void load() {
        serializer = new GsonConfigSerializer<>(MOD_ID, SplashConfig.class, SplashConfig::new);
        instance = serializer.load();
        // Clamping happens before the values are logged or read, so a file holding linesPerSecond
        // 50 loads as 20.
        instance.clamp();
        // Applies the loaded debug flag right away, so the log level matches the file from
        // startup.
        LogLevelHelper.setDebugEnabled(instance.debugLogging);
        LOGGER.info("[norsafen-splash] Config loaded: mode={}, pacing={}, lps={}", instance.splashMode, instance.pacingMode, instance.linesPerSecond);
    }

    public static void save() {
        // Before load() both fields are null, so this call silently writes nothing.
        if (serializer != null && instance != null) {
            // Setters do not validate, so out-of-range values set through them are corrected here
            // before they are written.
            instance.clamp();
            serializer.save(instance);
            LogLevelHelper.setDebugEnabled(instance.debugLogging);
        }
    }

    public static SplashConfig get() {
        if (instance == null) {
            // The default object is not stored, so each call makes a new one, and edits to it are
            // never saved.
            return new SplashConfig();
        }
        return instance;
    }

    // ============ Getters ============

    public SplashMode getSplashMode() { return splashMode; }
    public boolean isShowAllMods() { return showAllMods; }

    public PacingMode getPacingMode() { return pacingMode; }
    public int getLinesPerSecond() { return linesPerSecond; }
    public int getReadyPauseSeconds() { return readyPauseSeconds; }
    /**
     * Multiplying by 1000L makes the arithmetic long; for example, 3 seconds gives 3000 ms.
     */
    public long getReadyPauseMs() { return readyPauseSeconds * 1000L; }
    public boolean isPauseUntilInput() { return pauseUntilInput; }

    public boolean isShowTimestamps() { return showTimestamps; }
    public boolean isShowInitTimes() { return showInitTimes; }
    public boolean isShowMemory() { return showMemory; }

    public boolean isDebugLogging() { return debugLogging; }

    // ============ Setters ============

    public void setSplashMode(SplashMode splashMode) { this.splashMode = splashMode; }
    public void setShowAllMods(boolean showAllMods) { this.showAllMods = showAllMods; }

    public void setPacingMode(PacingMode pacingMode) { this.pacingMode = pacingMode; }
    public void setLinesPerSecond(int linesPerSecond) { this.linesPerSecond = linesPerSecond; }
    public void setReadyPauseSeconds(int readyPauseSeconds) { this.readyPauseSeconds = readyPauseSeconds; }
    public void setPauseUntilInput(boolean pauseUntilInput) { this.pauseUntilInput = pauseUntilInput; }

    public void setShowTimestamps(boolean showTimestamps) { this.showTimestamps = showTimestamps; }
    public void setShowInitTimes(boolean showInitTimes) { this.showInitTimes = showInitTimes; }
    public void setShowMemory(boolean showMemory) { this.showMemory = showMemory; }

    public void setDebugLogging(boolean debugLogging) { this.debugLogging = debugLogging; }

    private void clamp() {
        // Bounds match the @Range annotation; for example, 0 becomes 1 and 25 becomes 20.
        linesPerSecond = Math.max(1, Math.min(20, linesPerSecond));
        readyPauseSeconds = Math.max(0, Math.min(10, readyPauseSeconds));
        // Null enum values fall back to the same defaults as the field initializers.
        if (splashMode == null) splashMode = SplashMode.DETAILED;
        if (pacingMode == null) pacingMode = PacingMode.ADAPTIVE;
    }
}
