/*
 * Sells directions to one rumoured place per customer. beforeOpen takes the first place
 * RumorSources returns near the NPC and stores it in a static map keyed by player UUID and tagged
 * with the NPC's UUID; windowTitle and deliver look it up through offerFor, which ignores an offer
 * made by a different NPC. deliver removes the offer, records the place as told in RumorState and
 * the field guide, works out a surface position and sends it both as a chat line and as a named
 * paper note. The map is static, so the listener set up by registerCleanup drops the entries of
 * players who quit.
 */
package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.conversation.Conversations;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.fieldguide.FieldGuide;
import com.midadex.anarchy_rpg.rumor.RumorSources;
import com.midadex.anarchy_rpg.rumor.RumorState;
import com.midadex.anarchy_rpg.rumor.RumorSubject;

import dev.architectury.event.events.common.PlayerEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/** Sells the way to a rumoured place, also handing over the coordinates as a paper note. */
final class SellDirectionsService extends CampService {

    /** One pending sale per player, tied to the NPC that offered it. */
    private record Offer(UUID npc, RumorSubject place) {}

    /**
     * A new beforeOpen for the same player replaces that player's earlier offer, whichever NPC
     * made it.
     */
    private static final Map<UUID, Offer> OFFERS = new HashMap<>();

    /** Forgets a player's pending sale when they leave. */
    static void registerCleanup() {
        // Without this, entries for players who opened the window but never paid would stay in
        // OFFERS.
        PlayerEvent.PLAYER_QUIT.register(player -> OFFERS.remove(player.getUUID()));
    }

    @Override
    protected PaidServiceKind kind() {
        return PaidServiceKind.SELL_DIRECTIONS;
    }

    @Override
    protected double basePrice(ServerConfig config) {
        return config.campDirectionsPrice;
    }

    /** Picks one place to offer; replies and returns false when there is none. */
    static boolean beforeOpen(MinibossEntity npc, ServerPlayer player) {
        // Rumour state and place lookup need the server world, so a call on any other level offers
        // nothing.
        if (!(npc.level() instanceof ServerLevel world)) return false;
        List<RumorSubject> places = RumorSources.places(world, npc.blockPosition(), player.getUUID(),
                RumorState.get(world.getServer()), RPGMinibossesEntities.config, npc.getRandom(), 1);
        // With no place to offer, the NPC says so and false tells the caller not to open the
        // window.
        if (places.isEmpty()) {
            Conversations.reply(npc, player, CampServices.line("directions.nothing"));
            return false;
        }
        // Only the first returned place is kept.
        OFFERS.put(player.getUUID(), new Offer(npc.getUUID(), places.get(0)));
        return true;
    }

    private static @Nullable Offer offerFor(MinibossEntity npc, ServerPlayer player) {
        Offer offer = OFFERS.get(player.getUUID());
        // An offer made by a different NPC counts as none, so another NPC cannot collect it.
        return offer != null && offer.npc().equals(npc.getUUID()) ? offer : null;
    }

    @Override
    public Component windowTitle(MinibossEntity npc, ServerPlayer player) {
        Offer offer = offerFor(npc, player);
        // Falls back to the NPC's name when there is no matching offer.
        return offer == null ? npc.getName() : CampServices.line("directions.title", offer.place().name());
    }

    @Override
    protected boolean deliver(MinibossEntity npc, ServerPlayer player) {
        Offer offer = offerFor(npc, player);
        // Refuses the sale when the offer is gone or the level is not a server level.
        if (offer == null || !(npc.level() instanceof ServerLevel world)) return false;
        // Removed before anything else so the same offer cannot be delivered twice.
        OFFERS.remove(player.getUUID());

        RumorSubject place = offer.place();
        // The place is recorded as told to this player before the coordinates are shown.
        RumorState.get(world.getServer()).markTold(player.getUUID(), place.key());
        FieldGuide.onToldOf(player, place);

        // Surface height at the place, taken from the world generator's heightmap.
        int x = (int) Math.floor(place.position().x);
        // x and z are floored, so a position of -3.2 gives -4 rather than the -3 a plain cast
        // would give.
        int z = (int) Math.floor(place.position().z);
        // The height comes from the chunk generator rather than from loaded chunks, so it reflects
        // generated terrain and not later changes.
        int y = world.getChunkSource().getGenerator().getBaseHeight(x, z,
                Heightmap.Types.WORLD_SURFACE_WG, world, world.getChunkSource().randomState());
        BlockPos at = new BlockPos(x, y, z);
        // Space-separated so the same string serves as the chat text, the note's lore and the /tp
        // arguments.
        String coordinates = at.getX() + " " + at.getY() + " " + at.getZ();

        MutableComponent shown = Component.literal(coordinates).withStyle(ChatFormatting.GREEN);
        // In creative, clicking the coordinates suggests a teleport command.
        if (player.isCreative()) shown = shown.withStyle(style -> style
                .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tp @s " + coordinates))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        CampServices.line("directions.click"))));
        // Prefixed with the NPC's name and a colon so the line reads as the NPC speaking.
        player.sendSystemMessage(npc.getName().copy()
                .append(": ").append(CampServices.line("directions.done", place.name(), shown)));

        // The coordinates also go on a paper note.
        ItemStack note = new ItemStack(Items.PAPER);
        note.set(DataComponents.CUSTOM_NAME,
                CampServices.line("directions.note", place.name()).copy().withStyle(ChatFormatting.WHITE));
        note.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal(coordinates).withStyle(ChatFormatting.GRAY))));
        // Puts the note in the player's inventory, or drops it at the player when there is no
        // room.
        player.getInventory().placeItemBackInInventory(note);

        world.playSound(null, player.blockPosition(),
                SoundEvents.BOOK_PAGE_TURN, SoundSource.NEUTRAL, 0.8f, 1.0f);
        return true;
    }
}
