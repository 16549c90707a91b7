/*
 * Serializes the journal snapshot the server sends to the client. write and read walk the same
 * fields in the same order: entries, today, the optional companion, the guild list, then the
 * relations. Each nullable part is preceded by a boolean presence flag. Enum values travel as
 * ordinals and are wrapped back into range with floorMod on read, so both sides need the same enum
 * order for a decoded value to mean the same thing.
 */
package com.midadex.anarchy_rpg.journal.net;

import com.midadex.anarchy_rpg.faction.Disposition;
import com.midadex.anarchy_rpg.faction.FactionRelation;
import com.midadex.anarchy_rpg.journal.JournalLog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;

import org.jetbrains.annotations.Nullable;

/**
 * Everything the Guild Journal shows, sent whole as one snapshot packet.
 */
public record JournalPayload(List<Entry> entries, long today, @Nullable Companion companion,
                             List<Guild> guilds, List<Relation> relations) implements CustomPacketPayload {
    public static final Type<JournalPayload> ID = new Type<>(
            ResourceLocation.fromNamespaceAndPath("anarchy_rpg", "journal"));

    /**
     * ofMember pairs the instance write with the static read; a field added to one must be added
     * to the other at the same position, or every later field is read from the wrong bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, JournalPayload> CODEC = StreamCodec.ofMember(
            JournalPayload::write, JournalPayload::read);

    /**
     * One remembered line. Guild is null for independents.
     */
    public record Entry(JournalLog.Kind kind, Component teller, @Nullable Guild guild, Component line, long day) {
    }

    /** The companion summary, or absent when the player has none. */
    public record Companion(Component name, Component status, @Nullable Component where) {
    }

    /** One guild: name, flag colour, standing and disposition. */
    public record Guild(Component name, DyeColor flagColor, int standing, Disposition disposition) {
    }

    /** A relationship between two guilds by slot index. */
    public record Relation(int first, int second, FactionRelation relation) {
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        // The entry count goes first, so read knows how many entries to decode.
        buffer.writeVarInt(entries.size());
        for (Entry entry : entries) {
            buffer.writeVarInt(entry.kind().ordinal());
            ComponentSerialization.STREAM_CODEC.encode(buffer, entry.teller());
            // Presence flag for the guild: true is followed by a full guild record, false by
            // nothing for an independent teller.
            buffer.writeBoolean(entry.guild() != null);
            if (entry.guild() != null) {
                writeGuild(buffer, entry.guild());
            }
            ComponentSerialization.STREAM_CODEC.encode(buffer, entry.line());
            // Days are var-longs, so small day numbers take only a few bytes.
            buffer.writeVarLong(entry.day());
        }
        // today follows the entries and is read back at that same point.
        buffer.writeVarLong(today);

        // The companion section is a flag, then name and status, with where behind its own nested
        // flag.
        buffer.writeBoolean(companion != null);
        if (companion != null) {
            ComponentSerialization.STREAM_CODEC.encode(buffer, companion.name());
            ComponentSerialization.STREAM_CODEC.encode(buffer, companion.status());
            buffer.writeBoolean(companion.where() != null);
            if (companion.where() != null) {
                ComponentSerialization.STREAM_CODEC.encode(buffer, companion.where());
            }
        }

        buffer.writeVarInt(guilds.size());
        for (Guild guild : guilds) {
            writeGuild(buffer, guild);
        }
        // Each relation is two slot indices and the relation's ordinal; the indices are written as
        // given and refer to positions in the guilds list.
        buffer.writeVarInt(relations.size());
        for (Relation relation : relations) {
            buffer.writeVarInt(relation.first());
            buffer.writeVarInt(relation.second());
            buffer.writeVarInt(relation.relation().ordinal());
        }
    }

    private static JournalPayload read(RegistryFriendlyByteBuf buffer) {
        int count = buffer.readVarInt();
        List<Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // An out-of-range kind ordinal wraps: with two kinds, 3 decodes as GOSSIP and -2 as
            // RUMOR.
            JournalLog.Kind kind = JournalLog.Kind.values()[Math.floorMod(buffer.readVarInt(),
                    JournalLog.Kind.values().length)];
            Component teller = ComponentSerialization.STREAM_CODEC.decode(buffer);
            Guild guild = buffer.readBoolean() ? readGuild(buffer) : null;
            Component line = ComponentSerialization.STREAM_CODEC.decode(buffer);
            // The day is read last for each entry, matching write, which puts it after the line.
            entries.add(new Entry(kind, teller, guild, line, buffer.readVarLong()));
        }
        long today = buffer.readVarLong();

        Companion companion = null;
        if (buffer.readBoolean()) {
            Component name = ComponentSerialization.STREAM_CODEC.decode(buffer);
            Component status = ComponentSerialization.STREAM_CODEC.decode(buffer);
            Component where = buffer.readBoolean() ? ComponentSerialization.STREAM_CODEC.decode(buffer) : null;
            companion = new Companion(name, status, where);
        }

        int guildCount = buffer.readVarInt();
        List<Guild> guilds = new ArrayList<>(guildCount);
        for (int i = 0; i < guildCount; i++) {
            guilds.add(readGuild(buffer));
        }
        int relationCount = buffer.readVarInt();
        List<Relation> relations = new ArrayList<>(relationCount);
        FactionRelation[] kinds = FactionRelation.values();
        for (int i = 0; i < relationCount; i++) {
            // Arguments are evaluated left to right, so first, second and the relation ordinal are
            // read in the order write put them.
            relations.add(new Relation(buffer.readVarInt(), buffer.readVarInt(),
                    kinds[Math.floorMod(buffer.readVarInt(), kinds.length)]));
        }
        return new JournalPayload(entries, today, companion, guilds, relations);
    }

    /**
     * Shared by entries and the guild list, so both encode a guild the same way: name, dye id,
     * standing, disposition ordinal.
     */
    private static void writeGuild(RegistryFriendlyByteBuf buffer, Guild guild) {
        ComponentSerialization.STREAM_CODEC.encode(buffer, guild.name());
        buffer.writeVarInt(guild.flagColor().getId());
        // A negative standing still round-trips through the var-int, but costs five bytes.
        buffer.writeVarInt(guild.standing());
        buffer.writeVarInt(guild.disposition().ordinal());
    }

    private static Guild readGuild(RegistryFriendlyByteBuf buffer) {
        Component name = ComponentSerialization.STREAM_CODEC.decode(buffer);
        // The colour travels as DyeColor's numeric id, not its ordinal or name.
        DyeColor color = DyeColor.byId(buffer.readVarInt());
        int standing = buffer.readVarInt();
        Disposition disposition = Disposition.values()[Math.floorMod(buffer.readVarInt(), Disposition.values().length)];
        return new Guild(name, color, standing, disposition);
    }
}
