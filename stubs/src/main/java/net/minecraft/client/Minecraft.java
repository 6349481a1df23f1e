// Stand-in for Minecraft 1.21.1's client GUI (not the real game): the client holding the level, player, font and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final Font font = new Font();
    public Screen screen;

    private Minecraft() {}
    public static Minecraft getInstance() { return INSTANCE; }

    /** Opens screen at the host's GUI size of 640 × 360, or closes the open one when null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 640, 360);
    }
}
