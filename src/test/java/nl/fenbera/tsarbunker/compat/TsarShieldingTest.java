package nl.fenbera.tsarbunker.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

import nl.fenbera.tsar.radiation.Radiation;

/** Job 21: with Tsar, a bunker zone scales the dose gained in it down by reduction × shelterFactor. */
class TsarShieldingTest {

    static final Path CONFIG = Path.of("config", "tsarbunker-server.toml");
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "shelterFactor = 0.5\n");
        host = new Host("nl.fenbera.tsarbunker.TsarBunker", "nl.fenbera.tsar.Tsar");
        // The shelter's zone: x -5..5, z 10..21, y 56 up to 62 (two below the spawner).
        host.run("op 2", "/bunker build shelter 0 64 10", "tick 40");
    }

    @AfterAll
    static void stop() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    /** The dose gained over 100 ticks (five fallout doses of 1.0) standing at {@code at}. */
    private static double gain(String at) {
        host.run("tp " + at);
        double before = Radiation.dose(host.player());
        host.run("tick 100");
        return Radiation.dose(host.player()) - before;
    }

    @Test
    void zoneScalesDoseGain() {
        assertEquals(5.0, gain("0 64 0"), 1e-9);
        // The shelter shields 90 % (depth 8, stone bricks), halved by shelterFactor 0.5.
        assertEquals(5.0 * (1 - 0.9 * 0.5), gain("0 58 15"), 1e-9);
        // Inside the box but above the zone's top: no shielding.
        assertEquals(5.0, gain("0 63 15"), 1e-9);
        // The zone is saved with the world.
        host.restart();
        assertEquals(5.0 * (1 - 0.9 * 0.5), gain("0 58 15"), 1e-9);
    }
}
