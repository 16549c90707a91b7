package com.midadex.anarchy_rpg.entity.AI;

import net.minecraft.class_1308;
import net.minecraft.class_2323;
import net.minecraft.class_2680;
import net.minecraft.class_4255;

/**
 * Opens or closes the door at field_6414 for field_6413; ticksLeft starts at 20 on each start and
 * drops by one per tick.
 */
public  class DoorInteractGoalLong extends class_4255 {
    private final boolean delayedClose;
    private int ticksLeft;

    public DoorInteractGoalLong(class_1308 mob, boolean delayedClose) {
        super(mob,false);
            this.field_6413 = mob;
        this.delayedClose = delayedClose;
    }

    public boolean method_6266() {
        return super.method_6266();
    }

    public boolean method_6264() {
        return super.method_6264();
    }

    public void method_6269() {
        this.ticksLeft = 20;
        this.method_19995(true);
    }

    protected void method_19995(boolean open) {
        // Only blocks that are class_2323 are toggled; any other block at that position is left as
        // it is.
        class_2680 blockState = this.field_6413.method_37908().method_8320(this.field_6414);
        if (blockState.method_26204() instanceof class_2323) {
            ((class_2323)blockState.method_26204()).method_10033(this.field_6413, this.field_6413.method_37908(), blockState, this.field_6414, open);
        }

    }

    /**
     * Stop always passes false, so the door is closed as soon as the goal stops, whatever
     * delayedClose holds.
     */
    public void method_6270() {
            this.method_19995(false);

    }

    public void method_6268() {
        --this.ticksLeft;

        super.method_6268();
    }
}
