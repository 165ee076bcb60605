/*
 * Registers every entity type of the mod through one Forge DeferredRegister in the sigilsofruin
 * namespace. Each entry supplies a lambda that builds an EntityType from a constructor reference,
 * a MobCategory and a chain of builder calls with literal settings. The chain ends in a call given
 * the same string as the registry id. The lambdas run only during registration, so EntityType
 * values are reachable through the RegistryObjects only afterwards. WATER_BLOB and LAVA_BLOB share
 * BlobEntity, so one Java class backs two registered types.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.entity.AbyssalLocustEntity;
import com.norvino.sigilsofruin.entity.AbyssalRiderEntity;
import com.norvino.sigilsofruin.entity.AshCloudEntity;
import com.norvino.sigilsofruin.entity.BallLightningEntity;
import com.norvino.sigilsofruin.entity.BlobEntity;
import com.norvino.sigilsofruin.entity.BurningHailEntity;
import com.norvino.sigilsofruin.entity.BurningMountainEntity;
import com.norvino.sigilsofruin.entity.ColossalMeteorEntity;
import com.norvino.sigilsofruin.entity.CutsceneCameraEntity;
import com.norvino.sigilsofruin.entity.DebrisEntity;
import com.norvino.sigilsofruin.entity.HailstoneEntity;
import com.norvino.sigilsofruin.entity.MeteorEntity;
import com.norvino.sigilsofruin.entity.PlumeEntity;
import com.norvino.sigilsofruin.entity.PyroclasticFlowEntity;
import com.norvino.sigilsofruin.entity.SingularityEntity;
import com.norvino.sigilsofruin.entity.TerrainChunkEntity;
import com.norvino.sigilsofruin.entity.TerrakarEntity;
import com.norvino.sigilsofruin.entity.TornadoEntity;
import com.norvino.sigilsofruin.entity.TsunamiWaveEntity;
import com.norvino.sigilsofruin.entity.VolcanicBombEntity;
import com.norvino.sigilsofruin.entity.VolthyraxEntity;
import com.norvino.sigilsofruin.entity.WarheadEntity;
import com.norvino.sigilsofruin.entity.WormwoodStarEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Entity types registered by the mod. */
public final class ModEntities {

    /**
     * Same namespace literal as ModEffects; a type registered as "tornado" gets the id
     * sigilsofruin:tornado.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.f_256939_, "sigilsofruin");

    /**
     * The explicit type witness on m_20704_ is needed because Java does not infer a generic
     * method's type argument from calls chained after it; without it the chain would not yield
     * EntityType<TornadoEntity>. The string passed to m_20712_ repeats the register id in every
     * entry here, so a rename should change both.
     */
    public static final RegistryObject<EntityType<TornadoEntity>> TORNADO = ENTITIES.register("tornado",
            () -> EntityType.Builder.<TornadoEntity>m_20704_(TornadoEntity::new, MobCategory.MISC)
                    .m_20699_(3.0f, 12.0f).m_20719_().m_20702_(16).m_20717_(1)
                    .m_20712_("tornado"));

    /**
     * Same chain shape as TORNADO; only the two float arguments differ, 4.0f and 4.0f against 3.0f
     * and 12.0f.
     */
    public static final RegistryObject<EntityType<TsunamiWaveEntity>> TSUNAMI_WAVE = ENTITIES.register("tsunami_wave",
            () -> EntityType.Builder.<TsunamiWaveEntity>m_20704_(TsunamiWaveEntity::new, MobCategory.MISC)
                    .m_20699_(4.0f, 4.0f).m_20719_().m_20702_(16).m_20717_(1)
                    .m_20712_("tsunami_wave"));

    /**
     * Same chain as TSUNAMI_WAVE apart from its floats, 1.5f and 1.5f.
     */
    public static final RegistryObject<EntityType<MeteorEntity>> METEOR = ENTITIES.register("meteor",
            () -> EntityType.Builder.<MeteorEntity>m_20704_(MeteorEntity::new, MobCategory.MISC)
                    .m_20699_(1.5f, 1.5f).m_20719_().m_20702_(16).m_20717_(1)
                    .m_20712_("meteor"));

    /**
     * Matches METEOR's chain but passes 12 rather than 16 to m_20702_.
     */
    public static final RegistryObject<EntityType<VolcanicBombEntity>> VOLCANIC_BOMB = ENTITIES.register("volcanic_bomb",
            () -> EntityType.Builder.<VolcanicBombEntity>m_20704_(VolcanicBombEntity::new, MobCategory.MISC)
                    .m_20699_(0.8f, 0.8f).m_20719_().m_20702_(12).m_20717_(1)
                    .m_20712_("volcanic_bomb"));

    /**
     * HAILSTONE omits m_20719_ and passes 4 to m_20717_; BURNING_HAIL also passes 4 there but
     * keeps m_20719_.
     */
    public static final RegistryObject<EntityType<HailstoneEntity>> HAILSTONE = ENTITIES.register("hailstone",
            () -> EntityType.Builder.<HailstoneEntity>m_20704_(HailstoneEntity::new, MobCategory.MISC)
                    .m_20699_(0.3f, 0.3f).m_20702_(6).m_20717_(4)
                    .m_20712_("hailstone"));

    /**
     * Passes 10 to m_20702_, the same value DEBRIS, ABYSSAL_LOCUST and ABYSSAL_RIDER use.
     */
    public static final RegistryObject<EntityType<BallLightningEntity>> BALL_LIGHTNING = ENTITIES.register("ball_lightning",
            () -> EntityType.Builder.<BallLightningEntity>m_20704_(BallLightningEntity::new, MobCategory.MISC)
                    .m_20699_(0.8f, 0.8f).m_20719_().m_20702_(10).m_20717_(1)
                    .m_20712_("ball_lightning"));

    /**
     * Like HAILSTONE, DEBRIS leaves out m_20719_; its floats are 0.98f.
     */
    public static final RegistryObject<EntityType<DebrisEntity>> DEBRIS = ENTITIES.register("debris",
            () -> EntityType.Builder.<DebrisEntity>m_20704_(DebrisEntity::new, MobCategory.MISC)
                    .m_20699_(0.98f, 0.98f).m_20702_(10).m_20717_(1)
                    .m_20712_("debris"));

    /**
     * ASH_CLOUD is the only entry passing 3 to m_20717_.
     */
    public static final RegistryObject<EntityType<AshCloudEntity>> ASH_CLOUD = ENTITIES.register("ash_cloud",
            () -> EntityType.Builder.<AshCloudEntity>m_20704_(AshCloudEntity::new, MobCategory.MISC)
                    .m_20699_(4.0f, 2.0f).m_20719_().m_20702_(16).m_20717_(3)
                    .m_20712_("ash_cloud"));

    /**
     * PLUME, COLOSSAL_METEOR, BURNING_MOUNTAIN and WORMWOOD_STAR pass 64 and 20, the largest
     * integers any entry here gives to m_20702_ and m_20717_; PLUME differs from the other three
     * only in its floats, 1.0f instead of 2.0f.
     */
    public static final RegistryObject<EntityType<PlumeEntity>> PLUME = ENTITIES.register("plume",
            () -> EntityType.Builder.<PlumeEntity>m_20704_(PlumeEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f).m_20719_().m_20702_(64).m_20717_(20)
                    .m_20712_("plume"));

    /**
     * COLOSSAL_METEOR, BURNING_MOUNTAIN and WORMWOOD_STAR have identical chains, so a setting
     * changed on one is not picked up by the others.
     */
    public static final RegistryObject<EntityType<ColossalMeteorEntity>> COLOSSAL_METEOR = ENTITIES.register("colossal_meteor",
            () -> EntityType.Builder.<ColossalMeteorEntity>m_20704_(ColossalMeteorEntity::new, MobCategory.MISC)
                    .m_20699_(2.0f, 2.0f).m_20719_().m_20702_(64).m_20717_(20)
                    .m_20712_("colossal_meteor"));

    public static final RegistryObject<EntityType<BurningMountainEntity>> BURNING_MOUNTAIN = ENTITIES.register("burning_mountain",
            () -> EntityType.Builder.<BurningMountainEntity>m_20704_(BurningMountainEntity::new, MobCategory.MISC)
                    .m_20699_(2.0f, 2.0f).m_20719_().m_20702_(64).m_20717_(20)
                    .m_20712_("burning_mountain"));

    public static final RegistryObject<EntityType<WormwoodStarEntity>> WORMWOOD_STAR = ENTITIES.register("wormwood_star",
            () -> EntityType.Builder.<WormwoodStarEntity>m_20704_(WormwoodStarEntity::new, MobCategory.MISC)
                    .m_20699_(2.0f, 2.0f).m_20719_().m_20702_(64).m_20717_(20)
                    .m_20712_("wormwood_star"));

    /**
     * PYROCLASTIC_FLOW passes 32 to m_20702_, like TERRAKAR, VOLTHYRAX and WARHEAD.
     */
    public static final RegistryObject<EntityType<PyroclasticFlowEntity>> PYROCLASTIC_FLOW = ENTITIES.register("pyroclastic_flow",
            () -> EntityType.Builder.<PyroclasticFlowEntity>m_20704_(PyroclasticFlowEntity::new, MobCategory.MISC)
                    .m_20699_(4.0f, 3.0f).m_20719_().m_20702_(32).m_20717_(1)
                    .m_20712_("pyroclastic_flow"));

    /**
     * Shares HAILSTONE's m_20717_ value of 4 but keeps m_20719_ and uses slightly larger floats,
     * 0.4f against 0.3f.
     */
    public static final RegistryObject<EntityType<BurningHailEntity>> BURNING_HAIL = ENTITIES.register("burning_hail",
            () -> EntityType.Builder.<BurningHailEntity>m_20704_(BurningHailEntity::new, MobCategory.MISC)
                    .m_20699_(0.4f, 0.4f).m_20719_().m_20702_(8).m_20717_(4)
                    .m_20712_("burning_hail"));

    /**
     * ABYSSAL_LOCUST and ABYSSAL_RIDER are the only MONSTER entries; they and CUTSCENE_CAMERA are
     * the only ones with no m_20717_ call, so the builder's own default stands for them.
     */
    public static final RegistryObject<EntityType<AbyssalLocustEntity>> ABYSSAL_LOCUST = ENTITIES.register("abyssal_locust",
            () -> EntityType.Builder.<AbyssalLocustEntity>m_20704_(AbyssalLocustEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.6f, 1.1f).m_20719_().m_20702_(10)
                    .m_20712_("abyssal_locust"));

    public static final RegistryObject<EntityType<AbyssalRiderEntity>> ABYSSAL_RIDER = ENTITIES.register("abyssal_rider",
            () -> EntityType.Builder.<AbyssalRiderEntity>m_20704_(AbyssalRiderEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.5f, 2.9f).m_20719_().m_20702_(10)
                    .m_20712_("abyssal_rider"));

    /**
     * TERRAKAR and VOLTHYRAX have identical chains and the largest floats of any entry, 16.0f and
     * 60.0f.
     */
    public static final RegistryObject<EntityType<TerrakarEntity>> TERRAKAR = ENTITIES.register("terrakar",
            () -> EntityType.Builder.<TerrakarEntity>m_20704_(TerrakarEntity::new, MobCategory.MISC)
                    .m_20699_(16.0f, 60.0f).m_20719_().m_20702_(32).m_20717_(1)
                    .m_20712_("terrakar"));

    public static final RegistryObject<EntityType<VolthyraxEntity>> VOLTHYRAX = ENTITIES.register("volthyrax",
            () -> EntityType.Builder.<VolthyraxEntity>m_20704_(VolthyraxEntity::new, MobCategory.MISC)
                    .m_20699_(16.0f, 60.0f).m_20719_().m_20702_(32).m_20717_(1)
                    .m_20712_("volthyrax"));

    /**
     * TERRAIN_CHUNK is among the five entries that omit m_20719_, with HAILSTONE, DEBRIS,
     * WATER_BLOB and CUTSCENE_CAMERA.
     */
    public static final RegistryObject<EntityType<TerrainChunkEntity>> TERRAIN_CHUNK = ENTITIES.register("terrain_chunk",
            () -> EntityType.Builder.<TerrainChunkEntity>m_20704_(TerrainChunkEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f).m_20702_(16).m_20717_(1)
                    .m_20712_("terrain_chunk"));

    /**
     * WARHEAD uses VOLCANIC_BOMB's floats, 0.8f and 0.8f, but passes 32 rather than 12 to
     * m_20702_.
     */
    public static final RegistryObject<EntityType<WarheadEntity>> WARHEAD = ENTITIES.register("warhead",
            () -> EntityType.Builder.<WarheadEntity>m_20704_(WarheadEntity::new, MobCategory.MISC)
                    .m_20699_(0.8f, 0.8f).m_20719_().m_20702_(32).m_20717_(1)
                    .m_20712_("warhead"));

    /**
     * SINGULARITY and CUTSCENE_CAMERA are the only entries calling m_20716_. SINGULARITY is one of
     * four calling m_20698_, with WATER_BLOB, LAVA_BLOB and CUTSCENE_CAMERA.
     */
    public static final RegistryObject<EntityType<SingularityEntity>> SINGULARITY = ENTITIES.register("singularity",
            () -> EntityType.Builder.<SingularityEntity>m_20704_(SingularityEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f).m_20719_().m_20716_().m_20698_()
                    .m_20702_(40).m_20717_(5)
                    .m_20712_("singularity"));

    /**
     * WATER_BLOB and LAVA_BLOB use the same constructor reference and differ only in their id and
     * in LAVA_BLOB's m_20719_ call. EntityType's factory passes the type being created to the
     * constructor, so a BlobEntity can tell the two apart through that type.
     */
    public static final RegistryObject<EntityType<BlobEntity>> WATER_BLOB = ENTITIES.register("water_blob",
            () -> EntityType.Builder.<BlobEntity>m_20704_(BlobEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f).m_20698_()
                    .m_20702_(12).m_20717_(2)
                    .m_20712_("water_blob"));

    public static final RegistryObject<EntityType<BlobEntity>> LAVA_BLOB = ENTITIES.register("lava_blob",
            () -> EntityType.Builder.<BlobEntity>m_20704_(BlobEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f).m_20719_().m_20698_()
                    .m_20702_(12).m_20717_(2)
                    .m_20712_("lava_blob"));

    /**
     * CUTSCENE_CAMERA has the smallest floats, 0.1f, and the smallest m_20702_ value, 1. It calls
     * neither m_20719_ nor m_20717_.
     */
    public static final RegistryObject<EntityType<CutsceneCameraEntity>> CUTSCENE_CAMERA = ENTITIES.register("cutscene_camera",
            () -> EntityType.Builder.<CutsceneCameraEntity>m_20704_(CutsceneCameraEntity::new, MobCategory.MISC)
                    .m_20699_(0.1f, 0.1f).m_20716_().m_20698_()
                    .m_20702_(1)
                    .m_20712_("cutscene_camera"));

    private ModEntities() {
    }
}
