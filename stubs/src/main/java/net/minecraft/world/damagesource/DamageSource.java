// Stand-in for Minecraft 1.20.1's DamageSource: a damage type with the entities and position behind a hit.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(Holder<DamageType> type, Vec3 position) { this(type, null, null, position); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    public boolean m_19390_() { return causingEntity != directEntity; } // isIndirect
    public Entity m_7640_() { return directEntity; } // getDirectEntity
    public Entity m_7639_() { return causingEntity; } // getEntity
    public Entity getEntity() { return m_7639_(); }
    public Entity getDirectEntity() { return m_7640_(); }
    public String m_19385_() { return type.m_203334_().msgId(); } // getMsgId
    public DamageType m_269415_() { return type.m_203334_(); } // type
    public Holder<DamageType> m_269150_() { return type; } // typeHolder
    public float m_19377_() { return type.m_203334_().exhaustion(); } // getFoodExhaustion

    public Vec3 m_7270_() { // getSourcePosition
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    public Vec3 m_269181_() { return damageSourcePosition; } // sourcePositionRaw

    public boolean m_269533_(TagKey<DamageType> tag) { return type instanceof Holder.Reference<DamageType> r && tag.containsId(r.key().m_135782_()); } // is
    public boolean m_276093_(ResourceKey<DamageType> key) { return type instanceof Holder.Reference<DamageType> r && r.key().equals(key); } // is
    public boolean is(TagKey<DamageType> tag) { return m_269533_(tag); }
    public boolean is(ResourceKey<DamageType> key) { return m_276093_(key); }

    public boolean m_269014_() { return causingEntity instanceof Player p && p.m_150110_().f_35937_; } // isCreativePlayer

    public boolean m_7986_() { // scalesWithDifficulty
        return switch (type.m_203334_().scaling()) {
            case "never" -> false;
            case "always" -> true;
            default -> causingEntity instanceof LivingEntity && !(causingEntity instanceof Player);
        };
    }

    /**
     * This differs from Minecraft. There, with an entity the key stays death.attack.<id>, or .item
     * when the killer holds a renamed item, and .player is used only when no entity is set and the
     * victim has a kill credit. Here any entity adds .player and a missing one never does.
     */
    public Component m_6157_(LivingEntity victim) { // getLocalizedDeathMessage
        String key = "death.attack." + m_19385_();
        Entity by = causingEntity != null ? causingEntity : directEntity;
        return by == null ? Component.m_237110_(key, victim.m_5446_()) : Component.m_237110_(key + ".player", victim.m_5446_(), by.m_5446_());
    }

    @Override public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
