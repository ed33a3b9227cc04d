// Stand-in for the game's BlockRenderDispatcher: gives the model set for a state, null where none is.
package net.minecraft.client.renderer.block;

import java.util.Map;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final Map<BlockState, BakedModel> models;

    public BlockRenderDispatcher(Map<BlockState, BakedModel> models) {
        this.models = models;
    }

    public BakedModel getBlockModel(BlockState state) {
        return models.get(state);
    }
}
