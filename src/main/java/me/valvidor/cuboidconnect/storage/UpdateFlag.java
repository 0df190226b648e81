/*
 * Holds one pending flag change for DatabaseStorage: the flag, its cuboid, an operation code, and
 * for group or player operations the member name. The fields are set once in the constructor and
 * only read afterwards.
 */
package me.valvidor.cuboidconnect.storage;

import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.flags.ExtFlag;

public class UpdateFlag {

    /**
     * Codes read by saveDatabase's switch. ADD, REM and MOD act on the flag row; the _G and _P
     * codes act on member rows named by changeInList.
     */
    public static final int DATA_ADD = 0;
    public static final int DATA_REM = 1;
    public static final int DATA_MOD = 2;
    public static final int DATA_ADD_G = 3;
    public static final int DATA_ADD_P = 4;
    public static final int DATA_REM_G = 5;
    public static final int DATA_REM_P = 6;
    
    private Cuboid cuboid;
    private ExtFlag eFlag;
    private int change;
    /**
     * Group or player name for the _G and _P codes; the other codes do not read it.
     */
    private String changeInList;
    
    public UpdateFlag(ExtFlag eFlag, Cuboid cuboid, int change, String changeInList) {
        
        this.eFlag = eFlag;
        this.cuboid = cuboid;
        this.change = change;
        this.changeInList = changeInList;
    }
    
    public Cuboid getCuboid() {
        return cuboid;
    }

    public ExtFlag getExtFlag() {
        return eFlag;
    }
    
    public int getChangeType() {
        return change;
    }
    
    public String getChangeInList() {
        return changeInList;
    }
 }
