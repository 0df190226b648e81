/*
 * Loads message templates for the configured language from a lang/<language>.txt entry inside the
 * plugin's own jar, and turns them into chat lines for command senders. Each "key:text" line
 * becomes a map entry. getMessage looks up a key and swaps placeholder tokens such as <flag> for
 * values. The show methods build on getMessage, some feeding translated words (type names,
 * true/false) into other templates. If the configured file cannot be loaded, english.txt is tried
 * instead.
 */
package me.valvidor.cuboidconnect.messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.valvidor.cuboidconnect.CuboidConnect;
import me.valvidor.cuboidconnect.cuboidtalk.CuboidTalk;
import me.valvidor.cuboidconnect.flags.Cuboid;
import me.valvidor.cuboidconnect.flags.ExtFlag;
import me.valvidor.cuboidconnect.flags.TypeFlagAccess;
import me.valvidor.cuboidconnect.flags.TypeFlagValue;
import me.valvidor.cuboidconnect.utils.UtilsNeed;

import org.bukkit.command.CommandSender;

/**
 * The Class MessageTxt.
 */
public class MessageTxt {

    /**
     * The plugin.
     */
    private CuboidConnect thisPlugin;

    /**
     * The messages list.
     */
    private HashMap<String, String> msgList;

    /**
     * Instantiates a new message txt class.
     *
     * @param thisPlugin the plugin
     */
    public MessageTxt(CuboidConnect thisPlugin) {

        this.thisPlugin = thisPlugin;
        // Key to template; filled while the constructor runs and only read afterwards.
        this.msgList = new HashMap<String, String>();
        String langFile;

        // Built from the lowercased "Language" setting, so "French" looks for lang/french.txt.
        langFile = thisPlugin.getConfig().getString("Language").toLowerCase() + ".txt";
        // The catch takes any exception, so any failure of this first load, a missing entry
        // included, falls back to english.txt.
        try {
            loadMessages(langFile);
        } catch (Exception ex) {
            // File Does not exist
            thisPlugin.getLogger().log(Level.WARNING, "Laguage file for {0} not found! Using default!", thisPlugin.getConfig().getString("Language").toLowerCase());
            langFile = "english.txt";
            // If English also fails, the error is only logged; the map keeps whatever was read,
            // and getMessage returns null for keys not present.
            try {
                loadMessages(langFile);
            } catch (IOException ex1) {
                Logger.getLogger(MessageTxt.class.getName()).log(Level.SEVERE, null, ex1);
            } catch (URISyntaxException ex1) {
                Logger.getLogger(MessageTxt.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }
    }

    /**
     * Load messages.
     *
     * @param langFile the lang file
     * @throws IOException 
     * @throws URISyntaxException 
     */
    private void loadMessages(String langFile) throws IOException, URISyntaxException {
        String vline[];

        // Finds the jar from this class's code source, so messages always come from the running
        // plugin jar.
        File jarloc = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()).getCanonicalFile();
        JarFile jar = new JarFile(jarloc);
        // Closing the jar also closes the entry's stream that the scanner reads.
        try {
            JarEntry entry = jar.getJarEntry("lang/" + langFile);
            InputStream in = jar.getInputStream(entry);
            Scanner scan = new Scanner(in, "UTF8");

            while (scan.hasNext()) {
                // The limit of 2 splits at the first colon only, so later colons stay in the text.
                // Lines without a colon are skipped, and for a repeated key the last line wins.
                vline = scan.nextLine().split(":", 2);
                if (vline.length == 2) {
                    msgList.put(vline[0], vline[1]);
                }
            }
        } finally {
            jar.close();
        }
    }

    /**
     * Show help.
     *
     * @param sender the sender
     */
    public void showHelp(CommandSender sender) {
        // Sends the templates Help1 through Help7 in order.
        for (int t = 1; t <= 7; t++) {
            sender.sendMessage(getMessage("Help" + t, null, null));
        }
    }

    /**
     * Show help options.
     *
     * @param sender the sender
     */
    public void showHelpOptions(CommandSender sender) {
        sender.sendMessage(getMessage("HelpOptions1", null, null));
        // Type placeholders are filled with the translated type names, so the help matches the
        // language file.
        sender.sendMessage(getMessage("HelpOptions2", new String[]{"<boolean>", "<integer>", "<double>", "<text>"}, new String[]{getMessage("TypeBoolean", null, null), getMessage("TypeInteger", null, null), getMessage("TypeDouble", null, null), getMessage("TypeText", null, null)}));
        sender.sendMessage(getMessage("HelpOptions3", null, null));
        sender.sendMessage(getMessage("HelpOptions4", new String[]{"<true>", "<false>"}, new String[]{getMessage("BooleanTrue", null, null), getMessage("BooleanFalse", null, null)}));
        sender.sendMessage(getMessage("HelpOptions5", null, null));
        sender.sendMessage(getMessage("HelpOptions6", null, null));
        sender.sendMessage(getMessage("HelpOptions7", null, null));
        sender.sendMessage(getMessage("HelpOptions8", new String[]{"<true>", "<false>"}, new String[]{getMessage("BooleanTrue", null, null), getMessage("BooleanFalse", null, null)}));
        sender.sendMessage(getMessage("HelpOptions9", new String[]{"<global>", "<by players and groups>"}, new String[]{getMessage("TAGlobal", null, null), getMessage("TAPlayersGroups", null, null)}));
        sender.sendMessage(getMessage("HelpOptions10", null, null));
        sender.sendMessage(getMessage("HelpOptions11", null, null));
    }

    public void showChChannelOk(CommandSender sender, CuboidTalk channel) {
        sender.sendMessage(getMessage("ChChannelOk", new String[]{"<channelnb>", "<channelname>"}, new String[]{String.valueOf(channel.getPluginChannelNb()), channel.getPluginName()}));
    }

    public void showChChannelList(CommandSender sender) {
        sender.sendMessage(getMessage("ChChannelList", null, null));
        // One line per channel, with each channel's number and plugin name.
        for (int t = 0; t < CuboidConnect.getNbOfChannel(); t++) {
            sender.sendMessage(getMessage("ChChannelListS", new String[]{"<channelnb>", "<channelname>"}, new String[]{String.valueOf(CuboidConnect.getChannel(t).getPluginChannelNb()), CuboidConnect.getChannel(t).getPluginName()}));
        }
    }

    public void showComError(CommandSender sender) {
        sender.sendMessage(getMessage("ComError", null, null));
    }

    public void showNoPermission(CommandSender sender) {
        sender.sendMessage(getMessage("NoPermission", null, null));
    }

    public void showParamNotUnderstand(CommandSender sender, String param) {
        sender.sendMessage(getMessage("ParamNotUnderstand", new String[]{"<param>"}, new String[]{param}));
    }

    public void showNoChannelSelect(CommandSender sender) {
        sender.sendMessage(getMessage("NoChannelSelect", null, null));
    }

    public void showNoWorld(CommandSender sender) {
        sender.sendMessage(getMessage("NoWorld", null, null));
    }

    public void showNoCuboid(CommandSender sender) {
        sender.sendMessage(getMessage("NoCuboid", null, null));
    }

    public void showWarningCuboidNoExist(CommandSender sender) {
        sender.sendMessage(getMessage("WarningCuboidNoExist", null, null));
    }

    public void showFlagList(CommandSender sender, Cuboid cuboid) {
        Collection<ExtFlag> flagList = cuboid.getflags();
        StringBuilder flagStr = new StringBuilder();
        boolean space = false;

        // Output is framed by divider lines from putLine.
        sender.sendMessage(putLine());
        sender.sendMessage(getMessage("FlagList", new String[]{"<plugin>", "<world>", "<cuboid>"}, new String[]{cuboid.getChannel().getPluginName(), cuboid.getWorld(), cuboid.getCuboidName()}));
        sender.sendMessage(getMessage("FlagList1", new String[]{"<owners>"}, new String[]{getListUG(cuboid.getCuboidOwners().getOwners())}));

        // Flag names are joined with single spaces. Names starting with "-" use the FlagListN
        // template and the rest use FlagListP.
        for (ExtFlag flagV : flagList) {

            if (space) {
                flagStr.append(" ");
            } else {
                space = true;
            }
            
            if (flagV.getFlagName().startsWith("-")) {
                flagStr.append(getMessage("FlagListN", new String[]{"<flag>"}, new String[]{flagV.getFlagName()}));
            } else {
                flagStr.append(getMessage("FlagListP", new String[]{"<flag>"}, new String[]{flagV.getFlagName()}));
            }
        }

        sender.sendMessage(getMessage("FlagList2", new String[]{"<flaglist>"}, new String[]{flagStr.toString()}));
        sender.sendMessage(putLine());
    }

    public void showNoFlagSpecified(CommandSender sender) {
        sender.sendMessage(getMessage("NoFlagSpecified", null, null));
    }

    public void showAddFlagOk(CommandSender sender, String flagName) {
        sender.sendMessage(getMessage("AddFlagOk", new String[]{"<flag>"}, new String[]{flagName}));
    }

    public void showErrorFlagValue(CommandSender sender, TypeFlagValue type) {
        sender.sendMessage(getMessage("ErrorFlagValue", new String[]{"<type>"}, new String[]{getFlagType(type)}));
    }

    public void showFlagExistError(CommandSender sender, String flagName, String cuboidName, String worldName) {
        sender.sendMessage(getMessage("FlagExistError", new String[]{"<flag>", "<cuboid>", "<world>"}, new String[]{flagName, cuboidName, worldName}));
    }

    public void showFlagNotExistError(CommandSender sender, String flagName, String cuboidName, String worldName) {
        sender.sendMessage(getMessage("FlagNotExistError", new String[]{"<flag>", "<cuboid>", "<world>"}, new String[]{flagName, cuboidName, worldName}));
    }

    public void showDestroyOk(CommandSender sender, String flagName, String cuboidName, String worldName) {
        sender.sendMessage(getMessage("DestroyOk", new String[]{"<flag>", "<cuboid>", "<world>"}, new String[]{flagName, cuboidName, worldName}));
    }

    public void showInfFlag(CommandSender sender, ExtFlag eFlag, Cuboid cuboid) {
        sender.sendMessage(putLine());
        sender.sendMessage(getMessage("FlagList", new String[]{"<plugin>", "<world>", "<cuboid>"}, new String[]{cuboid.getChannel().getPluginName(), cuboid.getWorld(), cuboid.getCuboidName()}));
        
        // For a name starting with "-", only the name is shown, without inherit, type or value.
        if (eFlag.getFlagName().startsWith("-")) {
            sender.sendMessage(getMessage("InfFlag2N", new String[]{"<flag>"}, new String[]{eFlag.getFlagName()}));
        } else {
            sender.sendMessage(getMessage("InfFlag2", new String[]{"<flag>", "<inherit>", "<type>"}, new String[]{eFlag.getFlagName(), getTrueFalse(eFlag.getInherit()), getFlagType(eFlag.getType())}));
            sender.sendMessage(getMessage("InfFlag3", new String[]{"<value>"}, new String[]{getValueToString(eFlag)}));
        }
        sender.sendMessage(getMessage("InfFlag4", new String[]{"<accesstype>"}, new String[]{getFlagTypeAccess(eFlag.getTypeAccess())}));
        // The member list is shown only for players-and-groups access.
        if (eFlag.getTypeAccess() == TypeFlagAccess.USERS_AND_GROUPS) {
            sender.sendMessage(getMessage("InfFlag5", new String[]{"<access>"}, new String[]{getListUG(UtilsNeed.ListgroupsAndPlayers(eFlag.getGroups(), eFlag.getPlayers()))}));
        }
        sender.sendMessage(putLine());
    }

    public void showFlagModOk(CommandSender sender, ExtFlag eFlag) {
        sender.sendMessage(getMessage("FlagModOk", new String[]{"<flag>"}, new String[]{eFlag.getFlagName()}));
    }

    private String getTrueFalse(boolean trueFalse) {
        if (trueFalse) {
            return getMessage("BooleanTrue", null, null);
        } else {
            return getMessage("BooleanFalse", null, null);
        }
    }

    private String getValueToString(ExtFlag eFlag) {
        if (eFlag.getType() == TypeFlagValue.BOOLEAN) {
            // Boolean values are cast and shown as the translated true/false words; other types
            // use the flag's own string form.
            return getTrueFalse((Boolean)eFlag.getFlagValue());
        } else {
            return eFlag.getFlagValueToString();
        }
    }

    private String getFlagType(TypeFlagValue type) {

        // Maps each type code to its message key. Any other code returns null.
        switch (type.toInt()) {
            case TypeFlagValue.I_INTEGER:
                return getMessage("TypeInteger", null, null);
            case TypeFlagValue.I_DOUBLE:
                return getMessage("TypeDouble", null, null);
            case TypeFlagValue.I_TEXT:
                return getMessage("TypeText", null, null);
            case TypeFlagValue.I_BOOLEAN:
                return getMessage("TypeBoolean", null, null);
        }
        return null;
    }

    private String getFlagTypeAccess(TypeFlagAccess typeAccess) {

        // Any code other than global and players-and-groups returns null.
        switch (typeAccess.toInt()) {
            case TypeFlagAccess.I_GLOBAL:
                return getMessage("TAGlobal", null, null);
            case TypeFlagAccess.I_USERS_AND_GROUPS:
                return getMessage("TAPlayersGroups", null, null);
        }
        return null;
    }

    /**
     * Joins items with single spaces, with no trailing space; an empty collection gives "".
     */
    private String getListUG(Collection<String> valueS) {
        StringBuilder value = new StringBuilder();
        boolean space = false;

        for (String item : valueS) {
            if (space) {
                value.append(" ");
            } else {
                space = true;
            }
            value.append(item);
        }

        return value.toString();
    }

    private String putLine() {
        // Starts with the language file's ColorCode entry followed by the fixed "8" and a dashed
        // line.
        return msgList.get("ColorCode") + "8------------------------";
    }

    /**
     * Looks up the key and replaces every occurrence of each paramName[i] with param[i], in array
     * order; param must be at least as long as paramName. When either array is null the template
     * is returned unchanged, and an unknown key gives null.
     */
    private String getMessage(String messageName, String[] paramName, String[] param) {
        String resultTxt = msgList.get(messageName);

        if (paramName != null && param != null) {
            for (int t = 0; t < paramName.length; t++) {
                resultTxt = resultTxt.replace(paramName[t], param[t]);
            }
        }
        return resultTxt;
    }
}
