// Stand-in for the game's BakedQuad: four vertices of 8 ints each, x, y, z at 0-2 and u, v at 4-5.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
    private final int[] vertices = new int[32];
    private final Direction direction;
    private final TextureAtlasSprite sprite;

    // The box from..to's face on that side, wound counter-clockwise from outside, UVs by position.
    public BakedQuad(Direction direction, float[] from, float[] to, TextureAtlasSprite sprite) {
        this.direction = direction;
        this.sprite = sprite;
        int axis = direction.getAxis().ordinal(), a = (axis + 1) % 3, b = (axis + 2) % 3;
        // UP, SOUTH and EAST, the faces on the positive side, have odd ordinals.
        boolean positive = direction.ordinal() % 2 == 1;
        for (int i = 0; i < 4; i++) {
            boolean middle = i == 1 || i == 2, last = i >= 2;
            float[] pos = (positive ? to : from).clone();
            pos[a] = (positive ? middle : last) ? to[a] : from[a];
            pos[b] = (positive ? last : middle) ? to[b] : from[b];
            float u = sprite.getU0() + (sprite.getU1() - sprite.getU0()) * pos[a];
            float v = sprite.getV0() + (sprite.getV1() - sprite.getV0()) * pos[b];
            float[] values = {pos[0], pos[1], pos[2], 0, u, v};
            for (int j = 0; j < 6; j++) {
                vertices[i * 8 + j] = Float.floatToRawIntBits(values[j]);
            }
        }
    }

    public int[] getVertices() {
        return vertices;
    }

    public Direction getDirection() {
        return direction;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }
}
