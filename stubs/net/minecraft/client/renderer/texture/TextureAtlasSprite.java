// Stand-in for the game's TextureAtlasSprite: a sprite's contents and its UV bounds in the atlas.
package net.minecraft.client.renderer.texture;

public record TextureAtlasSprite(SpriteContents contents, float getU0, float getU1, float getV0, float getV1) {
}
