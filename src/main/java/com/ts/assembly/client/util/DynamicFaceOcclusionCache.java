/*
 * Decides whether one face of a block state is fully covered by opaque geometry, and caches the
 * answer per state and face. isFaceSolidAndOpaque checks a concurrent map keyed by state id and
 * face; on a miss, evaluateFace takes the block model (unwrapping RuleTileBakedModel). It keeps
 * quads that point toward the face and lie flush on the block boundary, and returns TRANSPARENT as
 * soon as one of their sprite regions has a non-opaque pixel. Otherwise it sums their union area
 * through calculateQuadArea and unionArea. Results that cannot be computed yet are not stored, so
 * they are retried, and clear drops every stored result.
 */
package com.ts.assembly.client.util;

import com.mojang.blaze3d.platform.NativeImage;
import com.ts.assembly.TsAssemblyMod;
import com.ts.assembly.client.config.TsAssemblyClientConfig;
import com.ts.assembly.client.model.RuleTileBakedModel;
import com.ts.assembly.mixin.SpriteContentsAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

public class DynamicFaceOcclusionCache {

    /**
     * UNREADY means some data was missing; it is returned but never cached, so the face reads as
     * not solid for now and is evaluated again on the next call.
     */
    private enum EvaluationResult {
        SOLID,
        TRANSPARENT,
        UNREADY
    }

    private static final float EPSILON = 0.001f;

    /**
     * Each thread gets its own fixed-seed random, so models that pick quads at random give the
     * same quads on every evaluation without sharing one RandomSource across threads.
     */
    private static final ThreadLocal<RandomSource> THREAD_LOCAL_RANDOM = ThreadLocal.withInitial(() -> RandomSource.create(42));

    /**
     * Values are only STATUS_SOLID or STATUS_TRANSPARENT; two threads missing at once both
     * evaluate and store the same result.
     */
    private static final ConcurrentHashMap<Integer, Byte> CACHE = new ConcurrentHashMap<>();

    private static final byte STATUS_SOLID = 1;
    private static final byte STATUS_TRANSPARENT = 2;

    public static void clear() {
        CACHE.clear();
    }

    /**
     * Returns true only for a SOLID result, cached or fresh; null input, air, doors and an UNREADY
     * evaluation all give false.
     */
    public static boolean isFaceSolidAndOpaque(BlockState state, Direction face) {
        if (state == null || state.isAir() || face == null) {
            return false;
        }

        // Doors are never treated as solid faces; they are rejected before any cache/model evaluation.
        if (state.getBlock() instanceof DoorBlock) {
            return false;
        }

        // Key packs the block state id with the face ordinal in the low 3 bits
        int stateId = Block.getId(state);
        // Direction ordinals 0..5 fit in the low three bits; for example, state id 5 with NORTH
        // (ordinal 2) gives 5 << 3 | 2 = 42.
        int key = (stateId << 3) | face.ordinal();

        Byte status = CACHE.get(key);
        if (status != null) {
            // Any cached value other than STATUS_SOLID is the transparent marker.
            return status == STATUS_SOLID;
        }

        EvaluationResult res = evaluateFace(state, face);
        if (res == EvaluationResult.SOLID) {
            CACHE.put(key, STATUS_SOLID);
            return true;
        } else if (res == EvaluationResult.TRANSPARENT) {
            CACHE.put(key, STATUS_TRANSPARENT);
            return false;
        }

        // Reached only for UNREADY, which is deliberately left out of the cache.
        return false;
    }

    private static EvaluationResult evaluateFace(BlockState state, Direction face) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getBlockRenderer() == null) {
            TsAssemblyMod.LOGGER.warn("[TsAssembly-Debug] evaluateFace UNREADY: BlockRenderer is null for {}", state);
            return EvaluationResult.UNREADY;
        }
        
        BakedModel model = mc.getBlockRenderer().getBlockModel(state);
        if (model == null) {
            TsAssemblyMod.LOGGER.warn("[TsAssembly-Debug] evaluateFace UNREADY: Model is null for {}", state);
            return EvaluationResult.UNREADY;
        }
        
        // Unwrap RuleTileBakedModel to evaluate the vanilla model
        while (model instanceof RuleTileBakedModel rtbm) {
            model = rtbm.getVanillaModel();
        }

        RandomSource rand = THREAD_LOCAL_RANDOM.get();

        // Quads culled to this side come first; if the model has none, its unculled quads are
        // searched instead, and the direction filter below picks the relevant ones.
        List<BakedQuad> quads = model.getQuads(state, face, rand);
        if (quads.isEmpty()) {
            quads = model.getQuads(state, null, rand);
        }

        // An empty model is treated as not ready rather than transparent, so it is evaluated again
        // later.
        if (quads.isEmpty()) {
            TsAssemblyMod.LOGGER.warn("[TsAssembly-Debug] evaluateFace UNREADY: quads empty for {} face {}", state, face);
            return EvaluationResult.UNREADY;
        }

        float totalArea = 0.0f;
        List<float[]> counted = new ArrayList<>();

        for (BakedQuad quad : quads) {
            int[] v = quad.getVertices();
            // Each vertex takes 8 ints, position at offsets 0..2 and UV at 4..5, so a full quad
            // needs 32; shorter data is skipped.
            if (v.length < 32)
                continue;

            float x0 = Float.intBitsToFloat(v[0]), y0 = Float.intBitsToFloat(v[1]), z0 = Float.intBitsToFloat(v[2]);
            float x1 = Float.intBitsToFloat(v[8]), y1 = Float.intBitsToFloat(v[9]), z1 = Float.intBitsToFloat(v[10]);
            float x2 = Float.intBitsToFloat(v[16]), y2 = Float.intBitsToFloat(v[17]), z2 = Float.intBitsToFloat(v[18]);
            float x3 = Float.intBitsToFloat(v[24]), y3 = Float.intBitsToFloat(v[25]), z3 = Float.intBitsToFloat(v[26]);

            // Newell's method gives an unnormalised normal from the four corners, which the helper
            // uses along with the corners to decide the quad's direction.
            float nx = (y0 - y1) * (z0 + z1) + (y1 - y2) * (z1 + z2) + (y2 - y3) * (z2 + z3) + (y3 - y0) * (z3 + z0);
            float ny = (z0 - z1) * (x0 + x1) + (z1 - z2) * (x1 + x2) + (z2 - z3) * (x2 + x3) + (z3 - z0) * (x3 + x0);
            float nz = (x0 - x1) * (y0 + y1) + (x1 - x2) * (y1 + y2) + (x2 - x3) * (y2 + y3) + (x3 - x0) * (y3 + y0);

            Direction qDir = FaceCullHelper.getRobustQuadDirection(quad, x0, y0, z0, x1, y1, z1, x2, y2, z2, x3, y3, z3, nx, ny, nz);
            if (qDir != face)
                continue;

            // Inset quads on the right side do not cover the face, so they add no area.
            if (!FaceCullHelper.isQuadFlushWithBoundary(x0, y0, z0, x1, y1, z1, x2, y2, z2, x3, y3, z3, face))
                continue;

            TextureAtlasSprite sprite = quad.getSprite();
            if (sprite != null) {
                // A null result means the sprite image is not available, which makes the whole
                // face UNREADY; one qualifying quad with transparency makes the face TRANSPARENT
                // whatever the total area.
                Boolean hasTrans = hasTransparentPixels(quad, sprite);
                if (hasTrans == null) {
                    TsAssemblyMod.LOGGER.warn("[TsAssembly-Debug] evaluateFace UNREADY: NativeImage is null for sprite {} (block: {})", sprite.contents().name(), state);
                    return EvaluationResult.UNREADY;
                }
                if (hasTrans) {
                    return EvaluationResult.TRANSPARENT;
                }
            }

            // Quads without a sprite are counted for area without a pixel check.
            totalArea += calculateQuadArea(quad, face, counted);
        }

        // Areas are in block units, so a fully covered face sums to 1.0 and EPSILON absorbs float
        // error. Overlaps count once, so two quads on the same half give 0.5.
        boolean isSolid = totalArea >= (1.0f - EPSILON);
        if (!isSolid) {
            // Logged only when the client debug option is on.
            if (TsAssemblyClientConfig.debug())
                TsAssemblyMod.LOGGER.debug("[TsAssembly-Debug] evaluateFace TRANSPARENT: area {} < 1.0 for {} face {}", totalArea, state, face);
        }
        return isSolid ? EvaluationResult.SOLID : EvaluationResult.TRANSPARENT;
    }

    /**
     * Area of the quad's bounding rectangle projected onto the face plane, less what the counted
     * rectangles cover; it is then counted. For example, corners spanning x 0..1 and z 0..0.5 on
     * a Y face give 0.5, and 0 a second time.
     */
    private static float calculateQuadArea(BakedQuad quad, Direction face, List<float[]> counted) {
        int[] v = quad.getVertices();
        if (v.length < 32)
            return 0;

        float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE;
        float minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;

        for (int i = 0; i < 4; i++) {
            int off = i * 8;
            float x = Float.intBitsToFloat(v[off + 0]);
            float y = Float.intBitsToFloat(v[off + 1]);
            float z = Float.intBitsToFloat(v[off + 2]);

            float a = 0, b = 0;
            // Projects onto the two axes in the face plane: Y faces use x,z; Z faces use x,y; X
            // faces use y,z.
            switch (face.getAxis()) {
                case Y -> {
                    a = x;
                    b = z;
                }
                case Z -> {
                    a = x;
                    b = y;
                }
                case X -> {
                    a = y;
                    b = z;
                }
            }

            minA = Math.min(minA, a);
            maxA = Math.max(maxA, a);
            minB = Math.min(minB, b);
            maxB = Math.max(maxB, b);
        }

        // counted is shared by every quad in one evaluation, so only the area this rectangle adds
        // beyond earlier ones is returned.
        float before = unionArea(counted);
        counted.add(new float[] {minA, maxA, minB, maxB});
        return unionArea(counted) - before;
    }

    /** Area of the union of rectangles {minA, maxA, minB, maxB}: each cell between edges counts once. */
    private static float unionArea(List<float[]> rects) {
        // Both edge lists are sorted to form a grid of cells. Each cell that lies inside some
        // rectangle adds its area once, because of the break. For example, {0,1,0,0.5} and
        // {0,1,0.5,1} give 0.5 + 0.5 = 1, and zero-width cells add 0. An empty list gives 0.
        float[] as = new float[rects.size() * 2], bs = new float[as.length];
        for (int i = 0; i < as.length; i++) {
            as[i] = rects.get(i / 2)[i % 2];
            bs[i] = rects.get(i / 2)[2 + i % 2];
        }
        Arrays.sort(as);
        Arrays.sort(bs);
        float area = 0;
        for (int i = 1; i < as.length; i++)
            for (int j = 1; j < bs.length; j++)
                for (float[] r : rects)
                    if (r[0] <= as[i - 1] && as[i] <= r[1] && r[2] <= bs[j - 1] && bs[j] <= r[3]) {
                        area += (as[i] - as[i - 1]) * (bs[j] - bs[j - 1]);
                        break;
                    }
        return area;
    }

    private static Boolean hasTransparentPixels(BakedQuad quad, TextureAtlasSprite sprite) {
        SpriteContents contents = sprite.contents();
        // The unstitched original image comes through the mixin accessor, and null is passed up as
        // "unknown" rather than as an answer.
        NativeImage image = ((SpriteContentsAccessor) contents).tsassembly$getOriginalImage();
        
        if (image == null) {
            return null;
        }

        int spriteWidth = contents.width();
        int spriteHeight = contents.height();

        int[] v = quad.getVertices();
        // Short vertex data is reported as opaque.
        if (v.length < 32) return false;

        float uMin = Float.MAX_VALUE, uMax = -Float.MAX_VALUE;
        float vMin = Float.MAX_VALUE, vMax = -Float.MAX_VALUE;

        // Collects the bounding box of the four vertex UVs, which sit at offsets 4 and 5 in each
        // vertex.
        for (int i = 0; i < 4; i++) {
            int offset = i * 8;
            float u = Float.intBitsToFloat(v[offset + 4]);
            float valV = Float.intBitsToFloat(v[offset + 5]);

            uMin = Math.min(uMin, u);
            uMax = Math.max(uMax, u);
            vMin = Math.min(vMin, valV);
            vMax = Math.max(vMax, valV);
        }

        float u0 = sprite.getU0();
        float u1 = sprite.getU1();
        float v0 = sprite.getV0();
        float v1 = sprite.getV1();

        float deltaU = u1 - u0;
        float deltaV = v1 - v0;
        // A sprite with no UV extent cannot be sampled and is reported as opaque.
        if (Math.abs(deltaU) < 1e-6f || Math.abs(deltaV) < 1e-6f) return false;

        // Atlas UVs become fractions of this sprite, clamped to 0..1, so UVs outside the sprite
        // sample its edge pixels.
        float relUMin = Math.max(0, Math.min(1, (uMin - u0) / deltaU));
        float relUMax = Math.max(0, Math.min(1, (uMax - u0) / deltaU));
        float relVMin = Math.max(0, Math.min(1, (vMin - v0) / deltaV));
        float relVMax = Math.max(0, Math.min(1, (vMax - v0) / deltaV));

        // Example: sprite U 0.25..0.375 and quad U 0.25..0.3125 on a 16 px wide sprite give a
        // relative span of 0..0.5 and columns 0..7 inclusive.
        int pxStart = Math.max(0, (int) Math.floor(Math.min(relUMin, relUMax) * spriteWidth));
        // The max with pxStart keeps at least one column even when the UV span has zero width; the
        // same holds for rows below.
        int pxEnd = Math.min(spriteWidth - 1, Math.max(pxStart, (int) Math.ceil(Math.max(relUMin, relUMax) * spriteWidth) - 1));
        int pyStart = Math.max(0, (int) Math.floor(Math.min(relVMin, relVMax) * spriteHeight));
        int pyEnd = Math.min(spriteHeight - 1, Math.max(pyStart, (int) Math.ceil(Math.max(relVMin, relVMax) * spriteHeight) - 1));

        for (int y = pyStart; y <= pyEnd; y++) {
            for (int x = pxStart; x <= pxEnd; x++) {
                int pixel = image.getPixelRGBA(x, y);
                // Alpha is the top byte of the packed pixel, and any value below 255, even partly
                // translucent, counts as transparent.
                int alpha = (pixel >> 24) & 0xFF;
                if (alpha < 255) {
                    return true;
                }
            }
        }

        // Every sampled pixel in the quad's UV rectangle was fully opaque.
        return false;
    }

}
