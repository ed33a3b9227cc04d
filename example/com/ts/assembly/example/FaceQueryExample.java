/*
 * Runs isFaceSolidAndOpaque against a small hand-built client. sprite builds opaque-or-clear
 * textures, box builds block models from them, and main installs a BlockRenderDispatcher on the
 * Minecraft singleton over a mutable state-to-model map, then prints the six answers for each
 * state. The dispatcher reads that same map, so main can later swap a model in place. The cube's
 * line prints unchanged until DynamicFaceOcclusionCache.clear() runs, which is why the steps go
 * swap, print, clear, print.
 */
package com.ts.assembly.example;

import com.mojang.blaze3d.platform.NativeImage;
import com.ts.assembly.client.util.DynamicFaceOcclusionCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Plays the game's part: sets up block models, then asks which faces are solid. */
public class FaceQueryExample {

    public static void main(String[] args) {
        TextureAtlasSprite stone = sprite("stone"), glass = sprite("glass", 3, 3);
        BlockState cube = new BlockState(new Block(), false), glassCube = new BlockState(new Block(), false);
        BlockState slab = new BlockState(new Block(), false), door = new BlockState(new DoorBlock(), false);
        // The map is copied into a HashMap because Map.of is immutable and the later model swap
        // must put into it.
        Map<BlockState, BakedModel> models = new HashMap<>(Map.of(cube, box(1, stone), glassCube, box(1, glass),
                slab, box(0.5f, stone), door, box(1, stone)));
        Minecraft.getInstance().setBlockRenderer(new BlockRenderDispatcher(models));

        print("cube", cube);
        print("glass cube", glassCube);
        print("slab", slab);
        print("door", door);

        // This keeps the same key with a new model. The glass sprite has a clear texel at (3, 3),
        // so only a fresh lookup can see it.
        models.put(cube, box(1, glass));
        print("cube, glass model, cached", cube);
        DynamicFaceOcclusionCache.clear();
        print("cube, after clear()", cube);
    }

    /** A 16 x 16 sprite in a 64 x 64 atlas, opaque but for the texels given as x, y pairs. */
    public static TextureAtlasSprite sprite(String name, int... transparent) {
        NativeImage image = new NativeImage(16, 16);
        for (int i = 0; i < 256; i++) {
            // i walks all 256 texels row by row; for example, i = 17 sets (1, 1). Full alpha makes
            // each texel opaque.
            image.setPixelRGBA(i % 16, i / 16, 0xFFFFFFFF);
        }
        // Values are read as x, y pairs, so their count must be even; a lone trailing value makes
        // transparent[i + 1] throw.
        for (int i = 0; i < transparent.length; i += 2) {
            image.setPixelRGBA(transparent[i], transparent[i + 1], 0x00FFFFFF);
        }
        return new TextureAtlasSprite(new SpriteContents(name, 16, 16, image), 0.5f, 0.75f, 0.25f, 0.5f);
    }

    /** A box from the floor up to height, each quad kept by its cull face: none for a top below 1. */
    public static BakedModel box(float height, TextureAtlasSprite sprite) {
        Map<Direction, List<BakedQuad>> quads = new HashMap<>();
        for (Direction face : Direction.values()) {
            // A top below full height is not on the block's boundary, so it goes under the null
            // key, which getQuads returns for side null. With height 0.5 the model therefore has
            // no quads for UP.
            quads.computeIfAbsent(face == Direction.UP && height < 1 ? null : face, f -> new ArrayList<>())
                    .add(new BakedQuad(face, new float[] {0, 0, 0}, new float[] {1, height, 1}, sprite));
        }
        return (state, side, rand) -> quads.getOrDefault(side, List.of());
    }

    private static void print(String name, BlockState state) {
        StringBuilder line = new StringBuilder(name + ":");
        for (Direction face : Direction.values()) {
            line.append(' ').append(face).append('=').append(DynamicFaceOcclusionCache.isFaceSolidAndOpaque(state, face));
        }
        System.out.println(line);
    }
}
