// Stand-in for Minecraft 1.21.1 and NeoForge 21.1 (not the real game): a one-player game that loads the given mods and takes console input.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Server and client run in one thread and reach each other by direct calls rather than packets, so
 * each console line finishes everything it causes on both sides before the next line runs.
 */
public final class Host {
    private final List<ModContainer> containers = new ArrayList<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Minecraft mc = Minecraft.getInstance();
    private ServerLevel level;
    private ServerPlayer player;

    /** Loads the mods (class names), starts the server with its level and the player, and connects the client. */
    public Host(String... modClasses) throws ReflectiveOperationException {
        Bootstrap.bootStrap();
        List<Class<?>> classes = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (String name : modClasses) {
            Class<?> c = Class.forName(name);
            classes.add(c);
            ids.add(c.getAnnotation(Mod.class).value());
        }
        // Every id is known before any mod is built, as the loader's discovery does.
        ModList.setLoaded(ids);
        for (int i = 0; i < classes.size(); i++) {
            IEventBus bus = BusBuilder.builder().build();
            ModContainer container = new ModContainer(ids.get(i), bus);
            // Only a constructor taking exactly an IEventBus and a ModContainer is accepted; the
            // real loader also accepts constructors with fewer of these or with a Dist.
            classes.get(i).getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container);
            containers.add(container);
            Language.getInstance().load(ids.get(i));
        }
        List<Map.Entry<ResourceKey<? extends Registry<?>>, Registry<?>>> registries = List.of(
                Map.entry(Registries.BLOCK, BuiltInRegistries.BLOCK), Map.entry(Registries.ITEM, BuiltInRegistries.ITEM),
                Map.entry(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE),
                Map.entry(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        // RegisterEvent fires only for these four registries; the real loader fires it for every
        // registry, so entries for any other registry are never added here.
        for (var r : registries)
            for (ModContainer c : containers) c.getEventBus().post(new RegisterEvent(r.getKey(), r.getValue()));
        for (ModContainer c : containers) c.getEventBus().post(new RegisterPayloadHandlersEvent());
        loadConfigs();
        // Commands are registered once here and kept across restart; the real server fires this
        // event again and rebuilds its command tree on each start and reload.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        startLevel(new ServerLevel(Map.of(), List.of(), Map.of(), 0), List.of());
        player.setPos(0.5, 64, 0.5);
        player.setYRot(Direction.SOUTH.toYRot());
    }

    /** Server configs come from config/<modid>-server.toml; a missing file gives the defaults. */
    private void loadConfigs() {
        for (ModContainer c : containers) {
            c.getConfigs().forEach((type, spec) -> {
                // The real game keeps server configs in the world's serverconfig folder; here they
                // are read from config/ like common ones.
                File f = new File("config", c.getModId() + "-" + type.extension() + ".toml");
                // CLIENT and STARTUP specs never get acceptConfig here, so a ModConfigSpec of
                // those kinds throws on get; the real game loads client configs on the client and
                // startup configs at launch.
                if (type != ModConfig.Type.SERVER && type != ModConfig.Type.COMMON) return;
                Config data = Config.inMemory();
                // A missing file is not written out with defaults, as the real loader does.
                if (f.isFile()) {
                    try (Reader in = Files.newBufferedReader(f.toPath())) {
                        data = new TomlParser().parse(in);
                    } catch (java.io.IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                }
                spec.acceptConfig(data);
            });
        }
    }

    private void startLevel(ServerLevel next, List<CompoundTag> blockEntities) {
        ServerPlayer old = player;
        level = next;
        player = new ServerPlayer(level);
        // Only position, facing, creative mode and permission level carry over to the new player;
        // the real game restores the player from its saved data.
        if (old != null) {
            player.setPos(old.getX(), old.getY(), old.getZ());
            player.setYRot(old.getYRot());
            player.setCreative(old.isCreative());
            player.setPermissionLevel(old.getPermissionLevel());
        }
        level.players().add(player);
        for (CompoundTag t : blockEntities) {
            BlockPos pos = new BlockPos(t.getInt("x"), t.getInt("y"), t.getInt("z"));
            level.addBlockEntity(BlockEntity.loadStatic(pos, level.getBlockState(pos), t, level.registryAccess()));
        }
        ClientLevel client = new ClientLevel(level);
        mc.level = client;
        mc.player = new LocalPlayer(client);
        mirrorPlayer();
        level.clientLink = client::handleBlockUpdate;
        PacketDistributor.serverPlayer = () -> player;
        // The client's first view of the world: every block entity's update packet.
        level.blockEntities().forEach((pos, be) -> client.handleBlockUpdate(pos, be.getUpdatePacket()));
    }

    /**
     * The client player is copied from the server player after each console line; in the real game
     * the client moves its own player and the server learns of it by packet.
     */
    private void mirrorPlayer() {
        mc.player.setPos(player.getX(), player.getY(), player.getZ());
        mc.player.setYRot(player.getYRot());
        mc.player.setCreative(player.isCreative());
        mc.player.setPermissionLevel(player.getPermissionLevel());
    }

    public ServerLevel level() { return level; }
    public ServerPlayer player() { return player; }
    public Minecraft client() { return mc; }

    /** Runs console lines and returns what they printed (it is printed too). */
    public String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) exec(line);
        } finally {
            System.setOut(out);
        }
        String text = buf.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }

    /** One console line; false for quit. */
    public boolean exec(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (line.trim().startsWith("/")) {
                command(line.trim().substring(1));
                return true;
            }
            switch (w[0]) {
                case "", "#" -> { }
                case "quit" -> { return false; }
                case "complete" -> complete(line.stripLeading().substring("complete".length()).stripLeading());
                case "tp" -> {
                    player.setPos(Integer.parseInt(w[1]) + 0.5, Integer.parseInt(w[2]), Integer.parseInt(w[3]) + 0.5);
                    if (w.length > 4) player.setYRot(direction(w[4]).toYRot());
                }
                case "gamemode" -> player.setCreative(switch (w[1]) {
                    case "creative" -> true;
                    case "survival" -> false;
                    default -> throw new IllegalArgumentException("unknown game mode: " + w[1]);
                });
                case "op" -> player.setPermissionLevel(Integer.parseInt(w[1]));
                case "creative" -> {
                    for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                        StringJoiner items = new StringJoiner(", ");
                        for (ItemStack s : tab.getDisplayItems()) items.add(BuiltInRegistries.ITEM.getKey(s.getItem()).toString());
                        System.out.println(tab.getDisplayName().getString() + ": " + items);
                    }
                }
                case "place" -> place(w[1], pos(w, 2));
                case "use" -> use(pos(w, 1));
                case "screen" -> screen();
                case "click" -> click(Integer.parseInt(w[1]));
                case "shift" -> Screen.setShiftDown(w[1].equals("on"));
                case "type" -> type(line.trim().substring("type".length()).trim());
                case "close" -> { if (mc.screen != null) mc.screen.onClose(); }
                case "shot" -> shot(w[1]);
                case "tick" -> { for (int i = Integer.parseInt(w[1]); i > 0; i--) tick(); }
                case "block" -> block(pos(w, 1));
                case "layer" -> layer(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]),
                        Integer.parseInt(w[4]), Integer.parseInt(w[5]));
                case "restart" -> restart();
                default -> System.out.println("[error] unknown word: " + w[0]);
            }
        } catch (NumberFormatException e) {
            System.out.println("[error] bad number: " + e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("[error] missing arguments for " + w[0]);
        } catch (RuntimeException | java.io.IOException e) {
            System.out.println("[error] " + e);
        }
        mirrorPlayer();
        return true;
    }

    private static Direction direction(String name) {
        Direction d = Direction.byName(name.toLowerCase(Locale.ROOT));
        if (d == null || !d.getAxis().isHorizontal()) throw new IllegalArgumentException("not a facing: " + name);
        return d;
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private CommandSourceStack source() {
        return new CommandSourceStack(player, level, player.position(), player.getPermissionLevel());
    }

    private void command(String input) {
        try {
            commands.execute(input, source());
        } catch (CommandSyntaxException e) {
            System.out.println("[error] " + e.getMessage());
        }
    }

    private void complete(String partial) {
        String input = partial.startsWith("/") ? partial.substring(1) : partial;
        StringJoiner j = new StringJoiner(" ");
        for (Suggestion s : commands.getCompletionSuggestions(input, source()).join().getList()) j.add(s.getText());
        System.out.println("suggestions: " + j);
    }

    private void place(String itemId, BlockPos pos) {
        Item item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(itemId)).orElse(null);
        if (!(item instanceof BlockItem bi)) {
            System.out.println("[error] not a block item: " + itemId);
            return;
        }
        // No survival, collision or item checks run and no item is used up, unlike placing through
        // a BlockItem in the real game.
        BlockState state = bi.getBlock().getStateForPlacement(new BlockPlaceContext(level, player, pos));
        level.setBlock(pos, state, 3);
        bi.getBlock().setPlacedBy(level, pos, state, player, new ItemStack(item));
        System.out.println("placed " + level.getBlockState(pos));
    }

    /** The client handles the click first, then the server. */
    private void use(BlockPos pos) {
        // Only useWithoutItem runs, on the top face at the block's centre; the real game first
        // offers the held item through useItemOn and takes the face and point from the player's
        // aim.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        var client = mc.level.getBlockState(pos).useWithoutItem(mc.level, mc.player, hit);
        var server = level.getBlockState(pos).useWithoutItem(level, player, hit);
        System.out.println("use: client " + client + ", server " + server);
    }

    private void screen() {
        if (mc.screen == null) {
            System.out.println("no screen");
            return;
        }
        List<AbstractWidget> widgets = mc.screen.renderables();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget w = widgets.get(i);
            String label = w instanceof EditBox box ? "[edit] " + box.getValue() : w.getMessage().getString().replaceAll("\u00a7.", "");
            System.out.println((i + 1) + " " + label + (w.active ? "" : " (inactive)"));
        }
    }

    private AbstractWidget widget(int n) {
        if (mc.screen == null) throw new IllegalStateException("no screen");
        List<AbstractWidget> widgets = mc.screen.renderables();
        if (n < 1 || n > widgets.size()) throw new IllegalArgumentException("no widget " + n);
        return widgets.get(n - 1);
    }

    private void click(int n) {
        AbstractWidget w = widget(n);
        if (!w.active) {
            System.out.println("widget " + n + " is inactive");
            return;
        }
        mc.screen.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    /** Focuses the edit box and types the text over what it held. */
    private void type(String text) {
        if (mc.screen == null) throw new IllegalStateException("no screen");
        for (AbstractWidget w : mc.screen.renderables()) {
            if (w instanceof EditBox box) {
                mc.screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
                box.setValue("");
                box.insertText(text);
                return;
            }
        }
        System.out.println("[error] no edit box");
    }

    private void shot(String file) throws java.io.IOException {
        if (mc.screen == null) throw new IllegalStateException("no screen");
        BufferedImage img = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB);
        mc.screen.render(new GuiGraphics(img, 2), -1, -1, 0f);
        ImageIO.write(img, "png", new File(file));
        System.out.println("saved " + file);
    }

    /** One server tick: the player's tick events, the server tick, then the open screen's tick. */
    public void tick() {
        player.tickCount++;
        // PlayerTickEvent.Pre and Post fire back to back with no player tick between them, and
        // ServerTickEvent.Pre is never posted; the real server posts Pre and Post around its own
        // tick work.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        level.tickTime();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        if (mc.screen != null) mc.screen.tick();
    }

    private void block(BlockPos pos) {
        System.out.println(level.getBlockState(pos));
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof RandomizableContainer c) {
            StringJoiner items = new StringJoiner(", ", "[", "]");
            for (int i = 0; i < c.getContainerSize(); i++) if (!c.getItem(i).isEmpty()) items.add(c.getItem(i).toString());
            System.out.println("loot table: " + (c.getLootTable() == null ? "none" : c.getLootTable().location()) + ", items: " + items);
        } else if (be != null) {
            System.out.println(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()) + " " + be.saveWithoutMetadata(level.registryAccess()));
        }
    }

    private void layer(int y, int x0, int z0, int x1, int z1) {
        Map<String, Character> legend = new LinkedHashMap<>();
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
            StringBuilder row = new StringBuilder();
            for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
                BlockState s = level.getBlockState(new BlockPos(x, y, z));
                String id = BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString();
                row.append(s.isAir() ? '.' : legend.computeIfAbsent(id, k -> letters.charAt(Math.min(legend.size(), letters.length() - 1))));
            }
            System.out.println(row);
        }
        legend.forEach((id, c) -> System.out.println(c + " " + id));
    }

    /** Stops the server, saves block entities and saved data as NBT and loads them into a fresh level. */
    public void restart() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        mc.setScreen(null);
        List<CompoundTag> tags = new ArrayList<>();
        level.blockEntities().values().forEach(be -> tags.add(be.saveWithFullMetadata(level.registryAccess())));
        List<Entity> entities = level.entities().stream().filter(e -> !(e instanceof ServerPlayer) && !e.isRemoved()).toList();
        startLevel(new ServerLevel(level.blocks(), entities, level.getDataStorage().save(), level.getGameTime()), tags);
        System.out.println("restarted");
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(args.length > 0 ? args : new String[] {"nl.fenbera.tsarbunker.TsarBunker"});
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!host.exec(line)) break;
        }
    }
}
