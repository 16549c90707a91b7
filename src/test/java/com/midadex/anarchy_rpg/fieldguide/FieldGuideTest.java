/*
 * Tests the field guide, the per-player knowledge level of each boss and structure subject kept by
 * GuideProgress. Levels rise by sighting, killing, visiting a structure and hearing a true rumor,
 * and each rise shows a toast. The tests also cover the guide screen with its tabs, search and
 * pages, and the fieldguide commands. Before each test the screen is closed, the guide is
 * forgotten and the player returns near the origin, so every subject starts at UNKNOWN. Spawned
 * NPCs are not discarded.
 */
package com.midadex.anarchy_rpg.fieldguide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.fieldguide.net.FieldGuideRequestPayload;

import dev.architectury.networking.NetworkManager;

import example.ExampleHost;

import java.util.List;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FieldGuideTest {
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(false);
    }

    @BeforeEach
    void fresh() {
        host.run("close");
        host.run("/rpgminibosses fieldguide forget");
        host.run("tp 0.5 64 0.5");
    }

    private static GuideKnowledge known(SubjectKey subject) {
        // Reads the level from the server-side progress for this player.
        return GuideProgress.get(host.server).knowledge(host.player.getUUID(), subject);
    }

    private static MinibossEntity spawn(String type, int x, int z) {
        String line = host.run("spawn anarchy_rpg:" + type + " " + x + " 64 " + z).getFirst();
        return (MinibossEntity) host.entity(line.substring(line.lastIndexOf(' ') + 1));
    }

    @Test
    void aBossInSightIsSightedAndOneKilledNearbyIsConquered() {
        SubjectKey juggernaut = SubjectKey.boss(RPGMinibosses.id("juggernaut"));
        MinibossEntity npc = spawn("juggernaut", 6, 6);
        // Forty ticks give the sighting check time to see the NPC 6 blocks away.
        host.tick(40);
        assertEquals(GuideKnowledge.SIGHTED, known(juggernaut));
        host.run("kill " + npc.getId());
        assertEquals(GuideKnowledge.CONQUERED, known(juggernaut));
        // Levels only rise: a later sighting keeps it conquered.
        spawn("juggernaut", 4, 4);
        host.tick(40);
        assertEquals(GuideKnowledge.CONQUERED, known(juggernaut));
    }

    @Test
    void eachRiseShowsItsToast() {
        spawn("templar", 5, 5);
        host.tick(40);
        // "tick 0" returns pending client output, here the toast for the rise.
        assertTrue(host.run("tick 0").contains("[toast] Field Guide | Templar: Sighted"));
    }

    @Test
    void standingInATrackedStructureMarksIt() {
        SubjectKey camp = SubjectKey.structure(RPGMinibosses.id("camp"));
        // The camp is placed at x 120. At x 100, 20 blocks away, the player only sights it;
        // standing at 120 conquers it.
        host.run("structure anarchy_rpg:camp 120 0");
        host.run("tp 100.5 64 0.5");
        host.tick(60);
        assertEquals(GuideKnowledge.SIGHTED, known(camp));
        host.run("tp 120.5 64 0.5");
        host.tick(60);
        assertEquals(GuideKnowledge.CONQUERED, known(camp));
    }

    @Test
    void aTrueRumorMarksItsSubjectRumored() {
        host.run("/rpgminibosses rumors forget");
        // The rumors are forgotten and a pyramid is placed so that a true rumor has a subject to
        // tell of. Standing 100 with every guild makes any NPC friendly.
        host.run("structure minecraft:desert_pyramid 400 0");
        for (String guild : List.of("first", "second", "third")) {
            host.run("/rpgminibosses guilds standing " + guild + " 100");
        }
        MinibossEntity npc = spawn("artillerist", 2, 2);
        host.run("use " + npc.getId());
        host.run("press Heard any rumors?");
        // A friendly NPC tells only true rumors; whatever it told of is now rumored.
        assertTrue(GuideProgress.get(host.server).of(host.player.getUUID()).containsValue(GuideKnowledge.RUMORED));
    }

    @Test
    void theGuideScreenOpensOnRequestWithItsTabsChaptersAndUnlockedEntries() {
        // Raises every subject to sighted so that entries are unlocked.
        host.run("/rpgminibosses fieldguide learn sighted");
        NetworkManager.sendToServer(FieldGuideRequestPayload.INSTANCE);
        // Running zero ticks lets the request sent from the client be handled and the screen open.
        host.run("tick 0");
        List<String> book = host.run("screen");
        assertEquals("[Field Guide]", book.getFirst());
        assertTrue(book.contains("Adventurers") && book.contains("Ender Dragon"), book.toString());
        assertTrue(book.contains("Juggernaut"), book.toString());
        assertTrue(book.contains("(Bosses) disabled") && book.contains("(Places)") && book.contains("(Search)"), book.toString());
        host.run("press Places");
        assertTrue(host.run("screen").contains("Camps"));
    }

    @Test
    void aSearchLeavesTheMatchingRowsAndAPickedRowShowsItsPage() {
        host.run("/rpgminibosses fieldguide learn sighted");
        // The journal key opens the same guide, and one tick lets the screen open.
        host.run("key journal");
        host.run("tick 1");
        host.run("press Bosses");
        // Typing "jugg" filters the Bosses rows down to the Juggernaut.
        host.run("type jugg");
        List<String> book = host.run("screen");
        assertTrue(book.contains("Juggernaut") && !book.contains("Templar") && !book.contains("Ender Dragon"), book.toString());
        host.run("pick Juggernaut");
        book = host.run("screen");
        // After the pick, Juggernaut appears twice, as its row and on its page, and the filter
        // still hides Artillerist.
        assertEquals(2, book.stream().filter("Juggernaut"::equals).count(), book.toString());
        assertFalse(book.contains("Artillerist"), book.toString());
    }

    @Test
    void theGuideCommandsListLearnAndRefuseAnUnknownLevel() {
        List<String> subjects = host.run("/rpgminibosses fieldguide subjects");
        assertTrue(subjects.getFirst().startsWith("Field Guide tracks 6 bosses and "), subjects.toString());
        assertTrue(subjects.contains("  boss anarchy_rpg:bosses: 5"));
        assertTrue(subjects.contains("  structure anarchy_rpg:camps: 2"), subjects.toString());
        // An unknown level is refused and echoed back in upper case.
        assertEquals(List.of("Unknown level: LEGENDARY"), host.run("/rpgminibosses fieldguide learn legendary"));
        assertTrue(host.run("/rpgminibosses fieldguide learn rumored").getFirst().matches("Raised \\d+ subjects to rumored\\."));
        assertEquals(GuideKnowledge.RUMORED, known(SubjectKey.boss(RPGMinibosses.id("trickster"))));
        // advance returns false when the new level would not raise the subject, as UNKNOWN is
        // below RUMORED.
        assertFalse(GuideProgress.get(host.server).advance(host.player.getUUID(), SubjectKey.boss(RPGMinibosses.id("trickster")), GuideKnowledge.UNKNOWN));
        // Forget resets every subject, so the trickster is back at UNKNOWN.
        assertEquals(List.of("Forgot everything in your Field Guide."), host.run("/rpgminibosses fieldguide forget"));
        assertEquals(GuideKnowledge.UNKNOWN, known(SubjectKey.boss(RPGMinibosses.id("trickster"))));
    }
}
