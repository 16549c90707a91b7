/*
 * Sends what a conversation screen needs to open: the NPC id and name, greeting, an optional
 * faction name, flag colour, standing, an optional remark, and the options with their enabled flag
 * and optional reason and label. write and read are a matched pair tied together by the codec, and
 * read must take every field back in exactly the order write emits it, since the buffer carries no
 * field tags. Optional texts pass through writeOptionalText and readOptionalText as a presence
 * boolean followed by the component only when present.
 */
package com.midadex.anarchy_rpg.conversation.net;

import com.midadex.anarchy_rpg.conversation.ConversationOption;
import com.midadex.anarchy_rpg.faction.Disposition;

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

/** Data for opening a conversation: who's talking, the NPC's greeting line,
 *  the standing, and the list of options. Each option carries whether it is
 *  enabled and an optional {@code reason} and {@code label}. */
public record OpenConversationPayload(
        int npcId,
        Component npcName,
        Component greeting,
        @Nullable Component factionName,
        DyeColor flagColor,
        Disposition standing,
        @Nullable Component heardAboutYou,
        List<Entry> options
) implements CustomPacketPayload {
    public static final Type<OpenConversationPayload> ID =
        new Type<>(ResourceLocation.fromNamespaceAndPath("anarchy_rpg", "open_conversation"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenConversationPayload> CODEC =
            StreamCodec.ofMember(OpenConversationPayload::write, OpenConversationPayload::read);

    @Override
    public Type<? extends CustomPacketPayload> type() { return ID; }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(npcId);
        ComponentSerialization.STREAM_CODEC.encode(buf, npcName);
        ComponentSerialization.STREAM_CODEC.encode(buf, greeting);
        writeOptionalText(buf, factionName);
        buf.writeVarInt(flagColor.getId());
        // Standing travels as its enum ordinal, so reordering the Disposition values changes what
        // a given number decodes to.
        buf.writeVarInt(standing.ordinal());
        writeOptionalText(buf, heardAboutYou);
        // The count prefix tells read how many entries to loop over.
        buf.writeVarInt(options.size());
        for (Entry opt : options) {
            buf.writeVarInt(opt.option().ordinal());
            buf.writeBoolean(opt.enabled());
            writeOptionalText(buf, opt.reason());
            writeOptionalText(buf, opt.label());
        }
    }

    private static OpenConversationPayload read(RegistryFriendlyByteBuf buf) {
        int npcId = buf.readVarInt();
        Component npcName = ComponentSerialization.STREAM_CODEC.decode(buf);
        Component greeting = ComponentSerialization.STREAM_CODEC.decode(buf);
        Component factionName = readOptionalText(buf);
        DyeColor flag = DyeColor.byId(buf.readVarInt());
        // floorMod wraps any index into range instead of throwing: with four values, 5 decodes to
        // index 1 and -1 to index 3.
        Disposition standing = Disposition.values()[Math.floorMod(buf.readVarInt(),
                Disposition.values().length)];
        Component heardAboutYou = readOptionalText(buf);
        int n = buf.readVarInt();
        List<Entry> options = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            ConversationOption op = ConversationOption.fromIndex(buf.readVarInt());
            boolean enabled = buf.readBoolean();
            Component reason = readOptionalText(buf);
            Component label = readOptionalText(buf);
            // An entry whose index fromIndex turns into null is dropped, but its boolean and both
            // texts were already read above, so the buffer stays aligned for the next entry; the
            // list can therefore end up shorter than n.
            if (op != null) options.add(new Entry(op, enabled, reason, label));
        }
        return new OpenConversationPayload(
                npcId, npcName, greeting, factionName, flag, standing, heardAboutYou, options
        );
    }

    private static void writeOptionalText(RegistryFriendlyByteBuf buf, @Nullable Component text) {
        // The presence flag comes first so the reader knows whether a component follows; a null
        // text costs just this one false byte.
        buf.writeBoolean(text != null);
        if (text != null) ComponentSerialization.STREAM_CODEC.encode(buf, text);
    }

    @Nullable private static Component readOptionalText(RegistryFriendlyByteBuf buf) {
        return buf.readBoolean() ? ComponentSerialization.STREAM_CODEC.decode(buf) : null;
    }

    /**
     * One option as shown to the player; reason and label may each be null.
     */
    public record Entry(ConversationOption option, boolean enabled,
                        @Nullable Component reason, @Nullable Component label) {}
}
