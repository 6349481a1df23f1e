package nl.fenbera.tsarbunker.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import nl.fenbera.tsarbunker.build.BunkerLayout;
import nl.fenbera.tsarbunker.build.RoomType;

/**
 * A 2D top-down survey schematic of one bunker floor, drawn with {@link GuiGraphics} fills and
 * font draws. It reads only the {@link BunkerLayout}.
 *
 * <p>The floor reads as orthogonal bodies coloured by role - corridor, hub room, side room, silo -
 * over faint radar rings, with centred room letters.
 */
final class PreviewRenderer {
    // Palette (ARGB): phosphor greens, with amber reserved for the silo and the shaft.
    private static final int GREEN = 0xFF50FF70;
    private static final int DIM = 0xFF2C7A3C;
    private static final int FAINT = 0xFF143A1E;
    private static final int AMBER = 0xFFFFC040;
    private static final int BG = 0xFF030805;

    private PreviewRenderer() {
    }

    static void draw(GuiGraphics g, Font font, BunkerLayout l, int floor, int x, int y, int size, float time) {
        g.fill(x, y, x + size, y + size, BG);
        g.fill(x, y, x + size, y + 1, DIM);
        // The sweep and the rings use this radius, which keeps them 4 px inside the panel edge.
        int cx = x + size / 2, cy = y + size / 2, r = size / 2 - 4;

        // Faint grid: four concentric rings plus the centre crosshair; the outer ring reads
        // a shade stronger.
        for (int ring = 1; ring <= 4; ring++) {
            circle(g, cx, cy, r * ring / 4, ring == 4 ? DIM : FAINT);
        }
        g.fill(cx - r, cy, cx + r + 1, cy + 1, FAINT);
        g.fill(cx, cy - r, cx + 1, cy + r + 1, FAINT);

        // Footprint -> screen, clipped to the panel square; the header and depth labels
        // render after the clip is lifted.
        g.enableScissor(x, y, x + size, y + size);
        // The span is the longer footprint side plus one block of margin on each side, so both
        // axes share one scale. For example, a 40x30 footprint gives a span of 42, and a 128 px
        // panel gives (128 - 12) / 42 ≈ 2.76 px per block.
        float span = Math.max(l.maxX - l.minX + 1, l.maxZ - l.minZ + 1) + 2;
        float scale = (size - 12) / span;
        // The +1 puts the centre between the near edge of the min block and the far edge of the
        // max block. Blocks 0..9 centre on 5, not 4.5.
        float midX = (l.minX + l.maxX + 1) / 2f, midZ = (l.minZ + l.maxZ + 1) / 2f;
        Mapper m = new Mapper(cx, cy, midX, midZ, scale);

        // Corridors first so room footprints sit cleanly on top of them.
        for (BunkerLayout.Corridor c : l.corridorsOn(floor)) {
            int x0 = c.alongX() ? c.lo() : c.latLo();
            int x1 = c.alongX() ? c.hi() : c.latHi();
            int z0 = c.alongX() ? c.latLo() : c.lo();
            int z1 = c.alongX() ? c.latHi() : c.hi();
            m.fill(g, x0, z0, x1, z1, c.index() == l.blastDoorCorridor ? 0xC0FFC040 : 0x9040FF60);
        }
        for (BunkerLayout.Room room : l.roomsOn(floor)) {
            int col = room.type() == RoomType.SILO ? AMBER : GREEN;
            m.fill(g, room.x0(), room.z0(), room.x1(), room.z1(), room.type().isHub() ? 0x5050FF70 : 0x3050FF70);
            m.outline(g, room.x0() - 1, room.z0() - 1, room.x1() + 1, room.z1() + 1, col);
            // The threshold is the room's on-screen width in pixels. At 2 px per block, only rooms
            // at least 4 blocks wide get a letter.
            if (scale * room.width() >= 7f) { // only label rooms big enough to show it
                int[] c = m.at(room.cx() + 0.5f, room.cz() + 0.5f);
                g.drawCenteredString(font, String.valueOf(room.type().letter), c[0], c[1] - 4, col);
            }
        }
        BunkerLayout.Shaft s = l.shaft;
        m.fill(g, s.x0(), s.z0(), s.x1(), s.z1(), AMBER);
        // This marks the centre of footprint block 0,0 with a 3x3 white dot.
        int[] sp = m.at(0.5f, 0.5f);
        g.fill(sp[0] - 1, sp[1] - 1, sp[0] + 2, sp[1] + 2, 0xFFFFFFFF);

        // A radar sweep arm turning clockwise off the crosshair.
        double a = Math.toRadians(time * 6f % 360);
        for (int k = 0; k < r; k++) {
            int px = cx + (int) (Math.sin(a) * k);
            int py = cy - (int) (Math.cos(a) * k);
            g.fill(px, py, px + 1, py + 1, 0x6040FF60);
        }
        // The clip is lifted only after the sweep, so the arm stays inside the panel while the
        // labels below are not cut.
        g.disableScissor();
        g.drawString(font, Component.literal("▲ ").append(Component.translatable("tsarbunker.gui.forward")),
                x + 3, y + 3, DIM, false);
        // The floor must be a valid index into floorY.
        g.drawString(font, "y " + l.floorY[floor], x + 3, y + size - 10, DIM, false);
    }

    /** Footprint coordinates -> screen pixels at one scale about one centre point. */
    private record Mapper(int cx, int cy, float midX, float midZ, float scale) {
        int[] at(float lx, float lz) {
            // Both axes are subtracted, so larger X draws further left and larger Z draws further
            // up.
            return new int[]{Math.round(cx - (lx - midX) * scale), Math.round(cy - (lz - midZ) * scale)};
        }

        void fill(GuiGraphics g, int x0, int z0, int x1, int z1, int col) {
            // Block footprints are inclusive; the far edge is the next block's near edge.
            int[] a = at(x1 + 1, z1 + 1), b = at(x0, z0);
            // The mirrored mapping swaps which corner is top-left, so min/max restore the order
            // that fill needs.
            g.fill(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]), col);
        }

        void outline(GuiGraphics g, int x0, int z0, int x1, int z1, int col) {
            int[] a = at(x1 + 1, z1 + 1), b = at(x0, z0);
            int l = Math.min(a[0], b[0]), t = Math.min(a[1], b[1]);
            int r = Math.max(a[0], b[0]), bt = Math.max(a[1], b[1]);
            g.fill(l, t, r, t + 1, col);
            g.fill(l, bt - 1, r, bt, col);
            g.fill(l, t, l + 1, bt, col);
            g.fill(r - 1, t, r, bt, col);
        }
    }

    /** Pixel circle outline, dot-plotted one pixel per step. */
    private static void circle(GuiGraphics g, int cx, int cy, int r, int col) {
        // There are four dots per pixel of radius, with a floor of 24 so small rings still read as
        // circles. A radius of 10 gets 40 dots.
        int n = Math.max(24, r * 4);
        for (int i = 0; i < n; i++) {
            double a = 2.0 * Math.PI * i / n;
            int x = cx + (int) Math.round(Math.cos(a) * r);
            int y = cy + (int) Math.round(Math.sin(a) * r);
            g.fill(x, y, x + 1, y + 1, col);
        }
    }

}
