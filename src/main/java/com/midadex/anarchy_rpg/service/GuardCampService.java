package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.hub.HubAnchor;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * The patrol stands guard over its hub for a while (see {@link CampGuard}).
 * Only one resident of a hub may be on watch at a time.
 */
final class GuardCampService extends CampService {

	@Override
	protected PaidServiceKind kind() {
		return PaidServiceKind.GUARD_CAMP;
	}

	@Override
	protected double basePrice(ServerConfig config) {
		return config.campGuardPrice;
	}

	@Override
	@Nullable
	protected Component ownWhyNot(MinibossEntity npc, ServerPlayer player) {
		HubAnchor hub = CampServices.hubOf(npc);
		// Without a hub or a server level, this check passes.
		if (hub == null || !(npc.level() instanceof ServerLevel world)) {
			return null;
		}
		for (HubAnchor.Resident resident : hub.residents()) {
			// Residents that are not loaded return null and do not block the watch.
			Entity other = world.getEntity(resident.uuid());
			if (other instanceof MinibossEntity guard && CampGuard.onWatch(guard)) {
				return CampServices.line("guard.on_watch");
			}
		}
		return null;
	}

	@Override
	protected boolean deliver(MinibossEntity npc, ServerPlayer player) {
		// On watch for the configured number of ticks from now.
		npc.setGuardUntil(npc.level().getGameTime() + RPGMinibossesEntities.config.campGuardTicks);
		// Any current path is dropped so the guard holds its place.
		npc.getNavigation().stop();
		npc.level().playSound(null, npc.blockPosition(), SoundEvents.ARMOR_EQUIP_NETHERITE.value(),
			SoundSource.NEUTRAL, 1.0F, 0.8F);
		player.sendSystemMessage(npc.getName().copy().append(": ")
			.append(CampServices.line("guard.done")));
		return true;
	}
}
