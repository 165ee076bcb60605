/*
 * Lists each model layer location together with the geometry name it is built from. Each constant
 * calls add, which makes the location through GeoLoader.layer and records the pair in ALL. Static
 * initializers run in textual order, so ALL is filled in declaration order when the class loads.
 * The core layers are also indexed by their short name in CORE.
 */
package com.norvino.sigilsofruin.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;

/**
 * Every model layer, with the geometry file it builds from.
 */
public final class ModLayers {

    /**
     * ALL must be declared above the first add call; static fields initialize top to bottom, so if
     * it came later it would still be null when add runs and class loading would fail. The linked
     * map keeps declaration order for anyone iterating it.
     */
    public static final Map<ModelLayerLocation, String> ALL = new LinkedHashMap<>();

    private static ModelLayerLocation add(String geo) {
        ModelLayerLocation loc = GeoLoader.layer(geo);
        ALL.put(loc, geo);
        return loc;
    }

    public static final ModelLayerLocation TORNADO = add("tornado");
    public static final ModelLayerLocation TSUNAMI_WAVE = add("tsunami_wave");
    public static final ModelLayerLocation ASH_CLOUD = add("ash_cloud");
    public static final ModelLayerLocation METEOR = add("meteor");
    public static final ModelLayerLocation VOLCANIC_BOMB = add("volcanic_bomb");
    public static final ModelLayerLocation HAILSTONE = add("hailstone");
    public static final ModelLayerLocation BALL_LIGHTNING = add("ball_lightning");
    public static final ModelLayerLocation SIGIL_RING = add("sigil_ring");

    public static final ModelLayerLocation SEISMOGRAPH = add("seismograph");

    public static final ModelLayerLocation WEDGE_TORNADO = add("wedge_tornado");
    public static final ModelLayerLocation COLOSSAL_METEOR = add("colossal_meteor");
    public static final ModelLayerLocation COLOSSAL_METEOR_LOD = add("colossal_meteor_lod");
    public static final ModelLayerLocation BURNING_MOUNTAIN = add("burning_mountain");
    public static final ModelLayerLocation WORMWOOD_STAR = add("wormwood_star");
    public static final ModelLayerLocation BURNING_HAIL = add("burning_hail");

    public static final ModelLayerLocation ABYSSAL_LOCUST = add("abyssal_locust");
    public static final ModelLayerLocation ABYSSAL_RIDER = add("abyssal_rider");

    public static final ModelLayerLocation BLAST_DOOR = add("blast_door");
    public static final ModelLayerLocation BOUND_CHAIN = add("bound_chain");
    public static final ModelLayerLocation SIGIL_TRUMPET = add("sigil_trumpet");
    public static final ModelLayerLocation SIGIL_RING_ANNIHILATION = add("sigil_ring_annihilation");

    public static final ModelLayerLocation TERRAKAR = add("terrakar");
    public static final ModelLayerLocation TERRAKAR_LOD = add("terrakar_lod");
    public static final ModelLayerLocation VOLTHYRAX = add("volthyrax");
    public static final ModelLayerLocation VOLTHYRAX_LOD = add("volthyrax_lod");

    /**
     * Added directly rather than through CORES, so it is in ALL but CORE has no "titans" key.
     */
    public static final ModelLayerLocation SIGIL_CORE_TITANS = add("sigil_core_titans");

    public static final String[] CORES = {
            "volcano", "tornado", "earthquake", "tsunami", "meteor_shower",
            "blizzard", "supercell", "wildfire", "calming", "annihilation", "seven_trumpets"
    };
    /**
     * Keyed by the bare core name, for example "volcano" maps to the layer built from
     * "sigil_core_volcano"; this gives eleven entries, and every one of them is in ALL as well.
     */
    public static final Map<String, ModelLayerLocation> CORE = new LinkedHashMap<>();
    static {
        // The prefix keeps these names apart from similar ones above: core "tornado" becomes
        // "sigil_core_tornado", so it does not overwrite TORNADO's "tornado" entry.
        for (String core : CORES) CORE.put(core, add("sigil_core_" + core));
    }

    private ModLayers() {}
}
