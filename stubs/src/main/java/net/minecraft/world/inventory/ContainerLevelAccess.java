// Stand-in for Minecraft 1.20.1's ContainerLevelAccess: the level and position a menu belongs to (or none).
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() { // NULL
        @Override
        public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> fn) {
            return Optional.empty();
        }
    };

    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) { // create
        return new ContainerLevelAccess() {
            @Override
            public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> fn) {
                // A null result gives an empty Optional here, while Minecraft's create uses
                // Optional.of, which throws on null.
                return Optional.ofNullable(fn.apply(level, pos));
            }
        };
    }

    <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> fn); // evaluate

    default <T> T m_39299_(BiFunction<Level, BlockPos, T> fn, T fallback) { // evaluate
        return m_6721_(fn).orElse(fallback);
    }

    default void m_39292_(BiConsumer<Level, BlockPos> fn) { // execute
        m_6721_((level, pos) -> {
            fn.accept(level, pos);
            return Boolean.TRUE;
        });
    }
}
