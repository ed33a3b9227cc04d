// Stand-in for the game's DoorBlock.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
}
