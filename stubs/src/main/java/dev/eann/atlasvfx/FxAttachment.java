// Stand-in for atlasvfx's FxAttachment: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

import net.minecraft.world.entity.Entity;

public record FxAttachment(FxAttachments owner, Entity entity, FxShape shape) {
    public void detach() {
        owner.attached.remove(this);
    }
}
