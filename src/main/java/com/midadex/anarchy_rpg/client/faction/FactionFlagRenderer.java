package com.midadex.anarchy_rpg.client.faction;

import com.midadex.anarchy_rpg.client.WorldRenderHook;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.faction.PackedFlag;
import com.midadex.anarchy_rpg.hub.HubMarkersPayload;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.architectury.networking.NetworkManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BannerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Draws faction flags above minibosses and faction hubs, and the owner's face above owned minibosses.
 *
 * <p>The flag is drawn with {@link BannerRenderer} on the flag part of the banner model.
 */
public final class FactionFlagRenderer {

    /** How far off a miniboss's flag is still drawn. */
    private static final double ADVENTURER_RANGE = 16.0;

    /** How far off a hub's flag is still drawn. */
    private static final double HUB_RANGE = 48.0;

    /** Scale of a flag drawn above a miniboss. */
    private static final float ADVENTURER_SCALE = 0.25F;

    /** Scale of a flag drawn at a hub. */
    private static final float HUB_SCALE = 0.9F;

    /** Height, in model pixels, the flag is raised by so it hangs above its anchor point. */
    private static final float FLAG_HEIGHT_PX = 40.0F;

    /** One model pixel in blocks. */
    private static final float PX = 0.0625F;

    /** How far above the miniboss's head the flag or face is drawn. */
    private static final double ADVENTURER_GAP = 0.85;

    /** Size of the owner's face in blocks. */
    private static final float FACE_SIZE = 0.4F;

    /** Every hub flag, replaced wholesale on each marker sync rather than patched. */
    private static volatile List<HubMarkersPayload.Marker> hubs = List.of();
    /** The banner model's flag part. */
    private static ModelPart flag;
    /** The model set the cached {@link #flag} was baked from; a new one forces a re-bake. */
    private static net.minecraft.client.model.geom.EntityModelSet flagModelSet;

    private FactionFlagRenderer() {
    }

    /** Registers the receiver for hub marker syncs. */
    public static void registerReceiver() {
        // The receiver queues the assignment onto the client thread and stores an immutable copy.
        // The render loop therefore always iterates a list that is never changed under it, and
        // each sync swaps in a whole new list rather than editing the old one.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, HubMarkersPayload.ID, HubMarkersPayload.CODEC,
                (payload, context) -> context.queue(() -> hubs = List.copyOf(payload.markers())));
    }

    /** Hooks the world render. */
    public static void register() {
        WorldRenderHook.register(FactionFlagRenderer::render);
    }

    private static void render(PoseStack matrices, Camera camera, MultiBufferSource consumers, float partialTick) {
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
        ClientLevel world = client.level;
        if (world == null || client.options.hideGui) return; // hidden while the GUI is hidden (F1)

        ModelPart canvas = flagModel(client);
        if (canvas == null) return;

        Vec3 cameraPos = camera.getPosition();

        double adventurerRangeSq = ADVENTURER_RANGE * ADVENTURER_RANGE;
        for (Entity entity : world.entitiesForRendering()) {
            if (!(entity instanceof MinibossEntity npc)) continue;
            if (!npc.isAlive() || npc.isInvisible() || npc.isIncapacitated()) continue;
            // Squared distances avoid a square root: a 16-block range compares against 256.
            if (npc.distanceToSqr(cameraPos) > adventurerRangeSq) continue;

            // Interpolated position, so the flag moves smoothly with the entity.
            double x = net.minecraft.util.Mth.lerp(partialTick, npc.xo, npc.getX());
            double y = net.minecraft.util.Mth.lerp(partialTick, npc.yo, npc.getY())
                    + npc.getBbHeight() + ADVENTURER_GAP;
            double z = net.minecraft.util.Mth.lerp(partialTick, npc.zo, npc.getZ());
            Vec3 bottom = new Vec3(x, y, z);

            // Owned minibosses show their owner's face instead of a flag.
            UUID owner = npc.getOwnerUUID();
            // An owner takes priority, so an owned miniboss never shows a faction flag, even if it
            // carries one.
            if (owner != null) {
                drawFace(matrices, consumers, camera, bottom, skinOf(client, owner));
                continue;
            }

            // -1 means no flag.
            int packed = npc.getPackedFactionFlag();
            if (packed == -1) continue;

            drawFlag(matrices, consumers, camera, canvas, bottom, ADVENTURER_SCALE, packed, world);
        }

        // Hub flags are drawn from further off, and only where the hub has a flag.
        double hubRangeSq = HUB_RANGE * HUB_RANGE;
        for (HubMarkersPayload.Marker marker : hubs) {
            // This is the centre of the block in x and z, at its bottom face.
            Vec3 base = Vec3.atBottomCenterOf(marker.pos());
            // -1 is the same "no flag" value used for minibosses. The 48-block range compares
            // against 2304.
            if (marker.flag() == -1 || base.distanceToSqr(cameraPos) > hubRangeSq) continue;

            drawFlag(matrices, consumers, camera, canvas, base, HUB_SCALE, marker.flag(), world);
        }

        // Flush now so the flags are drawn in this pass.
        if (consumers instanceof MultiBufferSource.BufferSource immediate) {
            // Only the immediate buffer source is flushed here. Any other source is left for its
            // owner to end.
            immediate.endBatch();
        }
    }

    /**
     * Paints one flag anchored at {@code bottom}, turned to face the camera.
     */
    private static void drawFlag(PoseStack matrices, MultiBufferSource consumers, Camera camera, ModelPart canvas,
            Vec3 bottom, float scale, int packed, ClientLevel world) {
        Vec3 cameraPos = camera.getPosition();

        matrices.pushPose();
        // The pose stack here is camera-relative, so the anchor is offset by the camera position.
        // The lift grows with the scale: 40 px × 0.0625 = 2.5 blocks at scale 1, which is 0.625
        // blocks for a miniboss (0.25) and 2.25 blocks at a hub (0.9).
        matrices.translate(bottom.x - cameraPos.x, bottom.y - cameraPos.y + FLAG_HEIGHT_PX * PX * scale,
                bottom.z - cameraPos.z);

        // Billboard: face the camera.
        matrices.mulPose(camera.rotation());

        // Flip Y and Z so the cloth hangs the right way up.
        matrices.scale(scale, -scale, -scale);

        BannerRenderer.renderPatterns(matrices, consumers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, canvas,
                net.minecraft.client.resources.model.ModelBakery.BANNER_BASE, true,
                PackedFlag.base(packed), PackedFlag.patterns(packed, world.registryAccess()));

        matrices.popPose();
    }

    /** The owner's skin texture, or the default skin if they are not in the player list. */
    private static ResourceLocation skinOf(net.minecraft.client.Minecraft client, UUID owner) {
        // With no connection, or an owner missing from the player list, a default skin is chosen
        // from the UUID. The same owner therefore always gets the same fallback.
        PlayerInfo entry = client.getConnection() == null ? null : client.getConnection().getPlayerInfo(owner);
        PlayerSkin skin = entry != null ? entry.getSkin() : DefaultPlayerSkin.get(owner);
        return skin.texture();
    }

    /**
     * Draws the owner's face and hat layer, facing the camera, where the flag would otherwise be.
     */
    private static void drawFace(PoseStack matrices, MultiBufferSource consumers, Camera camera, Vec3 bottom,
            ResourceLocation skin) {
        Vec3 cameraPos = camera.getPosition();

        matrices.pushPose();
        matrices.translate(bottom.x - cameraPos.x, bottom.y - cameraPos.y + FACE_SIZE,
                bottom.z - cameraPos.z);
        // Faced the same way as the flag.
        matrices.mulPose(camera.rotation());
        // Y is negated, so the unit quad's 0..1 height runs downward from bottom + 0.4. The face
        // therefore fills a 0.4-block square whose lower edge sits at the anchor.
        matrices.scale(FACE_SIZE, -FACE_SIZE, FACE_SIZE);

        // The hat is drawn with cutout, so its transparent pixels let the face show through. No
        // culling means the quad is visible from either side.
        VertexConsumer buffer = consumers.getBuffer(RenderType.entityCutoutNoCull(skin));
        PoseStack.Pose entry = matrices.last();
        // The face layer, then the hat layer slightly in front of it.
        faceQuad(buffer, entry, 0F, 8, 8);
        faceQuad(buffer, entry, -0.01F, 40, 8);

        matrices.popPose();
    }

    /** One 8x8 region of the skin sheet on a unit quad. */
    private static void faceQuad(VertexConsumer buffer, PoseStack.Pose entry, float z, float u, float v) {
        final float sheet = 64F;
        // This assumes a 64-pixel-wide sheet. For example, u = 8 gives u0 = 0.125 and u1 = 0.25.
        float u0 = u / sheet;
        float u1 = (u + 8) / sheet;
        float v0 = v / sheet;
        float v1 = (v + 8) / sheet;

        // Full brightness.
        final int light = LightTexture.FULL_BRIGHT;

        vertex(buffer, entry, -0.5F, 0F, z, u0, v0, light);
        vertex(buffer, entry, -0.5F, 1F, z, u0, v1, light);
        vertex(buffer, entry, 0.5F, 1F, z, u1, v1, light);
        vertex(buffer, entry, 0.5F, 0F, z, u1, v0, light);
    }

    private static void vertex(VertexConsumer buffer, PoseStack.Pose entry, float x, float y, float z,
            float u, float v, int light) {
        buffer.addVertex(entry, x, y, z).setColor(0xFFFFFFFF).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(entry, 0F, 0F, -1F);
    }

    /**
     * The banner model's flag part, re-baked whenever the model set changes.
     */
    private static ModelPart flagModel(net.minecraft.client.Minecraft client) {
        net.minecraft.client.model.geom.EntityModelSet modelSet = client.getEntityModels();
        // The flag is baked on first use and again whenever the model set instance changes.
        if (flag == null || flagModelSet != modelSet) {
            flag = modelSet.bakeLayer(ModelLayers.BANNER).getChild("flag");
            flagModelSet = modelSet;
        }
        // Reset any pose left on the part.
        flag.x = 0F;
        flag.y = 0F;
        flag.z = 0F;
        flag.xRot = 0F;
        return flag;
    }

    /** Drops the hub markers the server sent. */
    public static void clear() {
        // Render then iterates nothing until the next marker sync arrives.
        hubs = List.of();
    }
}
