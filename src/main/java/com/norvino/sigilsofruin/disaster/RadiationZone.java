package com.norvino.sigilsofruin.disaster;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * One radioactive site. Level falls off from the center to 0.0 at the edge of the circle;
 * when a plume is defined, a downwind sector off the same site draws its own falloff,
 * and the two merge (max, not sum).
 */
public record RadiationZone(BlockPos center, float radius, long start, int duration, float strength,
                            float plumeAngle, float plumeLength, float plumeWidth) {
    public RadiationZone(BlockPos center, float radius, long start, int duration, float strength) {
        this(center, radius, start, duration, strength, 0f, 0f, 0f);
    }

    /** Radiation level 0-1 at a position, fading over the zone's life. */
    public float levelAt(Vec3 pos, long gameTime) {
        float decay = decay(gameTime);
        if (decay <= 0f) return 0f;
        double dx = pos.f_82479_ - (center.m_123341_() + 0.5);
        double dz = pos.f_82481_ - (center.m_123343_() + 0.5);
        double d = Math.sqrt(dx * dx + dz * dz);
        float level = 0f;
        if (d < radius) level = (float) Math.pow(1.0 - d / radius, 1.4);
        if (plumeLength > 0f && plumeWidth > 0f) {
            // Elliptical sector along the plume angle, starting at the site: strongest on the
            // axis and near the source, weaker toward the edges and the tip.
            double ax = Math.cos(plumeAngle);
            double az = Math.sin(plumeAngle);
            double along = dx * ax + dz * az;
            double across = -dx * az + dz * ax;
            if (along > 0 && along < plumeLength) {
                double half = (plumeWidth / 2f) * Math.sqrt(Math.max(0.0, 1.0 - Math.pow(along / plumeLength * 2.0 - 1.0, 2.0)))
                        + plumeWidth * 0.08;
                if (Math.abs(across) < half) {
                    float axis = (float) (1.0 - Math.abs(across) / half);
                    float fall = (float) (1.0 - along / plumeLength);
                    level = Math.max(level, 0.85f * axis * (0.35f + 0.65f * fall));
                }
            }
        }
        if (level <= 0f) return 0f;
        return Mth.m_14036_(strength * level * decay, 0f, 1f);
    }

    /** XZ bound, circle or plume tail; the entity scan must reach the latter. */
    public float reach() {
        return Math.max(radius, plumeLength);
    }

    /** Time falloff from 1.0 at the start to 0 once expired. */
    public float decay(long gameTime) {
        float t = (float) (gameTime - start) / Math.max(1, duration);
        if (t >= 1f) return 0f;
        return (1f - t) * (1f - t * 0.5f);
    }

    public boolean expired(long gameTime) {
        return gameTime - start >= duration;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128365_("Center", NbtUtils.m_129224_(center));
        t.m_128350_("Radius", radius);
        t.m_128356_("Start", start);
        t.m_128405_("Duration", duration);
        t.m_128350_("Strength", strength);
        if (plumeLength > 0f) {
            t.m_128350_("PlumeAngle", plumeAngle);
            t.m_128350_("PlumeLength", plumeLength);
            t.m_128350_("PlumeWidth", plumeWidth);
        }
        return t;
    }

    public static RadiationZone load(CompoundTag t) {
        return new RadiationZone(NbtUtils.m_129239_(t.m_128469_("Center")),
                t.m_128457_("Radius"), t.m_128454_("Start"), Math.max(1, t.m_128451_("Duration")),
                t.m_128457_("Strength"),
                t.m_128457_("PlumeAngle"), t.m_128457_("PlumeLength"), t.m_128457_("PlumeWidth"));
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(center);
        buf.writeFloat(radius);
        buf.writeLong(start);
        buf.m_130130_(duration);
        buf.writeFloat(strength);
        buf.writeFloat(plumeAngle);
        buf.writeFloat(plumeLength);
        buf.writeFloat(plumeWidth);
    }

    public static RadiationZone read(FriendlyByteBuf buf) {
        return new RadiationZone(buf.m_130135_(), buf.readFloat(), buf.readLong(),
                buf.m_130242_(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }
}
