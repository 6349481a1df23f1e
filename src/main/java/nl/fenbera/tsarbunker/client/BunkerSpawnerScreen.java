package nl.fenbera.tsarbunker.client;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

import nl.fenbera.tsarbunker.Config;
import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;
import nl.fenbera.tsarbunker.build.BunkerLayout;
import nl.fenbera.tsarbunker.build.BunkerPreset;
import nl.fenbera.tsarbunker.build.BunkerPresets;
import nl.fenbera.tsarbunker.build.BunkerSettings;
import nl.fenbera.tsarbunker.build.Entrance;
import nl.fenbera.tsarbunker.build.FloorMaterial;
import nl.fenbera.tsarbunker.build.Lighting;
import nl.fenbera.tsarbunker.build.RoomSize;
import nl.fenbera.tsarbunker.build.RoomType;
import nl.fenbera.tsarbunker.build.WallMaterial;
import nl.fenbera.tsarbunker.compat.TsarCompat;
import nl.fenbera.tsarbunker.network.BunkerPayload;

/**
 * The spawner's GUI. Three tabs:
 * <ol>
 *   <li><b>Presets</b> – ready-made bunkers with their key numbers on the right</li>
 *   <li><b>Design</b> – build your own, with +/- steppers, cycle buttons and room-type toggles</li>
 *   <li><b>Preview</b> – a top-down slice of the layout with per-level floor switching and key numbers</li>
 * </ol>
 * The bottom status line shows the state and, during building or removal, a progress bar. Removal is only
 * offered once a bunker is done and only to players in creative mode or with permissions.
 */
public class BunkerSpawnerScreen extends Screen {

    private static final int GREEN = 0xFF50FF70;
    private static final int DIM = 0xFF2C7A3C;
    private static final int AMBER = 0xFFFFC040;
    private static final int RED = 0xFFFF4040;
    private static final int WHITE = 0xFFE0E0E0;
    private static final int GREY = 0xFF9AA59C;

    /** Standard button height and spacing for the settings panel. */
    private static final int ROW = 20;

    private final BlockPos pos;
    private int W = 520;
    private int H = 280;

    /** Active tab: 0 = presets, 1 = design, 2 = preview. Survives switching screens. */
    private static int tab = 0;
    private int floorShown;
    /**
     * Integer.MIN_VALUE marks that init() has not finished yet, which is what lets the first
     * init() jump to the preview tab.
     */
    private int builtFor = Integer.MIN_VALUE;

    private EditBox seedBox;
    private String seedDraft;

    /** Cached layout for the preview, recomputed only when the state key changes. */
    private BunkerLayout cachedLayout;
    private int cachedFor = Integer.MIN_VALUE;

    public BunkerSpawnerScreen(BlockPos pos) {
        super(Component.translatable("block.tsarbunker.bunker_spawner"));
        this.pos = pos;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private BunkerSpawnerBlockEntity be() {
        Minecraft mc = Minecraft.getInstance();
        // Null when no level is loaded or the block at pos is no longer a spawner.
        return mc.level != null && mc.level.getBlockEntity(pos) instanceof BunkerSpawnerBlockEntity be ? be : null;
    }

    private int left() {
        return (width - W) / 2;
    }

    private int top() {
        return (height - H) / 2;
    }

    private static MutableComponent t(String key, Object... args) {
        return Component.translatable(key, args);
    }

    private void send(int action, int a, int b, String text) {
        // A null text is sent as an empty string, so the payload never carries null.
        PacketDistributor.sendToServer(new BunkerPayload(pos, action, a, b, text == null ? "" : text));
    }

    private void send(int action, int a, int b) {
        send(action, a, b, "");
    }

    private boolean busy(BunkerSpawnerBlockEntity be) {
        return be.status() == BunkerSpawnerBlockEntity.Status.BUILDING
                || be.status() == BunkerSpawnerBlockEntity.Status.REMOVING;
    }

    /** Removal button state: in creative mode, with cheats, or when the server's allowSurvivalRemove lets everyone. */
    private boolean canRemove() {
        // Permission level 2 is the level of cheat commands, so survival players without it only
        // see the removal button when the (synced) server config allows it, as the server does.
        return minecraft != null && minecraft.player != null
                && (minecraft.player.isCreative() || minecraft.player.hasPermissions(2)
                        || Config.ALLOW_SURVIVAL_REMOVE.get());
    }

    @Override
    protected void init() {
        // The panel is capped at 560 × 300 and keeps at least 8 px of margin on each side of a
        // small window. The field defaults only matter before the first init().
        W = Math.min(560, width - 16);
        H = Math.min(300, height - 16);
        BunkerSpawnerBlockEntity be = be();
        if (be == null) {
            // Without a block entity no widgets are added, and tick() closes the screen.
            return; // onClose() runs in the next tick
        }
        // First time: if a build is running or done, jump to the preview tab.
        if (builtFor == Integer.MIN_VALUE && be.status() != BunkerSpawnerBlockEntity.Status.IDLE) {
            tab = 2;
        }
        int l = left(), tp = top();

        // Tab bar: three equal buttons. The active one is green and has "▶".
        String[] names = {"tsarbunker.gui.tab.presets", "tsarbunker.gui.tab.design", "tsarbunker.gui.tab.preview"};
        // Three buttons 82 wide with 2 px gaps span 250 px, so the bar ends 6 px from the panel's
        // right edge.
        int x = l + W - 252 - 4, w = 82;
        for (int i = 0; i < 3; i++) {
            final int to = i;
            Component label = tab == i
                    ? Component.literal("§a▶ ").append(t(names[i]))
                    : t(names[i]);
            addRenderableWidget(Button.builder(label, b -> switchTab(to))
                    .bounds(x + i * (w + 2), tp + 3, w, 14).build());
        }

        switch (tab) {
            case 0 -> initPresets(be, l, tp);
            case 1 -> initDesign(be, l, tp);
            default -> initPreview(be, l, tp);
        }
        // Recorded only after the widgets exist, so tick() compares against the state these
        // widgets were built from.
        builtFor = key(be);
    }

    private void switchTab(int to) {
        if (tab == to) return;
        tab = to;
        rebuildWidgets();
    }

    /** Key of the current GUI state; when it changes, tick() rebuilds the widgets. */
    private int key(BunkerSpawnerBlockEntity be) {
        // The design is hashed through its packed array, so any changed setting, as well as a
        // floor or tab switch, gives a new key and a rebuild in tick().
        return Objects.hash(Arrays.hashCode(be.design().pack()), be.mode(), be.preset(), be.status(), floorShown, tab);
    }

    @Override
    public void tick() {
        super.tick();
        BunkerSpawnerBlockEntity be = be();
        if (be == null) {
            onClose();
            return;
        }
        // While the seed box is being edited, rebuilding would overwrite the draft.
        if (seedBox != null && seedBox.isFocused()) {
            return;
        }
        if (key(be) != builtFor) {
            rebuildWidgets();
        }
    }

    // TAB 0: PRESETS ================================================================

    /**
     * Preset list on the left; a click selects the preset. Its details are drawn on the right by
     * {@link #renderPresets}. Removal is not offered here but next to BUILD, see {@link #initPreview}.
     */
    private void initPresets(BunkerSpawnerBlockEntity be, int l, int tp) {
        List<BunkerPreset> all = BunkerPresets.all();
        int listW = Math.min(220, W / 2 - 10);
        for (int i = 0; i < all.size(); i++) {
            final int idx = i;
            // Only marked as selected in preset mode. In design mode no preset row gets the arrow.
            final boolean sel = be.preset() == i && be.mode() == BunkerSpawnerBlockEntity.MODE_PRESET;
            Component label = (sel ? Component.literal("§a▶ ") : Component.literal("  "))
                    .append(t(all.get(i).key()));
            addRenderableWidget(Button.builder(label, b -> send(BunkerSpawnerBlockEntity.ACT_SELECT_PRESET, idx, 0))
                    .bounds(l + 8, tp + 26 + i * (ROW + 6), listW, ROW).build());
        }

        int px = l + listW + 20;

        // BUILD is only available while the spawner is idle.
        Button build = addRenderableWidget(Button.builder(t("tsarbunker.gui.build")
                        .withStyle(s -> s.withColor(0xFF5050)), b -> send(BunkerSpawnerBlockEntity.ACT_BUILD, be.preset(), 0))
                .bounds(px, tp + H - 50, 90, ROW - 2).build());
        build.active = be.status() == BunkerSpawnerBlockEntity.Status.IDLE;
        addRenderableWidget(Button.builder(t("tsarbunker.gui.to_design"), b -> {
            // The tab is switched locally right away. It does not wait for the server to confirm
            // that the preset was copied into the design.
            send(BunkerSpawnerBlockEntity.ACT_PRESET_TO_DESIGN, be.preset(), 0);
            // As with the random seed, an unsent draft would hide the copied preset's seed.
            seedDraft = null;
            tab = 1;
            rebuildWidgets();
        }).bounds(px + 96, tp + H - 50, 110, ROW - 2).build()).active = !busy(be);
    }

    // TAB 1: DESIGN =======================================================

    /** Design tab: steppers for numbers, cycle button for choices, toggle grid for room types. */
    private void initDesign(BunkerSpawnerBlockEntity be, int l, int tp) {
        BunkerSettings s = be.design();
        boolean on = !busy(be);
        int y = tp + 26;
        // Values are drawn centred at vx + 35, between the minus button (vx to vx+16) and the plus
        // button (vx+54 to vx+70).
        int vx = l + 112; // value anchor

        // Left column: main numbers
        stepper(BunkerSettings.F_ROOMS, s.rooms, 1, vx, y, on); y += ROW;
        stepper(BunkerSettings.F_FLOORS, s.floors, 1, vx, y, on); y += ROW;
        cycle(BunkerSettings.F_SIZE, s.size, RoomSize.values().length, t(s.roomSize().key()), vx, y, on); y += ROW;
        stepper(BunkerSettings.F_CORRIDOR, s.corridorLength, 1, vx, y, on); y += ROW;
        stepper(BunkerSettings.F_WIDTH, s.corridorWidth, 1, vx, y, on); y += ROW;
        stepper(BunkerSettings.F_DEPTH, s.depth, 1, vx, y, on);

        // Right column: look
        int rx = l + W / 2 + 92;
        y = tp + 26;
        // Walls gets 28 instead of ROW because renderDesign draws the wall rating 13 px below the
        // label. All later rows sit 8 px lower to match.
        cycle(BunkerSettings.F_WALL, s.wall, WallMaterial.values().length, t(s.wallMaterial().key()), rx, y, on); y += 28;
        cycle(BunkerSettings.F_FLOOR, s.floor, FloorMaterial.values().length, t(s.floorMaterial().key()), rx, y, on); y += ROW;
        cycle(BunkerSettings.F_LIGHT, s.light, Lighting.values().length, t(s.lighting().key()), rx, y, on); y += ROW;
        cycle(BunkerSettings.F_ENTRANCE, s.entrance, Entrance.values().length, t(s.entranceType().key()), rx, y, on); y += ROW;

        // Seed: edit box plus OK button (+ new random seed). Draft survives tab switches.
        String seedText = seedDraft != null ? seedDraft : Long.toString(s.seed);
        seedBox = new EditBox(this.font, rx, y, 92, ROW - 4, t("tsarbunker.gui.seed"));
        seedBox.setMaxLength(BunkerPayload.MAX_TEXT);
        seedBox.setValue(seedText);
        // Every keystroke is kept in seedDraft, so a rebuild or tab switch does not lose unsent
        // text.
        seedBox.setResponder(v -> seedDraft = v);
        addRenderableWidget(seedBox);
        addRenderableWidget(Button.builder(Component.literal("OK"), b -> {
                    send(BunkerSpawnerBlockEntity.ACT_SEED, 0, 0, seedBox.getValue());
                    seedDraft = null;
                    // Dropping focus lets tick() rebuild again, and with the draft cleared the box
                    // then shows the design's seed.
                    seedBox.setFocused(false);
                }).bounds(rx + 96, y, 24, ROW - 4).build()).active = on;
        addRenderableWidget(Button.builder(t("tsarbunker.gui.random"), b -> {
                    // The draft is cleared first so the next rebuild shows the new seed rather
                    // than the old typed text.
                    seedDraft = null;
                    send(BunkerSpawnerBlockEntity.ACT_RANDOM_SEED, 0, 0);
                }).bounds(rx + 124, y, Math.min(80, l + W - rx - 132), ROW - 4).build()).active = on;

        // Tsar gear toggle, only when the Tsar compat is loaded: its own button under the seed
        if (TsarCompat.isLoaded()) {
            y += ROW;
            addRenderableWidget(Button.builder(Component.literal(
                            s.tsarGear ? "§a✔ " : "§7✘ ").append(t("tsarbunker.gui.tsar_gear")),
                            b -> send(BunkerSpawnerBlockEntity.ACT_SET, BunkerSettings.F_TSAR, s.tsarGear ? 0 : 1))
                    .bounds(rx, y, Math.min(170, l + W - rx - 8), ROW - 4).build()).active = on;
        }

        // Room-type toggles: three columns below the main area
        List<RoomType> types = RoomType.toggles();
        int gy = toggleTop(tp);
        int cw = (W - 16) / 3;
        for (int i = 0; i < types.size(); i++) {
            RoomType rt = types.get(i);
            boolean en = s.enabled(rt);
            Component label = Component.literal(en ? "§a✔ " : "§7✘ ").append(t(rt.key()));
            addRenderableWidget(Button.builder(label, b -> send(BunkerSpawnerBlockEntity.ACT_TOGGLE_ROOM, rt.toggleBit, 0))
                    .bounds(l + 8 + (i % 3) * cw, gy + (i / 3) * (ROW - 2), cw - 4, ROW - 4).build()).active = on;
        }
    }

    private int toggleTop(int tp) {
        // The toggle grid starts 78 px above the panel bottom, leaving room for its rows above the
        // status line.
        return tp + H - 54 - 24;
    }

    /** Number with − and +; shift steps by 5. */
    private void stepper(int field, int value, int step, int x, int y, boolean on) {
        addRenderableWidget(Button.builder(Component.literal("−"),
                        b -> send(BunkerSpawnerBlockEntity.ACT_SET, field, value - step * (hasShiftDown() ? 5 : 1)))
                .bounds(x, y, 16, ROW - 4).build()).active = on;
        addRenderableWidget(Button.builder(Component.literal("+"),
                        b -> send(BunkerSpawnerBlockEntity.ACT_SET, field, value + step * (hasShiftDown() ? 5 : 1)))
                .bounds(x + 54, y, 16, ROW - 4).build()).active = on;
    }

    /** Choice field: everything a cycle button, shift goes backwards. */
    private void cycle(int field, int value, int count, Component label, int x, int y, boolean on) {
        int w = Math.min(150, left() + W - x - 8);
        addRenderableWidget(Button.builder(label,
                        b -> send(BunkerSpawnerBlockEntity.ACT_SET, field, Math.floorMod(value + (hasShiftDown() ? -1 : 1), count)))
                .bounds(x, y, w, ROW - 4).build()).active = on;
    }

    // TAB 2: PREVIEW =======================================================

    /** Preview tab: floor switching, BUILD and cancel, and removal once a bunker is done. */
    private void initPreview(BunkerSpawnerBlockEntity be, int l, int tp) {
        BunkerLayout layout = shownLayout(be);
        int floors = layout == null ? 1 : layout.floors;
        // A layout with fewer floors than the last one viewed would index floorY out of range, so
        // the shown floor is pulled back to the top floor.
        if (floorShown >= floors) {
            floorShown = floors - 1;
        }
        int px = l + scopeSize() + 18;
        addRenderableWidget(Button.builder(Component.literal("◀"), b -> {
                    floorShown = Math.max(0, floorShown - 1);
                    rebuildWidgets();
                }).bounds(px, tp + 26, 18, ROW - 4).build()).active = floorShown > 0;
        addRenderableWidget(Button.builder(Component.literal("▶"), b -> {
                    floorShown = Math.min(floors - 1, floorShown + 1);
                    rebuildWidgets();
                }).bounds(px + 100, tp + 26, 18, ROW - 4).build()).active = floorShown < floors - 1;

        // Action row: BUILD while idle, cancel while building or removing.
        int by = tp + H - 44;
        Button build = addRenderableWidget(Button.builder(t("tsarbunker.gui.build")
                        .withStyle(s -> s.withColor(0xFF5050)), b -> send(BunkerSpawnerBlockEntity.ACT_BUILD, -1, 0))
                .bounds(px, by, 80, ROW - 2).build());
        build.active = be.status() == BunkerSpawnerBlockEntity.Status.IDLE;
        Button cancel = addRenderableWidget(Button.builder(t("tsarbunker.gui.cancel"), b -> send(BunkerSpawnerBlockEntity.ACT_CANCEL, 0, 0))
                .bounds(px + 84, by, 80, ROW - 2).build());
        cancel.active = busy(be);

        // Removal sits above the action row, only once the bunker is done and the player may remove it.
        if (be.status() == BunkerSpawnerBlockEntity.Status.DONE && canRemove()) {
            addRenderableWidget(Button.builder(t("tsarbunker.gui.remove")
                            .withStyle(s -> s.withColor(0xFF4040)), b -> send(BunkerSpawnerBlockEntity.ACT_REMOVE, 0, 0))
                    .bounds(px, by - ROW - 2, 80 + 84, ROW - 2).build());
        }
    }

    /** Layout of the preview: the built one unless idle, otherwise the active design. */
    private BunkerLayout shownLayout(BunkerSpawnerBlockEntity be) {
        // The preview cache also changes when the built preset or status changes, not only the GUI
        // key, so a finished or reset build swaps the layout.
        int k = Objects.hash(key(be), be.builtPreset(), be.status());
        if (k != cachedFor || cachedLayout == null) {
            // While idle any built layout is ignored and the active design is shown instead.
            BunkerLayout built = be.status() == BunkerSpawnerBlockEntity.Status.IDLE ? null : be.builtLayout();
            cachedLayout = built != null ? built : be.activeLayout();
            cachedFor = k;
        }
        return cachedLayout;
    }

    private int scopeSize() {
        // The scope is square and leaves 200 px for the info column. At 520 × 280 it is min(232,
        // 320) = 232.
        return Math.min(H - 48, W - 200);
    }

    // RENDERING =======================================================

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        int l = left(), tp = top();
        g.fill(l - 2, tp - 2, l + W + 2, tp + H + 2, 0xFF3A4A3E);
        g.fill(l, tp, l + W, tp + H, 0xF0060D08);
        // Hazard stripes along the top edge of the panel
        for (int x = l; x < l + W; x += 8) {
            g.fill(x, tp, Math.min(x + 4, l + W), tp + 2, AMBER);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        BunkerSpawnerBlockEntity be = be();
        if (be == null) return;

        int l = left(), tp = top();
        g.drawString(font, Component.literal("BUNKER SPAWNER  " + pos.toShortString()), l + 8, tp + 6, GREEN, false);

        switch (tab) {
            case 0 -> renderPresets(g, be, l, tp);
            case 1 -> renderDesign(g, be, l, tp);
            default -> renderPreview(g, be, l, tp, partialTick);
        }
        renderStatus(g, be, l, tp);
    }

    /** Presets tab: description and key numbers of the selected preset. */
    private void renderPresets(GuiGraphics g, BunkerSpawnerBlockEntity be, int l, int tp) {
        BunkerPreset p = BunkerPresets.get(be.preset());
        if (p == null) return;
        int listW = Math.min(220, W / 2 - 10);
        int px = l + listW + 20;
        int y = tp + 26;
        int w = l + W - px - 8;

        g.drawString(font, t(p.key()), px, y, AMBER, false);
        y += 12;
        for (FormattedCharSequence line : font.split(t(p.descriptionKey()), w)) {
            g.drawString(font, line, px, y, WHITE, false);
            y += 10;
        }

        BunkerLayout layout = BunkerPresetsCache.layout(p);
        BunkerSettings s = p.settings();
        y += 6;
        y = info(g, px, y, "tsarbunker.gui.size", layout.sizeX() + " × " + layout.sizeY() + " × " + layout.sizeZ());
        y = info(g, px, y, "tsarbunker.gui.depth", s.depth + " (" + t("tsarbunker.gui.bottom", layout.bottomDepth()).getString() + ")");
        y = info(g, px, y, "tsarbunker.gui.levels_rooms", layout.floors + " / " + layout.rooms.size());
        y = info(g, px, y, "tsarbunker.gui.blocks", "≈ " + String.format("%,d", layout.estimateBlocks()));
        y = info(g, px, y, "tsarbunker.gui.walls", t(s.wallMaterial().key()).getString());
        y = info(g, px, y, "tsarbunker.gui.entrance", t(s.entranceType().key()).getString());
        if (TsarCompat.isLoaded()) {
            info(g, px, y, "tsarbunker.gui.shielding", Math.round(s.shelterReduction() * 100.0) + " %");
        }
    }

    private int info(GuiGraphics g, int x, int y, String key, String value) {
        g.drawString(font, t(key), x, y, DIM, false);
        g.drawString(font, value, x + 92, y, WHITE, false);
        return y + 11;
    }

    /** Design tab: number labels, wall rating, room-type panel. */
    private void renderDesign(GuiGraphics g, BunkerSpawnerBlockEntity be, int l, int tp) {
        BunkerSettings s = be.design();
        int y = tp + 26 + 4;
        String[] keys = {
                "tsarbunker.gui.rooms", "tsarbunker.gui.levels", "tsarbunker.gui.room_size",
                "tsarbunker.gui.corridor_length", "tsarbunker.gui.corridor_width", "tsarbunker.gui.depth"
        };
        // Room size is a cycle button that already shows its name, so -1 skips the number for that
        // row.
        int[] vals = {s.rooms, s.floors, -1, s.corridorLength, s.corridorWidth, s.depth};
        for (int i = 0; i < keys.length; i++) {
            g.drawString(font, t(keys[i]), l + 8, y + i * ROW, GREEN, false);
            if (vals[i] >= 0) {
                g.drawCenteredString(font, Integer.toString(vals[i]), l + 112 + 35, y + i * ROW, WHITE);
            }
        }

        int ry = y;
        int rx = l + W / 2 + 8;
        g.drawString(font, t("tsarbunker.gui.walls"), rx, ry, GREEN, false);
        WallMaterial wm = s.wallMaterial();
        g.drawString(font, t(wm.ratingKey()), rx + 84, ry + 13,
                wm.blastResistance >= 1000 ? GREEN : wm.blastResistance >= 6 ? AMBER : RED, false);
        g.drawString(font, t("tsarbunker.gui.floor"), rx, ry + ROW + 8, GREEN, false);
        g.drawString(font, t("tsarbunker.gui.light"), rx, ry + 2 * ROW + 8, GREEN, false);
        g.drawString(font, t("tsarbunker.gui.entrance"), rx, ry + 3 * ROW + 8, GREEN, false);
        g.drawString(font, t("tsarbunker.gui.seed"), rx, ry + 4 * ROW + 8, GREEN, false);

        // Room-type panel: separator line and header
        int gy = toggleTop(tp) - 11;
        g.fill(l + 6, gy - 2, l + W - 6, gy - 1, DIM);
        g.drawString(font, t("tsarbunker.gui.room_types"), l + 8, gy + 1, DIM, false);
        boolean designMode = be.mode() == BunkerSpawnerBlockEntity.MODE_DESIGN;

        // Two hint lines: design-mode note on top, shift shortcut below.
        // Each line is only drawn if it fits above the room-type panel.
        int hy = tp + 26 + 6 * ROW + 2;
        // Each hint line is drawn only if it ends above the room-type header, so short windows
        // drop them instead of overlapping.
        if (designMode && hy + 9 < gy) {
            g.drawString(font, t("tsarbunker.gui.design_active"), l + 8, hy, AMBER, false);
        }
        if (hy + ROW < gy) {
            g.drawString(font, t("tsarbunker.gui.shift_hint"), l + 8, hy + 11, DIM, false);
        }
    }

    /** Preview tab: schematic view of the shown layout plus its key numbers. */
    private void renderPreview(GuiGraphics g, BunkerSpawnerBlockEntity be, int l, int tp, float partialTick) {
        BunkerLayout layout = shownLayout(be);
        // The state may change to a layout with fewer floors before tick() rebuilds the widgets.
        if (layout != null && floorShown >= layout.floors) floorShown = layout.floors - 1;
        int size = scopeSize();
        int sx = l + 8, sy = tp + 24;
        if (layout != null) {
            PreviewRenderer.draw(g, font, layout, floorShown, sx, sy, size,
                    minecraft.level.getGameTime() + partialTick);
        }

        int px = l + size + 18;
        if (layout == null) return;
        g.drawCenteredString(font, t("tsarbunker.gui.level", floorShown + 1, layout.floors), px + 59, tp + 30, WHITE);

        int y = tp + 50;
        Component name = layout.presetId != null
                ? t("tsarbunker.preset." + layout.presetId)
                : t("tsarbunker.gui.own_design");
        g.drawString(font, name, px, y, AMBER, false);
        y += 13;
        y = info(g, px, y, "tsarbunker.gui.size", layout.sizeX() + "×" + layout.sizeY() + "×" + layout.sizeZ());
        // floorY is negated and prefixed with a minus sign. A floorY of -30 shows as "-30".
        y = info(g, px, y, "tsarbunker.gui.depth", "-" + -layout.floorY[floorShown]);
        y = info(g, px, y, "tsarbunker.gui.levels_rooms", layout.floors + " / " + layout.rooms.size());
        y = info(g, px, y, "tsarbunker.gui.blocks", "≈ " + String.format("%,d", layout.estimateBlocks()));
        if (TsarCompat.isLoaded()) {
            y = info(g, px, y, "tsarbunker.gui.shielding", Math.round(layout.settings.shelterReduction() * 100.0) + " %");
        }

        // Room-type legend: letters as in the scope
        y += 4;
        Set<RoomType> seen = new LinkedHashSet<>();
        for (BunkerLayout.Room r : layout.roomsOn(floorShown)) {
            seen.add(r.type());
        }
        for (RoomType rt : seen) {
            // The legend stops 70 px above the panel bottom so it never runs into the action
            // buttons or the status line.
            if (y > tp + H - 70) break;
            g.drawString(font, Component.literal(rt.letter + " ").append(t(rt.key())), px, y, GREY, false);
            y += 9;
        }
    }

    /** Bottom status line: state word plus progress bar during build/removal. */
    private void renderStatus(GuiGraphics g, BunkerSpawnerBlockEntity be, int l, int tp) {
        int y = tp + H - 16;
        g.fill(l + 6, y - 4, l + W - 6, y - 3, DIM);
        Component status = t("tsarbunker.status." + be.status().name().toLowerCase(Locale.ROOT));
        // The switch covers every status, so adding one without a colour here fails to compile.
        int col = switch (be.status()) {
            case IDLE -> DIM;
            case BUILDING -> AMBER;
            case DONE -> be.cancelled() ? AMBER : GREEN;
            case REMOVING -> AMBER;
        };
        g.drawString(font, status, l + 8, y, col, false);

        int bx = l + 90, bw = W - 200;
        if (be.status() == BunkerSpawnerBlockEntity.Status.BUILDING
                || be.status() == BunkerSpawnerBlockEntity.Status.REMOVING) {
            // A total of zero or less shows 0 instead of dividing by zero, and the fraction is
            // capped at 1. For example, 1,500 of 6,000 gives 0.25, a bar 80 px into a 320 px track
            // when W is 520, and "25 %  (1,500 / 6,000)".
            float frac = be.total() <= 0 ? 0 : Math.min(1f, (float) be.progress() / be.total());
            g.fill(bx, y - 1, bx + bw, y + 8, 0xFF143A1E);
            g.fill(bx, y - 1, bx + (int) (bw * frac), y + 8,
                    be.status() == BunkerSpawnerBlockEntity.Status.REMOVING ? RED : GREEN);
            String percent = Math.round(frac * 100) + " %  (" + String.format("%,d", be.progress())
                    + " / " + String.format("%,d", be.total()) + ")";
            // Dark text stays readable on both the filled and the empty part of the bar.
            g.drawCenteredString(font, percent, bx + bw / 2, y, 0xFF101010);
        } else if (be.status() == BunkerSpawnerBlockEntity.Status.DONE) {
            g.drawString(font, t("tsarbunker.gui.placed", String.format("%,d", be.placed())), bx, y, WHITE, false);
        } else if (!be.message().isEmpty()) {
            g.drawString(font, t(be.message()), bx, y, GREY, false);
        }
    }
}
