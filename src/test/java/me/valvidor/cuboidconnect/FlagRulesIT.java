/*
 * Checks how ef add and ef modify type and parse flag values, and which arguments they refuse, by
 * running console commands on a fresh server loaded with the WorldGuard regions.
 */
package me.valvidor.cuboidconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of flag values and of the ef command's arguments.
 */
public class FlagRulesIT {

    private TestServer test;

    @Before
    public void start() throws Exception {
        test = TestServer.startNew(TestServer.WORLDGUARD, TestServer.REGIONS);
    }

    @After
    public void stop() {
        test.run("stop");
    }

    private String value(String flag) {
        // Takes the text between "Value: " and the next line break in ef info's answer. A flag
        // whose answer has no such line makes index 1 throw.
        return test.run("ef info world inner " + flag).split("Value: ")[1].split("\n")[0];
    }

    @Test
    public void valuesFollowTheirType() {
        // The expected values show that Tx is read as true, that an integer flag with no value
        // reads 0, and that a flag with neither type nor value reads false.
        test.run("ef add world inner a t:b v:Tx", "ef add world inner b t:b v:false",
                "ef add world inner c t:i v:-3", "ef add world inner d t:f v:2.5",
                "ef add world inner e t:t v:\"a b c\"", "ef add world inner f t:i",
                "ef add world inner g");
        assertEquals("true", value("a"));
        assertEquals("false", value("b"));
        assertEquals("-3", value("c"));
        assertEquals("2.5", value("d"));
        assertEquals("a b c", value("e"));
        assertEquals("0", value("f"));
        assertEquals("false", value("g"));

        assertEquals("That value is not a valid boolean.\n",
                test.run("ef add world inner h t:b v:yes"));
        assertEquals("That value is not a valid integer.\n",
                test.run("ef add world inner h t:i v:2.5"));
        assertEquals("That value is not a valid double.\n",
                test.run("ef add world inner h t:d v:x"));
        // A refused modify keeps the old value, as the next check confirms. v:f then turns the
        // boolean flag a to false.
        assertEquals("That value is not a valid integer.\n",
                test.run("ef modify world inner c v:abc"));
        assertEquals("-3", value("c"));
        assertEquals("Flag a modified.\n", test.run("ef modify world inner a v:f"));
        assertEquals("false", value("a"));
        assertTrue(test.run("ef list world inner").contains("Flags: "));
        // h was never stored, since every add of it above was refused.
        assertTrue(test.run("ef info world inner h").contains("does not exist"));
    }

    @Test
    public void unclearArgumentsAreRefused() {
        // No refused add may leave a flag behind; the final list check confirms this.
        assertEquals("Parameter not understood: extra\n",
                test.run("ef add world inner fly extra"));
        assertEquals("Parameter not understood: v:\n", test.run("ef add world inner fly v:"));
        // A quote opened and never closed is refused at its last word, c.
        assertEquals("Parameter not understood: c\n",
                test.run("ef add world inner fly v:\"a b c"));
        assertEquals("Parameter not understood: t:x\n",
                test.run("ef add world inner fly t:x"));
        assertEquals("Parameter not understood: i:q\n",
                test.run("ef add world inner fly i:q"));
        assertEquals("Parameter not understood: z:1\n",
                test.run("ef add world inner fly z:1"));
        assertEquals("Unknown command, see /ef help.\n", test.run("ef"));
        assertEquals("Unknown command, see /ef help.\n", test.run("ef zap"));
        // Flags: followed at once by a line break shows that none of the refused adds, fly
        // included, was stored.
        assertTrue(test.run("ef list world inner").contains("Flags: \n"));
    }
}
