/*
 * Takes over the head of class_425's render method: it draws SplashRenderer's view and then
 * cancels the rest of the method, so the vanilla drawing never runs. It steps aside when the
 * renderer is disabled or field_18219 is true. When the progress from field_17767 reaches 1 and
 * the renderer reports it is ready, it finishes the overlay itself.
 */
package com.norsafen.splash.mixin;

import com.norsafen.splash.SplashInput;
import com.norsafen.splash.SplashRenderer;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4011;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_425.class)
public abstract class SplashOverlayMixin {

    @Shadow
    @Final
    private class_310 field_18217;

    @Shadow
    @Final
    private class_4011 field_17767;

    @Shadow
    @Final
    private Consumer<Optional<Throwable>> field_18218;

    @Shadow
    @Final
    private boolean field_18219;

    /**
     * Kept per overlay instance, so the renderer and input are reset once for each new overlay.
     */
    @Unique
    private boolean norsafen$initialized = false;

    /**
     * Hook into the render method to replace the vanilla splash rendering.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void norsafen$onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Returning without ci.cancel() lets the vanilla render code run unchanged.
        if (!SplashRenderer.isEnabled()) {
            return;
        }

        // Resource reloads keep the vanilla overlay
        if (this.field_18219) {
            return;
        }

        // Initialize on first render
        if (!norsafen$initialized) {
            // Runs before the first SplashRenderer.render call, so state from an earlier overlay
            // is not carried over.
            SplashRenderer.reset();
            SplashInput.reset();
            norsafen$initialized = true;
        }

        int screenWidth = this.field_18217.method_22683().method_4486();
        int screenHeight = this.field_18217.method_22683().method_4502();
        float realProgress = this.field_17767.method_18229();

        // Render our detailed log view
        SplashRenderer.render(context, screenWidth, screenHeight, realProgress);

        // Check if SplashRenderer says we're ready to transition to the game
        if (realProgress >= 1.0f && SplashRenderer.isReadyToTransition() && !this.field_18219) {
            // method_18849 may throw; its outcome goes to field_18218 either way: an empty
            // Optional on success, or the caught Throwable.
            try {
                this.field_17767.method_18849();
                this.field_18218.accept(Optional.empty());
            } catch (Throwable t) {
                this.field_18218.accept(Optional.of(t));
            }
            // Runs after the consumer in both the success and failure cases.
            this.field_18217.method_18502(null);
        }

        // Cancel vanilla rendering
        ci.cancel();
    }
}
