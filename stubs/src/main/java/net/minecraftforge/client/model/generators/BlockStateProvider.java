// Stand-in for Forge 47's BlockStateProvider: blockstate files (assets/<ns>/blockstates) and the block models they use, with the usual block family helpers.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider implements DataProvider {
    // Horizontal directions with the y rotation that turns a south-facing model to face them.
    private static final String[] HORIZONTAL = {"south", "west", "north", "east"};

    protected final Map<Block, IGeneratedBlockState> registeredBlocks = new LinkedHashMap<>();
    private final PackOutput output;
    private final String modid;
    /**
     * Only block models are generated here; Forge's provider also has an item model provider,
     * reached through itemModels(), which this stub lacks.
     */
    private final BlockModelProvider blockModels;

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.output = output;
        this.modid = modid;
        this.blockModels = new BlockModelProvider(output, modid, exFileHelper) {
            @Override protected void registerModels() {}
        };
    }

    protected abstract void registerStatesAndModels();

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        registeredBlocks.clear();
        registerStatesAndModels();
        blockModels.generateAll(cache);
        for (Map.Entry<Block, IGeneratedBlockState> e : registeredBlocks.entrySet()) {
            ResourceLocation id = key(e.getKey());
            DataProvider.m_253162_(cache, e.getValue().toJson(), output.m_247566_(PackOutput.Target.RESOURCE_PACK)
                    .resolve(id.m_135827_()).resolve("blockstates").resolve(id.m_135815_() + ".json"));
        }
        // Drops the futures the save calls return and hands back an already completed one, whereas
        // Forge's run returns a future that completes once every model and blockstate file is
        // saved.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() { return "Block States: " + modid; }

    public BlockModelProvider models() { return blockModels; }

    public ResourceLocation modLoc(String name) { return ResourceLocation.fromNamespaceAndPath(modid, name); }

    public ResourceLocation mcLoc(String name) { return ResourceLocation.fromNamespaceAndPath("minecraft", name); }

    private static ResourceLocation key(Block block) { return BuiltInRegistries.f_256975_.m_7981_(block); }

    private static String name(Block block) { return key(block).m_135815_(); }

    public VariantBlockStateBuilder getVariantBuilder(Block block) {
        IGeneratedBlockState existing = registeredBlocks.get(block);
        if (existing instanceof VariantBlockStateBuilder v) return v;
        if (existing != null) throw new IllegalArgumentException("Block " + block + " already has a multipart blockstate");
        VariantBlockStateBuilder b = new VariantBlockStateBuilder(block);
        registeredBlocks.put(block, b);
        return b;
    }

    public MultiPartBlockStateBuilder getMultipartBuilder(Block block) {
        IGeneratedBlockState existing = registeredBlocks.get(block);
        if (existing instanceof MultiPartBlockStateBuilder m) return m;
        if (existing != null) throw new IllegalArgumentException("Block " + block + " already has a variant blockstate");
        MultiPartBlockStateBuilder b = new MultiPartBlockStateBuilder(block);
        registeredBlocks.put(block, b);
        return b;
    }

    public void simpleBlock(Block block, ModelFile model) { simpleBlock(block, new ConfiguredModel(model)); }

    public void simpleBlock(Block block, ConfiguredModel... models) {
        getVariantBuilder(block).partialState().setModels(models);
    }

    private static ConfiguredModel model(ModelFile file, int x, int y, boolean uvLock) {
        return new ConfiguredModel(file, x, y % 360, uvLock, 1);
    }

    // ---- pillars ----

    public void axisBlock(RotatedPillarBlock block, ResourceLocation side, ResourceLocation end) {
        axisBlock(block, models().cubeColumn(name(block), side, end), models().cubeColumnHorizontal(name(block) + "_horizontal", side, end));
    }

    public void axisBlock(RotatedPillarBlock block, ModelFile vertical, ModelFile horizontal) {
        getVariantBuilder(block)
                .setModels("axis=x", model(horizontal, 90, 90, false))
                .setModels("axis=y", model(vertical, 0, 0, false))
                .setModels("axis=z", model(horizontal, 90, 0, false));
    }

    // ---- facing blocks: the model faces north unrotated ----

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void horizontalBlock(Block block, ModelFile model) {
        Property facing = block.m_49965_().m_61081_("facing");
        if (facing == null) throw new IllegalArgumentException(block + " has no facing property");
        getVariantBuilder(block).forAllStates(state ->
                new ConfiguredModel[]{model(model, 0, yRot(facing.m_6940_(state.m_61143_(facing))) + 180, false)});
    }

    private static int yRot(String direction) {
        for (int i = 0; i < HORIZONTAL.length; i++) if (HORIZONTAL[i].equals(direction)) return i * 90;
        throw new IllegalArgumentException("Not a horizontal direction: " + direction);
    }

    // ---- stairs: facing x half x shape; the straight model faces east ----

    public void stairsBlock(StairBlock block, ResourceLocation texture) { stairsBlock(block, texture, texture, texture); }

    public void stairsBlock(StairBlock block, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        String n = name(block);
        stairsBlock(block, models().stairs(n, side, bottom, top), models().stairsInner(n + "_inner", side, bottom, top),
                models().stairsOuter(n + "_outer", side, bottom, top));
    }

    public void stairsBlock(StairBlock block, ModelFile stairs, ModelFile inner, ModelFile outer) {
        VariantBlockStateBuilder b = getVariantBuilder(block);
        for (String facing : HORIZONTAL)
            for (String half : new String[]{"bottom", "top"})
                for (String shape : new String[]{"inner_left", "inner_right", "outer_left", "outer_right", "straight"}) {
                    int y = yRot(facing) + 90;
                    if (shape.endsWith("left")) y += 270;
                    if (!shape.equals("straight") && half.equals("top")) y += 90;
                    y %= 360;
                    ModelFile file = shape.equals("straight") ? stairs : shape.startsWith("inner") ? inner : outer;
                    b.setModels("facing=" + facing + ",half=" + half + ",shape=" + shape,
                            model(file, half.equals("top") ? 180 : 0, y, y != 0 || half.equals("top")));
                }
    }

    // ---- slabs ----

    public void slabBlock(SlabBlock block, ResourceLocation doubleslab, ResourceLocation texture) {
        slabBlock(block, doubleslab, texture, texture, texture);
    }

    public void slabBlock(SlabBlock block, ResourceLocation doubleslab, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        String n = name(block);
        slabBlock(block, models().slab(n, side, bottom, top), models().slabTop(n + "_top", side, bottom, top),
                models().getExistingFile(doubleslab));
    }

    public void slabBlock(SlabBlock block, ModelFile bottom, ModelFile top, ModelFile doubleslab) {
        getVariantBuilder(block)
                .setModels("type=bottom", new ConfiguredModel(bottom))
                .setModels("type=double", new ConfiguredModel(doubleslab))
                .setModels("type=top", new ConfiguredModel(top));
    }

    // ---- fences and walls (multipart) ----

    public void fenceBlock(FenceBlock block, ResourceLocation texture) {
        String n = name(block);
        ModelFile post = models().fencePost(n + "_post", texture);
        ModelFile side = models().fenceSide(n + "_side", texture);
        MultiPartBlockStateBuilder b = getMultipartBuilder(block).part(new ConfiguredModel(post), Map.of());
        for (String dir : new String[]{"north", "east", "south", "west"})
            b.part(model(side, 0, yRot(dir) + 180, true), Map.of(dir, "true"));
    }

    public void wallBlock(WallBlock block, ResourceLocation texture) {
        String n = name(block);
        ModelFile post = models().wallPost(n + "_post", texture);
        ModelFile side = models().wallSide(n + "_side", texture);
        ModelFile tall = models().wallSideTall(n + "_side_tall", texture);
        MultiPartBlockStateBuilder b = getMultipartBuilder(block).part(new ConfiguredModel(post), Map.of("up", "true"));
        for (String dir : new String[]{"north", "east", "south", "west"}) {
            b.part(model(side, 0, yRot(dir) + 180, true), Map.of(dir, "low"));
            b.part(model(tall, 0, yRot(dir) + 180, true), Map.of(dir, "tall"));
        }
    }

    // ---- fence gates: facing x in_wall x open; the model faces south unrotated ----

    public void fenceGateBlock(FenceGateBlock block, ResourceLocation texture) {
        String n = name(block);
        ModelFile gate = models().fenceGate(n, texture);
        ModelFile open = models().fenceGateOpen(n + "_open", texture);
        ModelFile wall = models().fenceGateWall(n + "_wall", texture);
        ModelFile wallOpen = models().fenceGateWallOpen(n + "_wall_open", texture);
        VariantBlockStateBuilder b = getVariantBuilder(block);
        for (String facing : HORIZONTAL)
            for (boolean inWall : new boolean[]{false, true})
                for (boolean isOpen : new boolean[]{false, true}) {
                    ModelFile file = inWall ? (isOpen ? wallOpen : wall) : (isOpen ? open : gate);
                    b.setModels("facing=" + facing + ",in_wall=" + inWall + ",open=" + isOpen, model(file, 0, yRot(facing), true));
                }
    }

    // ---- doors: facing x half x hinge x open; a closed door model faces east unrotated ----

    public void doorBlockWithRenderType(DoorBlock block, ResourceLocation bottom, ResourceLocation top, String renderType) {
        doorBlockInternal(block, name(block), bottom, top, ResourceLocation.parse(renderType));
    }

    private void doorBlockInternal(DoorBlock block, String n, ResourceLocation bottom, ResourceLocation top, ResourceLocation renderType) {
        Map<String, ModelFile> files = new LinkedHashMap<>();
        for (String half : new String[]{"bottom", "top"})
            for (String hinge : new String[]{"left", "right"})
                for (String open : new String[]{"", "_open"}) {
                    String suffix = half + "_" + hinge + open;
                    BlockModelBuilder m = models().withExistingParent(n + "_" + suffix, mcLoc("block/door_" + suffix))
                            .texture("bottom", bottom).texture("top", top);
                    if (renderType != null) m.renderType(renderType);
                    files.put(suffix, m);
                }
        VariantBlockStateBuilder b = getVariantBuilder(block);
        for (String facing : HORIZONTAL)
            for (String half : new String[]{"lower", "upper"})
                for (String hinge : new String[]{"left", "right"})
                    for (boolean open : new boolean[]{false, true}) {
                        int y = yRot(facing) + 90;
                        if (open) y += hinge.equals("left") ? 90 : 270;
                        ModelFile file = files.get((half.equals("lower") ? "bottom" : "top") + "_" + hinge + (open ? "_open" : ""));
                        b.setModels("facing=" + facing + ",half=" + half + ",hinge=" + hinge + ",open=" + open, model(file, 0, y, false));
                    }
    }

    // ---- trapdoors: facing x half x open; the orientable models face north unrotated ----

    public void trapdoorBlockWithRenderType(TrapDoorBlock block, ResourceLocation texture, boolean orientable, String renderType) {
        trapdoorBlockInternal(block, name(block), texture, orientable, ResourceLocation.parse(renderType));
    }

    private void trapdoorBlockInternal(TrapDoorBlock block, String n, ResourceLocation texture, boolean orientable, ResourceLocation renderType) {
        BlockModelBuilder bottom = orientable ? models().trapdoorOrientableBottom(n + "_bottom", texture) : models().trapdoorBottom(n + "_bottom", texture);
        BlockModelBuilder top = orientable ? models().trapdoorOrientableTop(n + "_top", texture) : models().trapdoorTop(n + "_top", texture);
        BlockModelBuilder open = orientable ? models().trapdoorOrientableOpen(n + "_open", texture) : models().trapdoorOpen(n + "_open", texture);
        if (renderType != null) {
            bottom.renderType(renderType);
            top.renderType(renderType);
            open.renderType(renderType);
        }
        VariantBlockStateBuilder b = getVariantBuilder(block);
        for (String facing : HORIZONTAL)
            for (String half : new String[]{"bottom", "top"})
                for (boolean isOpen : new boolean[]{false, true}) {
                    int x = 0, y = yRot(facing) + 180;
                    if (isOpen && half.equals("top") && orientable) {
                        x = 180;
                        y += 180;
                    }
                    if (!orientable) y = isOpen ? y : 0;
                    ModelFile file = isOpen ? open : half.equals("top") ? top : bottom;
                    b.setModels("facing=" + facing + ",half=" + half + ",open=" + isOpen, model(file, x, y, false));
                }
    }
}
