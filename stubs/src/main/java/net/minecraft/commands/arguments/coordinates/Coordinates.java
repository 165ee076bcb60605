// Stand-in for Minecraft 1.20.1's Coordinates: three parsed coordinates (absolute, ~relative or ^local) resolved against a source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * One final class here stands for Minecraft's Coordinates interface and both its world and local
 * forms. Absolute values are read only as integers, as for block positions. Minecraft's Vec3
 * arguments also accept decimals and shift whole numbers to the block centre.
 */
public final class Coordinates {
    public static final SimpleCommandExceptionType ERROR_NOT_COMPLETE =
            new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
    public static final SimpleCommandExceptionType ERROR_MIXED_TYPE =
            new SimpleCommandExceptionType(new LiteralMessage("Cannot mix world & local coordinates (everything must either use ^ or not)"));

    private final double[] values;
    private final boolean[] relative;
    private final boolean local;

    private Coordinates(double[] values, boolean[] relative, boolean local) {
        this.values = values;
        this.relative = relative;
        this.local = local;
    }

    /** Reads "x y z": integers, "~" or "~offset" per axis, or "^left ^up ^forward" for all three. */
    public static Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        boolean local = reader.canRead() && reader.peek() == '^';
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw ERROR_NOT_COMPLETE.createWithContext(reader);
                }
                reader.skip();
            }
            if (!reader.canRead()) {
                reader.setCursor(start);
                throw ERROR_NOT_COMPLETE.createWithContext(reader);
            }
            char c = reader.peek();
            if ((c == '^') != local) throw ERROR_MIXED_TYPE.createWithContext(reader);
            if (c == '^' || c == '~') {
                reader.skip();
                relative[i] = true;
                values[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else {
                values[i] = reader.readInt();
            }
        }
        return new Coordinates(values, relative, local);
    }

    public Vec3 getPosition(CommandSourceStack source) {
        // For ^ coordinates this base is the source's position; Minecraft starts local coordinates
        // from the source's anchor, which can be its eyes instead of its feet.
        Vec3 base = source.m_81371_();
        if (!local) {
            return new Vec3(relative[0] ? base.f_82479_ + values[0] : values[0],
                    relative[1] ? base.f_82480_ + values[1] : values[1],
                    relative[2] ? base.f_82481_ + values[2] : values[2]);
        }
        // ^left ^up ^forward along the source's facing (yaw 0 faces +z, positive pitch looks down)
        Vec2 rot = source.getRotation();
        double yaw = Math.toRadians(rot.y + 90), pitch = Math.toRadians(-rot.x), pitchUp = Math.toRadians(-rot.x + 90);
        double[] fwd = {Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch)};
        double[] up = {Math.cos(yaw) * Math.cos(pitchUp), Math.sin(pitchUp), Math.sin(yaw) * Math.cos(pitchUp)};
        double[] left = {-(fwd[1] * up[2] - fwd[2] * up[1]), -(fwd[2] * up[0] - fwd[0] * up[2]), -(fwd[0] * up[1] - fwd[1] * up[0])};
        double l = values[0], u = values[1], f = values[2];
        return new Vec3(base.f_82479_ + left[0] * l + up[0] * u + fwd[0] * f,
                base.f_82480_ + left[1] * l + up[1] * u + fwd[1] * f,
                base.f_82481_ + left[2] * l + up[2] * u + fwd[2] * f);
    }

    public BlockPos getBlockPos(CommandSourceStack source) {
        Vec3 p = getPosition(source);
        return new BlockPos((int) Math.floor(p.f_82479_), (int) Math.floor(p.f_82480_), (int) Math.floor(p.f_82481_));
    }
}
