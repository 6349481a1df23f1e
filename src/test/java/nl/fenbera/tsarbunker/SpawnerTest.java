/*
 * Boots the mod in a Host and follows the spawner from registration through placement to its
 * screen. The registries and creative tab must hold its entries, a placed spawner must turn its
 * face to the player with its forward pointing away, and a right-click must open a screen bound to
 * the client's own block entity, which closes once the block is removed.
 */
package nl.fenbera.tsarbunker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

import nl.fenbera.tsarbunker.block.BunkerSpawnerBlock;
import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;
import nl.fenbera.tsarbunker.client.BunkerSpawnerScreen;

class SpawnerTest {

    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host("nl.fenbera.tsarbunker.TsarBunker");
    }

    /** Jobs 1 and 2: the entries are registered and the tab lists the spawner. */
    @Test
    void loadsAndRegisters() {
        // Block, item and block entity type share this one id; the creative tab has its own.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("tsarbunker", "bunker_spawner");
        assertInstanceOf(BunkerSpawnerBlock.class, BuiltInRegistries.BLOCK.get(id));
        assertTrue(BuiltInRegistries.ITEM.getOptional(id).isPresent());
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.getOptional(id).isPresent());
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.getOptional(
                ResourceLocation.fromNamespaceAndPath("tsarbunker", "tsarbunker")).isPresent());
        // The creative tab must list the spawner under its translated title, not under a raw key.
        assertTrue(host.run("creative").contains("Tsar Bunker: tsarbunker:bunker_spawner"));
    }

    /** Job 3: the spawner faces the player and its forward points away from them. */
    @Test
    void placedSpawnerFacesThePlayer() {
        for (Direction look : new Direction[] {Direction.SOUTH, Direction.EAST}) {
            // Separate x values keep the two spawners apart in the one shared level.
            int x = look == Direction.SOUTH ? 200 : 400;
            // Three blocks ahead of the player: looking SOUTH from (200, 64, 0) this is (200, 64,
            // 3), so FACING should be NORTH and forward SOUTH.
            BlockPos pos = new BlockPos(x, 64, 0).relative(look, 3);
            host.run("tp " + x + " 64 0 " + look.getName(),
                    "place tsarbunker:bunker_spawner " + pos.getX() + " 64 " + pos.getZ());
            assertEquals(look.getOpposite(), host.level().getBlockState(pos).getValue(BunkerSpawnerBlock.FACING));
            BunkerSpawnerBlockEntity be = assertInstanceOf(BunkerSpawnerBlockEntity.class, host.level().getBlockEntity(pos));
            assertEquals(look, be.forward());
        }
    }

    /** Job 4: a right-click opens the screen on the client's copy; it closes once the spawner is gone. */
    @Test
    void useOpensScreenUntilSpawnerGoes() {
        BlockPos pos = new BlockPos(600, 64, 3);
        host.run("tp 600 64 0 south", "place tsarbunker:bunker_spawner 600 64 3", "use 600 64 3");
        assertInstanceOf(BunkerSpawnerScreen.class, host.client().screen);
        var copy = assertInstanceOf(BunkerSpawnerBlockEntity.class, host.client().level.getBlockEntity(pos));
        // The client keeps its own block entity, so the screen reads synced data and not the
        // server object.
        assertNotSame(host.level().getBlockEntity(pos), copy);
        // A fresh spawner shows the first preset as selected.
        assertTrue(host.run("screen").contains("▶ Fallout Shelter"));
        // Flag 3 updates neighbours and sends the change to clients, so the client's copy goes too
        // and one tick later the screen has closed.
        host.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        host.run("tick 1");
        assertNull(host.client().screen);
    }
}
