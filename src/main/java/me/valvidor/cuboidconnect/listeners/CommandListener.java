/*
 * Handles the ef/eflag command by routing its first argument, judged by its leading letter, to
 * help, channel selection or a flag routine that adds, modifies, removes, shows or lists flags on
 * a cuboid. Each sender's chosen channel lives in a map keyed by sender name. The channel
 * subcommand fills it, a player's quit clears it, and commandFlagChange reads it unless exactly
 * one channel exists. commandFlagChange reads up to three positional arguments (world, cuboid,
 * flag) and then x:value options. It fills a missing world or cuboid from the player's position,
 * applies the action to the Cuboid and ExtFlag objects and reports each outcome through
 * MessageTxt.
 */
package me.valvidor.cuboidconnect.listeners;

import java.util.ArrayList;
import java.util.HashMap;

import me.valvidor.cuboidconnect.CuboidConnect;
import me.valvidor.cuboidconnect.cuboidtalk.CuboidTalk;
import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.flags.ExtFlag;
import me.valvidor.cuboidconnect.flags.TypeFlagAccess;
import me.valvidor.cuboidconnect.flags.TypeFlagValue;
import me.valvidor.cuboidconnect.messages.MessageTxt;
import me.valvidor.cuboidconnect.storage.DatabaseStorage;
import me.valvidor.cuboidconnect.utils.UtilsNeed;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class CommandListener implements Listener {

    /**
     * Action codes for commandFlagChange; the permission check groups add, modify and remove under
     * the modify node, and info and list under the list node.
     */
    public static final int ACTION_ADD = 0;
    public static final int ACTION_MOD = 1;
    public static final int ACTION_DES = 2;
    public static final int ACTION_INF = 3;
    public static final int ACTION_LIS = 4;

    /**
     * Sender name mapped to the channel picked with the channel subcommand; read when more than
     * one channel exists.
     */
    private HashMap<String, CuboidTalk> playerChannelList;
    private MessageTxt messageTxt;

    public CommandListener(CuboidConnect thisPlugin) {
        // Messages are loaded once here, when the listener is built, so a language change needs a
        // new listener.
        messageTxt = new MessageTxt(thisPlugin);
        playerChannelList = new HashMap<String, CuboidTalk>();
    }

    /**
     * Returns true for every ef/eflag call, errors included, and false for any other command. Only
     * the first letter of args[0] is checked, so "add", "a" and "apple" all mean add.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (cmd.getName().equalsIgnoreCase("ef") || cmd.getName().equalsIgnoreCase("eflag")) {

            if (args == null || args.length == 0) {
                messageTxt.showComError(sender);
                return true;
            }

            // Help is tested first, so any argument starting with "h" or "?" never reaches the
            // later branches.
            if (args[0].toLowerCase().startsWith("?") || args[0].toLowerCase().startsWith("h")) { // Help

                // "help o..." shows the option help; any other second word, or none, shows the
                // general help.
                if (args.length >= 2 && args[1].toLowerCase().startsWith("o")) { // Help Options
                    messageTxt.showHelpOptions(sender);
                } else {
                    messageTxt.showHelp(sender);
                }
            } else if (args[0].toLowerCase().startsWith("c")) { // Channel

                CuboidTalk channel;

                try {

                    // args[1] is looked up as a channel name first and parsed as a number only if
                    // that returns null. An unknown non-numeric name throws NumberFormatException,
                    // which is caught below and shows the list; with no second argument the list
                    // is shown too.
                    if (args.length > 1 && ((channel = CuboidConnect.getChannel(args[1])) != null
                            || (channel = CuboidConnect.getChannel(Integer.parseInt(args[1]))) != null)) {
                        playerChannelList.put(sender.getName(), channel);
                        messageTxt.showChChannelOk(sender, channel);
                    } else {
                        messageTxt.showChChannelList(sender);
                    }

                } catch (NumberFormatException e) {
                    messageTxt.showChChannelList(sender);
                }
            } else if (args[0].toLowerCase().startsWith("a")) { // Add
                commandFlagChange(ACTION_ADD, sender, args);
            } else if (args[0].toLowerCase().startsWith("m")) {  // Modify
                commandFlagChange(ACTION_MOD, sender, args);
            } else if (args[0].toLowerCase().startsWith("r")) {  // Remove
                commandFlagChange(ACTION_DES, sender, args);
            } else if (args[0].toLowerCase().startsWith("i")) {  // Info
                commandFlagChange(ACTION_INF, sender, args);
            } else if (args[0].toLowerCase().startsWith("l")) {  // List
                commandFlagChange(ACTION_LIS, sender, args);
            } else {
                messageTxt.showComError(sender);
            }

            return true;
        }
        // Non ef command
        return false;
    }

    /**
     * Runs at MONITOR priority and only reads the event; after reconnecting, a player has to
     * choose a channel again.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (playerChannelList.containsKey(event.getPlayer().getName())) {
            playerChannelList.remove(event.getPlayer().getName());
        }
    }

    /**
     * Stops at the first error after sending one message to the sender, so nothing is changed on
     * bad input; only the modify path can apply several changes in one call.
     */
    private void commandFlagChange(int action, CommandSender sender, String[] args) {

        boolean PermList = sender.hasPermission("blocknotif.list");
        boolean PermMod = sender.hasPermission("blocknotif.modify");
        Player player = null;
        String worldName = null;
        String cuboidName = null;
        String flagName = null;
        // Defaults apply when an option is absent. The inheritChange and typeAccessChange markers
        // tell modify to touch those fields only when i: or a: was given.
        TypeFlagValue type = TypeFlagValue.BOOLEAN;
        String value = null;
        boolean inherit = false;
        boolean inheritChange = false;
        TypeFlagAccess typeAccess = TypeFlagAccess.USERS_AND_GROUPS;
        boolean typeAccessChange = false;
        ArrayList<String> players = new ArrayList<String>();
        ArrayList<String> groups = new ArrayList<String>();
        // Removal lists derived from the p: and g: lists; modify applies them after the additions.
        ArrayList<String> playersDes = new ArrayList<String>();
        ArrayList<String> groupsDes = new ArrayList<String>();

        if (sender instanceof Player) {
            player = (Player) sender;
        }

        CuboidTalk channel;

        // With a single channel no selection is needed, and index 0 is used whatever the map
        // holds.
        if (CuboidConnect.getNbOfChannel() == 1) {
            channel = CuboidConnect.getChannel(0);
        } else {
            channel = playerChannelList.get(sender.getName());
        }

        // Is there a channel selected?
        if (channel == null) {
            messageTxt.showNoChannelSelect(sender);
            return;
        }

        // Passes only for add, modify or remove with the modify permission, or for info or list
        // with the list permission.
        if ((!((action == ACTION_ADD || action == ACTION_MOD || action == ACTION_DES) && PermMod)
                && !((action == ACTION_INF || action == ACTION_LIS) && PermList))) {
            messageTxt.showNoPermission(sender);
            return;
        }

        // Get World, cuboid and flag
        // Positional arguments: [world] [cuboid] flag
        int t;

        // Stops at the end or at the first argument whose second character is ':'. Each positional
        // shifts the earlier ones left: "w c f" ends with world=w, cuboid=c, flag=f, while a lone
        // "f" sets only the flag. A fourth positional (args[4]) is rejected.
        for (t = 1; (t != args.length) && (args[t].length() < 2 || args[t].charAt(1) != ':'); t++) {
            if (t == 4) {
                messageTxt.showParamNotUnderstand(sender, args[t]);
                return;
            }
            worldName = cuboidName;
            cuboidName = flagName;
            flagName = args[t];
        }
        // If this for list
        if (action == ACTION_LIS) {
            // List takes no flag, so the positionals shift one step right: "list w c" leaves the
            // loop with cuboid=w and flag=c, and ends here with world=w and cuboid=c.
            worldName = cuboidName;
            cuboidName = flagName;
        }

        // Get all optional parameters
        // p:players g:groups v:value t:type i:inherit a:accesstype
        for (; t != args.length; t++) {
            // Needs at least one character after the colon ("v:" alone fails), which keeps
            // charAt(2) below in range. A positional given after an option also fails here.
            if (args[t].length() <= 2 || args[t].charAt(1) != ':') { // param must be x:value
                messageTxt.showParamNotUnderstand(sender, args[t]);
                return;
            }
            // A repeated option letter overwrites the earlier value.
            switch (args[t].toLowerCase().charAt(0)) {
                case 'p':
                    // player
                    players = UtilsNeed.parseStringList(args[t].substring(2));
                    playersDes = UtilsNeed.ConvertToDestroyList(players);
                    break;

                case 'g':
                    // group
                    groups = UtilsNeed.parseStringList(args[t].substring(2));
                    groupsDes = UtilsNeed.ConvertToDestroyList(groups);
                    break;

                case 'v':
                    // value
                    if (args[t].charAt(2) == '"') {
                        StringBuilder valueTake = new StringBuilder(args[t].substring(3));

                        while (t < args.length - 1 && !valueTake.toString().endsWith("\"")) {
                            t++;
                            valueTake.append(" ").append(args[t]);
                        }
                        // The loop stops at the last argument even if no closing quote has been
                        // found. Reaching this check without a trailing quote means the value was
                        // never closed; the opening quote is not in valueTake, so it never counts.
                        if (!valueTake.toString().endsWith("\"")) {
                            messageTxt.showParamNotUnderstand(sender, args[t]);
                            return;
                        } else {
                            valueTake.deleteCharAt(valueTake.length() - 1);
                            value = valueTake.toString();
                        }
                    } else {
                        value = args[t].substring(2);
                    }
                    break;

                case 't':
                    // type of flag
                    switch (args[t].toLowerCase().charAt(2)) {
                        case 'b':
                            type = TypeFlagValue.BOOLEAN;
                            break;
                        case 'i':
                            type = TypeFlagValue.INTEGER;
                            break;
                        case 'f':
                        case 'd':
                            type = TypeFlagValue.DOUBLE;
                            break;
                        case 't':
                            type = TypeFlagValue.TEXT;
                            break;
                        default:
                            messageTxt.showParamNotUnderstand(sender, args[t]);
                            return;
                    }
                    break;

                case 'i':
                    // Inherit
                    inheritChange = true;
                    switch (args[t].toLowerCase().charAt(2)) {
                        case 't':
                        case 'y':
                            inherit = true;
                            break;
                        case 'f':
                        case 'n':
                            inherit = false;
                            break;
                        default:
                            messageTxt.showParamNotUnderstand(sender, args[t]);
                            return;
                    }
                    break;

                case 'a':  // access type
                    typeAccessChange = true;
                    // An unknown letter falls back to players-and-groups instead of failing.
                    switch (args[t].toLowerCase().charAt(2)) {
                        case 'g':
                        case 'a':
                        case 't':
                        case 'y':
                            typeAccess = TypeFlagAccess.GLOBAL;
                            break;
                        default:
                            typeAccess = TypeFlagAccess.USERS_AND_GROUPS;
                            break;
                    }
                    break;

                default:
                    messageTxt.showParamNotUnderstand(sender, args[t]);
                    return;
            }
        }

        // Verify if values not missing
        // World
        if (worldName == null) {
            // Console senders, and players not online, must name the world.
            if (player != null && player.isOnline()) {
                worldName = player.getWorld().getName();
            } else {
                messageTxt.showNoWorld(sender);
                return;
            }
        }
        // Cuboid
        if (cuboidName == null) {
            if (player != null && player.isOnline()) {
                cuboidName = channel.getCuboidName(player.getLocation());
            } else {
                messageTxt.showNoCuboid(sender);
                return;
            }
        }

        // Is this cuboid exist
        if (!channel.isCuboidExist(worldName, cuboidName)) {
            if (action == ACTION_LIS || action == ACTION_ADD) {
                messageTxt.showNoCuboid(sender);
                return;
            } else {
                messageTxt.showWarningCuboidNoExist(sender);
            }
        }

        // Get Cuboid
        Cuboid cuboid = channel.getCuboidNoVerify(worldName, cuboidName);

        // List Flags
        if (action == ACTION_LIS) {
            messageTxt.showFlagList(sender, cuboid);
            return;
        }

        // Is there a flag present?
        if (flagName == null) {
            messageTxt.showNoFlagSpecified(sender);
            return;
        }

        // Get flag
        ExtFlag eFlag = cuboid.getFlag(flagName);

        // Add Flag
        if (action == ACTION_ADD) {
            // Add works only when no flag of that name exists; changing an existing flag goes
            // through modify.
            if (eFlag == null) {
                try {
                    // Any exception from the constructor is reported as a bad value for the chosen
                    // type.
                    cuboid.addOrReplaceFlag(new ExtFlag(cuboid, flagName, value, inherit, typeAccess, players, groups, type, DatabaseStorage.DBID_UNKNOW));
                    messageTxt.showAddFlagOk(sender, flagName);
                } catch (Exception ex) {
                    messageTxt.showErrorFlagValue(sender, type);
                }
            } else {
                messageTxt.showFlagExistError(sender, flagName, cuboidName, worldName);
            }
            return;

        // Other actions need an existing flag
        } else if (eFlag == null) {
            messageTxt.showFlagNotExistError(sender, flagName, cuboidName, worldName);
            return;
        }

        // Destroy flag
        if (action == ACTION_DES) {
            cuboid.destroyFlag(eFlag);
            messageTxt.showDestroyOk(sender, flagName, cuboidName, worldName);
            return;
        }

        // Information flag
        if (action == ACTION_INF) {
            messageTxt.showInfFlag(sender, eFlag, cuboid);
            return;
        }

        // Modify flag : New flag value
        if (value != null) {
            // The value is parsed by the flag's stored type; a t: option has no effect here. If
            // parsing fails, the method returns before inherit, access or member changes.
            try {
                eFlag.setFlagValueParse(value);
            } catch (Exception ex) {
                messageTxt.showErrorFlagValue(sender, eFlag.getType());
                return;
            }
        }

        // Modify flag : Inherit flag
        if (inheritChange) {
            eFlag.setInherit(inherit);
        }

        // Modify flag : Access type
        if (typeAccessChange) {
            eFlag.setTypeAccess(typeAccess);
        }

        // Modify flag : Fill players,groups
        for (t = 0; t < players.size(); t++) {
            eFlag.addPlayer(players.get(t));
        }

        for (t = 0; t < groups.size(); t++) {
            eFlag.addGroup(groups.get(t));
        }

        for (t = 0; t < playersDes.size(); t++) {
            eFlag.removePlayer(playersDes.get(t));
        }

        for (t = 0; t < groupsDes.size(); t++) {
            eFlag.removeGroup(groupsDes.get(t));
        }

        // Show modify OK
        messageTxt.showFlagModOk(sender, eFlag);
    }
}
