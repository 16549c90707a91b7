// Stand-in for Minecraft's EntityRenderDispatcher: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
    private boolean renderShadow = true;

    public void setRenderShadow(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }
}
