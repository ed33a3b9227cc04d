// Stand-in for the game's BlockState: a state of a block, air or not.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;
    private final boolean air;

    public BlockState(Block block, boolean air) {
        this.block = block;
        this.air = air;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return air;
    }
}
