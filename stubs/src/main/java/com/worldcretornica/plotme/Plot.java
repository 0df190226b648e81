/*
 * Stand-in of the PlotMe API for the stand-in host in stubs/: a claimed plot.
 */
package com.worldcretornica.plotme;

public class Plot {

    private final String owner;

    Plot(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }
}
