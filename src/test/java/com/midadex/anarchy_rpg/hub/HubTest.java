/*
 * Tests hub camps end to end on one host, started once and shared by all tests. A placed camp is
 * found and filled with four residents of one party, gets one banner and shows on the client and
 * in the hubs command. Its roster rotates out gone, owned and downed residents and refills. A
 * joining player gets the camp map only once. Tests run in method-name order and build on what
 * earlier ones left.
 */
package com.midadex.anarchy_rpg.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.faction.FactionState;

import dev.architectury.event.events.common.PlayerEvent;

import example.ExampleHost;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.renderer.blockentity.BannerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Names sort as aCamp…, aJoining…, rotation…, so the map test runs second and the rotation test
 * works on the camp the first test placed.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class HubTest {
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(false);
    }

    /**
     * Takes the first anchor in the level's hub state; only one camp is placed in this class, so
     * that is the camp from the first test, and an empty map makes next() throw.
     */
    private static HubAnchor hub() {
        return HubState.get(host.level).anchors().values().iterator().next();
    }

    /**
     * A UUID the level no longer holds maps to null and stays in the list, so the rotation test
     * can look for its removed residents by identity.
     */
    private static List<MinibossEntity> residents(HubAnchor anchor) {
        return anchor.residents().stream().map(r -> (MinibossEntity) host.level.getEntity(r.uuid())).toList();
    }

    @Test
    void aCampIsFoundFilledWithOnePartyAndFlagged() {
        // Before any structure exists, the command reports that no hub is near.
        assertEquals(List.of("No hub found within 256 blocks."), host.run("/rpgminibosses hubs"));
        host.run("structure anarchy_rpg:camp 30 20");
        // Found on one scan, filled on the next, its marker sent on the one after.
        host.tick(301);
        HubAnchor anchor = hub();
        assertEquals(HubKind.CAMP, anchor.kind());
        List<MinibossEntity> residents = residents(anchor);
        assertEquals(4, residents.size());
        for (MinibossEntity npc : residents) {
            assertEquals(anchor.party(), npc.getPartyMembership());
            assertTrue(npc.isFromStructure());
        }
        BoundingBox box = anchor.bounds();
        int banners = 0;
        // Scans the camp's bounds grown by 8 blocks on every side in all three axes and counts
        // banner blocks; a count of exactly one means the camp got a single flag.
        for (int x = box.minX() - 8; x <= box.maxX() + 8; x++) {
            for (int z = box.minZ() - 8; z <= box.maxZ() + 8; z++) {
                for (int y = box.minY() - 8; y <= box.maxY() + 8; y++) {
                    banners += host.level.getBlockState(new BlockPos(x, y, z)).getBlock() instanceof BannerBlock ? 1 : 0;
                }
            }
        }
        assertEquals(1, banners);
        // The client holds the hub's marker and paints its guild flag each frame.
        var flag = FactionState.roster(host.server).get(anchor.party().faction()).flag();
        // Compares the painted banners' base with the guild flag's base, and on failure prints the
        // painted list.
        assertTrue(BannerRenderer.PAINTED.stream().anyMatch(painted -> painted.base() == flag.base()), BannerRenderer.PAINTED.toString());
        String line = host.run("/rpgminibosses hubs").stream().filter(l -> l.startsWith("CAMP")).findFirst().orElse("");
        // X and z must be the placement coordinates 30 and 20, while y and the guild name may
        // vary.
        assertTrue(line.matches("CAMP at 30, \\d+, 20 — The [A-Za-z ]+, residents 4 present / 4 on roster, next rotation in \\d+ ticks"), line);
    }

    @Test
    void rotationDropsGoneAndOwnedResidentsRetiresTheOldestAndRefills() {
        HubAnchor anchor = hub();
        List<MinibossEntity> before = residents(anchor);
        // Each of three residents gets a different reason to leave: killed, owned by some player,
        // or downed.
        before.get(0).kill();
        before.get(1).setOwnerUuid(UUID.randomUUID());
        MinibossEntity downed = before.get(2);
        downed.setCompanionDowned(true);
        host.tick(25);
        assertTrue(host.run("/rpgminibosses hubs rotate").contains("Rotated. 4 residents on roster."));
        List<MinibossEntity> after = residents(anchor);
        assertFalse(after.contains(before.get(0)) || after.contains(before.get(1)) || after.contains(downed));
        // Watched, so the downed one walks off instead of vanishing, and the oldest left retires too.
        assertFalse(downed.isDowned());
        assertTrue(downed.isDeparting());
        assertFalse(after.contains(before.get(3)));
        assertTrue(before.get(3).isDeparting());
        // The refill keeps the roster at four, per the command reply, and every newcomer joins the
        // camp's own party.
        assertTrue(after.stream().allMatch(npc -> npc.getPartyMembership().equals(anchor.party())));
    }

    @Test
    void aJoiningPlayerGetsTheCampMapOnce() {
        // The first test's ticks may already have handed out the map; otherwise 200 more ticks are
        // allowed for it.
        ItemStack map = host.player.getInventory().items.stream().filter(stack -> stack.is(Items.FILLED_MAP)).findFirst().orElse(null);
        if (map == null) {
            host.tick(200);
            map = host.player.getInventory().items.stream().filter(stack -> stack.is(Items.FILLED_MAP)).findFirst().orElse(null);
        }
        assertNotNull(map);
        assertEquals("Camp Map", map.get(DataComponents.CUSTOM_NAME).getString());
        assertTrue(host.player.getTags().contains("anarchy_rpg.camp_map_given"));
        // Firing the join event again and waiting longer than before must not add a second map,
        // because the tag marks it as already given.
        PlayerEvent.PLAYER_JOIN.invoker().join(host.player);
        host.tick(201);
        assertEquals(1, host.player.getInventory().items.stream().filter(stack -> stack.is(Items.FILLED_MAP)).count());
    }
}
