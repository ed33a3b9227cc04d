/*
 * Geometry helpers over a quad's four corners in block units, 0 to 1. One picks the side a quad
 * faces from its normal; the other tests whether all corners lie on that side's outer plane.
 */
package com.ts.assembly.client.util;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;

public class FaceCullHelper {

    /**
     * This is a tolerance in block units: a corner at y = 0.9995 counts as on the UP plane, but
     * one at 0.998 does not.
     */
    private static final float EPSILON = 0.001f;

    /**
     * The side of the normal's largest axis; a degenerate quad keeps its baked direction.
     */
    public static Direction getRobustQuadDirection(BakedQuad quad, float x0, float y0, float z0, float x1, float y1, float z1,
            float x2, float y2, float z2, float x3, float y3, float z3, float nx, float ny, float nz) {
        float ax = Math.abs(nx), ay = Math.abs(ny), az = Math.abs(nz);
        if (Math.max(ax, Math.max(ay, az)) < 1e-6f) {
            return quad.getDirection();
        }
        // Ties go to x, then to y. A normal of (-2, 0.5, 0) yields WEST, whatever the baked
        // direction.
        if (ax >= ay && ax >= az) {
            return nx > 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return ny > 0 ? Direction.UP : Direction.DOWN;
        }
        return nz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * True when all four corners lie on the block's boundary plane of the face.
     */
    public static boolean isQuadFlushWithBoundary(float x0, float y0, float z0, float x1, float y1, float z1,
            float x2, float y2, float z2, float x3, float y3, float z3, Direction face) {
        // Only the coordinate across the face is checked, so a quad covering just part of a face
        // can still be flush. A null face makes the switch throw NullPointerException.
        return switch (face) {
            case DOWN -> onPlane(0, y0, y1, y2, y3);
            case UP -> onPlane(1, y0, y1, y2, y3);
            case NORTH -> onPlane(0, z0, z1, z2, z3);
            case SOUTH -> onPlane(1, z0, z1, z2, z3);
            case WEST -> onPlane(0, x0, x1, x2, x3);
            case EAST -> onPlane(1, x0, x1, x2, x3);
        };
    }

    private static boolean onPlane(float plane, float a, float b, float c, float d) {
        return Math.abs(a - plane) < EPSILON && Math.abs(b - plane) < EPSILON
                && Math.abs(c - plane) < EPSILON && Math.abs(d - plane) < EPSILON;
    }

}
