/*
 * Declares the mod's block entity types in a deferred register. Each entry pairs a block entity
 * constructor with the block or blocks it may be attached to. The supplier lambdas run only when
 * the register fires, so the referenced block registry objects must be resolvable by then. The
 * sigil type is the only one built over several blocks, gathered from ModBlocks.allSigils.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.blockentity.BlastDoorBlockEntity;
import com.norvino.sigilsofruin.blockentity.BoundChainBlockEntity;
import com.norvino.sigilsofruin.blockentity.SeismographBlockEntity;
import com.norvino.sigilsofruin.blockentity.SigilBlockEntity;
import com.norvino.sigilsofruin.blockentity.SirenBlockEntity;
import com.norvino.sigilsofruin.blockentity.VolcanicVentBlockEntity;
import com.norvino.sigilsofruin.blockentity.WardBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {

    /**
     * The string is the registry namespace, so each entry's id becomes sigilsofruin plus the name
     * given to register.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.f_256922_, "sigilsofruin");

    /**
     * Resolves every sigil supplier into a Block array when this entry is built, so one type
     * serves all sigil blocks, and any sigil added to allSigils is covered without a new entry.
     */
    public static final RegistryObject<BlockEntityType<SigilBlockEntity>> SIGIL =
            BLOCK_ENTITIES.register("sigil", () -> BlockEntityType.Builder
                    .m_155273_(SigilBlockEntity::new,
                            ModBlocks.allSigils().stream().map(Supplier::get).toArray(Block[]::new))
                    .m_58966_(null));

    /**
     * The stored id is "warding_stone", not the field name WARD; renaming the string changes the
     * type's id, while renaming the field does not.
     */
    public static final RegistryObject<BlockEntityType<WardBlockEntity>> WARD =
            BLOCK_ENTITIES.register("warding_stone", () -> BlockEntityType.Builder
                    .m_155273_(WardBlockEntity::new, ModBlocks.WARDING_STONE.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<SirenBlockEntity>> SIREN =
            BLOCK_ENTITIES.register("disaster_siren", () -> BlockEntityType.Builder
                    .m_155273_(SirenBlockEntity::new, ModBlocks.DISASTER_SIREN.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<SeismographBlockEntity>> SEISMOGRAPH =
            BLOCK_ENTITIES.register("seismograph", () -> BlockEntityType.Builder
                    .m_155273_(SeismographBlockEntity::new, ModBlocks.SEISMOGRAPH.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<VolcanicVentBlockEntity>> VOLCANIC_VENT =
            BLOCK_ENTITIES.register("volcanic_vent", () -> BlockEntityType.Builder
                    .m_155273_(VolcanicVentBlockEntity::new, ModBlocks.VOLCANIC_VENT.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<BlastDoorBlockEntity>> BLAST_DOOR =
            BLOCK_ENTITIES.register("blast_door", () -> BlockEntityType.Builder
                    .m_155273_(BlastDoorBlockEntity::new, ModBlocks.BLAST_DOOR.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<BoundChainBlockEntity>> BOUND_CHAIN =
            BLOCK_ENTITIES.register("bound_chain", () -> BlockEntityType.Builder
                    .m_155273_(BoundChainBlockEntity::new, ModBlocks.BOUND_CHAIN.get())
                    .m_58966_(null));

    /**
     * Never instantiated; the class only holds the static registry fields.
     */
    private ModBlockEntities() {}
}
