/*
 * Hooks four client sky methods so their results pass through the mod's client state. Inside each,
 * the time-of-day lookup is redirected to SkyBodies, so one forced time shapes sky colour,
 * darkening, stars and clouds together. Return-value injections then recolour sky and clouds
 * through SkyTint and scale star brightness and sky darkening by SkyTint's darkness, with stars
 * also scaled by FarEventsClient's star dim. The redirected time feeds each method's body, and the
 * return hooks act on what that body produced.
 */
package com.norvino.sigilsofruin.mixin;

import com.norvino.sigilsofruin.client.far.FarEventsClient;
import com.norvino.sigilsofruin.client.far.SkyBodies;
import com.norvino.sigilsofruin.client.fx.SkyTint;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the mod's sky transforms: forced time of day, sky and cloud tint,
 * dimmed stars and a darker day.
 */
@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {

    /**
     * With require = 0 the mixin still applies if no matching getTimeOfDay call is found; those
     * methods then keep their unredirected time.
     */
    @Redirect(method = {"getSkyColor", "getSkyDarken", "getStarBrightness", "getCloudColor"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/ClientLevel;getTimeOfDay(F)F"),
            require = 0)
    private float sigilsofruin$forcedTime(ClientLevel level, float partialTick) {
        // SkyBodies receives the level's own value and the partial tick and decides the time used.
        return SkyBodies.timeOfDay(level.m_46942_(partialTick), partialTick);
    }

    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void sigilsofruin$tintSky(Vec3 pos, float partialTick, CallbackInfoReturnable<Vec3> cir) {
        cir.setReturnValue(SkyTint.tintSky(cir.getReturnValue(), partialTick));
    }

    @Inject(method = "getCloudColor", at = @At("RETURN"), cancellable = true)
    private void sigilsofruin$tintClouds(float partialTick, CallbackInfoReturnable<Vec3> cir) {
        cir.setReturnValue(SkyTint.tintClouds(cir.getReturnValue(), partialTick));
    }

    @Inject(method = "getStarBrightness", at = @At("RETURN"), cancellable = true)
    private void sigilsofruin$dimStars(float partialTick, CallbackInfoReturnable<Float> cir) {
        float dark = SkyTint.darkness(partialTick);
        // Darkness d multiplies brightness by 1 - d/3, so full darkness leaves two thirds; values
        // at or below 0.001 leave it untouched.
        if (dark > 0.001f) cir.setReturnValue(cir.getReturnValue() * (1f - dark / 3f));
        float far = FarEventsClient.starDim();
        // Reads the already-scaled value, so the factors stack: darkness 0.6 gives 0.8, and a far
        // dim of 0.5 halves that to 0.4 of the original.
        if (far > 0.001f) cir.setReturnValue(cir.getReturnValue() * (1f - far));
    }

    @Inject(method = "getSkyDarken", at = @At("RETURN"), cancellable = true)
    private void sigilsofruin$darkenDay(float partialTick, CallbackInfoReturnable<Float> cir) {
        float dark = SkyTint.darkness(partialTick);
        // Same 1 - d/3 factor as the stars, so at darkness 1 the darkening value keeps two thirds.
        if (dark > 0.001f) cir.setReturnValue(cir.getReturnValue() * (1f - dark / 3f));
    }
}
