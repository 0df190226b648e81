package me.valvidor.cuboidconnect.flags;

import org.bukkit.Location;

/**
 * The box of blocks a cuboid covers, kept as its lesser and greater corner whatever the order of
 * the two opposite corners given.
 */
public class CuboidArea {

	/**
	 * Invariant: after construction each min is at most the matching max, so a containment check
	 * needs only two comparisons per axis.
	 */
	private int minX;
	private int minY;
	private int minZ;
	private int maxX;
	private int maxY;
	private int maxZ;

	public CuboidArea(final int x1, final int y1, final int z1,
			final int x2, final int y2, final int z2) {
		// Corners may come in either order: (20,255,20) and (10,0,10) give min 10 0 10 and max 20
		// 255 20.
		minX = Math.min(x1, x2);
		minY = Math.min(y1, y2);
		minZ = Math.min(z1, z2);
		maxX = Math.max(x1, x2);
		maxY = Math.max(y1, y2);
		maxZ = Math.max(z1, z2);
	}

	/**
	 * Takes block coordinates, so a corner at x 15.5 counts as block 15.
	 */
	public CuboidArea(final Location loc1, final Location loc2) {
		this(loc1.getBlockX(), loc1.getBlockY(), loc1.getBlockZ(),
				loc2.getBlockX(), loc2.getBlockY(), loc2.getBlockZ());
	}

	public int getMinX() {
		return minX;
	}

	public int getMinY() {
		return minY;
	}

	public int getMinZ() {
		return minZ;
	}

	public int getMaxX() {
		return maxX;
	}

	public int getMaxY() {
		return maxY;
	}

	public int getMaxZ() {
		return maxZ;
	}
}
