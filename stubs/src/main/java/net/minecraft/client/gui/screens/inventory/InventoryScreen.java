// Stand-in for Minecraft's InventoryScreen: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    /**
     * Both methods draw nothing here, while Minecraft renders the entity model.
     */
    public static void renderEntityInInventory(GuiGraphics graphics, float x, float y, float scale, Vector3f offset,
            Quaternionf pose, Quaternionf cameraOrientation, LivingEntity entity) {
    }

    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2,
            int scale, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
    }
}
