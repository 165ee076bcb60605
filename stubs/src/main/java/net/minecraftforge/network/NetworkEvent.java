// Stand-in for Forge's NetworkEvent: the context a channel message handler gets (direction, sender, work queue).
package net.minecraftforge.network;

import com.mojang.logging.LogUtils;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import org.slf4j.Logger;

public class NetworkEvent extends Event {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Executor mainThread;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender, Executor mainThread) {
            this.direction = direction;
            this.sender = sender;
            this.mainThread = mainThread;
        }

        public NetworkDirection getDirection() { return direction; }

        // The player who sent a serverbound message; null for clientbound ones.
        public ServerPlayer getSender() { return sender; }

        /**
         * Runs work on the executor given to the constructor and catches any throw into the
         * returned, logged future; Forge picks the reception side's game thread and, when already
         * on it, runs the work directly and lets it throw.
         */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> f = CompletableFuture.runAsync(work, mainThread);
            f.exceptionally(t -> {
                LOGGER.error("Queued network work threw", t);
                return null;
            });
            return f;
        }

        public void setPacketHandled(boolean handled) { this.packetHandled = handled; }
        public boolean getPacketHandled() { return packetHandled; }
    }
}
