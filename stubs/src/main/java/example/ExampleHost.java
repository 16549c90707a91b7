// The example host: plays the game's and the loader's part for this mod (see ../shared/STANDIN.md), no more.
package example;

import com.midadex.anarchy_rpg.fabric.RPGMinibossesFabric;
import com.midadex.anarchy_rpg.fabric.RPGMinibossesFabricClient;
import com.midadex.anarchy_rpg.neoforge.RPGMinibossesNeoForge;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.ReloadListenerRegistry;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.eann.atlasvfx.FxAttachment;
import dev.eann.atlasvfx.FxAttachments;
import dev.eann.atlasvfx.aura.Aura;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BannerRenderer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ExampleHost {
    public final MinecraftServer server;
    public final ServerLevel level;
    public ServerPlayer player;
    public final Minecraft client = Minecraft.getInstance();
    private Screen shown;
    private List<String> toastsShown = List.of();
    private final Camera camera = new Camera();
    // What the last frame drew into: the client's own buffers, which the loaders' render events draw with.
    public final MultiBufferSource.BufferSource frame = client.renderBuffers().bufferSource();
    private final boolean neoforge;

    private ExampleHost(MinecraftServer server, ServerPlayer player, boolean neoforge) {
        this.server = server;
        this.level = server.overworld();
        this.player = player;
        this.neoforge = neoforge;
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = start(List.of(args).contains("--neoforge"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            host.run(line).forEach(System.out::println);
        }
        host.server.stop();
    }

    // Loads the mod as its loader would, starts the integrated server and joins one operator player.
    public static ExampleHost start(boolean neoforge) {
        if (neoforge) {
            IEventBus bus = BusBuilder.builder().build();
            new RPGMinibossesNeoForge(bus);
            for (ResourceKey<? extends Registry<?>> key : List.of(Registries.SOUND_EVENT, Registries.ENTITY_TYPE,
                    Registries.BLOCK, Registries.MOB_EFFECT, Registries.FEATURE, Registries.ITEM, Registries.MENU)) {
                // Only these seven registries get a RegisterEvent, one after another, whereas
                // NeoForge fires it for every registry.
                bus.post(new RegisterEvent(key, RegistryAccess.INSTANCE.registryOrThrow(key)));
            }
        } else {
            new RPGMinibossesFabric().onInitialize();
            new RPGMinibossesFabricClient().onInitializeClient();
        }
        // The structures world generation knows: the mod's camps and towers, and a few vanilla ones.
        Registry<Structure> structures = RegistryAccess.INSTANCE.registryOrThrow(Registries.STRUCTURE);
        for (String id : List.of("anarchy_rpg:camp", "anarchy_rpg:tower", "minecraft:village_plains", "minecraft:desert_pyramid",
                "minecraft:pillager_outpost", "minecraft:ruined_portal")) {
            Registry.register(structures, ResourceLocation.parse(id), new Structure(HolderSet.direct(), new RandomSpreadStructurePlacement(32)));
        }
        MinecraftServer server = new MinecraftServer(20260101L, RegistryAccess.INSTANCE);
        ServerLevel level = server.overworld();
        // A flat stone floor around the spawn, its top at y 64.
        for (int x = -64; x < 64; x++) {
            for (int z = -64; z < 64; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
        }
        level.setDefaultSpawnPos(new BlockPos(0, 64, 0), 0);
        server.start();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.moveTo(0.5, 64, 0.5, 0, 0);
        server.getPlayerList().op(profile);
        server.getPlayerList().placeNewPlayer(player);
        ClientLevel clientLevel = new ClientLevel(level);
        Minecraft.getInstance().join(new LocalPlayer(clientLevel, player), clientLevel, server);
        ResourceManager assets = new ResourceManager(PackType.CLIENT_RESOURCES);
        ReloadListenerRegistry.listeners(PackType.CLIENT_RESOURCES).forEach(listener -> {
            if (listener instanceof ResourceManagerReloadListener reload) {
                reload.onResourceManagerReload(assets);
            }
        });
        NetworkManager.flush();
        return new ExampleHost(server, player, neoforge);
    }

    // One line typed by the player; returns what came back.
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        String[] words = line.split(" ");
        try {
            if (line.startsWith("/")) {
                server.performCommand(player.createCommandSourceStack(), line);
            } else {
                switch (words[0]) {
                    case "spawn" -> out.add(spawn(words));
                    case "look" -> look(entity(words[1]));
                    case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                    case "use" -> approach(entity(words[1])).interact(player, InteractionHand.MAIN_HAND);
                    case "hit" -> player.attack(approach(entity(words[1])));
                    case "kill" -> entity(words[1]).kill();
                    case "structure" -> out.add(structure(ResourceLocation.parse(words[1]), Integer.parseInt(words[2]),
                            Integer.parseInt(words[3])));
                    case "give" -> out.add(give(words));
                    case "click" -> click(Integer.parseInt(words[1]), words.length > 2 && words[2].equals("shift"));
                    case "tp" -> teleport(words);
                    case "place" -> level.setBlockAndUpdate(new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                            Integer.parseInt(words[4])), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(words[1])).defaultBlockState());
                    case "block" -> out.add(block(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]))));
                    case "frame" -> out.addAll(frame());
                    case "entities" -> {
                        for (Entity entity : level.getAllEntities()) {
                            if (entity != player && entity.distanceToSqr(player) < 96 * 96) {
                                out.add(entity.getId() + ": " + entity.getName().getString() + " at " + entity.blockPosition().toShortString());
                            }
                        }
                    }
                    case "key" -> client.pressKey(KeyMappingRegistry.find(words[1]));
                    case "screen" -> out.addAll(screen());
                    case "press" -> out.add(client.screen != null && client.screen.press(line.substring(6))
                            ? "Pressed " + line.substring(6) : "No button " + line.substring(6));
                    case "type" -> out.add(type(line.substring(5)));
                    case "pick" -> out.add(pick(line.substring(5)));
                    case "scroll" -> out.add(scroll(line.substring(7, line.lastIndexOf(' ')),
                            Double.parseDouble(words[words.length - 1])));
                    case "slide" -> out.add(slide(line.substring(6, line.lastIndexOf(' ')),
                            Double.parseDouble(words[words.length - 1])));
                    case "close" -> {
                        if (client.screen != null) {
                            client.screen.onClose();
                        }
                    }
                    default -> out.add("Unknown verb: " + words[0]);
                }
            }
        } catch (CommandSyntaxException | IllegalArgumentException e) {
            out.add("[error] " + e.getMessage());
        }
        NetworkManager.flush();
        out.addAll(player.received);
        player.received.clear();
        List<String> toasts = client.getToasts().render();
        for (String toast : toasts) {
            // A toast that was in the previous action's list is not reported again, so each toast
            // is reported once while it stays on screen.
            if (!toastsShown.contains(toast)) {
                out.add("[toast] " + toast);
            }
        }
        toastsShown = toasts;
        for (ResourceLocation sound : player.heard) {
            out.add("[sound] " + sound);
        }
        player.heard.clear();
        if (client.screen != shown) {
            shown = client.screen;
            out.add(shown == null ? "[screen closed]" : "[screen] " + shown.getTitle().getString());
        }
        return out;
    }

    // give <item> [count] [enchantment...]: the stack goes into the player's inventory, each enchantment at level 1.
    public String give(String[] words) {
        Item item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(words[1])).orElse(null);
        if (item == null) {
            return "No such item: " + words[1];
        }
        ItemStack stack = new ItemStack(item, words.length > 2 ? Integer.parseInt(words[2]) : 1);
        Registry<Enchantment> enchantments = RegistryAccess.INSTANCE.registryOrThrow(Registries.ENCHANTMENT);
        for (int i = 3; i < words.length; i++) {
            Holder<Enchantment> enchantment = enchantments.wrapAsHolder(enchantments.get(ResourceLocation.parse(words[i])));
            EnchantmentHelper.updateEnchantments(stack, edit -> edit.set(enchantment, 1));
        }
        String given = "Gave " + stack.getCount() + " " + stack.getHoverName().getString();
        player.getInventory().add(stack);
        return given;
    }

    // A click on a slot of the open window goes to the server's menu, which syncs back to the client's copy.
    public void click(int slot, boolean shift) {
        AbstractContainerMenu menu = player.containerMenu;
        menu.clicked(slot, 0, shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
        menu.broadcastChanges();
        // The carried stack is copied straight into the client's menu, whereas the game sends it
        // to the client in a sync packet.
        client.player.containerMenu.setCarried(menu.getCarried().copy());
    }

    // The open screen as the player sees it: its text, then its buttons (disabled ones with their reason).
    public List<String> screen() {
        List<String> out = new ArrayList<>();
        if (client.screen == null) {
            out.add("No screen is open.");
            return out;
        }
        out.add("[" + client.screen.getTitle().getString() + "]");
        out.addAll(client.screen.drawnText());
        if (client.screen instanceof AbstractContainerScreen<?> container) {
            List<Slot> slots = container.getMenu().slots;
            for (int i = 0; i < slots.size(); i++) {
                ItemStack stack = slots.get(i).getItem();
                if (!stack.isEmpty()) {
                    out.add("slot " + i + ": " + stack.getCount() + " " + stack.getHoverName().getString());
                }
            }
            ItemStack carried = container.getMenu().getCarried();
            if (!carried.isEmpty()) {
                out.add("carried: " + carried.getCount() + " " + carried.getHoverName().getString());
            }
        }
        for (AbstractWidget widget : client.screen.children()) {
            if (widget.visible) {
                Tooltip tip = widget.getTooltip();
                out.add("(" + widget.getMessage().getString() + ")" + (widget.active ? "" : " disabled")
                        + (tip == null ? "" : ": " + tip.message().getString()));
            }
        }
        return out;
    }

    // What the last frame drew, a line each: flags and banners with their colours, textured effects, effects worn by entities.
    public List<String> frame() {
        List<String> out = new ArrayList<>();
        for (BannerRenderer.Painted flag : BannerRenderer.PAINTED) {
            StringBuilder line = new StringBuilder("flag " + flag.base().getSerializedName());
            for (BannerPatternLayers.Layer layer : flag.patterns().layers()) {
                line.append(", ").append(layer.pattern().value().assetId().getPath()).append(' ').append(layer.color().getSerializedName());
            }
            Vec3 at = camera.getPosition().add(flag.at().x, flag.at().y, flag.at().z);
            out.add(line + String.format(Locale.ROOT, " at %.1f, %.1f, %.1f", at.x, at.y, at.z));
        }
        for (RenderType type : frame.requested) {
            out.add("textured " + type.texture());
        }
        for (FxAttachment attached : FxAttachments.get().attached) {
            out.add((attached.shape() instanceof Aura.Worn ? "aura" : "effect") + " on entity " + attached.entity().getId());
        }
        return out.isEmpty() ? List.of("Nothing drawn.") : out;
    }

    // The block at a position, with the state the mod sets on it: a banner's colour and name, a door open or closed.
    public String block(BlockPos pos) {
        BlockState state = player.serverLevel().getBlockState(pos);
        String line = BuiltInRegistries.BLOCK.getKey(state.getBlock()) + " at " + pos.toShortString();
        if (player.serverLevel().getBlockEntity(pos) instanceof BannerBlockEntity banner) {
            line += ", " + banner.getBaseColor().getSerializedName() + (banner.getCustomName() == null ? "" : ", named " + banner.getCustomName().getString());
        }
        return state.getBlock() instanceof DoorBlock ? line + (state.isOpen() ? ", open" : ", closed") : line;
    }

    // type <text>: the player clicks into the screen's text field, unless it has focus, and types each char.
    public String type(String text) {
        for (AbstractWidget widget : client.screen == null ? List.<AbstractWidget>of() : client.screen.children()) {
            if (widget instanceof EditBox box && box.visible) {
                if (client.screen.getFocused() != box) {
                    client.screen.mouseClicked(box.getX() + box.getWidth() / 2.0, box.getY() + box.getHeight() / 2.0, 0);
                }
                text.chars().forEach(c -> client.screen.charTyped((char) c, 0));
                return "Typed " + box.getValue();
            }
        }
        return "No text field";
    }

    // Where the open screen draws the text: the middle of its first drawing.
    private int[] drawnAt(String text) {
        int[] at = client.screen == null ? null : client.screen.drawnAt(text);
        if (at == null) {
            throw new IllegalArgumentException("No text " + text);
        }
        return at;
    }

    // pick <text>: a left click where the open screen draws that text.
    public String pick(String text) {
        int[] at = drawnAt(text);
        clickAt(at[0], at[1]);
        return "Picked " + text;
    }

    // A left click and its release at that point of the open screen.
    private void clickAt(double x, double y) {
        client.screen.mouseClicked(x, y, 0);
        client.screen.mouseReleased(x, y, 0);
    }

    // scroll <text> <amount>: the mouse wheel turns over that text, up for a positive amount.
    public String scroll(String text, double amount) {
        int[] at = drawnAt(text);
        client.screen.mouseScrolled(at[0], at[1], 0, amount);
        return "Scrolled " + amount + " over " + text;
    }

    // slide <slider text> <fraction>: a click at that fraction of the slider's width.
    public String slide(String text, double fraction) {
        for (AbstractWidget widget : client.screen == null ? List.<AbstractWidget>of() : client.screen.children()) {
            if (widget instanceof AbstractSliderButton && widget.visible && widget.getMessage().getString().equalsIgnoreCase(text)) {
                clickAt(widget.getX() + fraction * widget.getWidth(), widget.getY() + widget.getHeight() / 2.0);
                return "Slid to " + widget.getMessage().getString();
            }
        }
        return "No slider " + text;
    }

    private String spawn(String[] words) {
        Entity entity = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(words[1]))
                .map(type -> type.create(level)).orElse(null);
        if (entity == null) {
            return "No such entity: " + words[1];
        }
        entity.moveTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0);
        // A fifth word names how it spawns, as the game would: natural, structure...; a command spawn otherwise.
        MobSpawnType reason = words.length > 5 ? MobSpawnType.valueOf(words[5].toUpperCase(Locale.ROOT)) : MobSpawnType.COMMAND;
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(entity.blockPosition()), reason, null);
        }
        level.addFreshEntity(entity);
        return "Spawned " + entity.getName().getString() + " as entity " + entity.getId();
    }

    // World generation places a start of the structure around the given column.
    public String structure(ResourceLocation id, int x, int z) {
        Structure structure = RegistryAccess.INSTANCE.registryOrThrow(Registries.STRUCTURE).get(id);
        if (structure == null) {
            return "No such structure: " + id;
        }
        // The box is fixed, whatever the structure: 25 blocks each way and y 63 to 72. World
        // generation instead sizes a start from its pieces. For x 100 this box spans x 88 to 112.
        BoundingBox box = new BoundingBox(x - 12, 63, z - 12, x + 12, 72, z + 12);
        level.placeStructure(structure, new StructureStart(structure, new ChunkPos(x >> 4, z >> 4), box));
        return "Placed " + id + " at " + x + ", " + z;
    }

    public Entity entity(String id) {
        Entity entity = level.getEntity(Integer.parseInt(id));
        if (entity == null) {
            throw new IllegalArgumentException("No entity " + id);
        }
        return entity;
    }

    // Turns the player's head so that the crosshair rests on the entity's middle.
    public void look(Entity target) {
        Vec3 to = target.position().add(0, target.getBbHeight() / 2, 0).subtract(player.getEyePosition());
        // Yaw 0 faces +z. A target straight along +x gives atan2(-1, 0), which is -90 degrees, and
        // a target above the eyes gives a negative pitch.
        player.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
        player.setXRot((float) Math.toDegrees(-Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z))));
    }

    // The player walks up to within reach of the entity and faces it.
    public Entity approach(Entity target) {
        Vec3 away = player.position().subtract(target.position()).multiply(1, 0, 1);
        if (away.length() > 3) {
            // The player is moved in one step, and only when more than 3 blocks away on the ground
            // plane. It lands 2 blocks from the target on the player's side, at the target's
            // height. For example, a player at x 10, z 0 with the target at the origin ends up at
            // x 2, z 0.
            Vec3 at = target.position().add(away.normalize().scale(2));
            player.moveTo(at.x, target.getY(), at.z, player.getYRot(), player.getXRot());
        }
        look(target);
        return target;
    }

    // tp <x> <y> <z> [dimension]: the player is moved, through a portal when the dimension changes.
    private void teleport(String[] words) {
        ServerLevel target = words.length > 4
                ? server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(words[4]))) : player.serverLevel();
        player.teleportTo(target, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                player.getYRot(), player.getXRot());
        if (client.level.dimension() != target.dimension()) {
            follow();
        }
    }

    // The client's level, player and game mode follow the server player into a new level or a new body.
    private void follow() {
        client.level = new ClientLevel(player.serverLevel());
        client.player = new LocalPlayer(client.level, player);
        client.gameMode = new MultiPlayerGameMode(client.player);
    }

    // Each tick the server ticks, then the client ticks and draws one frame (through the loader's after-entities
    // stage); a dead player respawns.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            if (player.isDeadOrDying()) {
                // A dead player respawns on the next tick with no request from the client, whereas
                // the game waits for the player to choose to respawn.
                player = server.getPlayerList().respawn(player);
                follow();
            }
            server.tickServer();
            NetworkManager.flush();
            client.tick();
            NetworkManager.flush();
            camera.setup(client.player);
            BannerRenderer.PAINTED.clear();
            frame.requested.clear();
            // The partial tick is always 1.0 and one frame is drawn per tick, whereas the game
            // draws frames at its own rate with the fraction of the tick elapsed.
            if (neoforge) {
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack(), camera,
                        partial -> 1.0f));
            } else {
                WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext(new PoseStack(), camera,
                        frame, partial -> 1.0f));
            }
        }
    }
}
