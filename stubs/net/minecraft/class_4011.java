/* Stand-in for Minecraft's ResourceReload: the progress of a resource reload and its failure. */
package net.minecraft;

public interface class_4011 {
    float method_18229();

    /** Throws what made the reload fail, if anything did. */
    void method_18849();
}
