// Stand-in for the Tsar mod (not the real mod): registers its blocks and items, fallout and the /tsar dose command.
package nl.fenbera.tsar;

import java.util.Locale;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

import nl.fenbera.tsar.block.Multiblock;
import nl.fenbera.tsar.radiation.Radiation;

@Mod("tsar")
public class Tsar {

    public Tsar(IEventBus modBus, ModContainer container) {
        DeferredRegister.Blocks blocks = DeferredRegister.createBlocks("tsar");
        DeferredRegister.Items items = DeferredRegister.createItems("tsar");

        blocks.register("siren_nl", () -> new Multiblock(machine(), 3));
        blocks.register("command_post", () -> new Multiblock(machine(), 2));
        blocks.register("missile_silo", () -> new Multiblock(machine(), 7));
        blocks.register("data_cable", () -> new Block(BlockBehaviour.Properties.of().strength(1.0f)));

        for (String single : new String[] {"gas_mask_2", "gas_mask_3", "nbc_suit_2", "nbc_trousers_2",
                "nbc_boots_2", "geiger_counter", "fission_core", "tactical_core"}) {
            items.register(single, () -> new Item(new Item.Properties().stacksTo(1)));
        }
        items.register("rad_away", () -> new Item(new Item.Properties().stacksTo(16)));

        blocks.register(modBus);
        items.register(modBus);

        NeoForge.EVENT_BUS.addListener(Radiation::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(Tsar::registerCommands);
    }

    private static BlockBehaviour.Properties machine() {
        return BlockBehaviour.Properties.of().strength(5.0f, 6.0f).requiresCorrectToolForDrops();
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("tsar")
                .then(Commands.literal("dose").executes(Tsar::dose)));
    }

    private static int dose(CommandContext<CommandSourceStack> c) {
        ServerPlayer player = c.getSource().getPlayer();
        if (player == null) {
            c.getSource().sendFailure(Component.literal("Only a player has a dose"));
            return 0;
        }
        double dose = Radiation.dose(player);
        c.getSource().sendSuccess(() -> Component.literal("Dose: " + String.format(Locale.ROOT, "%.1f", dose)), false);
        return 1;
    }
}
