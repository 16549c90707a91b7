// Stand-in for Minecraft's EntityModelSet: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public class EntityModelSet {
    private final Map<ModelLayerLocation, ModelPart> baked = new HashMap<>();

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        return baked.computeIfAbsent(layer, l -> new ModelPart());
    }
}
