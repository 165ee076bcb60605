// Stand-in for Minecraft 1.20.1's EntityType: creates entities by id, with size and flags; the vanilla types the mod names.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

/**
 * Registers each listed entity type when the class loads and builds entities through its factory;
 * spawning, naming and id lookup here are simpler than in Minecraft, as noted below.
 */
public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    /**
     * No type here sets a client tracking range or update interval, so each keeps the builder
     * defaults of 5 and 3, whereas Minecraft sets them per type, for example 32 and 2 for the
     * player.
     */
    public static final EntityType<AreaEffectCloud> f_20476_ = reg("area_effect_cloud", Builder.<AreaEffectCloud>m_20704_(AreaEffectCloud::new, MobCategory.MISC).m_20719_().m_20699_(6.0F, 0.5F)); // AREA_EFFECT_CLOUD
    public static final EntityType<ExperienceOrb> f_20570_ = reg("experience_orb", Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F)); // EXPERIENCE_ORB
    public static final EntityType<FallingBlockEntity> f_20450_ = reg("falling_block", Builder.<FallingBlockEntity>m_20704_(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98F, 0.98F)); // FALLING_BLOCK
    public static final EntityType<ItemEntity> f_20461_ = reg("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F)); // ITEM
    public static final EntityType<LightningBolt> f_20465_ = reg("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20698_().m_20699_(0.0F, 0.0F)); // LIGHTNING_BOLT
    public static final EntityType<Player> f_20532_ = reg("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20698_().m_20716_().m_20699_(0.6F, 1.8F)); // PLAYER
    public static final EntityType<Villager> f_20492_ = reg("villager", Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F)); // VILLAGER
    public static final EntityType<Zombie> f_20501_ = reg("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F)); // ZOMBIE
    /**
     * Husk is built as a plain Zombie here, and spider, creeper, stray, snow golem, polar bear,
     * cod and salmon as bare classes with none of their Minecraft behaviour.
     */
    public static final EntityType<Zombie> f_20458_ = reg("husk", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F)); // HUSK
    public static final EntityType<Drowned> f_20562_ = reg("drowned", Builder.<Drowned>m_20704_(Drowned::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F)); // DROWNED
    public static final EntityType<PlainMonster> f_20479_ = reg("spider", Builder.<PlainMonster>m_20704_(PlainMonster::new, MobCategory.MONSTER).m_20699_(1.4F, 0.9F)); // SPIDER
    public static final EntityType<PlainMonster> f_20558_ = reg("creeper", Builder.<PlainMonster>m_20704_(PlainMonster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F)); // CREEPER
    public static final EntityType<PlainMonster> f_20481_ = reg("stray", Builder.<PlainMonster>m_20704_(PlainMonster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F)); // STRAY
    public static final EntityType<PlainCreature> f_20528_ = reg("snow_golem", Builder.<PlainCreature>m_20704_(PlainCreature::new, MobCategory.MISC).m_20699_(0.7F, 1.9F)); // SNOW_GOLEM
    public static final EntityType<PlainAnimal> f_20514_ = reg("polar_bear", Builder.<PlainAnimal>m_20704_(PlainAnimal::new, MobCategory.CREATURE).m_20699_(1.4F, 1.4F)); // POLAR_BEAR
    public static final EntityType<PlainFish> f_20519_ = reg("salmon", Builder.<PlainFish>m_20704_(PlainFish::new, MobCategory.WATER_AMBIENT).m_20699_(0.7F, 0.4F)); // SALMON
    public static final EntityType<PlainFish> f_20556_ = reg("cod", Builder.<PlainFish>m_20704_(PlainFish::new, MobCategory.WATER_AMBIENT).m_20699_(0.5F, 0.3F)); // COD

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean serialize, summon, fireImmune;
    private final int clientTrackingRange, updateInterval;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune,
                      EntityDimensions dimensions, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.serialize = serialize;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> reg(String id, Builder<T> builder) {
        return BuiltInRegistries.registerVanilla(BuiltInRegistries.f_256780_, id, builder.m_20712_(id));
    }

    public T m_20615_(Level level) { return factory.m_20721_(this, level); } // create

    /** Creates the entity at the block (bottom centre), finalizes a mob's spawn and adds it to the level. */
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) { // spawn
        T e = m_20615_(level);
        if (e == null) return null;
        // The yaw stays in 0 to 360 rather than being wrapped to -180 to 180 as in Minecraft, and
        // no ambient sound plays after the spawn is finalized.
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        if (e instanceof Mob mob) {
            mob.f_20885_ = mob.m_146908_();
            mob.f_20883_ = mob.m_146908_();
            mob.m_6518_(level, level.m_6436_(pos), reason, null, null);
        }
        level.m_7967_(e);
        return e;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T m_141992_(Entity entity) { return entity.m_6095_() == this ? (T) entity : null; } // tryCast

    public EntityDimensions m_20680_() { return dimensions; } // getDimensions
    public float m_20678_() { return dimensions.f_20377_; } // getWidth
    public float m_20679_() { return dimensions.f_20378_; } // getHeight
    public boolean m_20672_() { return fireImmune; } // fireImmune
    public boolean m_20584_() { return serialize; } // canSerialize
    public boolean m_20654_() { return summon; } // canSummon
    public MobCategory m_20674_() { return category; } // getCategory
    public int m_20681_() { return clientTrackingRange; } // clientTrackingRange
    public int m_20682_() { return updateInterval; } // updateInterval

    public String m_20675_() { // getDescriptionId
        if (descriptionId == null) {
            ResourceLocation id = m_20613_(this);
            // An unregistered type gives entity.unregistered, where Minecraft gives
            // entity.unregistered_sadface, and slashes in the path are kept instead of being
            // turned into dots.
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); } // getDescription

    public static ResourceLocation m_20613_(EntityType<?> type) { return BuiltInRegistries.f_256780_.m_7981_(type); } // getKey

    public static Optional<EntityType<?>> m_20632_(String id) { // byString
        // Minecraft parses the id with tryParse, so a malformed one gives empty; this stub uses
        // the constructor.
        return Optional.ofNullable(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(id)));
    }

    /** Re-creates a saved entity from its "id" and loads the rest of the tag into it. */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) { // create
        return m_20632_(tag.m_128461_("id")).map(t -> t.m_20615_(level)).map(e -> {
            e.m_20258_(tag);
            return (Entity) e;
        });
    }

    @Override public String toString() { return m_20675_(); }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level); // create
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true, summon = true, fireImmune;
        private int clientTrackingRange = 5, updateInterval = 3;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); } // of
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>((t, l) -> null, category); } // createNothing
        public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.m_20395_(width, height); return this; } // sized
        public Builder<T> m_20698_() { serialize = false; return this; } // noSave
        public Builder<T> m_20716_() { summon = false; return this; } // noSummon
        public Builder<T> m_20719_() { fireImmune = true; return this; } // fireImmune
        public Builder<T> m_20702_(int range) { clientTrackingRange = range; return this; } // clientTrackingRange
        public Builder<T> m_20717_(int interval) { updateInterval = interval; return this; } // updateInterval

        public EntityType<T> m_20712_(String id) { // build
            return new EntityType<>(factory, category, serialize, summon, fireImmune, dimensions, clientTrackingRange, updateInterval);
        }
    }

    /** Vanilla hostile mobs the mod only spawns and counts (spider, creeper, stray). */
    public static class PlainMonster extends Monster {
        public PlainMonster(EntityType<? extends PlainMonster> type, Level level) { super(type, level); }
    }

    /** Vanilla creatures the mod only checks for by type (snow golem). */
    public static class PlainCreature extends PathfinderMob {
        public PlainCreature(EntityType<? extends PlainCreature> type, Level level) { super(type, level); }
    }

    /** Vanilla animals the mod only checks for by type (polar bear). */
    public static class PlainAnimal extends Animal {
        public PlainAnimal(EntityType<? extends PlainAnimal> type, Level level) { super(type, level); }
    }

    /** Vanilla fish (cod, salmon) a tsunami washes in. */
    public static class PlainFish extends AbstractFish {
        public PlainFish(EntityType<? extends PlainFish> type, Level level) { super(type, level); }
    }
}
