// Stand-in for Minecraft 1.20.1's RenderType: a named render pass, optionally with its texture; nothing is drawn.
package net.minecraft.client.renderer;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

/**
 * Compares render types by name and texture, so repeated factory calls with one texture give
 * distinct but equal objects, where Minecraft caches one instance per texture and also holds the
 * vertex format and render state.
 */
public class RenderType {
    private static final RenderType SOLID = new RenderType("solid", null);
    private static final RenderType TRANSLUCENT = new RenderType("translucent", null);
    private static final RenderType LINES = new RenderType("lines", null);

    private final String name;
    @Nullable private final ResourceLocation texture;

    protected RenderType(String name, @Nullable ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public String name() { return name; }
    @Nullable public ResourceLocation texture() { return texture; }

    public static RenderType solid() { return SOLID; }
    public static RenderType translucent() { return TRANSLUCENT; }
    public static RenderType m_110504_() { return LINES; } // lines

    public static RenderType m_110446_(ResourceLocation tex) { return new RenderType("entity_solid", tex); } // entitySolid
    public static RenderType m_110458_(ResourceLocation tex) { return new RenderType("entity_cutout_no_cull", tex); } // entityCutoutNoCull
    public static RenderType m_110473_(ResourceLocation tex) { return new RenderType("entity_translucent_cull", tex); } // entityTranslucentCull
    public static RenderType m_110488_(ResourceLocation tex) { return new RenderType("entity_translucent", tex); } // entityTranslucent
    public static RenderType m_234338_(ResourceLocation tex) { return new RenderType("entity_translucent_emissive", tex); } // entityTranslucentEmissive

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture);
    }

    @Override
    public int hashCode() { return name.hashCode() * 31 + Objects.hashCode(texture); }

    @Override
    public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
