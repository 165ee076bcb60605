/*
 * Exposes the passes list of PostChain, read through sigilsofruin$passes, to code outside that
 * class.
 */
package com.norvino.sigilsofruin.mixin;

import java.util.List;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PostChain.class)
public interface PostChainAccessor {
    @Accessor("passes")
    List<PostPass> sigilsofruin$passes();
}
