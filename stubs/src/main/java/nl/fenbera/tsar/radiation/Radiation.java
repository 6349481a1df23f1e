// Stand-in for the Tsar mod (not the real mod): each living entity's radiation dose, raised by fallout once a second.
package nl.fenbera.tsar.radiation;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class Radiation {

    /** Fallout added to a server player's dose every 20 ticks. */
    public static final double FALLOUT = 1.0;

    private static final Map<LivingEntity, Double> DOSES = new WeakHashMap<>();

    public static double dose(LivingEntity entity) {
        return DOSES.getOrDefault(entity, 0.0);
    }

    public static void setDose(LivingEntity entity, double dose) {
        DOSES.put(entity, dose);
    }

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 20 == 0) {
            setDose(player, dose(player) + FALLOUT);
        }
    }

    private Radiation() {
    }
}
