/*
 * Wires up the client side of the field guide: a client resource reloader for guide entries, a
 * receiver for the full roster and one for single unlocks, and the request that asks for the book.
 * `open` records the category and sends a request. When the roster arrives on the client thread,
 * it is stored in `last` and either refreshes an open book or opens a new one on the requested
 * category. Unlocks patch `last`, repaint an open book and, if the config allows, show a toast.
 */
package com.midadex.anarchy_rpg.client.fieldguide;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.client.journal.JournalScreen;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.fieldguide.GuideCategory;
import com.midadex.anarchy_rpg.fieldguide.GuideKnowledge;
import com.midadex.anarchy_rpg.fieldguide.SubjectKey;
import com.midadex.anarchy_rpg.fieldguide.net.FieldGuidePayload;
import com.midadex.anarchy_rpg.fieldguide.net.FieldGuideRequestPayload;
import com.midadex.anarchy_rpg.fieldguide.net.FieldGuideUnlockPayload;

import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.ReloadListenerRegistry;

import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.jetbrains.annotations.Nullable;

/** The client half: resource reloads, the receivers, the open request, and the toast. */
public final class FieldGuideClient {
    private static final String NS = "anarchy_rpg";

    /**
     * Every unlock toast uses this one id, so `addOrUpdate` refreshes the shown toast instead of
     * stacking another.
     */
    private static final SystemToast.SystemToastId TOAST = new SystemToast.SystemToastId(5000L);

    /** The category to open on when the book arrives. */
    private static GuideCategory requested = GuideCategory.BOSS;

    /** The last roster we were sent, kept so an unlock can repaint the open book immediately. */
    private static @Nullable FieldGuidePayload last;

    private FieldGuideClient() {
    }

    /** Registers the resource reloader and the receivers. */
    public static void earlyInit() {
        ReloadListenerRegistry.register(PackType.CLIENT_RESOURCES,
                (ResourceManagerReloadListener) GuideEntries::reload, RPGMinibosses.id("field_guide"));

        NetworkManager.registerReceiver(NetworkManager.Side.S2C, FieldGuidePayload.ID, FieldGuidePayload.CODEC,
                (payload, context) -> context.queue(() -> {
                    // Stored even when no book is shown, so later unlocks have a roster to patch.
                    last = payload;
                    net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
                    net.minecraft.client.gui.screens.Screen screen = client.screen;
                    // When some other screen is open, the roster is only stored and no book opens.
                    if (screen instanceof FieldGuideScreen book) {
                        book.update(payload);
                    } else if (client.screen == null || client.screen instanceof JournalScreen) {
                        // Opened when no screen is up, or in place of the journal.
                        client.setScreen(new FieldGuideScreen(payload, requested));
                    }
                }));

        NetworkManager.registerReceiver(NetworkManager.Side.S2C, FieldGuideUnlockPayload.ID,
                FieldGuideUnlockPayload.CODEC,
                (payload, context) -> context.queue(() -> onUnlock(payload.subject(), payload.knowledge())));
    }

    /** {@code true} when the server can receive field guide requests. */
    public static boolean available() {
        return NetworkManager.canServerReceive(FieldGuideRequestPayload.ID);
    }

    /** Asks the server for the book, opening on {@code category} once it arrives. */
    public static void open(GuideCategory category) {
        // Recorded before the availability check, so the category also applies to the next roster
        // that arrives, even if this call sends nothing.
        requested = category;
        if (available()) {
            NetworkManager.sendToServer(FieldGuideRequestPayload.INSTANCE);
        }
    }

    private static void onUnlock(SubjectKey subject, GuideKnowledge knowledge) {
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();

        // An unlock that comes before any roster changes no book state and only leads to the toast
        // below.
        if (last != null) {
            last = last.with(subject, knowledge);
            if (client.screen instanceof FieldGuideScreen book) {
                book.update(last);
            }
        }

        Component name = GuideCatalogue.nameOf(subject);
        // The config flag gates only the toast; the book has already been updated above.
        if (!RPGMinibossesEntities.config.fieldGuideToasts) {
            return;
        }
        SystemToast.addOrUpdate(client.getToasts(), TOAST,
                Component.translatable("guide.anarchy_rpg.toast.title"),
                Component.translatable("guide.anarchy_rpg.toast.body", name,
                        knowledgeLabel(subject.category(), knowledge)));
    }

    /**
     * Builds the key `guide.anarchy_rpg.knowledge.<category key>.<knowledge key>` from the two
     * enum keys, so each category can word each knowledge level in its own way.
     */
    public static Component knowledgeLabel(GuideCategory category, GuideKnowledge knowledge) {
        return Component.translatable(
                "guide." + NS + ".knowledge." + category.key() + "." + knowledge.key());
    }
}
