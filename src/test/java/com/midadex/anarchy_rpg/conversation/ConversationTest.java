/*
 * Drives conversations with spawned NPCs through one ExampleHost started for the whole class, by
 * sending text commands such as spawn, use, screen, press and hit and checking the lines each
 * returns. Each test spawns its own NPC at the same spot and opens talk with use. While talk is
 * open, getConversationPartner holds the player's UUID. Each test checks that it goes back to null
 * however the talk ends: Goodbye, a hit, an option that no longer passes its check, or a malformed
 * action packet. Spawned NPCs are not discarded, and the DISMISS registration is not undone, so
 * later tests see them.
 */
package com.midadex.anarchy_rpg.conversation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.anarchy_rpg.conversation.net.ConversationActionPayload;
import com.midadex.anarchy_rpg.entity.MinibossEntity;

import dev.architectury.networking.NetworkManager;

import example.ExampleHost;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConversationTest {
    /**
     * Started once in start and shared by every test, so NPCs spawned by one test are still in the
     * world for the next.
     */
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(false);
    }

    private MinibossEntity spawn(String type) {
        // The spawn command's first output line ends with the new entity's id after its last
        // space. That id is looked up and cast, which fails for a type that is not a
        // MinibossEntity.
        String line = host.run("spawn anarchy_rpg:" + type + " 0 64 3").getFirst();
        return (MinibossEntity) host.entity(line.substring(line.lastIndexOf(' ') + 1));
    }

    private List<String> use(MinibossEntity npc) {
        // Returns every line use printed; an empty list means nothing opened and nothing was said.
        return host.run("use " + npc.getId());
    }

    @Test
    void rightClickOpensTheScreenAndGoodbyeClosesIt() {
        MinibossEntity npc = spawn("juggernaut");
        assertEquals(List.of("[screen] Juggernaut"), use(npc));
        List<String> screen = host.run("screen");
        assertEquals("Juggernaut", screen.get(1));
        assertTrue(screen.get(2).startsWith("The "), screen.get(2));
        assertEquals("Neutral", screen.get(3));
        assertTrue(screen.get(4).startsWith("\u201c"), screen.get(4));
        assertTrue(screen.contains("(Goodbye)"), screen.toString());
        assertEquals(host.player.getUUID(), npc.getConversationPartner());
        // Pressing Goodbye both echoes the press and closes the screen, and the next line checks
        // that the server has dropped the partner.
        assertEquals(List.of("Pressed Goodbye", "[screen closed]"), host.run("press Goodbye"));
        assertNull(npc.getConversationPartner());
    }

    @Test
    void hostileNpcsOpenNothingAndBusyOnesSaySo() {
        MinibossEntity hostile = spawn("templar");
        // A forsaken NPC regards the player as hostile, so use opens no screen and prints nothing
        // at all.
        hostile.setForsaken(true);
        assertEquals(List.of(), use(hostile));
        MinibossEntity busy = spawn("trickster");
        // Giving the trickster a target, here another spawned NPC, makes it busy, so it answers on
        // the action bar instead of opening a screen.
        busy.setTarget(spawn("artillerist"));
        assertEquals(List.of("[action bar] Trickster is busy."), use(busy));
    }

    @Test
    void hittingTheNpcEndsTheTalk() {
        MinibossEntity npc = spawn("archmage_fire");
        use(npc);
        // A hit closes the client screen and clears the partner; afterwards the NPC will not talk,
        // so a fresh use prints nothing.
        assertEquals(List.of("[screen closed]"), host.run("hit " + npc.getId()));
        assertNull(npc.getConversationPartner());
        assertEquals(List.of(), use(npc));
    }

    @Test
    void anOptionIsCheckedAgainWhenChosen() {
        // One-element arrays let the lambdas below read and change values that the test flips
        // between presses.
        boolean[] open = {true};
        int[] chosen = {0};
        // Registers for DISMISS a check that answers ENABLED only while open[0] is true, and an
        // action that counts each run in chosen[0] and returns true.
        ConversationOptions.register(ConversationOption.DISMISS,
                (npc, player, disposition) -> open[0] ? OptionAvailability.ENABLED : OptionAvailability.disabled(null),
                (npc, player, argument) -> ++chosen[0] > 0);
        MinibossEntity npc = spawn("juggernaut");
        use(npc);
        assertTrue(host.run("screen").contains("(Dismiss)"));
        host.run("press Dismiss");
        assertEquals(1, chosen[0]);
        // With the check now failing, the second press is checked again: the action does not run,
        // so chosen stays 1, and the talk ends.
        open[0] = false;
        assertEquals(List.of("Pressed Dismiss", "[screen closed]"), host.run("press Dismiss"));
        assertEquals(1, chosen[0]);
        assertNull(npc.getConversationPartner());
    }

    @Test
    void actionsForAnotherNpcOrWithNoOptionEndOnlyTheServerSide() {
        MinibossEntity npc = spawn("juggernaut");
        use(npc);
        // An action naming an entity id 1000 past this NPC's does not match the NPC the player is
        // talking to, so the server ends the talk on its side only.
        NetworkManager.sendToServer(new ConversationActionPayload(npc.getId() + 1000, ConversationOption.RUMORS, 0));
        // Two ticks let the packet reach and be handled by the server.
        host.tick(2);
        assertNull(npc.getConversationPartner());
        // The client screen is still open, because only the server side was ended.
        assertFalse(host.run("screen").getFirst().startsWith("No screen"));
        use(npc);
        // A null option is rejected in the same way: the partner is cleared while the client keeps
        // the "[Juggernaut]" screen.
        NetworkManager.sendToServer(new ConversationActionPayload(npc.getId(), null, 0));
        host.run("tick 0");
        assertNull(npc.getConversationPartner());
        assertEquals("[Juggernaut]", host.run("screen").getFirst());
    }
}
