/*
 * Tests the guild journal on one shared host: the hint toast that shows once, the J key that opens
 * it, its Rumors, Companion and Guilds pages, the field guide and its Back button, and releasing
 * the companion after a confirm. Also covers the server log's thirty-line cap, the network payload
 * round trip and scrolling back through older rumors. The a_ to f_ prefixes make method-name order
 * run the tests in sequence, and later tests rely on the open screen and the hired companion left
 * by earlier ones.
 */
package com.midadex.anarchy_rpg.journal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.anarchy_rpg.companion.CompanionTest;
import com.midadex.anarchy_rpg.journal.net.JournalPayload;

import example.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.MethodName.class)
class JournalTest {
    static ExampleHost host;

    @BeforeAll
    static void start() throws Exception {
        // Deletes the journal-opened file under the config directory (the config.dir property,
        // else "config") before the host starts, so the hint begins unseen.
        Files.deleteIfExists(Path.of(System.getProperty("config.dir", "config"), "anarchy_rpg_journal_opened"));
        // Shares this host with CompanionTest, so CompanionTest.hire acts on this world.
        host = CompanionTest.host = ExampleHost.start(false);
    }

    @Test
    void a_theHintShowsOnceAfterAWhileInTheWorld() {
        // No toast at 50 ticks and one by 110 ticks, so the hint waits for some time in the world.
        host.tick(50);
        assertTrue(host.run("tick 0").stream().noneMatch(l -> l.startsWith("[toast]")));
        host.tick(60);
        assertTrue(host.run("tick 0").contains("[toast] Guild Journal | Press J to open your journal."));
        // After opening the journal and 200 more ticks nothing is reported, so the hint does not
        // come back.
        host.run("key journal");
        assertTrue(host.run("tick 1").contains("[screen] Guild Journal"));
        host.run("close");
        host.tick(200);
        assertEquals(List.of(), host.run("tick 0"));
    }

    @Test
    void b_jOpensTheJournalWithItsRumorsCompanionAndGuilds() {
        // A village 300 blocks out gives the templar something to tell, so the Rumors page gets an
        // entry.
        host.run("structure minecraft:village_plains 300 0");
        CompanionTest.hire("juggernaut");
        String line = host.run("spawn anarchy_rpg:templar 3 64 0").getFirst();
        host.run("use " + line.substring(line.lastIndexOf(' ') + 1));
        host.run("press Heard any rumors?");
        host.run("close");
        host.run("key journal");
        host.tick(1);
        List<String> rumors = host.run("screen");
        assertEquals("[Guild Journal]", rumors.getFirst());
        assertTrue(rumors.stream().anyMatch(l -> l.contains("village plains")), rumors.toString());
        host.run("press Companion");
        List<String> companion = host.run("screen");
        assertTrue(companion.contains("Juggernaut") && companion.contains("Following you"), companion.toString());
        host.run("press Guilds");
        List<String> guilds = host.run("screen");
        assertTrue(guilds.contains("Your standing") && guilds.contains("Between the guilds"), guilds.toString());
    }

    @Test
    void c_theFieldGuideButtonsOpenTheGuideAndBackReturns() {
        // Relies on the journal that b_ left open on its Guilds page.
        assertEquals(List.of("Pressed Places", "[screen] Field Guide"), host.run("press Places"));
        assertEquals(List.of("Pressed Back", "[screen] Guild Journal"), host.run("press Back"));
    }

    @Test
    void d_releaseAfterItsConfirmReleasesTheCompanionAndRefreshes() {
        host.run("press Companion");
        // Release opens a confirm screen first; only Yes releases, and the page then refreshes.
        host.run("press Release");
        assertEquals("[Release Juggernaut?]", host.run("screen").getFirst());
        List<String> out = host.run("press Yes");
        assertTrue(out.contains("Your companion is released."), out.toString());
        assertTrue(host.run("screen").contains("You travel alone."));
    }

    @Test
    void e_aLogKeepsTheNewestThirtyLinesAndThePayloadRoundTrips() {
        UUID someone = UUID.randomUUID();
        JournalLog log = JournalLog.get(host.server);
        for (int i = 0; i < 35; i++) {
            log.record(someone, new JournalLog.Entry(JournalLog.Kind.RUMOR, Component.literal("teller"), null,
                    Component.literal("line " + i), i));
        }
        List<JournalLog.Entry> kept = log.of(someone);
        assertEquals(JournalLog.MAX_ENTRIES, kept.size());
        assertTrue(kept.stream().noneMatch(e -> e.line().getString().equals("line 4")));
        // Payload with one gossip entry, day 5, a companion and empty lists; it is encoded and
        // decoded on the same buffer, then text and number fields are compared.
        JournalPayload payload = new JournalPayload(List.of(new JournalPayload.Entry(JournalLog.Kind.GOSSIP,
                Component.literal("Ann"), null, Component.literal("Hello"), 3)), 5,
                new JournalPayload.Companion(Component.literal("Bo"), Component.literal("Waiting"), null), List.of(), List.of());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.INSTANCE);
        JournalPayload.CODEC.encode(buf, payload);
        JournalPayload back = JournalPayload.CODEC.decode(buf);
        assertEquals("Hello", back.entries().getFirst().line().getString());
        assertEquals("Bo", back.companion().name().getString());
        assertEquals(5, back.today());
    }

    @Test
    void f_scrollingTheRumorsShowsOlderEntriesBackToTheThirtiethNewest() {
        for (int i = 0; i < 35; i++) {
            JournalLog.get(host.server).record(host.player.getUUID(), new JournalLog.Entry(JournalLog.Kind.RUMOR,
                    Component.literal("teller"), null, Component.literal("line " + i), 0));
        }
        host.run("close");
        host.run("key journal");
        host.tick(1);
        host.run("press Rumors");
        assertTrue(host.run("screen").contains("\u201cline 34\u201d"));
        // Scrolls far past the top, so the view reaches the oldest kept entry.
        host.run("scroll Guild Journal -1000");
        List<String> oldest = host.run("screen");
        assertTrue(oldest.contains("\u201cline 5\u201d") && !oldest.contains("\u201cline 4\u201d"), oldest.toString());
    }
}
