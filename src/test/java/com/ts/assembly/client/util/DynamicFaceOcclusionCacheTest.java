/*
 * Tests DynamicFaceOcclusionCache.isFaceSolidAndOpaque and FaceCullHelper.getRobustQuadDirection
 * against models built with the example's sprite and box helpers. Each test registers states in
 * the models map, which the renderer reads directly, so a model put after installation is what the
 * next uncached query sees. setUp clears the static cache and reinstalls the renderer, because one
 * test swaps the renderer for null partway through.
 */
package com.ts.assembly.client.util;

import static com.ts.assembly.client.util.DynamicFaceOcclusionCache.isFaceSolidAndOpaque;
import static com.ts.assembly.example.FaceQueryExample.box;
import static com.ts.assembly.example.FaceQueryExample.sprite;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ts.assembly.client.model.RuleTileBakedModel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DynamicFaceOcclusionCacheTest {

    private final TextureAtlasSprite stone = sprite("stone");
    private final Map<BlockState, BakedModel> models = new HashMap<>();
    private final BlockRenderDispatcher renderer = new BlockRenderDispatcher(models);

    @BeforeEach
    void setUp() {
        DynamicFaceOcclusionCache.clear();
        Minecraft.getInstance().setBlockRenderer(renderer);
    }

    /**
     * A new Block per call keeps each record state distinct from every other, so no two states
     * share a cached answer.
     */
    private BlockState state(Block block, BakedModel model) {
        BlockState state = new BlockState(block, false);
        models.put(state, model);
        return state;
    }

    @Test
    void opaqueCubeIsSolidOnEveryFaceAlsoWhenWrapped() {
        BlockState cube = state(new Block(), box(1, stone));
        // Two RuleTileBakedModel layers must answer the same way as the bare box.
        BlockState wrapped = state(new Block(), new RuleTileBakedModel(new RuleTileBakedModel(box(1, stone))));
        for (Direction face : Direction.values()) {
            assertTrue(isFaceSolidAndOpaque(cube, face));
            assertTrue(isFaceSolidAndOpaque(wrapped, face));
        }
    }

    @Test
    void answerStaysCachedUntilClear() {
        BlockState cube = state(new Block(), box(1, stone));
        assertTrue(isFaceSolidAndOpaque(cube, UP));
        models.put(cube, box(1, sprite("glass", 3, 3)));
        assertTrue(isFaceSolidAndOpaque(cube, UP));
        DynamicFaceOcclusionCache.clear();
        // Only after clear is the glass model read, and its clear texel at (3, 3) is sampled by
        // every face.
        assertFalse(isFaceSolidAndOpaque(cube, UP));
    }

    @Test
    void doorAirNullFaceAndUnreadyAreNotSolid() {
        BlockState air = new BlockState(new Block(), true), cube = state(new Block(), box(1, stone));
        // Air gets a full stone model, so only isAir can make its answer false.
        models.put(air, box(1, stone));
        assertFalse(isFaceSolidAndOpaque(state(new DoorBlock(), box(1, stone)), UP));
        assertFalse(isFaceSolidAndOpaque(air, UP));
        assertFalse(isFaceSolidAndOpaque(cube, null));
        // Without a renderer the answer is UNREADY, which is not cached.
        Minecraft.getInstance().setBlockRenderer(null);
        assertFalse(isFaceSolidAndOpaque(cube, UP));
        Minecraft.getInstance().setBlockRenderer(renderer);
        // The answer is true again once the renderer is back, so the earlier false answer was not
        // kept.
        assertTrue(isFaceSolidAndOpaque(cube, UP));
    }

    @Test
    void onlyFlushFullyCoveringOpaqueQuadsMakeAFaceSolid() {
        BlockState slab = state(new Block(), box(0.5f, stone));
        assertTrue(isFaceSolidAndOpaque(slab, DOWN));
        // The slab top is keyed under null, so UP has no quads; NORTH's quad reaches only to y
        // 0.5.
        assertFalse(isFaceSolidAndOpaque(slab, UP));
        assertFalse(isFaceSolidAndOpaque(slab, NORTH));
        // Each half of the top shows half of its sprite; texel (0, 15) lies in the half for x > 0.5.
        TextureAtlasSprite clear = sprite("clear", 0, 15);
        assertTrue(isFaceSolidAndOpaque(state(new Block(), halves(clear, stone)), UP));
        assertFalse(isFaceSolidAndOpaque(state(new Block(), halves(stone, clear)), UP));
        BakedQuad west = halves(stone, stone).getQuads(null, UP, null).get(0);
        // Two copies of the west half still cover only x 0 to 0.5, so a duplicate quad adds no
        // coverage.
        assertFalse(isFaceSolidAndOpaque(state(new Block(), (s, side, rand) -> List.of(west, west)), UP));
    }

    private static BakedModel halves(TextureAtlasSprite west, TextureAtlasSprite east) {
        List<BakedQuad> quads = List.of(new BakedQuad(UP, new float[] {0, 1, 0}, new float[] {0.5f, 1, 1}, west),
                new BakedQuad(UP, new float[] {0.5f, 1, 0}, new float[] {1, 1, 1}, east));
        return (state, side, rand) -> side == UP ? quads : List.of();
    }

    @Test
    void quadFacesTheNormalsLargestAxisOrElseItsBakedDirection() {
        BakedQuad north = new BakedQuad(NORTH, new float[] {0, 0, 0}, new float[] {1, 1, 1}, stone);
        // The corners lie on x = 0 and the normal's x term dominates, so WEST overrides the baked
        // NORTH. An all-zero normal falls back to NORTH.
        assertEquals(WEST, FaceCullHelper.getRobustQuadDirection(north, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, -2, 0.5f, 0));
        assertEquals(NORTH, FaceCullHelper.getRobustQuadDirection(north, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
    }
}
