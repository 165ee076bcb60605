/*
 * Builds sounds.json from ModSounds.specs(). Each spec becomes one sound event with the subtitle
 * key subtitles.sigilsofruin.<name>, made up of layers that each replay another sound event at its
 * own pitch and volume.
 */
package com.norvino.sigilsofruin.datagen;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.registry.ModSounds;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.common.data.SoundDefinition;
import net.minecraftforge.common.data.SoundDefinitionsProvider;

public class ModSoundDefinitions extends SoundDefinitionsProvider {

    public ModSoundDefinitions(PackOutput output, ExistingFileHelper helper) {
        super(output, "sigilsofruin", helper);
    }

    @Override
    public void registerSounds() {
        for (ModSounds.Spec spec : ModSounds.specs()) {
            SoundDefinition def = definition().subtitle("subtitles.sigilsofruin." + spec.name());
            for (ModSounds.Layer layer : spec.layers()) {
                // EVENT type means the entry plays another sound event. ResourceLocation.parse
                // throws on a malformed location, which stops generation.
                def.with(sound(ResourceLocation.parse(layer.vanillaEvent()), SoundDefinition.SoundType.EVENT)
                        .pitch(layer.pitch()).volume(layer.volume()));
            }
            add(SigilsOfRuin.id(spec.name()), def);
        }
    }
}
