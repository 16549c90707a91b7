// Stand-in for Minecraft's ModelPart: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    private final Map<String, ModelPart> children = new HashMap<>();

    public ModelPart getChild(String name) {
        return children.computeIfAbsent(name, n -> new ModelPart());
    }
}
