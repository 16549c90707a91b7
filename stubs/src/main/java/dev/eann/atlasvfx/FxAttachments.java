// Stand-in for atlasvfx's FxAttachments: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.world.entity.Entity;

public final class FxAttachments {
    private static final FxAttachments INSTANCE = new FxAttachments();
    public final List<FxAttachment> attached = new ArrayList<>();

    // An attachment lasts as long as its entity: those of removed entities are dropped.
    public static FxAttachments get() {
        INSTANCE.attached.removeIf(a -> a.entity().isRemoved());
        return INSTANCE;
    }

    public FxAttachment attach(Entity entity, Function<Entity, FxShape> shape, FxDensity density) {
        FxAttachment a = new FxAttachment(this, entity, shape.apply(entity));
        attached.add(a);
        return a;
    }
}
