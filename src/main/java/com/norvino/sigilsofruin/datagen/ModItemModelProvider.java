/*
 * Generates the item model JSON for the mod's items during data generation. registerModels gives
 * each name in the flat and handheld sets a single-texture model and builds the frame sets for the
 * disaster tracker and the Geiger counter. For those, and for the Titan's Echo, each frame is
 * written as its own model, and a base model switches to it through item predicate overrides.
 * Block items are then handled by name: blockItem picks a parent block model, or hands most sigils
 * to sigil for an entity-rendered model. Every texture and parent path here lives under the
 * "sigilsofruin" namespace passed to the constructor, or under vanilla's.
 */
package com.norvino.sigilsofruin.datagen;

import com.norvino.sigilsofruin.registry.ModItems;

import java.util.Set;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModItemModelProvider extends ItemModelProvider {

    /** Tools that read as handheld rather than generated. */
    private static final Set<String> HANDHELD = Set.of(
            "meteoric_iron_sword", "meteoric_iron_pickaxe", "meteoric_iron_axe",
            "meteoric_iron_shovel", "meteoric_iron_hoe");

    /** Flat, single-texture items (loot, materials, armor, consumables). */
    private static final Set<String> FLAT = Set.of(
            "sigil_shard", "sulfur", "hailstone",
            "meteoric_iron_ingot", "meteoric_iron_helmet", "meteoric_iron_chestplate",
            "meteoric_iron_leggings", "meteoric_iron_boots",
            "cataclysm_core", "shocked_quartz",
            "hazmat_helmet", "hazmat_chestplate", "hazmat_leggings", "hazmat_boots",
            "rad_away", "wormwood", "bitter_water_bottle", "crimson_water_bucket",
            "bitter_water_bucket", "terrakar_plate", "volthyrax_scale",
            "titan_heart_shard_amber", "titan_heart_shard_blue", "titan_spyglass",
            "titanstone_helmet", "titanstone_chestplate", "titanstone_leggings", "titanstone_boots",
            "stormscale_helmet", "stormscale_chestplate", "stormscale_leggings", "stormscale_boots",
            "extinction_core", "doomsday_core",
            "asteroid_fragment", "moonstone", "lunar_fragment", "neutron_shard",
            "rift_crystal", "gravity_core", "sunstone", "solar_shield_cloak");

    public ModItemModelProvider(PackOutput output, ExistingFileHelper helper) {
        super(output, "sigilsofruin", helper);
    }

    @Override
    protected void registerModels() {
        // Each name needs a texture at item/<name>; "item/generated" gives a flat sprite and
        // "item/handheld" tilts it like a held tool.
        for (String name : FLAT) {
            withExistingParent(name, mcLoc("item/generated"))
                    .texture("layer0", modLoc("item/" + name));
        }
        for (String name : HANDHELD) {
            withExistingParent(name, mcLoc("item/handheld"))
                    .texture("layer0", modLoc("item/" + name));
        }

        tracker();
        geiger();

        // The Titan's Echo switches to the blue model once its "attunement" predicate reaches 0.5.
        withExistingParent("titans_echo_blue", mcLoc("item/generated"))
                .texture("layer0", modLoc("item/titans_echo_blue"));
        // An override applies once the predicate is at or above its value, so attunement 0.49
        // shows the base texture and 0.5 shows the blue model.
        withExistingParent("titans_echo", mcLoc("item/generated"))
                .texture("layer0", modLoc("item/titans_echo"))
                .override().predicate(modLoc("attunement"), 0.5F)
                        .model(new ModelFile.UncheckedModelFile(modLoc("item/titans_echo_blue"))).end();

        // Spawn eggs use the stock egg template.
        withExistingParent("abyssal_locust_spawn_egg", mcLoc("item/template_spawn_egg"));
        withExistingParent("abyssal_rider_spawn_egg", mcLoc("item/template_spawn_egg"));

        // Only the map keys are used; the registered item values are ignored here.
        ModItems.BLOCK_ITEMS.forEach((name, item) -> blockItem(name));
    }

    /** Geiger counter: a 0-7 model set, selected by the {@code sigilsofruin:radiation} predicate. */
    private void geiger() {
        for (int i = 0; i < 8; i++) {
            withExistingParent("geiger_counter_" + i, mcLoc("item/generated"))
                    .texture("layer0", modLoc("item/geiger_counter_" + i));
        }
        // The base model shows frame 0, which covers readings below the first override threshold.
        var main = withExistingParent("geiger_counter", mcLoc("item/generated"))
                .texture("layer0", modLoc("item/geiger_counter_0"));
        for (int i = 1; i < 8; i++) {
            // Level i takes over once the predicate reaches (i - 0.5) / 7.
            float threshold = (i - 0.5F) / 7.0F;
            // Thresholds are added in ascending order, which matters because the last matching
            // override wins. With i=1 the threshold is 0.5/7 ≈ 0.071, and with i=7 it is 6.5/7 ≈
            // 0.929, so each level sits centred on i/7.
            main.override().predicate(modLoc("radiation"), threshold)
                    .model(new ModelFile.UncheckedModelFile(modLoc("item/geiger_counter_" + i))).end();
        }
    }

    private void blockItem(String name) {
        // Sigil blocks other than the dormant one get an entity-rendered item model; see sigil().
        if (name.endsWith("_sigil") && !name.equals("dormant_sigil")) {
            sigil(name);
            return;
        }
        switch (name) {
            // Flat door items use the generated model.
            case "charred_door", "blast_door" ->
                    withExistingParent(name, mcLoc("item/generated"))
                            .texture("layer0", modLoc("item/" + name));
            // Falls through neither the sigil check nor the default, so the item reuses the
            // block's own model path directly.
            case "impact_glass" -> withExistingParent(name, modLoc("block/impact_glass"));
            // Trapdoors and hatches use their _bottom model.
            case "charred_trapdoor", "storm_cellar_hatch" ->
                    withExistingParent(name, modLoc("block/" + name + "_bottom"));
            case "charred_fence" -> withExistingParent(name, modLoc("block/charred_fence_inventory"));
            // The layered ash item borrows the height-2 block model rather than one named after
            // the item.
            case "ash_layer" -> withExistingParent(name, modLoc("block/ash_height2"));
            // Walls use their _inventory model.
            case "volcanic_rock_wall", "polished_volcanic_rock_wall", "volcanic_rock_brick_wall",
                 "titanstone_wall", "polished_titanstone_wall", "titanstone_brick_wall",
                 "lunar_rock_wall", "polished_lunar_rock_wall", "lunar_brick_wall",
                 "cooled_slag_brick_wall" ->
                    withExistingParent(name, modLoc("block/" + name + "_inventory"));
            case "wyrm_bone_block" ->
                    withExistingParent(name, modLoc("block/wyrm_bone_block"));
            default ->
                    withExistingParent(name, modLoc("block/" + name));
        }
    }

    /** A sigil item model drawn by the builtin entity renderer, with the sigil's side texture as particle. */
    private void sigil(String name) {
        // Strips the "_sigil" suffix, so a name such as "flood_sigil" gives key "flood" and the
        // particle texture block/sigil_flood_side.
        String key = name.substring(0, name.length() - "_sigil".length());
        // getBuilder is used instead of withExistingParent because builtin/entity is a special
        // renderer parent, not a model file the helper could look up.
        var b = getBuilder(name)
                .parent(new ModelFile.UncheckedModelFile("builtin/entity"))
                .texture("particle", modLoc("block/sigil_" + key + "_side"));
        // SIDE lighting shades the GUI icon like a block rather than like a flat item.
        b.guiLight(BlockModel.GuiLight.SIDE);
        // The entity renderer draws at block scale, so each display context gets its own rotation,
        // lift and shrink; GUI uses the usual 30/225 isometric angle.
        b.transforms()
                .transform(ItemDisplayContext.GUI)
                    .rotation(30, 225, 0).translation(0, -1.5F, 0).scale(0.55F).end()
                .transform(ItemDisplayContext.GROUND)
                    .rotation(0, 0, 0).translation(0, 3, 0).scale(0.25F).end()
                .transform(ItemDisplayContext.FIXED)
                    .rotation(0, 0, 0).translation(0, -1, 0).scale(0.5F).end()
                .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND)
                    .rotation(75, 45, 0).translation(0, 2.5F, 0).scale(0.375F).end()
                .transform(ItemDisplayContext.THIRD_PERSON_LEFT_HAND)
                    .rotation(75, 45, 0).translation(0, 2.5F, 0).scale(0.375F).end()
                .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND)
                    .rotation(0, 45, 0).translation(0, 0, 0).scale(0.4F).end()
                .transform(ItemDisplayContext.FIRST_PERSON_LEFT_HAND)
                    .rotation(0, 225, 0).translation(0, 0, 0).scale(0.4F).end();
    }

    /** Disaster tracker: a 32-frame angle set, selected by {@code sigilsofruin:angle}. */
    private void tracker() {
        for (int i = 0; i < 32; i++) {
            // %02d zero-pads, so frame names run disaster_tracker_00 to disaster_tracker_31.
            String frame = String.format("disaster_tracker_%02d", i);
            withExistingParent(frame, mcLoc("item/generated")).texture("layer0", modLoc("item/" + frame));
        }
        var main = withExistingParent("disaster_tracker", mcLoc("item/generated"))
                .texture("layer0", modLoc("item/disaster_tracker_16"));
        // Map the 0..1 angle predicate onto the 32 frames, offset by half a turn and wrapping around.
        for (int i = 0; i <= 32; i++) {
            // The 33 steps include a zero entry. i=0 sets threshold 0 and frame 16. i=1 sets
            // 0.5/32 = 0.015625 and frame 17. i=16 sets 15.5/32 ≈ 0.484 and frame 0. i=32 sets
            // 31.5/32 ≈ 0.984 and wraps back to frame 16, so both ends of the range show the same
            // frame.
            float angle = i == 0 ? 0.0F : (i - 0.5F) / 32.0F;
            int frame = (i + 16) % 32;
            main.override().predicate(modLoc("angle"), angle)
                    .model(new ModelFile.UncheckedModelFile(modLoc("item/" + String.format("disaster_tracker_%02d", frame)))).end();
        }
    }
}
