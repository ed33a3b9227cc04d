// Stand-in for the game's SpriteContents. In the game the Mixin runtime adds SpriteContentsAccessor
// to it; here it implements the accessor itself.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.ts.assembly.mixin.SpriteContentsAccessor;

public record SpriteContents(String name, int width, int height, NativeImage originalImage) implements SpriteContentsAccessor {
    @Override
    public NativeImage tsassembly$getOriginalImage() {
        return originalImage;
    }
}
