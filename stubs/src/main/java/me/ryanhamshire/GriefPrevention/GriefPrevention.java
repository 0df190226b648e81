/*
 * Stand-in of the GriefPrevention API for the stand-in host in stubs/: the plugin reads its claims
 * from claims.txt when enabled, one a line: id world x1 y1 z1 x2 y2 z2 owner [parent id].
 */
package me.ryanhamshire.GriefPrevention;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class GriefPrevention extends JavaPlugin {

    public static GriefPrevention instance;
    public DataStore dataStore;

    @Override
    public void onEnable() {
        List<String[]> lines = readDataFile("claims.txt");
        Map<Long, Claim> claims = new LinkedHashMap<>();
        for (String[] f : lines) {
            Long id = Long.valueOf(f[0]);
            claims.put(id, new Claim(id, f[1], corner(f, Math::min), corner(f, Math::max), f[8]));
        }
        for (String[] f : lines) {
            if (f.length > 9) {
                claims.get(Long.valueOf(f[0])).parent = claims.get(Long.valueOf(f[9]));
            }
        }
        dataStore = new DataStore(claims);
        instance = this;
    }

    private Location corner(String[] f, IntBinaryOperator pick) {
        return new Location(getServer().getWorld(f[1]),
                pick.applyAsInt(Integer.parseInt(f[2]), Integer.parseInt(f[5])),
                pick.applyAsInt(Integer.parseInt(f[3]), Integer.parseInt(f[6])),
                pick.applyAsInt(Integer.parseInt(f[4]), Integer.parseInt(f[7])));
    }
}
