// Stand-in for the game's NativeImage: a grid of packed pixels, alpha in the top byte.
package com.mojang.blaze3d.platform;

public class NativeImage {
    private final int width;
    private final int[] pixels;

    public NativeImage(int width, int height) {
        this.width = width;
        this.pixels = new int[width * height];
    }

    public int getPixelRGBA(int x, int y) {
        return pixels[x + y * width];
    }

    public void setPixelRGBA(int x, int y, int rgba) {
        pixels[x + y * width] = rgba;
    }
}
