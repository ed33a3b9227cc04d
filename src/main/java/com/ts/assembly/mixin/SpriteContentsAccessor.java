/*
 * Mixin accessor that exposes the originalImage field of SpriteContents, so mod code can read a
 * sprite's source pixels.
 */
package com.ts.assembly.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SpriteContents.class)
public interface SpriteContentsAccessor {

    @Accessor("originalImage")
    NativeImage tsassembly$getOriginalImage();

}
