/*
 * Turns a JSON geometry file into a vanilla layer definition. read fetches and parses the file,
 * and load walks its "parts" array, building a part tree in which each part hangs off the part
 * named as its parent. Parents are found only among parts built earlier, so the array must list
 * each parent before its children. layer gives the location that ModLayers pairs with the same
 * name.
 */
package com.norvino.sigilsofruin.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvino.sigilsofruin.SigilsOfRuin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Builds a vanilla {@link LayerDefinition} from a geometry file
 * ({@code assets/sigilsofruin/geo/<name>.json}), so renderers can use plain
 * {@link net.minecraft.client.model.geom.ModelPart}s.
 */
public final class GeoLoader {

    private GeoLoader() {}

    public static ModelLayerLocation layer(String name) {
        // Every layer uses the mod's namespace and the layer name "main", so two different
        // geometry names give two different locations.
        return new ModelLayerLocation(SigilsOfRuin.id(name), "main");
    }

    public static LayerDefinition load(String name) {
        JsonObject json = read(name);
        MeshDefinition mesh = new MeshDefinition();
        Map<String, PartDefinition> parts = new HashMap<>();
        // Seeding "root" with the mesh root lets parts with no parent attach at the top, and the
        // skip below keeps a JSON part named "root" from adding a second part of that name.
        parts.put("root", mesh.m_171576_());

        JsonArray size = json.getAsJsonArray("texture_size");

        // Order matters: if "jaw" names "head" as its parent but appears before "head", the lookup
        // below finds nothing and load throws.
        for (JsonElement partEl : json.getAsJsonArray("parts")) {
            JsonObject partJson = partEl.getAsJsonObject();
            String partName = partJson.get("name").getAsString();
            if (partName.equals("root")) continue;

            // A missing parent and an explicit JSON null both fall back to "root".
            String parentName = partJson.has("parent") && !partJson.get("parent").isJsonNull()
                    ? partJson.get("parent").getAsString() : "root";
            PartDefinition parent = parts.get(parentName);
            if (parent == null) {
                throw new IllegalStateException("geo/" + name + ": part " + partName + " has unknown parent " + parentName);
            }

            // A fresh builder per part, so each part gets only the cubes listed under it.
            CubeListBuilder cubes = CubeListBuilder.m_171558_();
            for (JsonElement cubeEl : partJson.getAsJsonArray("cubes")) {
                JsonObject cube = cubeEl.getAsJsonObject();
                JsonArray uv = cube.getAsJsonArray("uv");
                JsonArray origin = cube.getAsJsonArray("origin");
                JsonArray cubeSize = cube.getAsJsonArray("size");
                // UV offset and mirror are set again for every cube; mirror is false when the key
                // is absent.
                cubes.m_171514_(uv.get(0).getAsInt(), uv.get(1).getAsInt());
                cubes.m_171555_(cube.has("mirror") && cube.get("mirror").getAsBoolean());
                // A missing inflate means no deformation (0.0).
                float inflate = cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0.0F;
                cubes.m_171488_(origin.get(0).getAsFloat(), origin.get(1).getAsFloat(), origin.get(2).getAsFloat(),
                        cubeSize.get(0).getAsFloat(), cubeSize.get(1).getAsFloat(), cubeSize.get(2).getAsFloat(),
                        new CubeDeformation(inflate));
            }

            // pivot and rotation must each hold at least three numbers; their values are passed to
            // m_171423_ unchanged.
            JsonArray pivot = partJson.getAsJsonArray("pivot");
            JsonArray rotation = partJson.getAsJsonArray("rotation");
            PartPose pose = PartPose.m_171423_(
                    pivot.get(0).getAsFloat(), pivot.get(1).getAsFloat(), pivot.get(2).getAsFloat(),
                    rotation.get(0).getAsFloat(), rotation.get(1).getAsFloat(), rotation.get(2).getAsFloat());

            // Storing the new part makes it available as a parent to later entries; a repeated
            // name replaces the map entry, so later children attach to the newest part of that
            // name.
            parts.put(partName, parent.m_171599_(partName, cubes, pose));
        }

        // Width and height come from the first two entries of texture_size, which load reads
        // before it walks the parts.
        return LayerDefinition.m_171565_(mesh, size.get(0).getAsInt(), size.get(1).getAsInt());
    }

    /** Reads the geometry through Minecraft's resource manager when the client is
     * available, falling back to the mod classloader. */
    private static JsonObject read(String name) {
        // The location is used for the resource manager lookup and in error messages; the
        // classpath fallback builds the same path as a string.
        ResourceLocation loc = SigilsOfRuin.id("geo/" + name + ".json");
        try {
            // With no client instance, the resource manager is skipped and only the classpath is
            // tried.
            Optional<Resource> resource = Minecraft.m_91087_() == null
                    ? Optional.empty()
                    : Minecraft.m_91087_().m_91098_().m_213713_(loc);
            if (resource.isPresent()) {
                try (Reader reader = resource.get().m_215508_()) {
                    return JsonParser.parseReader(reader).getAsJsonObject();
                }
            }
            // Reached when the client is absent or the resource manager has no such file; a null
            // stream means the file is in neither place.
            try (InputStream in = GeoLoader.class.getResourceAsStream("/assets/sigilsofruin/geo/" + name + ".json")) {
                if (in == null) throw new IllegalStateException("missing model geometry " + loc);
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            // I/O failures from either source become an unchecked exception that carries the
            // location.
            throw new IllegalStateException("could not read model geometry " + loc, e);
        }
    }
}
