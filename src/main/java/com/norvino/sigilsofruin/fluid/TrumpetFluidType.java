/*
 * Defines a Forge fluid type whose client extension supplies still and flowing textures in the
 * mod's namespace, built from the given name, and reuses the vanilla water overlay. When the
 * camera is in the fluid, the extension replaces the fog color and fog distances with fixed
 * values. The name and packed color are stored on the type and read by the anonymous client
 * extension.
 */
package com.norvino.sigilsofruin.fluid;

import com.norvino.sigilsofruin.SigilsOfRuin;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidType;

/** Fluid type with its own textures, thick fog and a custom fog color. */
public class TrumpetFluidType extends FluidType {

    /**
     * Suffix for texture paths: for example, "acid" yields block/acid_still and block/acid_flow in
     * the mod's namespace.
     */
    private final String name;
    /**
     * Packed 0xRRGGBB color. The unpacking below reads only the low 24 bits, so 0x3366FF becomes
     * (0.2, 0.4, 1.0).
     */
    private final int fogColor;

    public TrumpetFluidType(String name, int fogColor, Properties properties) {
        super(properties);
        this.name = name;
        this.fogColor = fogColor;
    }

    @Override
    public void initializeClient(java.util.function.Consumer<IClientFluidTypeExtensions> consumer) {
        consumer.accept(new IClientFluidTypeExtensions() {
            // Each path is built once, when the extension object is created, and the getters
            // return it unchanged.
            private final ResourceLocation still = SigilsOfRuin.id("block/" + name + "_still");
            private final ResourceLocation flow = SigilsOfRuin.id("block/" + name + "_flow");
            private final ResourceLocation overlay = ResourceLocation.fromNamespaceAndPath("minecraft", "block/water_overlay");

            @Override
            public ResourceLocation getStillTexture() { return still; }

            @Override
            public ResourceLocation getFlowingTexture() { return flow; }

            @Override
            public ResourceLocation getOverlayTexture() { return overlay; }

            // The incoming fluidFogColor is ignored, and the fixed color is returned whatever the
            // camera, level or darkening.
            @Override
            public org.joml.Vector3f modifyFogColor(net.minecraft.client.Camera camera, float partialTick,
                                                    net.minecraft.client.multiplayer.ClientLevel level,
                                                    int renderDistance, float darkenWorldAmount,
                                                    org.joml.Vector3f fluidFogColor) {
                // Fog color unpacked from the RGB value
                return new org.joml.Vector3f(
                        ((fogColor >> 16) & 0xFF) / 255f,
                        ((fogColor >> 8) & 0xFF) / 255f,
                        (fogColor & 0xFF) / 255f);
            }

            @Override
            public void modifyFogRender(net.minecraft.client.Camera camera, net.minecraft.client.renderer.FogRenderer.FogMode mode,
                                        float renderDistance, float partialTick, float nearDistance, float farDistance,
                                        com.mojang.blaze3d.shaders.FogShape fogShape) {
                // Dense fog that fully obscures everything beyond 18 blocks
                com.mojang.blaze3d.systems.RenderSystem.setShaderFogStart(-4f);
                // A negative start begins the fog ramp behind the camera, so even nearby geometry
                // is already partly fogged. These values ignore the renderDistance, nearDistance
                // and farDistance passed in.
                com.mojang.blaze3d.systems.RenderSystem.setShaderFogEnd(18f);
            }
        });
    }
}
