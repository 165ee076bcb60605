// Stand-in for Minecraft 1.20.1's ModelPart: a posed part of a model tree with its boxes and named children; drawing does nothing.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Vector3f;

public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_; // x, y, z
    public float f_104203_, f_104204_, f_104205_; // xRot, yRot, zRot
    public float xScale = 1.0F, yScale = 1.0F, zScale = 1.0F;
    public boolean f_104207_ = true; // visible
    public boolean f_233556_; // skipDraw
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private final boolean placeholder;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this(cubes, children, false);
    }

    private ModelPart(List<Cube> cubes, Map<String, ModelPart> children, boolean placeholder) {
        this.cubes = cubes;
        this.children = children;
        this.placeholder = placeholder;
    }

    /** A blank part standing in for missing model geometry: any child asked for exists (empty). */
    public static ModelPart placeholder() {
        return new ModelPart(List.of(), new LinkedHashMap<>(), true);
    }

    public boolean isPlaceholder() { return placeholder; }

    public PartPose m_233558_() { return initialPose; } // getInitialPose
    public void m_233560_(PartPose pose) { initialPose = pose; } // setInitialPose

    public void m_171322_(PartPose pose) { // loadPose
        f_104200_ = pose.x;
        f_104201_ = pose.y;
        f_104202_ = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
        xScale = yScale = zScale = 1.0F;
    }

    public void m_233569_() { m_171322_(initialPose); } // resetPose

    public void offsetPos(Vector3f v) {
        f_104200_ += v.x();
        f_104201_ += v.y();
        f_104202_ += v.z();
    }

    public void offsetRotation(Vector3f v) {
        f_104203_ += v.x();
        f_104204_ += v.y();
        f_104205_ += v.z();
    }

    public void offsetScale(Vector3f v) {
        xScale += v.x();
        yScale += v.y();
        zScale += v.z();
    }

    public boolean m_233562_(String name) { return placeholder || children.containsKey(name); } // hasChild

    /**
     * Unlike Minecraft, a placeholder part makes and keeps an empty placeholder child for any name
     * asked for instead of throwing.
     */
    public ModelPart m_171324_(String name) { // getChild
        ModelPart child = children.get(name);
        if (child == null && placeholder) children.put(name, child = placeholder());
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Map<String, ModelPart> children() { return children; }
    public List<Cube> cubes() { return cubes; }

    /** This part and every part below it. */
    public Stream<ModelPart> m_171331_() { // getAllParts
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /**
     * Draws nothing in this stub, whereas Minecraft's render transforms the pose by the part's
     * position, rotation and scale and writes the cubes and children into the consumer.
     */
    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) { // render
    }

    /** One box of a part, in pixels relative to the part's pivot. */
    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        public final int texU, texV;
        public final boolean mirror;

        /**
         * Keeps only the grown bounds, texture origin and mirror flag; Minecraft's Cube also
         * builds its textured faces here.
         */
        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                float growX, float growY, float growZ, boolean mirror) {
            this.texU = texU;
            this.texV = texV;
            this.mirror = mirror;
            minX = x - growX;
            minY = y - growY;
            minZ = z - growZ;
            maxX = x + w + growX;
            maxY = y + h + growY;
            maxZ = z + d + growZ;
        }
    }
}
