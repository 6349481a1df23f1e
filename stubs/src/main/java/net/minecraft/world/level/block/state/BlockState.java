// Stand-in for Minecraft 1.21.1 (not the real game): a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean isAir() { return block.properties().air; }
    public boolean canBeReplaced() { return block.properties().replaceable; }
    /**
     * Only the block's liquid flag decides here, unlike the game, where the block's own fluid
     * state for this state answers, so a waterlogged state would report water.
     */
    public FluidState getFluidState() { return block.properties().liquid ? FluidState.WATER : FluidState.EMPTY; }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.properties().destroyTime; }

    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block + ", it is not an allowed value");
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, value);
        return block.getStateDefinition().state(next);
    }

    public BlockState rotate(Rotation rotation) { return block.rotate(this, rotation); }

    /** A right-click on this block with an empty hand. */
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "[", "]");
        values.forEach((p, v) -> j.add(p.getName() + "=" + ((Property) p).getName((Comparable) v)));
        return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}" + (values.isEmpty() ? "" : j.toString());
    }
}
