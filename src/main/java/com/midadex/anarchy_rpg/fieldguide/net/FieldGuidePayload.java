/*
 * Carries a player's whole Field Guide state to the client and encodes it by hand: write emits the
 * flag, a count-prefixed list of subject/level pairs, then the boss entries and the structure
 * entries, and read consumes the same fields in the same order. The client queries a level through
 * knowledgeOf, where the reveal flag overrides the map, and folds in single updates through with,
 * which returns a new payload rather than changing this one.
 */
package com.midadex.anarchy_rpg.fieldguide.net;

import com.midadex.anarchy_rpg.fieldguide.GuideKnowledge;
import com.midadex.anarchy_rpg.fieldguide.GuideSubjects;
import com.midadex.anarchy_rpg.fieldguide.SubjectKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The field guide state sent to the client: the reveal-all flag, the knowledge per subject, and the boss
 * and structure catalogue.
 */
public record FieldGuidePayload(boolean revealAll, Map<SubjectKey, GuideKnowledge> knowledge,
                                List<GuideSubjects.BossInfo> bosses,
                                List<GuideSubjects.StructureInfo> structures) implements CustomPacketPayload {

    public static final Type<FieldGuidePayload> ID =
            new Type<>(ResourceLocation.fromNamespaceAndPath("anarchy_rpg", "field_guide"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FieldGuidePayload> CODEC =
            StreamCodec.ofMember(FieldGuidePayload::write, FieldGuidePayload::read);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    /** Knowledge in hand, honoring the reveal-all flag. */
    public GuideKnowledge knowledgeOf(SubjectKey subject) {
        // With revealAll set, every subject reports CONQUERED whatever the map holds.
        if (revealAll) {
            return GuideKnowledge.CONQUERED;
        }
        // Subjects absent from the map count as UNKNOWN.
        return knowledge.getOrDefault(subject, GuideKnowledge.UNKNOWN);
    }

    /** A copy with one subject raised to at least the given level. */
    public FieldGuidePayload with(SubjectKey subject, GuideKnowledge level) {
        Map<SubjectKey, GuideKnowledge> knowledge = new HashMap<>(this.knowledge);
        // Keeps the existing level a when a.atLeast(b), otherwise the new one, so an update never
        // lowers knowledge; a subject not yet present simply gets the new level.
        knowledge.merge(subject, level, (a, b) -> a.atLeast(b) ? a : b);
        // The boss and structure lists are passed along as they are, shared with this instance.
        return new FieldGuidePayload(this.revealAll, knowledge, this.bosses, this.structures);
    }

    /**
     * Every write here must be matched in read, field by field and in the same order; a mismatch
     * would misalign everything after it.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBoolean(revealAll);
        buffer.writeVarInt(knowledge.size());
        knowledge.forEach((subject, level) -> {
            subject.write(buffer);
            // Levels travel as enum ordinals, so GuideKnowledge's declaration order is part of the
            // format.
            buffer.writeVarInt(level.ordinal());
        });
        buffer.writeVarInt(bosses.size());
        for (GuideSubjects.BossInfo boss : bosses) {
            buffer.writeResourceLocation(boss.id());
            buffer.writeResourceLocation(boss.chapter());
        }
        buffer.writeVarInt(structures.size());
        for (GuideSubjects.StructureInfo structure : structures) {
            buffer.writeResourceLocation(structure.id());
            buffer.writeResourceLocation(structure.chapter());
            writeIds(buffer, structure.dimensions());
            // A presence flag precedes the nullable biome tag, so a null tag writes one false byte
            // and nothing else.
            buffer.writeBoolean(structure.biomeTag() != null);
            if (structure.biomeTag() != null) {
                buffer.writeResourceLocation(structure.biomeTag());
            }
            writeIds(buffer, structure.biomes());
            // biomeCount is the full number of generating biomes, which can exceed the sampled
            // biomes list written just above, since GuideSubjects caps that list at six.
            buffer.writeVarInt(structure.biomeCount());
        }
    }

    private static FieldGuidePayload read(RegistryFriendlyByteBuf buffer) {
        boolean revealAll = buffer.readBoolean();
        int knownCount = buffer.readVarInt();
        Map<SubjectKey, GuideKnowledge> knowledge = new HashMap<>(knownCount);
        for (int i = 0; i < knownCount; i++) {
            SubjectKey subject = SubjectKey.read(buffer);
            knowledge.put(subject, GuideKnowledge.fromIndex(buffer.readVarInt()));
        }
        int bossCount = buffer.readVarInt();
        List<GuideSubjects.BossInfo> bosses = new ArrayList<>(bossCount);
        for (int i = 0; i < bossCount; i++) {
            bosses.add(new GuideSubjects.BossInfo(buffer.readResourceLocation(), buffer.readResourceLocation()));
        }
        int structureCount = buffer.readVarInt();
        List<GuideSubjects.StructureInfo> structures = new ArrayList<>(structureCount);
        for (int i = 0; i < structureCount; i++) {
            ResourceLocation id = buffer.readResourceLocation();
            ResourceLocation chapter = buffer.readResourceLocation();
            List<ResourceLocation> dimensions = readIds(buffer);
            // Reads the tag only when its presence flag is true, mirroring write.
            ResourceLocation biomeTag = buffer.readBoolean() ? buffer.readResourceLocation() : null;
            List<ResourceLocation> biomes = readIds(buffer);
            // The trailing readVarInt is the biomeCount, read last to match its place in write.
            structures.add(new GuideSubjects.StructureInfo(id, chapter, dimensions, biomeTag, biomes,
                    buffer.readVarInt()));
        }
        return new FieldGuidePayload(revealAll, knowledge, bosses, structures);
    }

    /**
     * Id lists go out as a count followed by each id; readIds reverses this and returns a mutable
     * list.
     */
    private static void writeIds(RegistryFriendlyByteBuf buffer, List<ResourceLocation> ids) {
        buffer.writeVarInt(ids.size());
        for (ResourceLocation id : ids) {
            buffer.writeResourceLocation(id);
        }
    }

    private static List<ResourceLocation> readIds(RegistryFriendlyByteBuf buffer) {
        int count = buffer.readVarInt();
        List<ResourceLocation> ids = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ids.add(buffer.readResourceLocation());
        }
        return ids;
    }
}
