// Stand-in for the game's Block: numbers each state in the order it is first asked for.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private static final Map<BlockState, Integer> IDS = new HashMap<>();

    public static synchronized int getId(BlockState state) {
        return IDS.computeIfAbsent(state, s -> IDS.size());
    }
}
