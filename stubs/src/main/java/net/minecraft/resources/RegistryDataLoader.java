// Stand-in for Minecraft 1.20.1's RegistryDataLoader: fills the data-driven registries (damage types) from
// data/<ns>/damage_type/*.json on the classpath.
package net.minecraft.resources;

import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.crafting.ClasspathData;

public class RegistryDataLoader {
    /** The built-in registries plus the data-driven ones, as a server sees them. */
    public static RegistryAccess load() {
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_);
        ClasspathData.load("damage_type").forEach((id, json) -> damageTypes.register(id, DamageType.fromJson(json.getAsJsonObject())));
        return RegistryAccess.of(Map.of(Registries.f_268580_, damageTypes));
    }
}
