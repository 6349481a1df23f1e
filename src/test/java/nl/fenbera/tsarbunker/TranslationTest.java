/*
 * Guards the mod's text against untranslated output. One test drives a spawner through every
 * screen state and many /bunker outcomes, gathers all the text shown or printed, and fails on any
 * raw key or unfilled format placeholder. Another asks the language table for every key the enums
 * and presets name. A third builds two presets and checks the loot tables their containers name
 * against the data files on the classpath. All three share one Host whose player has permission
 * level 2, so the commands run.
 */
package nl.fenbera.tsarbunker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.world.RandomizableContainer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;
import nl.fenbera.tsarbunker.build.BunkerPreset;
import nl.fenbera.tsarbunker.build.BunkerPresets;
import nl.fenbera.tsarbunker.build.Entrance;
import nl.fenbera.tsarbunker.build.FloorMaterial;
import nl.fenbera.tsarbunker.build.Lighting;
import nl.fenbera.tsarbunker.build.RoomSize;
import nl.fenbera.tsarbunker.build.RoomType;
import nl.fenbera.tsarbunker.build.WallMaterial;

class TranslationTest {

    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host("nl.fenbera.tsarbunker.TsarBunker");
        host.run("op 2");
    }

    /** The open screen's widget labels and every line it draws. */
    static String shown() {
        // The Host lists the widget labels; rendering then adds the text drawn straight onto the
        // screen.
        StringBuilder text = new StringBuilder(host.run("screen"));
        // Only drawString is overridden, so each drawn string lands in the buffer and the image is
        // never read; the mouse at -1, -1 hovers no widget.
        host.client().screen.render(new GuiGraphics(new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB), 2) {
            @Override
            public int drawString(Font font, String s, int x, int y, int color, boolean shadow) {
                text.append(s).append('\n');
                return x;
            }
        }, -1, -1, 0f);
        return text.toString();
    }

    /** The three tabs through idle, design, building, done and removed, and each /bunker outcome. */
    @Test
    void screenAndCommandsShowNoRawKeys() {
        StringBuilder out = new StringBuilder();
        host.run("tp 0 64 0 south", "place tsarbunker:bunker_spawner 0 64 3", "use 0 64 3");
        out.append(shown());
        // Design tab, one + on rooms, and a tick to rebuild the widgets.
        host.run("click 2", "click 5", "tick 1");
        out.append(shown());
        host.run("click 3");
        // Status of an idle spawner, an unknown preset, a build with a trailing 'up', then a real
        // shelter build at the open spawner.
        out.append(shown()).append(host.run("/bunker list", "/bunker status 0 64 3", "/bunker build nope",
                "/bunker build shelter 0 64 3 up", "/bunker build shelter 0 64 3"));
        out.append(shown()).append(host.run("tick 1"));
        // Once the build has ended, a second build meets the finished bunker.
        out.append(shown()).append(host.run("tick 20", "/bunker build shelter 0 64 3", "/bunker status 0 64 3"));
        out.append(shown()).append(host.run("/bunker remove 0 64 3"));
        // A second remove after the first has finished, a remove where no spawner stands, and
        // builds near the bottom and the top of the world each print their own message.
        out.append(shown()).append(host.run("tick 20", "/bunker remove 0 64 3", "/bunker remove 50 64 50",
                "/bunker build research 0 -50 3", "/bunker build shelter 0 318 3"));
        out.append(shown());
        String all = out.toString();
        // Every raw key of this mod starts with its namespace and a dot, so any match means a
        // lookup failed.
        assertFalse(all.contains("tsarbunker."), all);
        // Matches %s and positional forms such as %1$s that a format call left unfilled.
        assertFalse(Pattern.compile("%(\\d+\\$)?s").matcher(all).find(), all);
    }

    /** Every name, description and rating key of the enums and presets is in the lang file. */
    @Test
    void everyEnumAndPresetKeyResolves() {
        List<String> keys = new ArrayList<>();
        for (RoomType t : RoomType.values()) keys.add(t.key());
        for (RoomSize t : RoomSize.values()) keys.add(t.key());
        for (WallMaterial t : WallMaterial.values()) keys.addAll(List.of(t.key(), t.ratingKey()));
        for (FloorMaterial t : FloorMaterial.values()) keys.add(t.key());
        for (Lighting t : Lighting.values()) keys.add(t.key());
        for (Entrance t : Entrance.values()) keys.add(t.key());
        for (BunkerPreset p : BunkerPresets.all()) keys.addAll(List.of(p.key(), p.descriptionKey()));
        // Only the missing keys remain, so a failure names them.
        keys.removeIf(Language.getInstance()::has);
        assertEquals(List.of(), keys);
    }

    /** The chests and barrels of a built bunker name loot tables that the mod ships. */
    @Test
    void builtContainersNameShippedLootTables() {
        Set<String> tables = new TreeSet<>();
        for (String preset : new String[] {"command", "silo"}) {
            int x = preset.equals("command") ? 300 : 600;
            // Each preset gets its own spawner through the command, facing south, and twenty ticks
            // to finish.
            host.run("tp " + x + " 64 0", "/bunker build " + preset + " " + x + " 64 3 south", "tick 20");
            var be = (BunkerSpawnerBlockEntity) host.level().getBlockEntity(new BlockPos(x, 64, 3));
            assertEquals(BunkerSpawnerBlockEntity.Status.DONE, be.status());
            int[] b = be.box();
            for (BlockPos p : BlockPos.betweenClosed(new BlockPos(b[0], b[1], b[2]), new BlockPos(b[3], b[4], b[5]))) {
                if (host.level().getBlockEntity(p) instanceof RandomizableContainer c && c.getLootTable() != null) {
                    tables.add(c.getLootTable().location().toString());
                }
            }
        }
        // Together the two presets use exactly these three tables; the TreeSet only sorts them so
        // a failure message reads the same each run.
        assertEquals(Set.of("tsarbunker:chests/bunker_armory", "tsarbunker:chests/bunker_medical",
                "tsarbunker:chests/bunker_supplies"), tables);
        for (String t : tables) {
            // Namespace and path: tsarbunker:chests/bunker_armory must ship as
            // /data/tsarbunker/loot_table/chests/bunker_armory.json.
            String[] id = t.split(":");
            assertNotNull(getClass().getResource("/data/" + id[0] + "/loot_table/" + id[1] + ".json"), t);
        }
    }
}
