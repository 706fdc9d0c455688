/* Stand-in for Fabric Loader's client entrypoint type, which the game supplies. */
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
