package nl.fenbera.tsarbunker.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 22 with placeTsarBlocks false: Tsar is loaded, yet a preset gets the vanilla stand-ins. */
class TsarBlocksOffTest {

    static Host host;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(TsarShieldingTest.CONFIG.getParent());
        Files.writeString(TsarShieldingTest.CONFIG, "placeTsarBlocks = false\n");
        host = new Host("nl.fenbera.tsarbunker.TsarBunker", "nl.fenbera.tsar.Tsar");
    }

    @AfterAll
    static void stop() throws Exception {
        Files.deleteIfExists(TsarShieldingTest.CONFIG);
    }

    @Test
    void presetGetsVanillaStandIns() {
        host.run("op 2", "/bunker build silo 0 64 10", "tick 200");
        Map<String, List<BlockPos>> f = TsarGearTest.scan(host, new BlockPos(0, 64, 10));
        assertEquals("minecraft:bell", TsarGearTest.id(host, new BlockPos(-2, 66, 10)));
        // The missile: an iron base, five white blocks, a red tip under a lightning rod.
        BlockPos tip = f.get("minecraft:red_concrete").get(0);
        assertEquals("minecraft:lightning_rod", TsarGearTest.id(host, tip.above()));
        assertEquals("minecraft:iron_block", TsarGearTest.id(host, tip.offset(0, -6, 0)));
        // Launch control's panel has three buttons; the console in place of the post adds three.
        assertEquals(6, f.get("minecraft:polished_blackstone_button").size());
        assertTrue(f.keySet().stream().noneMatch(k -> k.startsWith("tsar:")), f.keySet().toString());
    }
}
