// Stand-in for Minecraft 1.20.1's DamageSources: damage sources built from the level's damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Each call builds a new DamageSource, while Minecraft caches the fixed sources such as generic,
 * fall and magic, so == between two results of the same method is false here.
 */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess access) {
        this.damageTypes = access.m_175515_(Registries.f_268580_);
    }

    public DamageSource m_269079_(ResourceKey<DamageType> key) { return new DamageSource(damageTypes.m_246971_(key)); } // source
    public DamageSource m_268998_(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(damageTypes.m_246971_(key), entity); } // source
    public DamageSource m_269298_(ResourceKey<DamageType> key, Entity direct, Entity causing) { // source
        return new DamageSource(damageTypes.m_246971_(key), direct, causing);
    }

    public DamageSource m_269264_() { return m_269079_(DamageTypes.GENERIC); } // generic
    public DamageSource m_287172_() { return m_269079_(DamageTypes.GENERIC_KILL); } // genericKill
    public DamageSource m_269548_() { return m_269079_(DamageTypes.LIGHTNING_BOLT); } // lightningBolt
    public DamageSource m_269047_() { return m_269079_(DamageTypes.HOT_FLOOR); } // hotFloor
    public DamageSource m_269075_(Player player) { return m_268998_(DamageTypes.PLAYER_ATTACK, player); } // playerAttack
    public DamageSource magic() { return m_269079_(DamageTypes.MAGIC); }
    public DamageSource mobAttack(LivingEntity mob) { return m_268998_(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource fall() { return m_269079_(DamageTypes.FALL); }
    public DamageSource inFire() { return m_269079_(DamageTypes.IN_FIRE); }
    public DamageSource onFire() { return m_269079_(DamageTypes.ON_FIRE); }
    public DamageSource lava() { return m_269079_(DamageTypes.LAVA); }
    public DamageSource inWall() { return m_269079_(DamageTypes.IN_WALL); }
    public DamageSource drown() { return m_269079_(DamageTypes.DROWN); }
    public DamageSource starve() { return m_269079_(DamageTypes.STARVE); }
    public DamageSource freeze() { return m_269079_(DamageTypes.FREEZE); }
    public DamageSource fellOutOfWorld() { return m_269079_(DamageTypes.FELL_OUT_OF_WORLD); }
    public DamageSource wither() { return m_269079_(DamageTypes.WITHER); }
    public DamageSource explosion(Entity direct, Entity causing) {
        // Minecraft picks player_explosion whenever both entities are non-null, not only when the
        // causing entity is a player.
        return m_269298_(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
    /**
     * Uses the explosion type, while Minecraft uses bad_respawn_point, so this source never gets
     * that type's own death message.
     */
    public DamageSource badRespawnPointExplosion(Vec3 pos) { return new DamageSource(damageTypes.m_246971_(DamageTypes.EXPLOSION), pos); }
}
