// Stand-in for Minecraft 1.21.1 (not the real game): the colour a block shows on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor WATER = new MapColor(0x4040FF);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
