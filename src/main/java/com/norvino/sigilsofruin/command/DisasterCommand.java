/*
 * Registers the /disaster command tree and turns each branch into calls on the per-level
 * DisasterManager, FieldManager and TitanLandmarks, replying with translated chat messages. Every
 * handler first fetches the manager for the level of the command source, so commands act only on
 * the level the sender is in. start validates the type, intensity, mega-event confirmation and
 * forced Titans winner, snaps the origin to the ground and reports the StartResult. The other
 * branches stop, list, skip or stage running disasters, inspect, cancel or preview deformation
 * fields, resend sky state, clear scars and radiation, and print timing figures. Each handler
 * returns a count or 1 on success and 0 on refusal.
 */
package com.norvino.sigilsofruin.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.MegaEvents;
import com.norvino.sigilsofruin.disaster.Skippable;
import com.norvino.sigilsofruin.disaster.WorldScaleDisaster;
import com.norvino.sigilsofruin.disaster.impl.SevenTrumpetsDisaster;
import com.norvino.sigilsofruin.disaster.impl.TitansDisaster;
import com.norvino.sigilsofruin.item.SigilItem;
import com.norvino.sigilsofruin.network.FarEventPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModTags;
import com.norvino.sigilsofruin.titan.TitanKind;
import com.norvino.sigilsofruin.titan.TitanLandmarks;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldManager;
import com.norvino.sigilsofruin.world.field.FieldShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/** {@code /disaster ...} - start, list and stop disasters from the console or chat (ops only). */
public final class DisasterCommand {
    private DisasterCommand() {}

    /**
     * Builds the error thrown when the typed disaster name does not resolve; the translation gets
     * the raw text the sender typed as its argument.
     */
    private static final DynamicCommandExceptionType UNKNOWN =
            new DynamicCommandExceptionType(n -> Component.m_237110_("commands.sigilsofruin.unknown_type", n));

    /**
     * Builds the whole tree once under the literal "disaster", gated by a requires predicate with
     * level 2. Under start, intensity is optional but pos, confirm and winner all hang below
     * intensity, so a position, a confirmation or a winner can only be given after an intensity.
     * Branches without pos use the source position, converted by BlockPos.m_274446_, and branches
     * without confirm pass false. The winner branches call the same start as the others; start
     * finds the winner by scanning the parsed nodes. Suggestions for skip and field ids are
     * computed from the live state each time the sender asks for completions.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("disaster").requires(s -> s.m_6761_(2))

                // /disaster start <type> [intensity] [pos]
                .then(Commands.m_82127_("start")
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                        Arrays.stream(DisasterType.values()).map(DisasterType::m_7912_), b))
                                .executes(c -> start(c, -1, BlockPos.m_274446_(c.getSource().m_81371_())))
                                .then(Commands.m_82129_("intensity", IntegerArgumentType.integer(1, 5))
                                        .executes(c -> start(c, IntegerArgumentType.getInteger(c, "intensity"),
                                                BlockPos.m_274446_(c.getSource().m_81371_())))
                                        // mega events ask for confirmation before they run
                                        .then(Commands.m_82127_("confirm")
                                                .executes(c -> start(c, IntegerArgumentType.getInteger(c, "intensity"),
                                                        BlockPos.m_274446_(c.getSource().m_81371_()), true)))
                                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                                .executes(c -> start(c, IntegerArgumentType.getInteger(c, "intensity"),
                                                        BlockPosArgument.m_264582_(c, "pos")))
                                                .then(Commands.m_82127_("confirm")
                                                        .executes(c -> start(c, IntegerArgumentType.getInteger(c, "intensity"),
                                                                BlockPosArgument.m_264582_(c, "pos"), true))))
                                        // force the Titans outcome
                                        .then(Commands.m_82129_("winner", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                                        new String[]{"terrakar", "volthyrax"}, b))
                                                .executes(c -> start(c, IntegerArgumentType.getInteger(c, "intensity"),
                                                        BlockPos.m_274446_(c.getSource().m_81371_())))
                                                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                                        .executes(c -> start(c, IntegerArgumentType.getInteger(c, "intensity"),
                                                                BlockPosArgument.m_264582_(c, "pos"))))))))

                // /disaster stop [all|nearest]
                .then(Commands.m_82127_("stop")
                        .executes(c -> stopNearest(c.getSource()))
                        .then(Commands.m_82127_("all")
                                .executes(c -> stopAll(c.getSource())))
                        .then(Commands.m_82127_("nearest")
                                .executes(c -> stopNearest(c.getSource()))))

                // /disaster list
                .then(Commands.m_82127_("list").executes(c -> list(c.getSource())))

                // /disaster stage <n>  (Seven Trumpets)
                .then(Commands.m_82127_("stage")
                        .then(Commands.m_82129_("stage", IntegerArgumentType.integer(1, 7))
                                .executes(c -> stage(c.getSource(), IntegerArgumentType.getInteger(c, "stage")))))

                // /disaster radiation clear
                .then(Commands.m_82127_("radiation")
                        .then(Commands.m_82127_("clear")
                                .executes(c -> clearRadiation(c.getSource()))))

                // /disaster skip <phase>
                .then(Commands.m_82127_("skip")
                        .then(Commands.m_82129_("phase", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(skipSuggestions(c.getSource()), b))
                                .executes(c -> skip(c.getSource(), StringArgumentType.getString(c, "phase")))))

                // /disaster field list | status <id> | cancel <id> | preview [id]
                .then(Commands.m_82127_("field")
                        .then(Commands.m_82127_("list").executes(c -> fieldList(c.getSource())))
                        .then(Commands.m_82127_("status")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(fieldIds(c.getSource()), b))
                                        .executes(c -> fieldStatus(c.getSource(), StringArgumentType.getString(c, "id")))))
                        .then(Commands.m_82127_("cancel")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(fieldIds(c.getSource()), b))
                                        .executes(c -> fieldCancel(c.getSource(), StringArgumentType.getString(c, "id")))))
                        .then(Commands.m_82127_("preview")
                                .executes(c -> fieldPreview(c.getSource(), null))
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(fieldIds(c.getSource()), b))
                                        .executes(c -> fieldPreview(c.getSource(), StringArgumentType.getString(c, "id"))))))

                // /disaster restoreSky
                .then(Commands.m_82127_("restoreSky")
                        .executes(c -> restoreSky(c.getSource())))

                // /disaster titans clearScars [landmarks]
                .then(Commands.m_82127_("titans")
                        .then(Commands.m_82127_("clearScars")
                                .executes(c -> clearScars(c.getSource(), false))
                                .then(Commands.m_82127_("landmarks")
                                        .executes(c -> clearScars(c.getSource(), true)))))

                // /disaster debug
                .then(Commands.m_82127_("debug").executes(c -> debug(c.getSource()))));
    }

    /**
     * Colours the type's display name with the type's own color value, so every message that names
     * a disaster shows it in that colour.
     */
    private static MutableComponent name(DisasterType t) {
        return t.displayName().m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(t.color)));
    }

    /**
     * Three-argument form used by every branch without the confirm literal, so mega events that
     * need confirmation are refused on this path.
     */
    private static int start(CommandContext<CommandSourceStack> ctx, int requestedIntensity, BlockPos pos)
            throws CommandSyntaxException {
        return start(ctx, requestedIntensity, pos, false);
    }

    /**
     * Checks run in a fixed order: type name, intensity limit, mega confirmation, winner, then the
     * manager's start; any refusal replies with an error and returns 0 before later steps run.
     */
    private static int start(CommandContext<CommandSourceStack> ctx, int requestedIntensity, BlockPos pos,
                             boolean confirmed) throws CommandSyntaxException {
        String typeName = StringArgumentType.getString(ctx, "type");
        DisasterType type = DisasterType.byName(typeName);
        // Failing here throws, so Brigadier reports the error itself instead of the method
        // returning 0.
        if (type == null) throw UNKNOWN.create(typeName);

        CommandSourceStack src = ctx.getSource();
        // default to intensity II, or the type's maximum if that is lower
        int intensity = requestedIntensity < 0 ? Math.min(2, type.maxIntensity()) : requestedIntensity;
        // The argument is bounded 1 to 5, but a type may allow fewer; requesting V on a type whose
        // maximum is III prints max_intensity with "III", and a type whose maximum is 1 gets the
        // single_intensity wording instead.
        if (intensity > type.maxIntensity()) {
            src.m_81352_(Component.m_237110_(type.maxIntensity() == 1
                    ? "commands.sigilsofruin.single_intensity" : "commands.sigilsofruin.max_intensity",
                    name(type), SigilItem.roman(type.maxIntensity())));
            return 0;
        }
        ServerLevel level = src.m_81372_();
        // Only mega events reach the confirmation and reminder; a mega event that needs
        // confirmation reports its footprint formatted with "%,d", e.g. 1234567 shown as
        // "1,234,567", and stops until the sender reruns the command with confirm.
        if (MegaEvents.isMega(type, intensity)) {
            if (MegaEvents.needsConfirmation(type, intensity) && !confirmed) {
                src.m_81352_(Component.m_237110_("commands.sigilsofruin.mega_confirm",
                        String.format("%,d", MegaEvents.footprint(type, intensity))));
                return 0;
            }
            // The backup reminder goes only to a player source and only when remindOnce on this
            // level returns true; console senders skip it.
            if (src.m_81373_() instanceof ServerPlayer p && MegaEvents.remindOnce(level)) {
                p.m_213846_(MegaEvents.backupReminder());
            }
        }
        // move the origin to just above the column's surface unless it is a solid block above it
        BlockPos origin = snapToGround(level, pos);
        // A winner stays null unless the winner node was parsed, so ordinary starts pass no
        // callback to the manager.
        TitanKind winner = null;
        if (hasArgument(ctx, "winner")) {
            String w = StringArgumentType.getString(ctx, "winner");
            // Matching ignores case, so "Terrakar" and "VOLTHYRAX" are accepted; any other word
            // leaves winner null.
            winner = w.equalsIgnoreCase("terrakar") ? TitanKind.TERRAKAR
                    : w.equalsIgnoreCase("volthyrax") ? TitanKind.VOLTHYRAX : null;
            // Rejects a winner given for any type other than TITANS, and any unknown winner word,
            // before the manager is touched.
            if (type != DisasterType.TITANS || winner == null) {
                src.m_81352_(Component.m_237110_("commands.sigilsofruin.bad_winner", w));
                return 0;
            }
        }
        // A final copy is needed because winner is reassigned above and a lambda may only capture
        // effectively final locals.
        final TitanKind forced = winner;
        // The callback casts to TitansDisaster, which holds because a non-null forced winner only
        // gets past the check above when the type is TITANS.
        DisasterManager.StartResult result = DisasterManager.get(level)
                .start(type, origin, intensity, null, 1f, 1f,
                        forced == null ? null : d -> ((TitansDisaster) d).forceWinner(forced));
        switch (result) {
            case STARTED -> {
                src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.started", name(type),
                        SigilItem.roman(intensity), origin.m_123344_()), true);
            }
            // The message depends on the config: a mega event whose type is enabled gets
            // mega_disabled, intensity IV or V of an enabled type gets cataclysm_disabled, and any
            // other case, including a type that is turned off, gets disaster_disabled with the
            // type's name.
            case DISABLED -> src.m_81352_(MegaEvents.isMega(type, intensity)
                    && SorConfig.COMMON.of(type).enabled.get()
                    ? Component.m_237115_("message.sigilsofruin.mega_disabled")
                    : intensity >= 4 && SorConfig.COMMON.of(type).enabled.get()
                    ? Component.m_237115_("message.sigilsofruin.cataclysm_disabled")
                    : Component.m_237110_("message.sigilsofruin.disaster_disabled", name(type)));
            // TITANS has its own message; other types pick world_running when isWorldSigil is true
            // and the trumpets message otherwise.
            case ALREADY_RUNNING -> src.m_81352_(Component.m_237110_(
                    type == DisasterType.TITANS ? "message.sigilsofruin.titans_running"
                    : type.isWorldSigil() ? "message.sigilsofruin.world_running" : "message.sigilsofruin.trumpets_running",
                    name(type)));
            case TOO_MANY -> src.m_81352_(Component.m_237110_(
                    "message.sigilsofruin.too_many_disasters", SorConfig.COMMON.maxActiveDisasters.get()));
            case WRONG_DIMENSION -> src.m_81352_(Component.m_237110_(
                    "message.sigilsofruin.overworld_only", name(type)));
        }
        // Only STARTED counts as success, so command blocks and chained commands see 0 for every
        // refusal reported in the switch.
        return result == DisasterManager.StartResult.STARTED ? 1 : 0;
    }

    /** Move a position to the block above the column's surface. A solid block above the
     *  surface, an unloaded column and a void column keep the position as given. */
    private static BlockPos snapToGround(ServerLevel level, BlockPos pos) {
        // An unloaded column is checked first so the lookups below run only where the column is
        // loaded.
        if (!DisasterUtil.columnLoaded(level, pos.m_123341_(), pos.m_123343_())) return pos;
        BlockState at = level.m_8055_(pos);
        int ground = DisasterUtil.groundY(level, pos.m_123341_(), pos.m_123343_());
        if (ground == Integer.MIN_VALUE) return pos; // void column
        // A position keeps its y only when both state checks on the block there pass and it lies
        // above the ground; e.g. with ground at 64, a position at y 70 whose block fails a check
        // moves to y 65, and a position at y 50 moves to y 65 whatever block is there.
        boolean keep = !at.m_60795_() && !at.m_247087_() && pos.m_123342_() > ground;
        return keep ? pos : new BlockPos(pos.m_123341_(), ground + 1, pos.m_123343_());
    }

    /**
     * Jumps the first SevenTrumpetsDisaster found in the active list to the given stage, which the
     * argument bounds to 1 through 7; other disaster types are ignored, and the loop returns after
     * the first match.
     */
    private static int stage(CommandSourceStack src, int stage) {
        DisasterManager m = DisasterManager.get(src.m_81372_());
        for (Disaster d : m.active()) {
            if (d instanceof SevenTrumpetsDisaster t) {
                t.jumpToStage(stage);
                src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.stage", stage), true);
                return 1;
            }
        }
        src.m_81352_(Component.m_237115_("commands.sigilsofruin.no_trumpets"));
        return 0;
    }

    /**
     * Scans the parsed node names rather than asking for the argument directly, because asking
     * Brigadier for an argument that was not parsed throws; this lets the shared start method work
     * for branches with and without a winner.
     */
    private static boolean hasArgument(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getNodes().stream().anyMatch(n -> n.getNode().getName().equals(name));
    }

    // ---------------- /disaster skip -----------------

    private static int skip(CommandSourceStack src, String phase) {
        // Picks the Skippable disaster with the smallest m_82557_ value from its fxPos to the
        // source position; the strict comparison keeps the first one found on a tie, and
        // non-skippable disasters are never chosen even when closer.
        DisasterManager m = DisasterManager.get(src.m_81372_());
        Disaster target = null;
        double best = Double.MAX_VALUE;
        for (Disaster d : m.active()) {
            if (d instanceof Skippable) {
                double dist = d.fxPos().m_82557_(src.m_81371_());
                if (dist < best) { best = dist; target = d; }
            }
        }
        if (target == null) {
            src.m_81352_(Component.m_237115_("commands.sigilsofruin.nothing_to_skip"));
            return 0;
        }
        Skippable s = (Skippable) target;
        // skipTo decides whether the phase name is valid for that disaster; a false result leaves
        // it running unchanged and reports bad_phase.
        if (!s.skipTo(phase)) {
            src.m_81352_(Component.m_237110_("commands.sigilsofruin.bad_phase", phase));
            return 0;
        }
        // Titans phases use a translation key built from the lowercased phase, e.g. "Fall" becomes
        // hud.sigilsofruin.titans.phase.fall; other disasters echo the lowercased text literally.
        Component label = target instanceof TitansDisaster
                ? Component.m_237115_("hud.sigilsofruin.titans.phase." + phase.toLowerCase(Locale.ROOT))
                : Component.m_237113_(phase.toLowerCase(Locale.ROOT));
        src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.skipped", label), true);
        return 1;
    }

    /**
     * Merges phase names from every skippable disaster in the level, not only the nearest one that
     * skip will act on, so a suggestion may be refused by bad_phase and a name may appear more
     * than once.
     */
    private static List<String> skipSuggestions(CommandSourceStack src) {
        List<String> out = new ArrayList<>();
        for (Disaster d : DisasterManager.get(src.m_81372_()).active()) {
            if (d instanceof Skippable s) out.addAll(s.phaseNames());
        }
        return out;
    }

    // ---------------- /disaster field -----------------

    private static List<String> fieldIds(CommandSourceStack src) {
        // Suggestions and lookups both use shortId, so the ids offered here are the ones byId is
        // expected to accept.
        return FieldManager.get(src.m_81372_())
                .fields().stream().map(DeformationField::shortId).toList();
    }

    /**
     * Prints a count line and one line per field, and returns the field count, or 0 when there are
     * none.
     */
    private static int fieldList(CommandSourceStack src) {
        FieldManager fm = FieldManager.get(src.m_81372_());
        if (fm.fields().isEmpty()) {
            src.m_288197_(() -> Component.m_237115_("commands.sigilsofruin.field.none"), false);
            return 0;
        }
        src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.field.count", fm.fields().size()), false);
        for (DeformationField f : fm.fields()) {
            // Each line shows short id, kind, materials, centre x and z and reach rounded to whole
            // blocks, applied over estimated chunks, and a cancelled marker; cancelled fields are
            // still listed.
            src.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                    " - %s %s %s at %d %d \u00b7 reach %d \u00b7 %d/~%d chunks%s",
                    f.shortId(), f.kind.name().toLowerCase(Locale.ROOT),
                    f.materials.name().toLowerCase(Locale.ROOT),
                    Math.round(f.shape.cx()), Math.round(f.shape.cz()),
                    Math.round(f.shape.reach()), f.appliedCount(), f.estimatedChunks(),
                    f.cancelled ? " \u00b7 cancelled" : "")), false);
        }
        return fm.fields().size();
    }

    /**
     * Shared lookup for status, cancel and preview; it reports the unknown id itself, so callers
     * only return 0 on null.
     */
    @Nullable
    private static DeformationField field(CommandSourceStack src, String id) {
        DeformationField f = FieldManager.get(src.m_81372_()).byId(id);
        if (f == null) src.m_81352_(Component.m_237110_("commands.sigilsofruin.field.unknown", id));
        return f;
    }

    private static int fieldStatus(CommandSourceStack src, String id) {
        FieldManager fm = FieldManager.get(src.m_81372_());
        DeformationField f = field(src, id);
        if (f == null) return 0;
        // Clamped at 0 because the applied count may exceed the estimate; e.g. 120 estimated and
        // 130 applied gives 0 left rather than -10.
        long left = Math.max(0, f.estimatedChunks() - f.appliedCount());
        float rate = fm.rate();
        // Seconds until the wave front reaches the full reach: impact time plus reach divided by
        // waveSpeed times 20, minus the value of m_46467_, clamped at 0 and then divided by 20.
        // E.g. impact 1000, reach 400, speed 2 gives 1000 + 4000 = 5000, and at 3000 that is 2000
        // / 20 = 100 seconds.
        long front = Math.max(0, f.impactTime + (long) (f.shape.reach() / f.waveSpeed * 20) - src.m_81372_().m_46467_()) / 20;
        src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.field.status",
                f.shortId(), f.appliedCount(), f.estimatedChunks(), fm.pending(),
                String.format(Locale.ROOT, "%.0f", rate), front, f.bitmapBytes(),
                f.cancelled ? Component.m_237115_("commands.sigilsofruin.field.cancelled")
                        : Component.m_237115_("commands.sigilsofruin.field.active")), false);
        // The rate floor of 1 keeps the estimate finite when the rate is 0; e.g. 300 chunks left
        // at rate 0 prints 300, and at rate 50 prints 6.
        src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.field.eta",
                left, String.format(Locale.ROOT, "%.0f", left / Math.max(1f, rate))), false);
        return 1;
    }

    private static int fieldCancel(CommandSourceStack src, String id) {
        DeformationField f = field(src, id);
        if (f == null) return 0;
        // cancel reports whether this call changed anything; a field already cancelled gets the
        // already_cancelled message and a return of 0.
        boolean done = FieldManager.get(src.m_81372_()).cancel(f);
        src.m_288197_(() -> Component.m_237110_(done
                ? "commands.sigilsofruin.field.cancel" : "commands.sigilsofruin.field.already_cancelled",
                f.shortId(), f.appliedCount()), true);
        return done ? 1 : 0;
    }

    /**
     * The sender must be a player because the preview is shown to a ServerPlayer; the player
     * lookup is what makes this method throw for other sources.
     */
    private static int fieldPreview(CommandSourceStack src, @Nullable String id) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        FieldManager fm = FieldManager.get(src.m_81372_());
        FieldShape shape = null;
        if (id != null) {
            DeformationField f = field(src, id);
            if (f == null) return 0;
            shape = f.shape;
        } else {
            // the nearest world-scale disaster's planned shape, or the newest field
            double best = Double.MAX_VALUE;
            // Only world-scale disasters with a non-null planned shape are candidates, compared by
            // the m_82557_ value from their fxPos to the player position.
            for (Disaster d : DisasterManager.get(src.m_81372_()).active()) {
                if (d instanceof WorldScaleDisaster w && w.plannedShape() != null) {
                    double dist = d.fxPos().m_82557_(player.m_20182_());
                    if (dist < best) { best = dist; shape = w.plannedShape(); }
                }
            }
            if (shape == null && !fm.fields().isEmpty()) {
                // Falls back to the last entry of the fields list only when no planned shape was
                // found.
                shape = fm.fields().get(fm.fields().size() - 1).shape;
            }
        }
        if (shape == null) {
            src.m_81352_(Component.m_237115_("commands.sigilsofruin.field.nothing_to_preview"));
            return 0;
        }
        fm.preview(player, shape);
        // Reports the first radius, the third (or the last if there are fewer than three) and the
        // last; with two radii, e.g. [40, 90], it prints 40, 90, 90.
        double[] radii = shape.previewRadii();
        src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.field.preview",
                Math.round(radii[0]), Math.round(radii[Math.min(2, radii.length - 1)]),
                Math.round(radii[radii.length - 1])), false);
        return 1;
    }

    // ---------------- sky / scars -----------------

    private static int restoreSky(CommandSourceStack src) {
        ServerLevel level = src.m_81372_();
        // clear each player's far-event visuals, then resync the disaster state to them
        for (ServerPlayer p : level.m_6907_()) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), FarEventPacket.clear());
            DisasterManager.get(level).syncTo(p);
        }
        src.m_288197_(() -> Component.m_237115_("commands.sigilsofruin.sky_restored"), true);
        return 1;
    }

    private static int clearScars(CommandSourceStack src, boolean landmarks) {
        ServerLevel level = src.m_81372_();
        TitanLandmarks marks = TitanLandmarks.get(level);
        // The marker count is read before marks.clear() so the reply and return value report how
        // many markers were removed.
        int n = marks.markers().size();
        if (landmarks) {
            // queue every loaded landmark block around each marker back to air
            for (TitanLandmarks.Marker m : marks.markers()) {
                int r = m.radius();
                BlockChangeQueue queue = DisasterManager.get(level).queue();
                // The scan box runs from 4 below to twice the radius above each marker and radius
                // r sideways; r = 8 gives 17 by 21 by 17, or 6069 positions per marker.
                for (BlockPos p : BlockPos.m_121940_(m.pos().m_7918_(-r, -4, -r), m.pos().m_7918_(r, r * 2, r))) {
                    // Only blocks that pass m_46749_ and carry the TITAN_LANDMARK tag are queued,
                    // so other blocks inside the box are left alone.
                    if (level.m_46749_(p)) {
                        BlockState s = level.m_8055_(p);
                        if (s.m_204336_(ModTags.Blocks.TITAN_LANDMARK)) {
                            // Changes go through the manager's queue as RESTORE writes, so they
                            // are applied later within the queue's budget rather than immediately;
                            // p.m_7949_() is what gets stored in the queue.
                            queue.set(BlockChangeQueue.MISC,
                                    p.m_7949_(), Blocks.f_50016_.m_49966_(),
                                    BlockChangeQueue.Kind.RESTORE);
                        }
                    }
                }
            }
        }
        // Markers are cleared in both modes; without landmarks the placed landmark blocks stay in
        // the world and only the records go.
        marks.clear();
        src.m_288197_(() -> Component.m_237110_(landmarks
                ? "commands.sigilsofruin.scars_cleared_landmarks" : "commands.sigilsofruin.scars_cleared", n), true);
        return n;
    }

    private static int clearRadiation(CommandSourceStack src) {
        // Returns whatever count clearRadiation reports.
        int n = DisasterManager.get(src.m_81372_()).clearRadiation();
        src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.radiation_cleared", n), true);
        return n;
    }

    private static int stopAll(CommandSourceStack src) {
        // Stops every active disaster in this level, returning the count stopAll reports.
        int n = DisasterManager.get(src.m_81372_()).stopAll();
        src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.stopped_all", n), true);
        return n;
    }

    private static int stopNearest(CommandSourceStack src) {
        DisasterManager m = DisasterManager.get(src.m_81372_());
        // Both the bare stop and stop nearest land here; choosing the disaster is left to the
        // manager's nearest.
        Disaster d = m.nearest(src.m_81371_());
        if (d == null) {
            src.m_81352_(Component.m_237115_("commands.sigilsofruin.none"));
            return 0;
        }
        m.stop(d);
        // The reply reads type and origin from the disaster after stop, so it still names the
        // stopped disaster.
        src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.stopped", name(d.type()), d.origin().m_123344_()), true);
        return 1;
    }

    private static int list(CommandSourceStack src) {
        DisasterManager m = DisasterManager.get(src.m_81372_());
        if (m.active().isEmpty()) {
            src.m_288197_(() -> Component.m_237115_("commands.sigilsofruin.none"), false);
            return 0;
        }
        src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.list_header", m.active().size())
                .m_130940_(ChatFormatting.GOLD), false);
        for (Disaster d : m.active()) {
            // Remaining ticks become whole seconds at 20 per second and print as minutes and
            // zero-padded seconds; e.g. 2500 ticks is 125 s, shown as "2:05".
            int s = d.ticksLeft() / 20;
            src.m_288197_(() -> Component.m_237110_("commands.sigilsofruin.list_entry",
                    name(d.type()), SigilItem.roman(d.intensity()), d.origin().m_123344_(),
                    d.phaseLabel(), String.format("%d:%02d", s / 60, s % 60), Math.round(d.radius())), false);
        }
        // Returns the number of active disasters, 0 when the list is empty.
        return m.active().size();
    }

    private static int debug(CommandSourceStack src) {
        DisasterManager m = DisasterManager.get(src.m_81372_());
        BlockChangeQueue q = m.queue();
        // Reads the server's milliseconds-per-tick figure as the first value of the report line.
        float mspt = src.m_81377_().m_129903_();
        // One line covers the block change queue's backlog, last tick's applied count against its
        // peak and budget, the manager throttle, average apply time, applied counts per kind, fast
        // writes, skips and the radiation zone count.
        src.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                "[Sigils of Ruin] server %.2f ms/tick; queue: backlog %d, applied last tick %d (max %d / budget %d, throttle x%.3f), avg %.2f ms, "
                        + "applied H/D/R %d/%d/%d (direct %d), skipped %d, radiation zones %d",
                mspt, q.size(), q.appliedLastTick, q.maxAppliedInATick, q.budget(), m.throttle(),
                q.avgNanos / 1e6,
                q.appliedByKind[0], q.appliedByKind[1], q.appliedByKind[2],
                q.fastWrites, q.skipped, m.radiationZones().size()))
                .m_130940_(ChatFormatting.AQUA), false);
        FieldManager fm = FieldManager.get(src.m_81372_());
        if (!fm.fields().isEmpty()) {
            // The field line appears only when fields exist; the per-chunk average divides total
            // nanoseconds by chunks applied and prints 0 when none have been applied, avoiding a
            // division by zero.
            src.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                    "  fields: %d, %d chunks reshaped (%d blocks), %.2f ms per chunk on average, slowest %.2f ms, %d chunks waiting",
                    fm.fields().size(), fm.chunksApplied, fm.blocksChanged,
                    fm.chunksApplied == 0 ? 0 : fm.applyNanos / 1e6 / fm.chunksApplied,
                    fm.maxApplyNanos / 1e6, fm.pending()))
                    .m_130940_(ChatFormatting.AQUA), false);
        }
        if (m.active().isEmpty()) {
            src.m_288197_(() -> Component.m_237115_("commands.sigilsofruin.none"), false);
        }
        // Each active disaster gets a line with phase and progress labels, average and peak tick
        // cost in milliseconds, radius and its own debug text.
        for (Disaster d : m.active()) {
            src.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                    "  %s %s at %s: %s %s ticks, avg %.3f ms/tick, max %.3f ms, radius %.0f %s",
                    d.type().m_7912_(), SigilItem.roman(d.intensity()), d.origin().m_123344_(),
                    d.phaseLabel(), d.progressLabel(), d.avgTickNanos / 1e6, d.maxTickNanos / 1e6,
                    d.radius(), d.debugInfo())), false);
        }
        // Always reports success, even when nothing is active.
        return 1;
    }
}
