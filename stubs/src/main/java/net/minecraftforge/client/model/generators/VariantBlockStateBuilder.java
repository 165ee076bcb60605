// Stand-in for Forge 47's VariantBlockStateBuilder: a "variants" blockstate, one model list per block state.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VariantBlockStateBuilder implements IGeneratedBlockState {
    private final Block owner;
    private final Map<String, List<ConfiguredModel>> models = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static String variantKey(Map<Property<?>, Comparable<?>> values) {
        return values.entrySet().stream()
                .sorted(Comparator.comparing(e -> e.getKey().m_61708_()))
                .map(e -> e.getKey().m_61708_() + "=" + ((Property) e.getKey()).m_6940_((Comparable) e.getValue()))
                .collect(Collectors.joining(","));
    }

    /** Sets the models of a variant given by its key ("facing=north,open=true"; "" for every state). */
    public VariantBlockStateBuilder setModels(String key, ConfiguredModel... models) {
        // Only an identical key counts as taken here; Forge also rejects a partial state that
        // overlaps one already set, such as facing=north after facing=north,open=true.
        if (this.models.containsKey(key)) throw new IllegalArgumentException("Variant " + key + " of " + owner + " is already set");
        this.models.put(key, List.of(models));
        return this;
    }

    public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
        return forAllStatesExcept(mapper);
    }

    /** One variant per block state, leaving out the ignored properties (e.g. waterlogged). */
    public VariantBlockStateBuilder forAllStatesExcept(Function<BlockState, ConfiguredModel[]> mapper, Property<?>... ignored) {
        List<Property<?>> skip = Arrays.asList(ignored);
        for (BlockState state : owner.m_49965_().getPossibleStates()) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(state.getValues());
            values.keySet().removeAll(skip);
            String key = variantKey(values);
            if (!models.containsKey(key)) setModels(key, mapper.apply(state));
        }
        return this;
    }

    public PartialBlockstate partialState() { return new PartialBlockstate(); }

    @Override
    public JsonObject toJson() {
        JsonObject variants = new JsonObject();
        models.forEach((k, v) -> variants.add(k, ConfiguredModel.toJson(v)));
        JsonObject o = new JsonObject();
        o.add("variants", variants);
        return o;
    }

    /** Some properties fixed; the variant covers every state that matches them. */
    public class PartialBlockstate {
        private final Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();

        public <T extends Comparable<T>> PartialBlockstate with(Property<T> property, T value) {
            values.put(property, value);
            return this;
        }

        public VariantBlockStateBuilder setModels(ConfiguredModel... models) {
            return VariantBlockStateBuilder.this.setModels(variantKey(values), models);
        }
    }
}
