// Stand-in for the game's Minecraft: the client, whose block renderer is null until it is set up.
package net.minecraft.client;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private BlockRenderDispatcher blockRenderer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public void setBlockRenderer(BlockRenderDispatcher blockRenderer) {
        this.blockRenderer = blockRenderer;
    }
}
