package com.midadex.anarchy_rpg.client.journal;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.journal.net.JournalRequestPayload;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * One-time discovery hint for the Guild Journal: a key-indicator toast appears once the client
 * world has been open for a short while - and only when the server can actually answer the request.
 * Opening the journal once (by any trigger) dismisses it - for good, via a marker file.
 */
public final class JournalHint {
    /** Client ticks the player must be in the world before the hint shows. */
    private static final int DELAY = 100;
    /** Presence of this file is the persistent "journal already opened" flag. */
    private static final Path MARKER = Platform.getConfigFolder().resolve("anarchy_rpg_journal_opened");

    /**
     * Read once at class load. Deleting the marker takes effect only after restart.
     */
    private static boolean opened = Files.exists(MARKER);
    /**
     * Holds -1 while out of a world. Each join restarts the delay from 0.
     */
    private static int ticksInWorld = -1;
    @Nullable
    private static HintToast toast;

    private JournalHint() {}

    public static void init() {
        ClientPlayerEvent.CLIENT_PLAYER_JOIN.register(player -> ticksInWorld = 0);
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> {
            ticksInWorld = -1;
            if (toast != null) {
                // Hidden on quit so the toast does not linger outside the world.
                toast.hidden = true;
                toast = null;
            }
        });
        ClientTickEvent.CLIENT_POST.register(JournalHint::tick);
    }

    private static void tick(Minecraft client) {
        // The config is checked every tick, so disabling it stops a not-yet-shown hint.
        if (opened || ticksInWorld < 0 || client.player == null
                || !RPGMinibossesEntities.config.journalHintToast) return;
        if (ticksInWorld < DELAY) {
            ++ticksInWorld;
            return;
        }
        // Only show with a server that can answer the journal request.
        if (toast == null && NetworkManager.canServerReceive(JournalRequestPayload.ID)) {
            toast = new HintToast();
            client.getToasts().addToast(toast);
            RPGMinibosses.LOGGER.info("[{}] Showing the Guild Journal hint toast (delete config/{} to see it again later)",
                    "anarchy_rpg", MARKER.getFileName());
        }
    }

    /** Dismisses the toast and latches the persistent flag - one open does it for good. */
    public static void onJournalOpened() {
        if (toast != null) {
            toast.hidden = true;
            toast = null;
        }
        // The toast is dismissed even when the flag was already latched.
        if (opened) return;
        // Latched before writing, so a failed write still hides the hint for this run. It returns
        // on the next launch.
        opened = true;
        try {
            // Creates the config folder if missing, so writing the marker does not fail on a fresh
            // install.
            Files.createDirectories(MARKER.getParent());
            Files.writeString(MARKER, "The Guild Journal has been opened on this client; the hint toast stays hidden.\n");
        } catch (IOException e) {
            RPGMinibosses.LOGGER.warn("[{}] Could not save the journal hint marker: {}",
                    "anarchy_rpg", e.toString());
        }
    }

    /** An icon toast on the advancement sprite; stays until hidden. */
    private static final class HintToast implements Toast {
        private static final ResourceLocation TEXTURE =
                ResourceLocation.withDefaultNamespace("toast/advancement");
        private static final ItemStack ICON = new ItemStack(Items.WRITABLE_BOOK);

        private boolean hidden;

        public Visibility render(GuiGraphics context, ToastComponent manager, long startTime) {
            context.blitSprite(TEXTURE, 0, 0, width(), height());
            context.renderFakeItem(ICON, 8, 8);
            var textRenderer = manager.getMinecraft().font;
            context.drawString(textRenderer, Component.translatable("journal.anarchy_rpg.hint.title"),
                    30, 7, 0xFFFF00, false);
            context.drawString(textRenderer, Component.translatable("journal.anarchy_rpg.hint.body",
                    JournalClient.OPEN.getTranslatedKeyMessage()), 30, 18, 0xFFFFFF, false);
            // The toast never times out. It shows until onJournalOpened or a quit sets hidden.
            return hidden ? Visibility.HIDE : Visibility.SHOW;
        }
    }
}
