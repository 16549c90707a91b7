package com.midadex.anarchy_rpg.client.fx;

import com.midadex.anarchy_rpg.magic.MagicSchool;
import com.midadex.anarchy_rpg.magic.entity.BossCloud;
import com.midadex.anarchy_rpg.magic.entity.BossProjectile;
import com.midadex.anarchy_rpg.magic.fx.BossCues;

import dev.eann.atlasvfx.FxDensity;
import dev.eann.atlasvfx.FxShapes;
import dev.eann.atlasvfx.FxStyle;
import dev.eann.atlasvfx.FxWorld;
import dev.eann.atlasvfx.cue.FxCueArgs;
import dev.eann.atlasvfx.cue.FxCueHandlers;
import dev.eann.atlasvfx.cue.FxCueStyles;

import java.util.Random;

import net.minecraft.world.phys.Vec3;

/**
 * Registers the school styles and boss cue handlers, and gives the client tick
 * hooks of boss projectiles and clouds their bodies.
 */
public final class CueHandlers {
    public static final FxDensity DENSITY = FxDensity.FULL;
    private static final int HOLY_BOLTS = 5;
    private static final double HOLY_BOLT_HEIGHT = 9.0;

    private CueHandlers() {}

    public static void init() {
        for (MagicSchool school : MagicSchool.values()) {
            FxCueStyles.register(school.styleId(), SchoolStyles.of(school));
        }
        FxCueHandlers.register(BossCues.GUIDE_LINE, (world, args) ->
                world.add(GuideShapes.line(style(args), args.at(), args.to(), args.size()), DENSITY));
        FxCueHandlers.register(BossCues.GUIDE_RING, (world, args) ->
                world.add(GuideShapes.ring(style(args), args.at(), args.to(), args.size()), DENSITY));
        FxCueHandlers.register(BossCues.HOLY_STRIKE, CueHandlers::holyStrike);

        // These static hooks do nothing new until init runs, so init must come before any
        // projectile or cloud ticks on the client.
        BossProjectile.clientTick = CueHandlers::projectileTick;
        BossCloud.clientTick = CueHandlers::cloudTick;
        GroundFx.register();
    }

    /** Trail mote plus a small spray of debris at the projectile's middle. */
    private static void projectileTick(BossProjectile projectile) {
        var style = SchoolStyles.of(projectile.school());
        FxWorld world = FxWorld.get();
        Vec3 at = projectile.position().add(0.0, projectile.getBbHeight() * 0.5, 0.0);
        world.spawn(style.accent(), at, Vec3.ZERO, 2.5f);
        // At full density this is round(2 × effective) motes. The floor of 1 keeps one mote even
        // when a low density would round to 0.
        world.spray(style.debris(), at, 0.3f, Math.max(1, Math.round(2 * DENSITY.effective())));
    }

    /** Tracks the cloud's ground effect and, every fourth tick, rising wisps inside the radius. */
    private static void cloudTick(BossCloud cloud) {
        // Runs every tick, before the one-in-four check below.
        GroundFx.track(cloud);
        // The wisps are drawn only when tickCount is a multiple of 4.
        if (cloud.tickCount % 4 != 0) return;
        var style = SchoolStyles.of(cloud.school());
        FxShapes.wisp(FxWorld.get(), style, cloud.position().add(0, 0.3, 0), cloud.radius(), 6, DENSITY.effective());
    }

    /** Holy blast and explosion, with bolts striking down from the sky around the centre. */
    private static void holyStrike(FxWorld world, FxCueArgs args) {
        var holy = SchoolStyles.holy();
        // Seeded from the cue, so the same seed always gives the same bolt layout.
        Random random = new Random(args.seed());
        world.play(FxShapes.blast(holy, args.at(), args.size(), 1, args.seed(), true), DENSITY);
        world.play(FxShapes.explosion(holy, args.at(), args.size(), 1, args.seed()), DENSITY);
        // The first bolt hits the centre and is thicker; the rest land at random within the size.
        for (int i = 0; i < HOLY_BOLTS; i++) {
            // The square root spreads the bolts evenly over the disc's area; a plain random radius
            // would bunch them toward the centre. The angle is still drawn for the first bolt, so
            // each bolt uses the same number of random draws.
            double r = i == 0 ? 0 : args.size() * Math.sqrt(random.nextDouble());
            double angle = random.nextDouble() * Math.PI * 2;
            Vec3 ground = args.at().add(Math.cos(angle) * r, 0.1, Math.sin(angle) * r);
            // The top is moved up to ±1.5 blocks sideways and 7.2 to 10.8 blocks up (0.8 to 1.2 ×
            // 9).
            Vec3 sky = ground.add((random.nextDouble() - 0.5) * 3,
                    HOLY_BOLT_HEIGHT * (0.8 + 0.4 * random.nextDouble()), (random.nextDouble() - 0.5) * 3);
            world.play(FxShapes.arc(holy, sky, ground, i == 0 ? 2 : 1, random.nextLong()), DENSITY);
        }
    }

    private static FxStyle style(FxCueArgs args) {
        return FxCueStyles.style(args.style());
    }
}
