/*
 * Checks each region channel against the same layout, read from the data file of its own region
 * plugin. checkChild starts a server with one data file, asks channel 0 for names, areas, parent
 * and owners both inside the child and far outside every region, and then adds a flag as a player
 * standing in the child. Each test passes the expected child name, parent name, area text and
 * owners, and may go on to check more of the cuboid returned, such as a second area, a polygon
 * region or an unowned plot.
 */
package me.valvidor.cuboidconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import me.valvidor.cuboidconnect.cuboidtalk.CuboidTalk;
import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.flags.CuboidArea;

import org.bukkit.Location;
import org.bukkit.World;
import org.junit.After;
import org.junit.Test;

/**
 * Each region channel answering from its region plugin: a child region at x, z 10..20 (its
 * corners given high first where the format allows) inside a parent at 0..50.
 */
public class RegionChannelsIT {

    private TestServer test;

    @After
    public void stop() {
        test.run("stop");
    }

    /**
     * Checks the channel's answers about the child region and gives its cuboid.
     */
    private Cuboid checkChild(String file, String data, String child, String parent,
            String area, String... owners) throws Exception {
        // Only one region file is written, so its plugin takes channel 0.
        test = TestServer.startNew(file, data);
        CuboidTalk channel = CuboidConnect.getChannel(0);
        World world = test.server.getWorld("world");
        Location inside = new Location(world, 15.5, 64, 15.5);

        assertEquals(child, channel.getCuboidName(inside));
        // Far outside every region the channel answers with the world cuboid @world and gives no
        // area.
        assertEquals("@world", channel.getCuboidName(new Location(world, 500, 64, -500)));
        assertNull(channel.getCuboidArea(new Location(world, 500, 64, -500)));
        assertTrue(channel.isCuboidExist("world", child));
        assertFalse(channel.isCuboidExist("world", "99;x"));
        Cuboid cuboid = channel.getCuboid(inside);
        assertEquals(parent, cuboid.getParent() == null ? null
                : cuboid.getParent().getCuboidName());
        // The area comes back as the min corner, then the max, so corners given high first must
        // come back sorted.
        assertEquals(area, text(cuboid.getCuboidArea()[0]));
        assertEquals(area, text(channel.getCuboidArea(inside)));
        assertEquals(new HashSet<>(Arrays.asList(owners)),
                new HashSet<>(cuboid.getCuboidOwners().getOwners()));

        // alice has the modify and list rights. Her ef add names only a flag, and the flag lands
        // on the child she stands in.
        test.run("join alice world 15 64 15 blocknotif.modify,blocknotif.list");
        assertEquals("[alice] Flag fly added.\n", test.run("as alice ef add fly"));
        assertTrue(test.run("ef list world " + child).contains("Flags: fly\n"));
        return cuboid;
    }

    /**
     * Writes min x y z, then max x y z, the order the expected strings use.
     */
    private static String text(CuboidArea area) {
        return area.getMinX() + " " + area.getMinY() + " " + area.getMinZ() + " "
                + area.getMaxX() + " " + area.getMaxY() + " " + area.getMaxZ();
    }

    @Test
    public void residence() throws Exception {
        // town has two lines and so two areas. shop gives its corners high first and names town as
        // its parent.
        Cuboid shop = checkChild("Residence/residences.txt", "town world 0 0 0 50 255 50 alice\n"
                + "town world 60 0 0 80 255 20 alice\nshop world 20 255 20 10 0 10 bob town\n",
                "shop", "town", "10 0 10 20 255 20", "bob");
        CuboidArea[] town = shop.getParent().getCuboidArea();
        assertEquals("60 0 0 80 255 20", text(town[1]));
        // town's own parent is the world cuboid.
        assertEquals("@world", shop.getParent().getParent().getCuboidName());
    }

    @Test
    public void worldGuardGivesTheHigherPriorityRegion() throws Exception {
        // lake is a polygon region. The channel gives it no cuboid area, yet still names it at a
        // point inside its bounds.
        Cuboid inner = checkChild(TestServer.WORLDGUARD, TestServer.REGIONS
                + "world lake poly -30 0 -30 -10 255 -10 0 dave -\n",
                "inner", "outer", "10 0 10 20 255 20", "bob");
        assertEquals(new HashSet<>(Arrays.asList("alice", "g:admins")),
                new HashSet<>(inner.getParent().getCuboidOwners().getOwners()));
        assertNull(inner.getChannel().getCuboid("world", "lake").getCuboidArea());
        assertEquals("lake", inner.getChannel().getCuboidName(
                new Location(test.server.getWorld("world"), -20, 64, -20)));
    }

    @Test
    public void griefPrevention() throws Exception {
        checkChild("GriefPrevention/claims.txt", "1 world 0 0 0 50 255 50 alice\n"
                + "2 world 20 255 20 10 0 10 bob 1\n", "2", "1", "10 0 10 20 255 20", "bob");
    }

    @Test
    public void iZone() throws Exception {
        checkChild("iZone/zones.txt", "garden world 0 0 0 50 255 50 alice,bob\n"
                + "pond world 20 255 20 10 0 10 carol garden\n",
                "pond", "garden", "10 0 10 20 255 20", "carol");
    }

    @Test
    public void plotMe() throws Exception {
        // A plot has no parent. x 35 lies beyond plot 0;0 and gives the world cuboid, and the
        // unclaimed plot 1;0 has no owners.
        Cuboid plot = checkChild(TestServer.PLOTME, TestServer.PLOTS, "0;0", null,
                "0 0 0 31 255 31", "alice");
        assertNull(plot.getChannel().getCuboidPlayerOwners("world", "1;0"));
        assertEquals("@world", plot.getChannel().getCuboidName(
                new Location(test.server.getWorld("world"), 35, 64, 5)));
    }
}
