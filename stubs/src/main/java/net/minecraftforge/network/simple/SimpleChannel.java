// Stand-in for Forge's SimpleChannel: indexed messages that are encoded to bytes and decoded again on every send, then handed to the other side's handler.
package net.minecraftforge.network.simple;

import com.mojang.logging.LogUtils;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelMessage;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;

public class SimpleChannel {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Set by a client side running in this process: gets each clientbound message as (receiving player, the handler call to run on the client thread).
    public static volatile BiConsumer<ServerPlayer, Runnable> clientReceiver;
    // Set by a client side: the server-side player of the local client, the sender of serverbound messages.
    public static volatile Supplier<ServerPlayer> localPlayer;
    // Where enqueueWork runs on each side; directly by default (single-threaded host).
    public static volatile Executor serverExecutor = Runnable::run;
    public static volatile Executor clientExecutor = Runnable::run;

    private final ResourceLocation name;
    private final String version;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() { return name; }
    public String getVersion() { return version; }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {}

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(index, type, encoder, decoder, handler, Optional.empty());
    }

    public synchronized <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index " + index + " out of range on " + name);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Message index " + index + " already used on " + name);
        if (byType.containsKey(type)) throw new IllegalArgumentException("Message " + type.getName() + " already registered on " + name);
        Message<M> m = new Message<>(index, type, encoder, decoder, handler, direction);
        byIndex.put(index, m);
        byType.put(type, m);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) { return new MessageBuilder<>(this, type, id, Optional.empty()); }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, Optional.of(direction));
    }

    @SuppressWarnings("unchecked")
    private synchronized <M> Message<M> lookup(Class<?> type) {
        Message<M> m = (Message<M>) byType.get(type);
        if (m == null) throw new IllegalArgumentException("Invalid message " + type.getName() + " on channel " + name);
        return m;
    }

    // Encodes a message as it would go over the wire: index byte, then the message's own encoding.
    public <M> FriendlyByteBuf encodeMessage(M message) {
        Message<M> m = lookup(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(m.index);
        if (m.encoder != null) m.encoder.accept(message, buf);
        return buf;
    }

    // Decodes what encodeMessage wrote, with the decoder registered for the index found in it.
    public Object decodeMessage(FriendlyByteBuf buf) {
        int index = buf.readUnsignedByte();
        Message<?> m;
        synchronized (this) { m = byIndex.get(index); }
        // An unknown index throws here, while Forge's codec logs an error and drops the message.
        if (m == null) throw new IllegalStateException("Received unknown message index " + index + " on " + name);
        Object decoded = m.decoder.apply(buf);
        if (buf.readableBytes() > 0)
            LOGGER.warn("{} left {} unread bytes of message {}", name, buf.readableBytes(), m.type.getSimpleName());
        return decoded;
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        for (ServerPlayer player : target.players()) sendToPlayer(player, message);
    }

    // Sends over one player's connection (clientbound) or to the server (serverbound).
    public <M> void sendTo(M message, Connection connection, NetworkDirection direction) {
        if (direction == NetworkDirection.PLAY_TO_SERVER || direction == NetworkDirection.LOGIN_TO_SERVER) {
            sendToServer(message);
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_())
            if (player.f_8906_ != null && player.f_8906_.f_9742_ == connection) sendToPlayer(player, message);
    }

    /**
     * The message is encoded and decoded on the sending thread, and the decoded object goes to the
     * in-process client hook; Forge sends only the bytes and decodes them on the receiving client.
     * The handler then runs with PLAY_TO_CLIENT, no sender and clientExecutor.
     */
    private <M> void sendToPlayer(ServerPlayer player, M message) {
        FriendlyByteBuf buf = encodeMessage(message);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.getBytes(buf.readerIndex(), bytes);
        Object decoded = decodeMessage(buf);
        if (player.f_8906_ != null) player.f_8906_.m_9829_(new ChannelMessage(name, bytes, decoded));
        BiConsumer<ServerPlayer, Runnable> client = clientReceiver;
        if (client != null)
            client.accept(player, () -> handle(decoded, NetworkDirection.PLAY_TO_CLIENT, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null, clientExecutor)));
    }

    /**
     * Nothing goes over a connection. The round-tripped message is handled at once in this
     * process, as sent by localPlayer's player, or dropped with a debug log when there is no such
     * player; Forge sends it over the client's connection to the server.
     */
    public <M> void sendToServer(M message) {
        Object decoded = decodeMessage(encodeMessage(message));
        Supplier<ServerPlayer> local = localPlayer;
        ServerPlayer sender = local == null ? null : local.get();
        if (sender == null) {
            LOGGER.debug("{}: no server connection for {}", name, message.getClass().getSimpleName());
            return;
        }
        handle(decoded, NetworkDirection.PLAY_TO_SERVER, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender, serverExecutor));
    }

    // Runs the registered handler of a decoded message as the receiving side would.
    public <M> void handle(M message, NetworkDirection direction, NetworkEvent.Context context) {
        Message<M> m = lookup(message.getClass());
        if (m.direction.isPresent() && m.direction.get() != direction) {
            LOGGER.error("{}: message {} arrived {} but is registered {}", name, m.type.getSimpleName(), direction, m.direction.get());
            return;
        }
        try {
            m.handler.accept(message, () -> context);
        } catch (RuntimeException e) {
            LOGGER.error("{}: handler of {} threw", name, m.type.getSimpleName(), e);
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        // The handler runs on the receiving side's network thread and takes care of the packet itself.
        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            return this;
        }

        // The handler runs on the receiving side's main thread; the packet counts as handled.
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (decoder == null) throw new IllegalStateException("Message " + type.getName() + " has no decoder");
            channel.registerMessage(id, type, encoder, decoder, consumer == null ? (m, c) -> {} : consumer, direction);
        }
    }
}
