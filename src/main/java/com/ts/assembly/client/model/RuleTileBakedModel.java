/*
 * Delegates every getQuads call to the model it wraps and hands that model out through
 * getVanillaModel, so callers can unwrap it. Wrappers may nest, and the tests expect a
 * twice-wrapped box to give the same face answers as the bare one.
 */
package com.ts.assembly.client.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Wraps the vanilla model of a block; its quads are the vanilla model's.
 */
public class RuleTileBakedModel implements BakedModel {

    private final BakedModel vanillaModel;

    public RuleTileBakedModel(BakedModel vanillaModel) {
        this.vanillaModel = vanillaModel;
    }

    public BakedModel getVanillaModel() {
        return vanillaModel;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
        return vanillaModel.getQuads(state, side, rand);
    }

}
