package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.conversation.ConversationOption;
import com.midadex.anarchy_rpg.entity.ArchmageFireEntity;
import com.midadex.anarchy_rpg.entity.ArtilleristEntity;
import com.midadex.anarchy_rpg.entity.JuggernautEntity;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.TemplarEntity;
import com.midadex.anarchy_rpg.entity.TricksterEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The per-class specialties, offered through that companion's own
 * conversation options (which only show when the conversing companion IS that
 * specialty). Implementations register through {@link CompanionSpecialties}.
 */
public enum CompanionSpecialty {

    /** Juggernaut. */
    PATROL(false, ConversationOption.PATROL),
    /** Templar — strip the curses from the held item. */
    CLEANSE(true, ConversationOption.CLEANSE),
    /** Artillerist. */
    TRADER(true, null),
    /** Trickster. */
    GUIDE(true, ConversationOption.GUIDE),
    /** Archmage — split a held enchanted item's enchantments out into books. */
    DISENCHANT(true, ConversationOption.DISENCHANT),
    /**
     * The fallback for classes without a specialty; it has no option, so it can never be
     * registered.
     */
    NONE(false, null);

    /** true: once per day; false: no daily limit. */
    private final boolean daily;
    /**
     * Null for specialties without a conversation option; CompanionSpecialties.register rejects
     * those.
     */
    @Nullable
    private final ConversationOption option;

    CompanionSpecialty(final boolean daily, @Nullable final ConversationOption option) {
        this.daily = daily;
        this.option = option;
    }

    /**
     * When false, usedToday is never consulted, so the option has no daily limit.
     */
    public boolean daily() {
        return daily;
    }

    @Nullable
    public ConversationOption option() {
        return option;
    }

    /** The specialty an NPC's class carries. */
    public static CompanionSpecialty of(final MinibossEntity npc) {
        // Checked in this order; the first matching class wins.
        if (npc instanceof JuggernautEntity) return PATROL;
        if (npc instanceof TemplarEntity) return CLEANSE;
        if (npc instanceof ArtilleristEntity) return TRADER;
        if (npc instanceof TricksterEntity) return GUIDE;
        if (npc instanceof ArchmageFireEntity) return DISENCHANT;
        return NONE;
    }
}
