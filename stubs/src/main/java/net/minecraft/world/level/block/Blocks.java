// Stand-in for Minecraft 1.21.1 (not the real game): the vanilla blocks the mod names, with the state properties it sets on them.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * Every block here except the chest, barrel and crops is a plain Block, so none has the game's own
 * block class or its behaviour, such as doors opening or furnaces smelting.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().replaceable(), List.of()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5f, 6f), List.of()));
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of().strength(3f, 6f), List.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5f), List.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6f), List.of()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1f, 3600000f), List.of()));
    /**
     * A plain block with no level property here; the game's water is a liquid block whose state
     * carries a level from 0 to 15.
     */
    public static final Block WATER = register("water", new Block(Properties.of().strength(100f).replaceable().liquid(), List.of()));
    public static final Block REINFORCED_DEEPSLATE = register("reinforced_deepslate", new Block(Properties.of().strength(55f, 1200f), List.of()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50f, 1200f), List.of()));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", new Block(Properties.of().strength(3.5f, 6f), List.of()));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", new Block(Properties.of().strength(3.5f, 6f), List.of()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Properties.of().strength(1.5f, 6f), List.of()));
    public static final Block GRAY_CONCRETE = register("gray_concrete", new Block(Properties.of().strength(1.8f), List.of()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().strength(5f, 6f), List.of()));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(Properties.of().strength(2f, 6f), List.of()));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block(Properties.of().strength(1.5f, 6f), List.of()));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", new Block(Properties.of().strength(1.5f, 6f), List.of()));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", new Block(Properties.of().strength(2f, 6f), List.of()));
    public static final Block BLACK_CONCRETE = register("black_concrete", new Block(Properties.of().strength(1.8f), List.of()));
    public static final Block RED_CONCRETE = register("red_concrete", new Block(Properties.of().strength(1.8f), List.of()));
    public static final Block WHITE_CONCRETE = register("white_concrete", new Block(Properties.of().strength(1.8f), List.of()));
    public static final Block YELLOW_CONCRETE = register("yellow_concrete", new Block(Properties.of().strength(1.8f), List.of()));
    public static final Block BLACK_STAINED_GLASS = register("black_stained_glass", new Block(Properties.of().strength(0.3f), List.of()));
    public static final Block LIGHT_GRAY_STAINED_GLASS = register("light_gray_stained_glass", new Block(Properties.of().strength(0.3f), List.of()));
    /**
     * The pane, the iron bars and the spruce fence carry no side properties here, while the game's
     * have north, east, south, west and waterlogged, set from their neighbours.
     */
    public static final Block WHITE_STAINED_GLASS_PANE = register("white_stained_glass_pane", new Block(Properties.of().strength(0.3f), List.of()));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3f), List.of()));
    public static final Block IRON_BARS = register("iron_bars", new Block(Properties.of().strength(5f, 6f), List.of()));
    public static final Block BOOKSHELF = register("bookshelf", new Block(Properties.of().strength(1.5f), List.of()));
    /**
     * The brewing stand, composter, daylight detector, jukebox and note block have no state
     * properties here; in the game they carry bottle flags, a fill level, power and inversion, a
     * record flag, and instrument, note and power.
     */
    public static final Block BREWING_STAND = register("brewing_stand", new Block(Properties.of().strength(0.5f), List.of()));
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", new Block(Properties.of().strength(2.5f), List.of()));
    public static final Block COMPOSTER = register("composter", new Block(Properties.of().strength(0.6f), List.of()));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of().strength(2.5f), List.of()));
    public static final Block DAYLIGHT_DETECTOR = register("daylight_detector", new Block(Properties.of().strength(0.2f), List.of()));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block(Properties.of().strength(5f, 1200f), List.of()));
    public static final Block FLOWERING_AZALEA = register("flowering_azalea", new Block(Properties.of(), List.of()));
    public static final Block JUKEBOX = register("jukebox", new Block(Properties.of().strength(2f, 6f), List.of()));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().strength(0.1f), List.of()));
    public static final Block NOTE_BLOCK = register("note_block", new Block(Properties.of().strength(0.8f), List.of()));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(Properties.of().strength(0.3f).lightLevel(s -> 15), List.of()));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(Properties.of().strength(1f).lightLevel(s -> 15), List.of()));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(Properties.of().strength(2.5f), List.of()));
    public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of().strength(0.5f), List.of()));
    public static final Block SPRUCE_FENCE = register("spruce_fence", new Block(Properties.of().strength(2f, 3f), List.of()));
    public static final Block WAXED_CUT_COPPER = register("waxed_cut_copper", new Block(Properties.of().strength(3f, 6f), List.of()));
    public static final Block ANVIL = register("anvil", new Block(Properties.of().strength(5f, 1200f), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    /**
     * Only facing here; the game's bell also has an attachment and a powered flag.
     */
    public static final Block BELL = register("bell", new Block(Properties.of().strength(5f), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    public static final Block LADDER = register("ladder", new Block(Properties.of().strength(0.4f), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    /**
     * Only facing here; the game's lectern also has powered and has_book flags.
     */
    public static final Block LECTERN = register("lectern", new Block(Properties.of().strength(2.5f), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    public static final Block WALL_TORCH = register("wall_torch", new Block(Properties.of().lightLevel(s -> 14), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    public static final Block BLAST_FURNACE = register("blast_furnace", new Block(Properties.of().strength(3.5f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LIT)));
    public static final Block FURNACE = register("furnace", new Block(Properties.of().strength(3.5f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LIT)));
    public static final Block SMOKER = register("smoker", new Block(Properties.of().strength(3.5f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LIT)));
    public static final Block BLUE_WALL_BANNER = register("blue_wall_banner", new Block(Properties.of().strength(1f), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    public static final Block GRAY_WALL_BANNER = register("gray_wall_banner", new Block(Properties.of().strength(1f), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    public static final Block GREEN_WALL_BANNER = register("green_wall_banner", new Block(Properties.of().strength(1f), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    public static final Block LIME_WALL_BANNER = register("lime_wall_banner", new Block(Properties.of().strength(1f), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    public static final Block RED_WALL_BANNER = register("red_wall_banner", new Block(Properties.of().strength(1f), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    public static final Block WHITE_WALL_BANNER = register("white_wall_banner", new Block(Properties.of().strength(1f), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    public static final Block YELLOW_WALL_BANNER = register("yellow_wall_banner", new Block(Properties.of().strength(1f), List.of(BlockStateProperties.HORIZONTAL_FACING)));
    public static final Block BROWN_BED = register("brown_bed", new Block(Properties.of().strength(0.2f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.BED_PART, BlockStateProperties.OCCUPIED)));
    public static final Block GRAY_BED = register("gray_bed", new Block(Properties.of().strength(0.2f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.BED_PART, BlockStateProperties.OCCUPIED)));
    public static final Block GREEN_BED = register("green_bed", new Block(Properties.of().strength(0.2f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.BED_PART, BlockStateProperties.OCCUPIED)));
    public static final Block LIGHT_GRAY_BED = register("light_gray_bed", new Block(Properties.of().strength(0.2f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.BED_PART, BlockStateProperties.OCCUPIED)));
    public static final Block WHITE_BED = register("white_bed", new Block(Properties.of().strength(0.2f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.BED_PART, BlockStateProperties.OCCUPIED)));
    public static final Block IRON_DOOR = register("iron_door", new Block(Properties.of().strength(5f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.DOOR_HINGE, BlockStateProperties.DOUBLE_BLOCK_HALF, BlockStateProperties.OPEN, BlockStateProperties.POWERED)));
    public static final Block SPRUCE_DOOR = register("spruce_door", new Block(Properties.of().strength(3f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.DOOR_HINGE, BlockStateProperties.DOUBLE_BLOCK_HALF, BlockStateProperties.OPEN, BlockStateProperties.POWERED)));
    public static final Block DARK_OAK_TRAPDOOR = register("dark_oak_trapdoor", new Block(Properties.of().strength(3f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.HALF, BlockStateProperties.OPEN, BlockStateProperties.POWERED)));
    public static final Block IRON_TRAPDOOR = register("iron_trapdoor", new Block(Properties.of().strength(5f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.HALF, BlockStateProperties.OPEN, BlockStateProperties.POWERED)));
    public static final Block SPRUCE_TRAPDOOR = register("spruce_trapdoor", new Block(Properties.of().strength(3f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.HALF, BlockStateProperties.OPEN, BlockStateProperties.POWERED)));
    /**
     * The game's stairs also have a shape and a waterlogged flag, which these lack.
     */
    public static final Block POLISHED_DEEPSLATE_STAIRS = register("polished_deepslate_stairs", new Block(Properties.of().strength(3.5f, 6f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.HALF)));
    public static final Block SPRUCE_STAIRS = register("spruce_stairs", new Block(Properties.of().strength(2f, 3f), List.of(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.HALF)));
    public static final Block STONE_BUTTON = register("stone_button", new Block(Properties.of().strength(0.5f), List.of(BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.POWERED)));
    public static final Block POLISHED_BLACKSTONE_BUTTON = register("polished_blackstone_button", new Block(Properties.of().strength(0.5f), List.of(BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.POWERED)));
    public static final Block LEVER = register("lever", new Block(Properties.of().strength(0.5f), List.of(BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.POWERED)));
    public static final Block GRINDSTONE = register("grindstone", new Block(Properties.of().strength(2f, 6f), List.of(BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING)));
    /**
     * The game's hopper also has an enabled flag.
     */
    public static final Block HOPPER = register("hopper", new Block(Properties.of().strength(3f, 4.8f), List.of(BlockStateProperties.FACING_HOPPER)));
    public static final Block LIGHTNING_ROD = register("lightning_rod", new Block(Properties.of().strength(3f, 6f), List.of(BlockStateProperties.FACING, BlockStateProperties.POWERED)));
    public static final Block STICKY_PISTON = register("sticky_piston", new Block(Properties.of().strength(1.5f), List.of(BlockStateProperties.FACING, BlockStateProperties.EXTENDED)));
    /**
     * The game's lantern, ladder, trapdoors, slab and lightning rod can also be waterlogged; their
     * states here have no such property.
     */
    public static final Block LANTERN = register("lantern", new Block(Properties.of().strength(3.5f).lightLevel(s -> 15), List.of(BlockStateProperties.HANGING)));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new Block(Properties.of().strength(0.3f).lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 15 : 0), List.of(BlockStateProperties.LIT)));
    public static final Block SCAFFOLDING = register("scaffolding", new Block(Properties.of(), List.of(BlockStateProperties.STABILITY_DISTANCE, BlockStateProperties.BOTTOM)));
    public static final Block SMOOTH_STONE_SLAB = register("smooth_stone_slab", new Block(Properties.of().strength(2f, 6f), List.of(BlockStateProperties.SLAB_TYPE)));
    public static final Block WATER_CAULDRON = register("water_cauldron", new Block(Properties.of().strength(2f), List.of(BlockStateProperties.LEVEL_CAULDRON)));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6f), List.of(BlockStateProperties.MOISTURE)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5f)));
    public static final Block BARREL = register("barrel", new BarrelBlock(Properties.of().strength(2.5f)));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of()));
    public static final Block CARROTS = register("carrots", new CropBlock(Properties.of()));
    public static final Block POTATOES = register("potatoes", new CropBlock(Properties.of()));
    public static final Block BEETROOTS = register("beetroots", new BeetrootBlock(Properties.of()));

    private static Block register(String id, Block block) {
        // The game's defaults where a property's first value is not the default.
        BlockStateDefaults.apply(block);
        return Registry.register(BuiltInRegistries.BLOCK, "minecraft:" + id, block);
    }

    /** Loads the class, so every block above is registered. */
    public static void bootstrap() {
    }

    /**
     * Facing is left as the state definition gives it; the game's defaults are north for the
     * facing blocks here, down for the hopper and up for the lightning rod.
     */
    private static final class BlockStateDefaults {
        static void apply(Block b) {
            var s = b.defaultBlockState();
            if (s.hasProperty(BlockStateProperties.HALF)) s = s.setValue(BlockStateProperties.HALF, Half.BOTTOM);
            if (s.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) s = s.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER);
            if (s.hasProperty(BlockStateProperties.SLAB_TYPE)) s = s.setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM);
            if (s.hasProperty(BlockStateProperties.ATTACH_FACE)) s = s.setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL);
            if (s.hasProperty(BlockStateProperties.BED_PART)) s = s.setValue(BlockStateProperties.BED_PART, BedPart.FOOT);
            if (s.hasProperty(BlockStateProperties.BOTTOM)) s = s.setValue(BlockStateProperties.BOTTOM, true);
            b.registerDefaultState(s);
        }
    }

    private Blocks() {}
}
