// Stand-in for Minecraft 1.20.1's BlockSetType: the name, sounds and hand-openability of a door/trapdoor family.
package net.minecraft.world.level.block.state.properties;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.SoundType;

public record BlockSetType(String name, boolean canOpenByHand, SoundType soundType, SoundEvent doorClose, SoundEvent doorOpen,
                           SoundEvent trapdoorClose, SoundEvent trapdoorOpen, SoundEvent pressurePlateClickOff,
                           SoundEvent pressurePlateClickOn, SoundEvent buttonClickOff, SoundEvent buttonClickOn) {
    private static final Map<String, BlockSetType> VALUES = new LinkedHashMap<>();
    /**
     * Every sound event is null in this stub, for iron and for the one-name constructor, whereas
     * Minecraft gives each set its own sounds.
     */
    public static final BlockSetType IRON = m_272115_(new BlockSetType("iron", false, SoundType.f_56743_, null, null, null, null, null, null, null, null));
    public static final BlockSetType OAK = m_272115_(new BlockSetType("oak"));

    public BlockSetType(String name) {
        this(name, true, SoundType.f_56736_, null, null, null, null, null, null, null, null);
    }

    public static BlockSetType m_272115_(BlockSetType type) { // register
        VALUES.put(type.name, type);
        return type;
    }
}
