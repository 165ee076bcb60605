// Stand-in for Minecraft 1.20.1's ParticleTypes: the vanilla particle types the mod names, registered under minecraft: ids.
package net.minecraft.core.particles;

import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Registers each type in the particle registry while the class initializes, and keeps only a
 * handful of the vanilla types. The types built by withOptions implement just a network reader,
 * whereas Minecraft's particle types also carry a codec and a deserializer that reads their
 * options from a command.
 */
public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = register("flame", new SimpleParticleType(false)); // FLAME
    public static final SimpleParticleType f_123755_ = register("large_smoke", new SimpleParticleType(false)); // LARGE_SMOKE
    public static final SimpleParticleType f_123756_ = register("lava", new SimpleParticleType(false)); // LAVA
    public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType(false)); // SMOKE
    public static final SimpleParticleType f_123769_ = register("end_rod", new SimpleParticleType(true)); // END_ROD
    public static final SimpleParticleType f_123777_ = register("campfire_signal_smoke", new SimpleParticleType(true)); // CAMPFIRE_SIGNAL_SMOKE
    public static final SimpleParticleType f_123778_ = register("campfire_cosy_smoke", new SimpleParticleType(true)); // CAMPFIRE_COSY_SMOKE
    public static final SimpleParticleType f_123796_ = register("splash", new SimpleParticleType(false)); // SPLASH
    public static final SimpleParticleType f_123803_ = register("dripping_water", new SimpleParticleType(false)); // DRIPPING_WATER
    public static final SimpleParticleType f_123804_ = register("portal", new SimpleParticleType(false)); // PORTAL
    public static final SimpleParticleType f_123809_ = register("enchant", new SimpleParticleType(false)); // ENCHANT
    public static final SimpleParticleType f_123810_ = register("happy_villager", new SimpleParticleType(false)); // HAPPY_VILLAGER
    public static final SimpleParticleType f_123812_ = register("explosion", new SimpleParticleType(false)); // EXPLOSION
    public static final SimpleParticleType f_123813_ = register("explosion_emitter", new SimpleParticleType(true)); // EXPLOSION_EMITTER
    public static final SimpleParticleType f_175821_ = register("snowflake", new SimpleParticleType(false)); // SNOWFLAKE
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType(false)); // ELECTRIC_SPARK
    public static final SimpleParticleType f_175834_ = register("small_flame", new SimpleParticleType(false)); // SMALL_FLAME
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", // BLOCK
            withOptions(false, buf -> new BlockParticleOption(ParticleTypes.f_123794_, net.minecraft.world.level.block.Block.m_49803_(buf.m_130242_()))));
    public static final ParticleType<DustParticleOptions> f_123811_ = register("dust", // DUST
            withOptions(false, buf -> new DustParticleOptions(new org.joml.Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()), buf.readFloat())));

    private ParticleTypes() {
    }

    private static <T extends ParticleOptions> ParticleType<T> withOptions(boolean overrideLimiter, Function<FriendlyByteBuf, T> reader) {
        return new ParticleType<>(overrideLimiter) {
            @Override
            public T readFromNetwork(FriendlyByteBuf buf) {
                return reader.apply(buf);
            }
        };
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        BuiltInRegistries.registerVanilla(BuiltInRegistries.f_257034_, name, type);
        return type;
    }
}
