// Stand-in for Forge 47's FluidType: the physical and gameplay settings shared by the fluids of one kind.
package net.minecraftforge.fluids;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.SoundAction;

public class FluidType {
    public static final FluidType EMPTY = BuiltInRegistries.registerVanilla(BuiltInRegistries.FLUID_TYPES, "empty",
            new FluidType(Properties.create().descriptionId("block.minecraft.air").motionScale(1.0).canSwim(false).canDrown(false)));
    /**
     * No sounds are set on these vanilla types, so getSound gives null for them; Forge's water and
     * lava types name the vanilla bucket fill and empty sounds.
     */
    public static final FluidType VANILLA_WATER = BuiltInRegistries.registerVanilla(BuiltInRegistries.FLUID_TYPES, "water",
            new FluidType(Properties.create().descriptionId("block.minecraft.water").fallDistanceModifier(0.0F).canExtinguish(true).supportsBoating(true).canHydrate(true)));
    public static final FluidType VANILLA_LAVA = BuiltInRegistries.registerVanilla(BuiltInRegistries.FLUID_TYPES, "lava",
            new FluidType(Properties.create().descriptionId("block.minecraft.lava").canSwim(false).canDrown(false).lightLevel(15)
                    .density(3000).viscosity(6000).temperature(1300).motionScale(0.0023333333333333335)));

    private final Properties props;

    public FluidType(Properties properties) {
        this.props = properties;
    }

    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
    }

    public String getDescriptionId() { return props.descriptionId; }
    public double motionScale() { return props.motionScale; }
    public boolean canSwim() { return props.canSwim; }
    public boolean canDrown() { return props.canDrown; }
    public boolean canExtinguish() { return props.canExtinguish; }
    public boolean supportsBoating() { return props.supportsBoating; }
    public boolean canHydrate() { return props.canHydrate; }
    public boolean canConvertToSource() { return props.canConvertToSource; }
    public float getFallDistanceModifier() { return props.fallDistanceModifier; }
    public int getLightLevel() { return props.lightLevel; }
    public int getDensity() { return props.density; }
    public int getViscosity() { return props.viscosity; }
    public int getTemperature() { return props.temperature; }
    public SoundEvent getSound(SoundAction action) { return props.sounds.get(action); }
    public boolean isAir() { return this == EMPTY; }

    @Override
    public String toString() {
        var id = BuiltInRegistries.FLUID_TYPES.m_7981_(this);
        // An unregistered type prints its description id here; Forge prints a fixed unregistered
        // text instead.
        return id == null ? props.descriptionId : id.toString();
    }

    public static final class Properties {
        String descriptionId = "";
        double motionScale = 0.014;
        boolean canPushEntity = true, canSwim = true, canDrown = true, canExtinguish, canConvertToSource, supportsBoating, canHydrate;
        float fallDistanceModifier = 0.5F;
        int lightLevel, density = 1000, temperature = 300, viscosity = 1000;
        final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {
        }

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String id) { descriptionId = id; return this; }
        public Properties motionScale(double v) { motionScale = v; return this; }
        public Properties canPushEntity(boolean v) { canPushEntity = v; return this; }
        public Properties canSwim(boolean v) { canSwim = v; return this; }
        public Properties canDrown(boolean v) { canDrown = v; return this; }
        public Properties canExtinguish(boolean v) { canExtinguish = v; return this; }
        public Properties canConvertToSource(boolean v) { canConvertToSource = v; return this; }
        public Properties supportsBoating(boolean v) { supportsBoating = v; return this; }
        public Properties canHydrate(boolean v) { canHydrate = v; return this; }
        public Properties fallDistanceModifier(float v) { fallDistanceModifier = v; return this; }
        public Properties lightLevel(int v) { lightLevel = v; return this; }
        public Properties density(int v) { density = v; return this; }
        public Properties temperature(int v) { temperature = v; return this; }
        public Properties viscosity(int v) { viscosity = v; return this; }
        public Properties sound(SoundAction action, SoundEvent sound) { sounds.put(action, sound); return this; }
    }
}
