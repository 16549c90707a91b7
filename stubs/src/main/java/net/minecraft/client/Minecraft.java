// Stand-in for Minecraft's Minecraft client: plain behaviour for this mod's code, not the real class.
package net.minecraft.client;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /**
     * The GUI size is fixed here, whereas Minecraft derives the scaled width and height from the
     * window size and GUI scale.
     */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    public final Font font = new Font();
    public final Options options = new Options();
    public ClientLevel level;
    public LocalPlayer player;
    private MinecraftServer singleplayerServer;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private ClientPacketListener connection;
    private final ToastComponent toasts = new ToastComponent(this);
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) {
            old.removed();
        }
        if (next != null) {
            // Every screen is initialised with the fixed 427 by 240 size rather than the scaled
            // window size Minecraft passes.
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void join(LocalPlayer player, ClientLevel level, MinecraftServer server) {
        this.singleplayerServer = server;
        this.player = player;
        this.level = level;
        this.gameMode = new MultiPlayerGameMode(player);
        this.connection = new ClientPacketListener();
        connection.addPlayer(player.getUUID());
        ClientPlayerEvent.CLIENT_PLAYER_JOIN.invoker().join(player);
    }

    public void quit() {
        LocalPlayer left = player;
        setScreen(null);
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.invoker().quit(left);
        player = null;
        level = null;
        gameMode = null;
        connection = null;
        singleplayerServer = null;
    }

    /**
     * Only the player and open screen are ticked before the post-tick event here; Minecraft's tick
     * also advances the level, game mode and other client systems.
     */
    public void tick() {
        if (player != null) {
            player.tick();
        }
        if (screen != null) {
            screen.tick();
        }
        ClientTickEvent.CLIENT_POST.invoker().tick(this);
    }

    public void pressKey(KeyMapping key) {
        if (screen != null) {
            screen.keyPressed(key.getKey(), 0, 0);
        } else {
            key.click();
        }
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
