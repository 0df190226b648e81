/*
 * Runs the plugin end to end through console lines on a fresh server folder, one test per job:
 * channel detection and selection, help, add, modify, remove, info and list, saving to and loading
 * from the database, forgetting the channel on quit, the cuboid-change event, and the flag lookup
 * API. One test registers the class as a listener so that it can record each
 * CuboidPlayerChangeEvent and cancel it on demand. Each test begins with startNew and is shut down
 * by stop; start alone reopens the same folder to check what was kept.
 */
package me.valvidor.cuboidconnect;

import static me.valvidor.cuboidconnect.TestServer.PLOTME;
import static me.valvidor.cuboidconnect.TestServer.PLOTS;
import static me.valvidor.cuboidconnect.TestServer.REGIONS;
import static me.valvidor.cuboidconnect.TestServer.WORLDGUARD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import me.valvidor.cuboidconnect.cuboidevent.CuboidPlayerChangeEvent;
import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.storage.bean.FlagBean;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.After;
import org.junit.Test;

/**
 * One test for each job of the plugin, through the stand-in host.
 */
public class PluginJobsIT implements Listener {

    /**
     * Set by each test. A test that restarts the server replaces it, so stop only shuts down the
     * last server.
     */
    private TestServer test;
    /**
     * Filled by onCuboidChange only after a test registers this instance. JUnit builds a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<CuboidPlayerChangeEvent> changes = new ArrayList<>();
    /**
     * When true, every recorded change event is cancelled, and with it the move that fired it.
     */
    private boolean cancelChanges;

    @After
    public void stop() {
        test.run("stop");
    }

    @EventHandler
    public void onCuboidChange(CuboidPlayerChangeEvent event) {
        changes.add(event);
        event.setCancelled(cancelChanges);
    }

    @Test
    public void startGivesDetectedPluginsDenseChannels() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS, PLOTME, PLOTS);
        String start = test.startLog;
        // Residence has no data here, so it is reported as not detected. The two plugins that are
        // present take channels 0 and 1, in that order, with no gap.
        assertTrue(start.contains("Residence IS NOT detected."));
        assertTrue(start.contains("WorldGuard will use channel 0."));
        assertTrue(start.contains("PlotMe will use channel 1."));
        assertEquals("Channels (/ef channel <name>|<number>):\n  0: WorldGuard\n  1: PlotMe\n",
                test.run("ef channel"));
        test.run("stop");

        // A claim file alone is enough for claim 7 to be listed with its owner.
        test = TestServer.startNew("GriefPrevention/claims.txt", "7 world 0 0 0 9 9 9 carol\n");
        assertTrue(test.run("ef list world 7").contains("Owners: carol"));
        test.run("stop");

        // With no region data at all, help still answers with its one summary line.
        test = TestServer.startNew();
        assertEquals("/ef help|channel|add|modify|remove|info|list ... (/ef help)\n",
                test.run("ef help"));
    }

    @Test
    public void helpShowsEveryLine() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS);
        String help = test.run("ef help");
        // Seven lines of help and eleven of options, and the word null appears in neither text.
        assertEquals(7, help.split("\n").length);
        assertTrue(help.startsWith("/ef help"));
        String options = test.run("eflag h options");
        assertEquals(11, options.split("\n").length);
        assertFalse((help + options).contains("null"));
    }

    @Test
    public void channelIsSelectedByNameOrNumber() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS, PLOTME, PLOTS);
        // A console with no channel chosen is refused. A channel is picked by a name in any case
        // or by a number, and c is a short form of channel.
        assertEquals("No channel selected: choose one with /ef channel.\n",
                test.run("ef list world outer"));
        assertEquals("Channel 1 (PlotMe) selected.\n", test.run("ef channel plotme"));
        assertTrue(test.run("ef list world 0;0").contains("PlotMe - world world - cuboid 0;0"));
        assertEquals("Channel 0 (WorldGuard) selected.\n", test.run("ef c 0"));
        // An empty, unknown, out-of-range or negative choice answers with the channel list instead
        // of an error. Channel 0 stays selected, as the last check shows.
        for (String unknown : new String[]{"ef channel", "ef channel nope", "ef channel 2",
            "ef channel -1"}) {
            assertTrue(unknown, test.run(unknown).startsWith("Channels"));
        }
        assertTrue(test.run("ef list world outer").contains("WorldGuard - world world"));
    }

    @Test
    public void addPutsAFlagOnce() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS);
        assertEquals("Flag fly added.\n", test.run("ef add world inner fly"));
        assertEquals("The flag fly already exists on inner in world.\n",
                test.run("ef add world inner fly"));
        // Flag names are kept lowercase.
        assertEquals("Flag Jump added.\n", test.run("ef add world inner Jump"));
        assertTrue(test.run("ef add world inner JUMP").contains("already exists"));
        assertTrue(test.run("ef info world inner jump").contains("Flag jump - inherit"));
        // A bad value refuses the whole add, so no speed flag is made.
        assertEquals("That value is not a valid integer.\n",
                test.run("ef add world inner speed t:i v:abc"));
        assertEquals("No such cuboid, or no cuboid given.\n", test.run("ef add world nowhere fly"));
        assertEquals("No world given.\n", test.run("ef add inner fly"));
        // bob joins with only the list permission, so his add is refused and no walk flag appears.
        test.run("join bob world 15 64 15 blocknotif.list");
        assertEquals("[bob] You don't have permission to do that.\n",
                test.run("as bob ef add world inner walk"));
        assertTrue(test.run("ef list world inner").contains("Flags: "));
        assertFalse(test.run("ef list world inner").contains("walk"));
    }

    @Test
    public void modifyChangesTheFlag() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS);
        test.run("ef add world inner speed t:i v:1 p:carol");
        // Sets every field in one command: value, inherit y, access g and the players and groups.
        // In the next modify, p:-name and g:-name take names back out.
        assertEquals("Flag speed modified.\n", test.run(
                "ef modify world inner speed v:7 i:y a:g p:alice,bob g:admins,mods"));
        String info = test.run("ef info world inner speed");
        assertTrue(info.contains("Flag speed - inherit: true - type: integer"));
        assertTrue(info.contains("Value: 7"));
        assertTrue(info.contains("Access: global"));
        test.run("ef m world inner speed a:p p:-bob,-carol g:-mods i:n");
        info = test.run("ef info world inner speed");
        assertTrue(info.contains("inherit: false"));
        assertTrue(info.contains("Access: by players and groups"));
        assertTrue(info.contains("Players and groups: "));
        // Of alice, bob, carol, admins and mods, only alice and the group admins remain, and
        // groups are written with a g: prefix.
        String access = info.split("Players and groups: ")[1].split("\n")[0];
        assertEquals(2, access.split(" ").length);
        assertTrue(access.contains("alice") && access.contains("g:admins"));
    }

    @Test
    public void removeTakesTheFlagOffAndOutOfTheDatabase() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS);
        test.run("ef add world inner fly", "ef add world inner jump");
        // Forty ticks matches the SaveDelay that startNew writes, and the rows are counted only
        // after them.
        test.ticks(40);
        assertEquals(2, test.plugin().getDatabase().find(FlagBean.class).findRowCount());
        assertEquals("Flag fly removed from inner in world.\n", test.run("ef r world inner fly"));
        assertTrue(test.run("ef list world inner").contains("Flags: jump\n"));
        // Removing the same flag again answers that it does not exist.
        assertTrue(test.run("ef remove world inner fly").contains("does not exist"));
        test.ticks(40);
        List<FlagBean> rows = test.plugin().getDatabase().find(FlagBean.class).findList();
        assertEquals(1, rows.size());
        assertEquals("jump", rows.get(0).getName());
    }

    @Test
    public void infoShowsTheFlag() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS);
        test.run("ef add world inner speed t:d v:2.5 i:y p:alice", "ef add world inner -fly p:bob");
        // The exact info layout: a coloured separator; the channel, world and cuboid; then the
        // flag, its value and its access. A negative flag shows no type line and no value line.
        assertEquals("§8------------------------\nWorldGuard - world world - cuboid inner\n"
                + "Flag speed - inherit: true - type: double\nValue: 2.5\n"
                + "Access: by players and groups\nPlayers and groups: alice\n"
                + "§8------------------------\n", test.run("ef info world inner speed"));
        assertEquals("§8------------------------\nWorldGuard - world world - cuboid inner\n"
                + "Negative flag -fly\nAccess: by players and groups\nPlayers and groups: bob\n"
                + "§8------------------------\n", test.run("ef i world inner -fly"));
        assertTrue(test.run("ef info world inner walk").contains(
                "The flag walk does not exist on inner in world."));
    }

    @Test
    public void listShowsOwnersAndFlags() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS);
        test.run("ef add world outer fly", "ef add world outer -jump");
        String list = test.run("ef list world outer");
        assertTrue(list.contains("WorldGuard - world world - cuboid outer"));
        String owners = list.split("Owners: ")[1].split("\n")[0];
        assertTrue(owners.contains("alice") && owners.contains("g:admins"));
        String flags = list.split("Flags: ")[1].split("\n")[0];
        // Negative flags are listed with a (negative) suffix. inner shows its owner bob and an
        // empty flag list, because outer's flags are not listed there.
        assertTrue(flags.contains("fly") && flags.contains("-jump(negative)"));
        assertTrue(test.run("ef list world inner").contains("Owners: bob\nFlags: \n"));
    }

    @Test
    public void flagsAreSavedAndLoadedBack() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS);
        // Only this first add is saved before the stop. The modify, the later adds and the remove
        // are only shown to have reached storage by the restarted server.
        test.run("ef add world inner speed t:i v:3 i:y p:alice,bob g:admins");
        test.ticks(40);
        test.run("ef modify world inner speed v:4 p:-bob", "ef add world outer name t:t v:\"a b\"",
                "ef add world outer -fly g:mods");
        String speed = test.run("ef info world inner speed");
        test.run("ef remove world outer -fly", "stop");

        // start reopens the same folder, so the checks below read back what was stored.
        test = TestServer.start();
        assertEquals(speed, test.run("ef info world inner speed"));
        assertTrue(test.run("ef info world outer name").contains("Value: a b\n"));
        assertTrue(test.run("ef list world outer").contains("Flags: name\n"));
    }

    @Test
    public void savesTakeNewIdsAndGoOnPastAChangeTheyCannotWrite() throws Exception {
        test = TestServer.startNew(PLOTME, PLOTS);
        // fly is saved under the PlotMe channel. The server then restarts with only WorldGuard
        // data, and jump must survive one more restart.
        test.run("ef add world 0;0 fly p:bob", "stop");
        Files.delete(Paths.get("plugins", PLOTME));
        TestServer.write(WORLDGUARD, REGIONS);
        test = TestServer.start();
        test.run("ef add world inner jump p:carl", "stop");
        test = TestServer.start();
        assertTrue(test.run("ef info world inner jump").contains("Players and groups: carl\n"));

        // With jump's row deleted, its next modify has no row to write. swim, saved in the same
        // round, and dive, saved in the next, must still be stored, leaving three rows with dive
        // as the third one returned.
        test.plugin().getDatabase().delete(test.plugin().getDatabase().find(FlagBean.class)
                .where().eq("name", "jump").findUnique());
        test.run("ef modify world inner jump v:true", "ef add world inner swim");
        test.ticks(40);
        test.run("ef add world inner dive");
        test.ticks(40);
        List<FlagBean> rows = test.plugin().getDatabase().find(FlagBean.class).findList();
        assertEquals(3, rows.size());
        assertEquals("dive", rows.get(2).getName());
    }

    @Test
    public void quitForgetsTheSelectedChannel() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS, PLOTME, PLOTS);
        // alice picks channel 0 and lists the cuboid she stands in. After she quits and joins
        // again, her choice is gone.
        test.run("join alice world 15 64 15 blocknotif.list", "as alice ef channel 0");
        assertTrue(test.run("as alice ef list").contains("[alice] Owners: bob"));
        test.run("quit alice", "join alice world 15 64 15 blocknotif.list");
        assertEquals("[alice] No channel selected: choose one with /ef channel.\n",
                test.run("as alice ef list"));
    }

    @Test
    public void crossingCuboidsFiresACancellableEvent() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS);
        test.server.getPluginManager().registerEvents(this, test.plugin());
        // A move that stays outside every region fires nothing. Entering inner from the world then
        // fires one event, whose last cuboid is the world cuboid @world.
        test.run("join alice world 100 64 100", "move alice 101 64 100");
        assertTrue(changes.isEmpty());
        test.run("move alice 15 64 15");
        assertEquals(1, changes.size());
        assertEquals("@world", changes.get(0).getLastCuboid().getCuboidName());
        assertEquals("inner", changes.get(0).getCuboid().getCuboidName());
        assertFalse(changes.get(0).isTp());
        // The teleport lands at x 5, inside outer only, and the event is marked as a teleport.
        test.run("tp alice world 5 64 5");
        assertEquals("outer", changes.get(1).getCuboid().getCuboidName());
        assertTrue(changes.get(1).isTp());
        assertSame(test.server.getPlayerExact("alice"), changes.get(1).getPlayer());

        cancelChanges = true;
        // The move out and the teleport back each fire a cancelled event, which brings the count
        // to four, and alice stays at x 5.
        test.run("move alice 100 64 100", "tp alice world 15 64 15");
        assertEquals(4, changes.size());
        assertEquals(5, test.server.getPlayerExact("alice").getLocation().getBlockX());
    }

    @Test
    public void flagApiFollowsInheritNegativeFlagsAndAccess() throws Exception {
        test = TestServer.startNew(WORLDGUARD, REGIONS);
        // alice is in admins and stands in outer; bob stands in inner. In outer, fly is global and
        // inherited and walk is global but not inherited. In inner, there is a negative fly for
        // bob, swim for admins, and dive for bob, added with the world written as World.
        test.run("join alice world 0 64 0 group.admins", "join bob world 15 64 15",
                "ef add world outer fly a:g i:y", "ef add world outer walk a:g",
                "ef add world inner -fly p:bob", "ef add world inner swim g:admins",
                "ef add World inner dive p:bob");
        Player alice = test.server.getPlayerExact("alice");
        Player bob = test.server.getPlayerExact("bob");
        // Channel 0 is WorldGuard, the only channel started, and bob's location picks inner.
        Cuboid inner = CuboidConnect.getChannel(0).getCuboid(bob.getLocation());

        // Flag names match in any case. alice gets outer's fly through inheritance, bob's negative
        // fly hides it from him, and walk, which is not inherited, is missing in inner though bob
        // holds it in outer.
        assertSame(inner.getParent().getFlag("fly"), inner.getFlagForPlayer(alice, "FLY"));
        assertNull(inner.getFlagForPlayer(bob, "fly"));
        assertNull(inner.getFlagForPlayer(alice, "walk"));
        assertTrue(inner.getParent().isFlagForPlayer(bob, "walk"));
        // Group access decides swim and player access decides dive. destroyFlag takes any case, so
        // DIVE removes dive, and destroying walk, which inner does not have, passes without error.
        assertTrue(inner.isFlagForPlayer(alice, "swim"));
        assertFalse(inner.isFlagForPlayer(bob, "swim"));
        assertTrue(inner.isFlagForPlayer(bob, "dive"));
        assertFalse(inner.isFlagForPlayer(alice, "dive"));
        inner.destroyFlag("walk");
        inner.destroyFlag("DIVE");
        assertFalse(inner.isFlagForPlayer(bob, "dive"));
    }
}
