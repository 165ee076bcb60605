// Stand-in for Forge's PacketDistributor: picks the players (or the server) a channel message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    // Chunk radius within which a player "tracks" a chunk or an entity.
    public static int trackingRange = 10;

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> allPlayers(), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(v -> List.of(), NetworkDirection.PLAY_TO_SERVER);
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(PacketDistributor::inDimension, NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near, NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(e -> tracking(e, false), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> tracking(e, true), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(
            c -> trackingChunk((ServerLevel) c.m_62953_(), c.m_7697_()), NetworkDirection.PLAY_TO_CLIENT);

    private final Function<T, List<ServerPlayer>> players;
    private final NetworkDirection direction;

    public PacketDistributor(Function<T, List<ServerPlayer>> players, NetworkDirection direction) {
        this.players = players;
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input.get()), direction);
    }

    public PacketTarget noArg() { return with(() -> null); }

    private static MinecraftServer server() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) throw new IllegalStateException("No server is running");
        return server;
    }

    private static List<ServerPlayer> allPlayers() {
        return new ArrayList<>(server().m_6846_().m_11314_());
    }

    private static List<ServerPlayer> inDimension(ResourceKey<Level> dim) {
        ServerLevel level = server().m_129880_(dim);
        return level == null ? List.of() : new ArrayList<>(level.m_6907_());
    }

    private static List<ServerPlayer> near(TargetPoint tp) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : inDimension(tp.dim)) {
            if (p == tp.excluded) continue;
            double dx = p.m_20185_() - tp.x, dy = p.m_20186_() - tp.y, dz = p.m_20189_() - tp.z;
            // r2 is compared with the squared distance as it stands, so r2 = 64 reaches 8 blocks
            // here; Forge squares it first, as vanilla's broadcast does, reaching 64 blocks.
            if (dx * dx + dy * dy + dz * dz < tp.r2) out.add(p);
        }
        return out;
    }

    private static List<ServerPlayer> trackingChunk(ServerLevel level, ChunkPos pos) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            ChunkPos at = p.m_146902_();
            // A fixed square of trackingRange chunks around the player decides here; Forge asks
            // the chunk map which players have the chunk loaded.
            if (Math.max(Math.abs(at.f_45578_ - pos.f_45578_), Math.abs(at.f_45579_ - pos.f_45579_)) <= trackingRange) out.add(p);
        }
        return out;
    }

    private static List<ServerPlayer> tracking(Entity entity, boolean self) {
        // Entity tracking reuses that chunk square; Forge sends to the players in the entity's
        // tracker, whose reach depends on the entity type's tracking range.
        List<ServerPlayer> out = trackingChunk((ServerLevel) entity.m_9236_(), entity.m_146902_());
        out.remove(entity);
        if (self && entity instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    public static final class TargetPoint {
        private final ServerPlayer excluded;
        public final double x, y, z, r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) { this(null, x, y, z, r2, dim); }

        public static Supplier<TargetPoint> p(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            TargetPoint tp = new TargetPoint(x, y, z, r2, dim);
            return () -> tp;
        }
    }

    // The players a message goes to (empty for the server target), resolved when it is sent.
    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final NetworkDirection direction;

        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {
            this.players = players;
            this.direction = direction;
        }

        public NetworkDirection getDirection() { return direction; }
        public List<ServerPlayer> players() { return players.get(); }
    }
}
