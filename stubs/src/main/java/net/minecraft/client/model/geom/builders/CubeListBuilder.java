// Stand-in for Minecraft 1.20.1's CubeListBuilder: collects the boxes of one part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU, texV;
    private boolean mirror;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); } // create

    public CubeListBuilder m_171514_(int u, int v) { // texOffs
        texU = u;
        texV = v;
        return this;
    }

    public CubeListBuilder m_171555_(boolean mirror) { // mirror
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation grow) { // addBox
        cubes.add(new CubeDefinition(texU, texV, x, y, z, w, h, d, grow, mirror));
        return this;
    }

    public List<CubeDefinition> m_171557_() { return List.copyOf(cubes); } // getCubes
}
