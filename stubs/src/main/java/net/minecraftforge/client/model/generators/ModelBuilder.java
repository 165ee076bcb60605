// Stand-in for Forge 47's ModelBuilder: a generated model (parent, textures, render type, gui light, display transforms) and its JSON.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModelBuilder<T extends ModelBuilder<T>> extends ModelFile {
    @Nullable protected ModelFile parent;
    protected final Map<String, String> textures = new LinkedHashMap<>();
    protected final ExistingFileHelper existingFileHelper;
    @Nullable protected ResourceLocation renderType;
    @Nullable protected BlockModel.GuiLight guiLight;
    protected final TransformsBuilder transforms = new TransformsBuilder();

    protected ModelBuilder(ResourceLocation outputLocation, ExistingFileHelper existingFileHelper) {
        super(outputLocation);
        this.existingFileHelper = existingFileHelper;
    }

    @SuppressWarnings("unchecked")
    protected T self() { return (T) this; }

    @Override
    protected boolean exists() { return true; }

    public T parent(ModelFile parent) {
        parent.assertExistence();
        this.parent = parent;
        return self();
    }

    /** A texture location, or "#key" for another texture variable of the model. */
    public T texture(String key, String texture) {
        // Unlike Forge, whose builder throws when a texture that does not start with "#" is not
        // known to the ExistingFileHelper, this stub only parses the location and stores it.
        textures.put(key, texture.startsWith("#") ? texture : ResourceLocation.parse(texture).toString());
        return self();
    }

    public T texture(String key, ResourceLocation texture) { return texture(key, texture.toString()); }

    public T renderType(String renderType) { return renderType(ResourceLocation.parse(renderType)); }

    public T renderType(ResourceLocation renderType) {
        this.renderType = renderType;
        return self();
    }

    public T guiLight(BlockModel.GuiLight light) {
        this.guiLight = light;
        return self();
    }

    public TransformsBuilder transforms() { return transforms; }

    public JsonObject toJson() {
        JsonObject root = new JsonObject();
        if (parent != null) root.addProperty("parent", parent.getUncheckedLocation().toString());
        if (guiLight != null) root.addProperty("gui_light", guiLight.m_111526_());
        if (renderType != null) root.addProperty("render_type", renderType.toString());
        JsonObject display = transforms.toJson();
        if (display.size() > 0) root.add("display", display);
        if (!textures.isEmpty()) {
            JsonObject t = new JsonObject();
            textures.forEach(t::addProperty);
            root.add("textures", t);
        }
        return root;
    }

    /** The "display" block: one rotation/translation/scale per display context. */
    public class TransformsBuilder {
        private final Map<ItemDisplayContext, TransformVecBuilder> transforms = new EnumMap<>(ItemDisplayContext.class);

        public TransformVecBuilder transform(ItemDisplayContext type) {
            return transforms.computeIfAbsent(type, t -> new TransformVecBuilder());
        }

        public T end() { return self(); }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            transforms.forEach((ctx, v) -> o.add(displayName(ctx), v.toJson()));
            return o;
        }

        private String displayName(ItemDisplayContext ctx) {
            return switch (ctx) {
                case THIRD_PERSON_LEFT_HAND -> "thirdperson_lefthand";
                case THIRD_PERSON_RIGHT_HAND -> "thirdperson_righthand";
                case FIRST_PERSON_LEFT_HAND -> "firstperson_lefthand";
                case FIRST_PERSON_RIGHT_HAND -> "firstperson_righthand";
                default -> ctx.name().toLowerCase(Locale.ROOT);
            };
        }

        public class TransformVecBuilder {
            private float[] rotation = {0, 0, 0};
            private float[] translation = {0, 0, 0};
            private float[] scale = {1, 1, 1};

            public TransformVecBuilder rotation(float x, float y, float z) { rotation = new float[]{x, y, z}; return this; }

            public TransformVecBuilder translation(float x, float y, float z) { translation = new float[]{x, y, z}; return this; }

            public TransformVecBuilder scale(float sc) { return scale(sc, sc, sc); }

            public TransformVecBuilder scale(float x, float y, float z) { scale = new float[]{x, y, z}; return this; }

            public TransformsBuilder end() { return TransformsBuilder.this; }

            /**
             * This stub always writes rotation, translation and scale, while Forge leaves out any
             * of them that still holds its default value.
             */
            JsonObject toJson() {
                JsonObject o = new JsonObject();
                o.add("rotation", vec(rotation));
                o.add("translation", vec(translation));
                o.add("scale", vec(scale));
                return o;
            }

            private JsonArray vec(float[] v) {
                JsonArray a = new JsonArray();
                for (float f : v) a.add(f);
                return a;
            }
        }
    }
}
