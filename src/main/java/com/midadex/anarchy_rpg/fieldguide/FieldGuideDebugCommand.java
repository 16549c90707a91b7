/*
 * Registers an op-only command tree, "rpgminibosses fieldguide", whose subcommands inspect or
 * change Field Guide data. The subjects command only reads the GuideSubjects snapshot. The forget
 * and learn commands change the executing player's GuideProgress record directly, so neither sends
 * anything to the client; an open book shows the change only after its next full request.
 */
package com.midadex.anarchy_rpg.fieldguide;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Op commands for inspecting and adjusting Field Guide progress.
 */
final class FieldGuideDebugCommand {

    private FieldGuideDebugCommand() {
    }

    static void register() {
        // The tree is added when the command registration event fires, so this must run before the
        // server registers its commands.
        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("rpgminibosses")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("fieldguide")
                                .then(Commands.literal("subjects")
                                        .executes(FieldGuideDebugCommand::subjects))
                                .then(Commands.literal("forget")
                                        .executes(FieldGuideDebugCommand::forget))
                                .then(Commands.literal("learn")
                                        .then(Commands.argument("level", StringArgumentType.word())
                                                .suggests((context, builder) -> {
                                                    // UNKNOWN is left out because advance refuses it, so
                                                    // the offered words are rumored, sighted and
                                                    // conquered.
                                                    for (GuideKnowledge level : GuideKnowledge.values()) {
                                                        if (level != GuideKnowledge.UNKNOWN) {
                                                            builder.suggest(level.key());
                                                        }
                                                    }
                                                    return builder.buildFuture();
                                                })
                                                .executes(FieldGuideDebugCommand::learn))))));
    }

    // ============================================================ /rpgminibosses fieldguide subjects

    /**
     * Lists how many bosses and structures the guide tracks, with a count per chapter.
     */
    private static int subjects(CommandContext<CommandSourceStack> context) {
        // The counts come from the cached subject snapshot for this server, so they follow the
        // last data reload.
        GuideSubjects.Snapshot snapshot = GuideSubjects.of(context.getSource().getServer());

        // Count chapters with one pass, in a stable order.
        Map<String, Integer> chapters = new TreeMap<>();
        // Chapter names get a volume prefix and go into a TreeMap, so entries list alphabetically
        // and every "boss" chapter sorts before any "structure" one. Three bosses in chapter
        // "caves" count up to "boss caves: 3".
        snapshot.bosses().forEach(b -> chapters.merge("boss " + b.chapter(), 1, Integer::sum));
        snapshot.structures().forEach(s -> chapters.merge("structure " + s.chapter(), 1, Integer::sum));

        // False means the message is not also broadcast to other operators.
        context.getSource().sendSuccess(() -> Component.literal("Field Guide tracks "
                + snapshot.bosses().size() + " bosses and " + snapshot.structures().size() + " structures."), false);
        chapters.forEach((chapter, count) ->
                context.getSource().sendSuccess(() -> Component.literal("  " + chapter + ": " + count), false));
        // The command's result is the total number of tracked subjects.
        return snapshot.bosses().size() + snapshot.structures().size();
    }

    // ============================================================ /rpgminibosses fieldguide forget

    private static int forget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // This throws when the source is not a player, such as the console, which brigadier
        // reports as a command error.
        ServerPlayer player = context.getSource().getPlayerOrException();
        // This marks the data dirty only if the player had a record at all.
        GuideProgress.get(player.getServer()).forget(player.getUUID());
        context.getSource().sendSuccess(() -> Component.literal("Forgot everything in your Field Guide."), false);
        return 1;
    }

    // ============================================================ /rpgminibosses fieldguide learn

    /**
     * Raises every tracked subject to the given level for the executing player.
     */
    private static int learn(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // Input is upper-cased so that the lower-case keys offered as suggestions match the enum
        // constant names.
        String raw = StringArgumentType.getString(context, "level").toUpperCase(Locale.ROOT);
        GuideKnowledge level;
        try {
            // Text that names no constant throws here and is reported as a failure. "unknown" does
            // parse, but advance then refuses it for every subject, so the command raises 0.
            level = GuideKnowledge.valueOf(raw);
        } catch (IllegalArgumentException e) {
            context.getSource().sendFailure(Component.literal("Unknown level: " + raw));
            return 0;
        }

        GuideSubjects.Snapshot snapshot = GuideSubjects.of(player.getServer());
        GuideProgress progress = GuideProgress.get(player.getServer());
        int changed = 0;
        for (GuideSubjects.BossInfo boss : snapshot.bosses()) {
            // Only real raises count. A subject already at or above the level, such as a conquered
            // boss asked to become sighted, adds nothing.
            changed += progress.advance(player.getUUID(), SubjectKey.boss(boss.id()), level) ? 1 : 0;
        }
        for (GuideSubjects.StructureInfo structure : snapshot.structures()) {
            changed += progress.advance(player.getUUID(), SubjectKey.structure(structure.id()), level) ? 1 : 0;
        }
        // The total is copied into a final local so the message lambda can capture it.
        int count = changed;
        context.getSource().sendSuccess(() -> Component.literal("Raised " + count + " subjects to " + level.key() + "."), false);
        return count;
    }
}
