package com.midadex.anarchy_rpg.entity.AI;

import com.midadex.anarchy_rpg.entity.MinibossEntity;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1405;
import net.minecraft.class_4051;

public  class MinibossAttackWithOwner extends class_1405 {
    private final MinibossEntity tameable;
    private class_1309 attacking;
    private int lastAttackTime;

    public MinibossAttackWithOwner(MinibossEntity tameable) {
        super(tameable, false);
        this.tameable = tameable;
        // The control flags are set to field_18408 only.
        method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    public boolean method_6264() {
        if (this.tameable.isTamed()) {
            class_1309 livingEntity = this.tameable.method_35057();
            if (livingEntity == null) {
                return false;
            } else {
                this.attacking = livingEntity.method_6052();
                int i = livingEntity.method_6083();
                // Fires only when the owner's method_6083 differs from the value stored at the
                // last start, so each owner attack is answered once. It also needs method_6328 and
                // canAttackWithOwner to pass.
                return i != this.lastAttackTime && this.method_6328(this.attacking, class_4051.field_18092) && this.tameable.canAttackWithOwner(this.attacking, livingEntity);
            }
        } else {
            return false;
        }
    }

    public void method_6269() {
        this.field_6660.method_5980(this.attacking);
        class_1309 livingEntity = this.tameable.method_35057();
        if (livingEntity != null) {
            // Storing this value keeps the same owner attack from starting the goal again.
            this.lastAttackTime = livingEntity.method_6083();
        }

        super.method_6269();
    }
}
