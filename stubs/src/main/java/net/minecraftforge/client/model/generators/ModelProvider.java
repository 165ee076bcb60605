// Stand-in for Forge 47's ModelProvider: builds models into models/<folder>/ with the vanilla template parents, and writes them.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ModelProvider<T extends ModelBuilder<T>> implements DataProvider {
    public static final String BLOCK_FOLDER = "block";
    public static final String ITEM_FOLDER = "item";

    protected final PackOutput output;
    protected final String modid;
    protected final String folder;
    protected final BiFunction<ResourceLocation, ExistingFileHelper, T> factory;
    protected final Map<ResourceLocation, T> generatedModels = new LinkedHashMap<>();
    protected final ExistingFileHelper existingFileHelper;

    protected ModelProvider(PackOutput output, String modid, String folder, BiFunction<ResourceLocation, ExistingFileHelper, T> factory,
                            ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.modid = modid;
        this.folder = folder;
        this.factory = factory;
        this.existingFileHelper = existingFileHelper;
    }

    protected abstract void registerModels();

    private ResourceLocation extendWithFolder(ResourceLocation loc) {
        return loc.m_135815_().contains("/") ? loc : ResourceLocation.fromNamespaceAndPath(loc.m_135827_(), folder + "/" + loc.m_135815_());
    }

    /**
     * Forge checks that path is not null first; here a null path fails with a NullPointerException
     * from contains.
     */
    public T getBuilder(String path) {
        ResourceLocation loc = extendWithFolder(path.contains(":") ? ResourceLocation.parse(path) : ResourceLocation.fromNamespaceAndPath(modid, path));
        existingFileHelper.trackGenerated(loc, ModelFile.MODEL);
        return generatedModels.computeIfAbsent(loc, l -> factory.apply(l, existingFileHelper));
    }

    public ResourceLocation modLoc(String name) { return ResourceLocation.fromNamespaceAndPath(modid, name); }

    public ResourceLocation mcLoc(String name) { return ResourceLocation.fromNamespaceAndPath("minecraft", name); }

    /**
     * Forge also offers overloads of withExistingParent and singleTexture that take the parent as
     * a String, plus many more template helpers; this stub takes the parent only as a
     * ResourceLocation.
     */
    public T withExistingParent(String name, ResourceLocation parent) {
        return getBuilder(name).parent(getExistingFile(parent));
    }

    public ModelFile.ExistingModelFile getExistingFile(ResourceLocation path) {
        ModelFile.ExistingModelFile file = new ModelFile.ExistingModelFile(extendWithFolder(path), existingFileHelper);
        file.assertExistence();
        return file;
    }

    public T singleTexture(String name, ResourceLocation parent, String textureKey, ResourceLocation texture) {
        return withExistingParent(name, parent).texture(textureKey, texture);
    }

    private T sideBottomTop(String name, String parent, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/" + parent)).texture("side", side).texture("bottom", bottom).texture("top", top);
    }

    private T block(String name, String parent, String key, ResourceLocation texture) {
        return singleTexture(name, mcLoc(BLOCK_FOLDER + "/" + parent), key, texture);
    }

    public T cubeAll(String name, ResourceLocation texture) { return block(name, "cube_all", "all", texture); }

    public T cubeBottomTop(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, "cube_bottom_top", side, bottom, top);
    }

    public T cubeColumn(String name, ResourceLocation side, ResourceLocation end) {
        return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/cube_column")).texture("side", side).texture("end", end);
    }

    public T cubeColumnHorizontal(String name, ResourceLocation side, ResourceLocation end) {
        return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/cube_column_horizontal")).texture("side", side).texture("end", end);
    }

    public T stairs(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) { return sideBottomTop(name, "stairs", side, bottom, top); }

    public T stairsInner(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) { return sideBottomTop(name, "inner_stairs", side, bottom, top); }

    public T stairsOuter(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) { return sideBottomTop(name, "outer_stairs", side, bottom, top); }

    public T slab(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) { return sideBottomTop(name, "slab", side, bottom, top); }

    public T slabTop(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) { return sideBottomTop(name, "slab_top", side, bottom, top); }

    public T fencePost(String name, ResourceLocation texture) { return block(name, "fence_post", "texture", texture); }

    public T fenceSide(String name, ResourceLocation texture) { return block(name, "fence_side", "texture", texture); }

    public T fenceInventory(String name, ResourceLocation texture) { return block(name, "fence_inventory", "texture", texture); }

    public T fenceGate(String name, ResourceLocation texture) { return block(name, "template_fence_gate", "texture", texture); }

    public T fenceGateOpen(String name, ResourceLocation texture) { return block(name, "template_fence_gate_open", "texture", texture); }

    public T fenceGateWall(String name, ResourceLocation texture) { return block(name, "template_fence_gate_wall", "texture", texture); }

    public T fenceGateWallOpen(String name, ResourceLocation texture) { return block(name, "template_fence_gate_wall_open", "texture", texture); }

    public T wallPost(String name, ResourceLocation wall) { return block(name, "template_wall_post", "wall", wall); }

    public T wallSide(String name, ResourceLocation wall) { return block(name, "template_wall_side", "wall", wall); }

    public T wallSideTall(String name, ResourceLocation wall) { return block(name, "template_wall_side_tall", "wall", wall); }

    public T wallInventory(String name, ResourceLocation wall) { return block(name, "wall_inventory", "wall", wall); }

    public T trapdoorBottom(String name, ResourceLocation texture) { return block(name, "template_trapdoor_bottom", "texture", texture); }

    public T trapdoorTop(String name, ResourceLocation texture) { return block(name, "template_trapdoor_top", "texture", texture); }

    public T trapdoorOpen(String name, ResourceLocation texture) { return block(name, "template_trapdoor_open", "texture", texture); }

    public T trapdoorOrientableBottom(String name, ResourceLocation texture) { return block(name, "template_orientable_trapdoor_bottom", "texture", texture); }

    public T trapdoorOrientableTop(String name, ResourceLocation texture) { return block(name, "template_orientable_trapdoor_top", "texture", texture); }

    public T trapdoorOrientableOpen(String name, ResourceLocation texture) { return block(name, "template_orientable_trapdoor_open", "texture", texture); }

    /** Writes every model built so far to assets/<ns>/models/<path>.json. */
    public void generateAll(CachedOutput cache) {
        // Forge's generateAll returns CompletableFuture.allOf the per-model save futures; this
        // stub returns nothing and drops each future that DataProvider.m_253162_ gives back.
        for (T model : generatedModels.values()) {
            ResourceLocation loc = model.getUncheckedLocation();
            DataProvider.m_253162_(cache, model.toJson(), output.m_247566_(PackOutput.Target.RESOURCE_PACK)
                    .resolve(loc.m_135827_()).resolve("models").resolve(loc.m_135815_() + ".json"));
        }
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        generatedModels.clear();
        registerModels();
        generateAll(cache);
        return CompletableFuture.completedFuture(null);
    }
}
