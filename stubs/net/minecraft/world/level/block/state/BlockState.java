// Stand-in for the game's BlockState: a state of a block, air or not.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block getBlock, boolean isAir) {
}
