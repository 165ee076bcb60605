package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.entity.MeteorEntity;
import com.norvino.sigilsofruin.registry.ModSounds;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Meteor shower: meteors fall from one shared sky direction over the zone. Sizes are
 * 0 (small), 1 (medium), 2 (large, one per intensity level guaranteed during the peak)
 * and 3 (extinction, a single strike near the end of the peak at intensity 3 and above).
 * Subclasses can reuse the behaviour under another {@link DisasterType}.
 */
public class MeteorShowerDisaster extends Disaster {

   protected float radiant;                         // azimuth the meteors come from, also sent as fxValue
   private int largeLeft;                           // number of guaranteed large strikes scheduled at start
   private int[] largeAt = new int[0];              // tick offsets within the peak at which they land
   private boolean extinctionSpawned;               // intensity 3+: the extinction strike already fell
   protected final IntArrayList alive = new IntArrayList(); // spawned meteor entity ids, reaped lazily

   public MeteorShowerDisaster() { super(DisasterType.METEOR_SHOWER); }

   protected MeteorShowerDisaster(DisasterType type) { super(type); }

   @Override protected float[] phaseSplit() { return new float[] { 0.10f, 0.75f, 0.15f }; }

   @Override
   public void onStart() {
      radiant = random.m_188501_() * 6.2831855f;

      // pre-schedule the large guaranteed strikes across the peak so they aren't all at once
      largeLeft = intensity;
      largeAt = new int[largeLeft];
      for (int i = 0; i < largeLeft; i++) {
         largeAt[i] = Math.round(phaseLengths[1] * (0.20f + 0.60f * (i + random.m_188501_() * 0.5f) / largeLeft));
      }

      // build-up cue heard across the area before the shower starts
      broadcastSound(Vec3.m_82512_(origin), radius() * 2, ModSounds.BUILDUP.get(type).get(), 3f, 0.6f);
   }

   @Override
   protected void tickBuildup() {
      // a few small meteors to telegraph what is coming
      if (age % 30 == 0) spawn(0);
   }

   @Override
   protected void tickPeak() {
      float i = intensityScale() * Math.max(0.3f, scale);

      // steady shower of small meteors, occasional medium ones, plus the scheduled large strikes
      if (random.m_188501_() < 0.075f * i) spawn(0);
      if (random.m_188501_() < 0.014f * i) spawn(1);

      for (int k = 0; k < largeAt.length; k++) {
         if (largeAt[k] >= 0 && phaseTicks >= largeAt[k]) {
            largeAt[k] = -1;
            spawn(2);
         }
      }

      // intensity 3+: one extinction meteor near the end of the peak, announced with a title
      if (intensity >= 3 && !extinctionSpawned && phaseTicks >= phaseLengths[1] * 0.88f) {
         extinctionSpawned = true;
         spawn(3);
         Component herald = Component.m_237115_("title.sigilsofruin.extinction")
               .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
         for (ServerPlayer p : playersWithin(radius() * 3f)) {
            p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 50, 15));
            p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(herald));
            p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237115_("title.sigilsofruin.extinction.sub")
                  .m_130940_(ChatFormatting.LIGHT_PURPLE)));
         }
      }

      // re-send the loop every 6 s so it stays present for the whole peak
      if (age % 120 == 0) {
         broadcastSound(Vec3.m_82512_(origin), radius() * 2, ModSounds.LOOP.get(type).get(), 2f, 0.5f);
      }
   }

   @Override
   protected void tickDecay() {
      if (random.m_188501_() < 0.04f * visualStrength()) spawn(0);
   }

   @Override
   protected void onPhaseStart(Phase phase) {
      // closing cue when the decay begins
      if (phase == Phase.DECAY) {
         broadcastSound(Vec3.m_82512_(origin), radius() * 2, ModSounds.END.get(type).get(), 2f, 0.6f);
      }
   }

   /**
    * Spawn one meteor of the given size aimed at a column of the zone, starting in the sky along
    * the shower's direction (pulled closer until the start position is in a loaded chunk).
    */
   protected void spawn(int size) {
      alive.removeIf(id -> { Entity e = level.m_6815_(id); return e == null || !e.m_6084_(); });
      // large and extinction meteors ignore the cap; only small and medium ones back off
      if (alive.size() >= SorConfig.COMMON.maxMeteorEntities.get() && size < 2) return;

      BlockPos col;
      if (size == 3) {
         // the extinction strike lands on a ring around the origin
         double a = random.m_188500_() * Math.PI * 2;
         double o = Math.max(20, radius() * 0.40) * scale + 10;
         col = origin.m_7918_((int) (Math.cos(a) * o), 0, (int) (Math.sin(a) * o));
      } else {
         double band = size == 2 ? 0.75 : 1.0; // large meteors land a bit closer to the centre
         col = DisasterUtil.randomColumn(random, origin, radius() * band);
      }
      int ground = DisasterUtil.surfaceY(level, col.m_123341_(), col.m_123343_(), Heightmap.Types.MOTION_BLOCKING);
      if (ground == Integer.MIN_VALUE) return;
      Vec3 target = new Vec3(col.m_123341_() + 0.5, ground, col.m_123343_() + 0.5);

      double elev = Math.toRadians(38 + random.m_188500_() * 20);
      float azimuth = radiant + (random.m_188501_() - 0.5f) * 0.35f;
      Vec3 dir = new Vec3(-Math.sin(azimuth) * Math.cos(elev), -Math.sin(elev), Math.cos(azimuth) * Math.cos(elev)).m_82541_();
      double speed = switch (size) {
         case 0 -> 2.0; // small meteors fly fastest
         case 1 -> 1.7;
         case 2 -> 1.35;
         default -> 1.1;
      };

      double height = Math.min(level.m_151558_() - 8 - ground, 110 + random.m_188503_(30));
      double start = height / Math.sin(elev);
      Vec3 spawnPos = target.m_82546_(dir.m_82490_(start));
      for (int i = 0; i < 12 && !level.m_46749_(BlockPos.m_274446_(spawnPos)); i++) {
         start *= 0.8;
         spawnPos = target.m_82546_(dir.m_82490_(start));
      }
      if (!level.m_46749_(BlockPos.m_274446_(spawnPos))) return;

      // crater scale grows mildly with intensity and with the disaster's scale
      float craterScale = (float) Math.sqrt(intensityScale()) * Math.min(1f, 0.25f + scale);
      MeteorEntity m = MeteorEntity.create(level, spawnPos, dir.m_82490_(speed), size, craterScale);
      level.m_7967_(m);
      alive.add(m.m_19879_());
      // small meteors skip the whoosh; large and extinction ones are louder and deeper
      if (size >= 1) {
         broadcastSound(spawnPos, radius() * 2.5, ModSounds.METEOR_WHOOSH.get(),
               size >= 2 ? 4f : 2f, size >= 2 ? 0.5f : 0.8f);
      }
   }

   @Override public float fxValue() { return radiant; }
   @Override public float shakeStrength() { return 0.03f; }

   @Override
   protected void saveExtra(CompoundTag tag) {
      tag.m_128350_("Radiant", radiant);
      tag.m_128385_("LargeAt", largeAt);
      tag.m_128379_("Extinction", extinctionSpawned);
   }

   @Override
   protected void loadExtra(CompoundTag tag) {
      radiant = tag.m_128457_("Radiant");
      largeAt = tag.m_128465_("LargeAt");
      extinctionSpawned = tag.m_128471_("Extinction");
   }
}
