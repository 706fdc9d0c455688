/*
 * Polls rendered frames of the running client every 5 ms until the predicate accepts one, and
 * returns it. After 15 s it fails with an AssertionError carrying the text of one more frame, to
 * show what was on screen.
 */
package com.norsafen.splash;

import host.GameRunner;

import java.util.function.Predicate;

import net.minecraft.class_310;
import net.minecraft.class_332;

/** Renders frames as the runner does until one meets a condition. */
public final class Frames {

    private Frames() {}

    public static class_332 until(Predicate<class_332> done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            class_332 frame = GameRunner.frame(class_310.method_1551());
            if (done.test(frame)) {
                return frame;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("No such frame within 15 s:\n" + GameRunner.frame(class_310.method_1551()).text());
    }
}
