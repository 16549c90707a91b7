/*
 * Mixin into the Fabric sky renderer registry's lookup that makes the mod's dimension, or any
 * dimension while DarkMatterView is active, reuse the sky renderer registered under one fixed
 * vanilla dimension key.
 */
package com.midadex.anarchy_rpg.fabric.mixin;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.client.DarkMatterView;

import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry;
import net.fabricmc.fabric.impl.client.rendering.DimensionRenderingRegistryImpl;
import net.minecraft.class_1937;
import net.minecraft.class_5321;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Uses the maximum int priority to order this mixin against other mixins on the same target class.
 */
@Mixin(value = DimensionRenderingRegistryImpl.class, priority = Integer.MAX_VALUE)

public class EndSkyMixin {
    @Shadow
    private static Map<class_5321 <class_1937>,DimensionRenderingRegistry.SkyRenderer> SKY_RENDERERS;
    @Inject(at = @At("HEAD"), method = "getSkyRenderer", cancellable = true)
    private static void getSkyRendererRPGMINIBOSSES(class_5321<class_1937> key, CallbackInfoReturnable<DimensionRenderingRegistry.SkyRenderer> info) {
        if(key.equals(RPGMinibosses.DIMENSIONKEY)){
            // Setting a return value on this cancellable HEAD injection skips the original lookup,
            // and null is returned if that key has no renderer.
            info.setReturnValue(SKY_RENDERERS.get(class_1937.field_25181));
        }
        // Checked regardless of the key, so every dimension gets the substituted sky while this is
        // active.
        if(DarkMatterView.isActive()){
            info.setReturnValue(SKY_RENDERERS.get(class_1937.field_25181));
        }
    }

}
