// Stand-in for Minecraft's EntityTypeTest: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T tryCast(B base);

    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
        return new EntityTypeTest<>() {
            @Override
            public T tryCast(B base) {
                return type.isInstance(base) ? type.cast(base) : null;
            }
        };
    }
}
