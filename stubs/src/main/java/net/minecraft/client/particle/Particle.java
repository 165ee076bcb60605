// Stand-in for Minecraft 1.20.1's Particle: a client particle that moves, falls, collides and ages; drawing does nothing.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel f_107208_; // level
    protected double f_107209_, f_107210_, f_107211_; // xo, yo, zo
    protected double f_107212_, f_107213_, f_107214_; // x, y, z
    protected double f_107215_, f_107216_, f_107217_; // xd, yd, zd
    protected boolean f_107218_; // onGround
    protected boolean f_107219_ = true; // hasPhysics
    protected boolean f_107220_; // removed
    protected int f_107224_; // age
    protected int f_107225_; // lifetime
    protected float f_107226_; // gravity
    protected float f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F; // rCol, gCol, bCol
    protected float f_107230_ = 1.0F; // alpha
    protected float f_107231_, f_107204_; // roll, oRoll
    protected float f_172258_ = 0.98F; // friction
    protected final RandomSource f_107223_ = RandomSource.m_216327_(); // random

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        m_107264_(x, y, z);
        f_107209_ = x;
        f_107210_ = y;
        f_107211_ = z;
        f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        f_107215_ = xd;
        f_107216_ = yd;
        f_107217_ = zd;
    }

    public void m_107264_(double x, double y, double z) { // setPos
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
    }

    public void m_5989_() { // tick
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
        if (f_107218_) {
            f_107215_ *= 0.7F;
            f_107217_ *= 0.7F;
        }
    }

    /** Moves by the motion; with physics, stops on entering a block with a collision shape. */
    public void m_6257_(double dx, double dy, double dz) { // move
        if (f_107219_ && (dx != 0 || dy != 0 || dz != 0)) {
            BlockPos next = BlockPos.m_274561_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
            if (!f_107208_.m_8055_(next).m_60812_(f_107208_, next).m_83281_()) {
                f_107218_ = dy < 0;
                f_107215_ = f_107216_ = f_107217_ = 0;
                return;
            }
        }
        f_107218_ = false;
        m_107264_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
    }

    /** Where the particle is now. */
    public Vec3 position() { return new Vec3(f_107212_, f_107213_, f_107214_); }

    public void m_107274_() { f_107220_ = true; } // remove
    public boolean m_107276_() { return !f_107220_; } // isAlive

    protected int m_6355_(float partialTick) { // getLightColor
        BlockPos pos = BlockPos.m_274561_(f_107212_, f_107213_, f_107214_);
        return LevelRenderer.m_109541_(f_107208_, pos);
    }

    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTick); // render

    public abstract ParticleRenderType m_7556_(); // getRenderType
}
