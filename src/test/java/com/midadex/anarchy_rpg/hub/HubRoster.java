package com.midadex.anarchy_rpg.hub;

import com.midadex.anarchy_rpg.entity.MinibossEntity;

import example.ExampleHost;

/** Test help: places a camp near the player and seats NPCs of chosen classes on its roster. */
public final class HubRoster {
    private HubRoster() {
    }

    public static HubAnchor camp(ExampleHost host, int x, int z) {
        host.run("structure anarchy_rpg:camp " + x + " " + z);
        host.tick(301);
        return HubState.get(host.level).anchors().values().iterator().next();
    }

    public static MinibossEntity resident(ExampleHost host, HubAnchor anchor, String type) {
        // Side by side along the camp's middle, so each stands apart under the crosshair.
        int x = anchor.bounds().minX() + 2 + 2 * (anchor.residents.size() % 10);
        String line = host.run("spawn anarchy_rpg:" + type + " " + x + " 64 " + anchor.center().getZ()).getFirst();
        MinibossEntity npc = (MinibossEntity) host.entity(line.substring(line.lastIndexOf(' ') + 1));
        npc.setPartyMembership(anchor.party);
        anchor.residents.add(new HubAnchor.Resident(npc.getUUID(), host.level.getGameTime()));
        return npc;
    }
}
