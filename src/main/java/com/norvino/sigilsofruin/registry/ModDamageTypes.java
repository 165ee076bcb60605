/*
 * Declares the mod's damage type keys and turns them into DamageSource objects when something
 * needs to deal that damage. Each constant is a ResourceKey built once, at class load, by key(),
 * which pairs the damage type registry reference with a namespaced id from SigilsOfRuin.id. ALL
 * gathers the same keys for code that must walk them together. The two source overloads resolve a
 * key to a Holder through the given level's registry chain on every call, so they need a live
 * level and nothing is cached between calls.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.SigilsOfRuin;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Custom {@link DamageType} resource keys.
 */
public final class ModDamageTypes {

    /**
     * The string given to key() becomes the path of the id, so renaming a string changes which
     * registry entry the key names, not just the constant.
     */
    public static final ResourceKey<DamageType> TSUNAMI = key("tsunami");
    public static final ResourceKey<DamageType> TORNADO = key("tornado");
    public static final ResourceKey<DamageType> EARTHQUAKE = key("earthquake");
    public static final ResourceKey<DamageType> METEOR = key("meteor");
    public static final ResourceKey<DamageType> VOLCANIC_BOMB = key("volcanic_bomb");
    public static final ResourceKey<DamageType> HAILSTONE = key("hailstone");
    public static final ResourceKey<DamageType> BALL_LIGHTNING = key("ball_lightning");
    public static final ResourceKey<DamageType> ANNIHILATION = key("annihilation");
    public static final ResourceKey<DamageType> RADIATION = key("radiation");
    public static final ResourceKey<DamageType> PYROCLASTIC_FLOW = key("pyroclastic_flow");
    public static final ResourceKey<DamageType> EXTINCTION_METEOR = key("extinction_meteor");
    public static final ResourceKey<DamageType> LOCUST = key("locust");
    public static final ResourceKey<DamageType> ABYSSAL_RIDER = key("abyssal_rider");
    public static final ResourceKey<DamageType> RIDER_BREATH = key("rider_breath");
    public static final ResourceKey<DamageType> BURNING_HAIL = key("burning_hail");
    public static final ResourceKey<DamageType> TITAN_CRUSH = key("titan_crush");
    public static final ResourceKey<DamageType> TITAN_LIGHTNING = key("titan_lightning");
    public static final ResourceKey<DamageType> TITAN_QUAKE = key("titan_quake");
    public static final ResourceKey<DamageType> EXTINCTION = key("extinction");
    public static final ResourceKey<DamageType> DOOMSDAY = key("doomsday");
    public static final ResourceKey<DamageType> MOONFALL = key("moonfall");
    public static final ResourceKey<DamageType> BLACK_HOLE = key("black_hole");
    public static final ResourceKey<DamageType> RIFT = key("rift");
    public static final ResourceKey<DamageType> GRAVITY = key("gravity");
    /**
     * ALL holds these 25 keys in declaration order and is written out by hand, so a key added here
     * is missing from ALL until it is also appended there.
     */
    public static final ResourceKey<DamageType> SOLAR = key("solar");

    /** Every damage type key declared in this class. */
    public static final List<ResourceKey<DamageType>> ALL = List.of(
            TSUNAMI, TORNADO, EARTHQUAKE, METEOR, VOLCANIC_BOMB, HAILSTONE, BALL_LIGHTNING, ANNIHILATION,
            RADIATION, PYROCLASTIC_FLOW, EXTINCTION_METEOR, LOCUST, ABYSSAL_RIDER, RIDER_BREATH, BURNING_HAIL,
            TITAN_CRUSH, TITAN_LIGHTNING, TITAN_QUAKE,
            EXTINCTION, DOOMSDAY, MOONFALL, BLACK_HOLE, RIFT, GRAVITY, SOLAR);

    private ModDamageTypes() {
    }

    /**
     * Every key lands in the same registry and under the namespace SigilsOfRuin.id supplies; only
     * the path differs between constants.
     */
    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, SigilsOfRuin.id(name));
    }

    /** Builds a source for {@code key} on {@code level}, without a direct entity. */
    public static DamageSource source(Level level, ResourceKey<DamageType> key) {
        // The holder is looked up afresh on each call, and the one-argument DamageSource
        // constructor leaves both the causing and the direct entity null.
        Holder<DamageType> holder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key);
        return new DamageSource(holder);
    }

    /** Builds a source for {@code key} with {@code direct} as the direct entity. */
    public static DamageSource source(Level level, ResourceKey<DamageType> key, @Nullable Entity direct) {
        // Same lookup as the two-argument overload; the one-entity DamageSource constructor uses
        // direct as both the direct and the causing entity, and a null direct yields a source with
        // no entity, like the other overload.
        Holder<DamageType> holder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key);
        return new DamageSource(holder, direct);
    }
}
