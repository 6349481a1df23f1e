package nl.fenbera.tsarbunker.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;

/** Job 22: Tsar gear in bunkers built with Tsar, and the vanilla stand-ins with the design's gear off. */
class TsarGearTest {

    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host("nl.fenbera.tsarbunker.TsarBunker", "nl.fenbera.tsar.Tsar");
        host.run("op 2");
    }

    /** Positions of every block id in the spawner's bunker box and of every item id in its containers. */
    static Map<String, List<BlockPos>> scan(Host host, BlockPos spawner) {
        int[] b = ((BunkerSpawnerBlockEntity) host.level().getBlockEntity(spawner)).box();
        Map<String, List<BlockPos>> found = new HashMap<>();
        for (int x = b[0]; x <= b[3]; x++) for (int y = b[1]; y <= b[4]; y++) for (int z = b[2]; z <= b[5]; z++) {
            BlockPos p = new BlockPos(x, y, z);
            List<String> ids = new ArrayList<>(List.of(id(host, p)));
            if (host.level().getBlockEntity(p) instanceof Container c) {
                for (int i = 0; i < c.getContainerSize(); i++) {
                    if (!c.getItem(i).isEmpty()) ids.add(BuiltInRegistries.ITEM.getKey(c.getItem(i).getItem()).toString());
                }
            }
            for (String id : ids) found.computeIfAbsent(id, k -> new ArrayList<>()).add(p);
        }
        return found;
    }

    static String id(Host host, BlockPos p) {
        return BuiltInRegistries.BLOCK.getKey(host.level().getBlockState(p).getBlock()).toString();
    }

    @Test
    void presetGetsTsarGear() {
        host.run("tp 0 64 0", "/bunker build silo 0 64 10", "tick 200");
        Map<String, List<BlockPos>> f = scan(host, new BlockPos(0, 64, 10));
        // The siren stands at the surface marker, local (-2, 0, 0), instead of the fence and bell.
        assertEquals("tsar:siren_nl", id(host, new BlockPos(-2, 64, 10)));
        // Launch control's post stands on the first of three data cables leading into the room.
        BlockPos post = f.get("tsar:command_post").get(0);
        List<BlockPos> cables = f.get("tsar:data_cable");
        assertEquals(3, cables.size());
        assertTrue(cables.contains(post.below()));
        assertEquals(1, f.get("tsar:missile_silo").size());
        assertTrue(f.containsKey("tsar:fission_core") && f.containsKey("tsar:tactical_core"));
        assertTrue(!f.containsKey("minecraft:bell") && !f.containsKey("minecraft:red_concrete"));
    }

    @Test
    void designWithGearOffGetsVanillaStandIns() {
        host.run("tp 300 64 0 south", "place tsarbunker:bunker_spawner 300 64 3", "use 300 64 3");
        // The presets tab shows the shelter's shielding.
        StringBuilder drawn = new StringBuilder();
        host.client().screen.render(new GuiGraphics(new BufferedImage(1280, 720, 1), 2) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
                drawn.append(text).append('|');
                return super.drawString(font, text, x, y, color, shadow);
            }
        }, -1, -1, 0f);
        assertTrue(drawn.toString().contains("Shielding|90 %|"), drawn.toString());

        host.run("click 2");
        host.run("click " + widget("Tsar gear"), "tick 1");
        assertTrue(host.run("screen").contains("✘ Tsar gear"));
        host.run("click 3");
        host.run("click " + widget("BUILD"), "tick 200");
        Map<String, List<BlockPos>> f = scan(host, new BlockPos(300, 64, 3));
        assertEquals(List.of("minecraft:spruce_fence", "minecraft:spruce_fence", "minecraft:bell"),
                List.of(id(host, new BlockPos(298, 64, 3)), id(host, new BlockPos(298, 65, 3)),
                        id(host, new BlockPos(298, 66, 3))));
        // The command room's console, and no Tsar block or item anywhere.
        assertEquals(3, f.get("minecraft:polished_blackstone_button").size());
        assertTrue(f.keySet().stream().noneMatch(k -> k.startsWith("tsar:")), f.keySet().toString());
    }

    /** The number of the open screen's widget whose label contains {@code label}. */
    private static String widget(String label) {
        return host.run("screen").lines().filter(l -> l.contains(label)).findFirst().orElseThrow().split(" ")[0];
    }
}
