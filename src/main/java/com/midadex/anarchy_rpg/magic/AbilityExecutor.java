package com.midadex.anarchy_rpg.magic;

import com.midadex.anarchy_rpg.magic.entity.BossCloud;
import com.midadex.anarchy_rpg.magic.entity.BossProjectile;

import dev.eann.atlasvfx.telegraph.TelegraphArea;

import java.util.List;
import java.util.OptionalDouble;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * Runs a single {@link AbilitySpec} from the caster to a target: reach check,
 * delivery, and {@link Impact} application.
 */
public final class AbilityExecutor {
	/**
	 * Static helpers only; not instantiable.
	 */
	private AbilityExecutor() {
	}

	/** Resolves a cast at the caster's own power. */
	public static boolean cast(class_3218 world, class_1309 caster, AbilitySpec spec,
	                           CastTarget target) {
		return cast(world, caster, spec, target, OptionalDouble.empty());
	}

	/**
	 * Resolves a cast exactly like {@link #cast(class_3218, class_1309,
	 * AbilitySpec, CastTarget)} but, when present, at {@code powerOverride}
	 * instead of the caster's own power.
	 */
	public static boolean cast(class_3218 world, class_1309 caster, AbilitySpec spec,
	                           CastTarget target, OptionalDouble powerOverride) {
		// Power starts as the caster's own. An override replaces it before any impact uses the
		// context.
		ImpactContext context = ImpactContext.of(caster, spec.school(), caster.method_19538(), null);
		if (powerOverride.isPresent()) context = context.withBasePower(powerOverride.getAsDouble());
		// Direct casts fail before any presentation when there is no entity or the caster can't
		// reach it. Every other delivery returns true.
		if (spec.delivery() instanceof Delivery.Direct
			&& (target.entity() == null || !reaches(spec, caster, target.entity()))
		) return false;

		AbilityPresentation.release(world, caster, spec, target);

		switch (spec.delivery()) {
			case Delivery.Direct direct -> {
				// Non-null here, because the check above returned false otherwise.
				class_1309 entity = target.entity();
				applyAll(spec, context, entity);
				AbilityPresentation.impact(world, spec, entity.method_5829().method_1005(), 0, false);
				return true;
			}
			case Delivery.Area area -> {
				applyArea(world, spec, context, area,
					anchor(caster, area.anchor(), target), target.yaw(), null);
				return true;
			}
			case Delivery.Beam beam -> {
				class_243 eye = caster.method_33571();
				class_243 direction = beamDirection(caster, target);
				// Cone test: an entity counts when the angle to its center is at most halfAngle.
				// For example, halfAngle 30 gives cos ≈ 0.866.
				double cos = Math.cos(Math.toRadians(beam.halfAngle()));
				// The search box is a cube around the eye. Its corners beyond range are dropped by
				// the rangeSq check below.
				class_238 search = new class_238(eye, eye).method_1014(beam.range());
				double rangeSq = beam.range() * beam.range();
				for (class_1309 entity
					: world.method_8390(class_1309.class, search, entity -> {
						if (!reaches(spec, caster, entity)) return false;
						class_243 to = entity.method_5829().method_1005().method_1020(eye);
						double d2 = to.method_1027();
						if (d2 > rangeSq) return false;
						// A center within 0.001 blocks of the eye counts as hit, since a near-zero
						// vector has no usable direction to normalize.
						if (d2 < 1.0e-6) return true;
						return to.method_1029().method_1026(direction) >= cos;
					})) {
					applyAll(spec, context, entity);
				}
				return true;
			}
			case Delivery.Projectile projectile -> {
				class_243 from = caster.method_33571();
				class_243 aim = target.entity() != null
					? target.entity().method_5829().method_1005() : target.position();
				BossProjectile.launch(world, caster, spec, projectile.spec(), context,
					from, aim.method_1020(from), target.entity(), false);
				return true;
			}
			case Delivery.Meteor meteor -> {
				// from above the target, falling straight down
				class_243 from = target.position().method_1031(0, meteor.height(), 0);
				BossProjectile.launch(world, caster, spec, meteor.spec(), context,
					from, new class_243(0, -1, 0), null, true);
				return true;
			}
			case Delivery.Cloud cloud -> {
				BossCloud.spawn(world, caster, spec, cloud.spec(), context,
					anchor(caster, cloud.anchor(), target), target.yaw());
				return true;
			}
		}
	}

	/** Shows the wind-up of {@code spec} over {@code windupTicks}. */
	public static void windup(class_3218 world, class_1309 caster, AbilitySpec spec,
	                          CastTarget target, int windupTicks) {
		AbilityPresentation.windup(world, caster, spec, target, windupTicks);
	}

	/** Launches {@code spec}'s projectile toward an explicit {@code direction}. */
	public static void castProjectile(class_3218 world, class_1309 caster, AbilitySpec spec,
	                                  CastTarget target, class_243 direction) {
		if (!(spec.delivery() instanceof Delivery.Projectile projectile)) {
			throw new IllegalArgumentException(spec.id() + " does not deliver a projectile");
		}
		AbilityPresentation.release(world, caster, spec, target);
		// Unlike cast(), no reach check runs here and the power is always the caster's own.
		ImpactContext context = ImpactContext.of(caster, spec.school(), caster.method_19538(), null);
		BossProjectile.launch(world, caster, spec, projectile.spec(), context,
			caster.method_33571(), direction, target.entity(), false);
	}

	/**
	 * Like {@link #castProjectile}, but launched from an explicit {@code
	 * from} and carrying an explicit {@code basePower}.
	 *
	 * @return the launched projectile
	 */
	public static BossProjectile castProjectileFrom(class_3218 world, class_1309 caster,
	                                                AbilitySpec spec, CastTarget target,
	                                                class_243 from, class_243 direction,
	                                                double basePower) {
		if (!(spec.delivery() instanceof Delivery.Projectile projectile)) {
			throw new IllegalArgumentException(spec.id() + " does not deliver a projectile");
		}
		AbilityPresentation.release(world, caster, spec, target);
		// The context origin is from, not the caster's position.
		ImpactContext context = ImpactContext.of(caster, spec.school(), from, null)
			.withBasePower(basePower);
		return BossProjectile.launch(world, caster, spec, projectile.spec(), context,
			from, direction, target.entity(), false);
	}

	public static boolean reaches(AbilitySpec spec, class_1309 caster, class_1297 entity) {
		// Helpful specs test canHelp; all others test canHarm.
		return spec.intent() == AbilitySpec.Intent.HELPFUL
			? Relations.canHelp(caster, entity) : Relations.canHarm(caster, entity);
	}

	public static void applyAll(AbilitySpec spec, ImpactContext context, class_1309 target) {
		for (Impact impact : spec.impacts()) impact.apply(context, target);
	}

	/**
	 * Resolves {@code area} placed at {@code origin} facing {@code yaw}: each
	 * reached target except {@code skip} gets all {@link AbilitySpec#impacts()},
	 * and, if any are declared, every ally in the area gets
	 * {@link AbilitySpec#allyImpacts()}. Returns the struck targets.
	 */
	public static List<class_1309> applyArea(class_3218 world, AbilitySpec spec,
	                                         ImpactContext context,
	                                         Delivery.Area area, class_243 origin, float yaw,
	                                         @Nullable class_1297 skip) {
		TelegraphArea placed = area.shape().at(origin, yaw);
		// Only skip is excluded here. The ally pass below excludes the caster but not skip.
		List<class_1309> struck = AbilityTargets.within(world, placed, area.height(),
			entity -> entity != skip && reaches(spec, context.caster(), entity));
		// Impacts see the area origin, not the caster's position.
		ImpactContext atOrigin = context.withOrigin(origin);
		for (class_1309 entity : struck) applyAll(spec, atOrigin, entity);
		// For a helpful spec, an ally can be in both passes and receive both impacts and
		// allyImpacts.
		if (!spec.allyImpacts().isEmpty()) {
			class_1309 caster = context.caster();
			for (var ally : AbilityTargets.within(world, placed, area.height(),
				entity -> entity != caster && Relations.canHelp(caster, entity))) {
				for (Impact impact : spec.allyImpacts()) impact.apply(atOrigin, ally);
			}
		}
		return struck;
	}

	/**
	 * The beam aim: eye to the target entity's center, else to the target
	 * position; the caster's look direction when the two coincide.
	 */
	public static class_243 beamDirection(class_1309 caster, CastTarget target) {
		class_243 eye = caster.method_33571();
		class_243 aim = target.entity() != null
			? target.entity().method_5829().method_1005() : target.position();
		class_243 direction = aim.method_1020(eye);
		// If the aim lies within 0.001 blocks of the eye, falls back to the look direction instead
		// of normalizing a near-zero vector.
		return direction.method_1027() < 1.0e-6 ? caster.method_5720() : direction.method_1029();
	}

	private static class_243 anchor(class_1309 caster, Delivery.Anchor anchor, CastTarget target) {
		// CASTER anchors at the caster's position; any other anchor uses the target position.
		return anchor == Delivery.Anchor.CASTER ? caster.method_19538() : target.position();
	}
}
