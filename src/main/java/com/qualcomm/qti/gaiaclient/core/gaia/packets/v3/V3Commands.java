package com.qualcomm.qti.gaiaclient.core.gaia.packets.v3;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

/**
 * <p>Class used to define all V3 commands.</p>
 */
public enum V3Commands {

    /**
     * Get the a list of supported features (plugins).
     */
    COMMAND_GET_SUPPORTED_FEATURES(Feature.BASIC, 0x01),

    /**
     * Get information about the current application.
     */
    COMMAND_GET_APPLICATION_VERSION(Feature.BASIC, 0x05),

    /**
     * Register to be informed of events relating to a specific feature.
     */
    COMMAND_REGISTER_NOTIFICATION(Feature.BASIC, 0x07),

    /**
     * Stop receiving notifications for a particular feature.
     */
    COMMAND_CANCEL_NOTIFICATION(Feature.BASIC, 0x08),

    /*
     *        ANC
     */

    /**
     * Get the current state of ANC.
     */
    COMMAND_GET_ANC_STATE(Feature.ANC, 0x01),

    /**
     * Set the state of ANC.
     */
    COMMAND_SET_ANC_STATE(Feature.ANC, 0x02),

    /**
     * Get the number of supported ANC modes.
     */
    COMMAND_GET_NUM_ANC_MODES(Feature.ANC, 0x03),

    /**
     * Get the current ANC mode that is active.
     */
    COMMAND_GET_CURRENT_ANC_MODE(Feature.ANC, 0x04),

    /**
     * Set the active ANC mode.
     */
    COMMAND_SET_ANC_MODE(Feature.ANC, 0x05),

    /**
     * Get the currently configured leakthrough gain value.
     */
    COMMAND_GET_CONFIGURED_LEAKTHROUGH_GAIN(Feature.ANC, 0x06),


    /**
     * Set the leakthrough gain value.
     */
    COMMAND_SET_LEAKTHROUGH_GAIN(Feature.ANC, 0x07),

    /**
     * Notification that the ANC state has changed.
     */
    NOTIFICATION_ANC_STATE_CHANGE(Feature.ANC, 0x00),

    /**
     * Notification that the ANC mode has changed.
     */
    NOTIFICATION_ANC_MODE_CHANGE(Feature.ANC, 0x01),

    /**
     * Notification that the strength of the leakthrough gain has changed.
     */
    NOTIFICATION_ANC_GAIN_CHANGE(Feature.ANC, 0x02),

    /*
     *        Voice UI
     */
    /**
     * Get the currently preferred Voice Assistant.
     */
    COMMAND_GET_SELECTED_ASSISTANT(Feature.VOICE_UI, 0x00),

    /**
     * Set the preferred Voice Assistant.
     */
    COMMAND_SET_SELECTED_ASSISTANT(Feature.VOICE_UI, 0x01),

    /**
     * Get the list of supported Voice Assistants that the Earbud supports.
     */
    COMMAND_GET_SUPPORTED_ASSISTANTS(Feature.VOICE_UI, 0x02),

    /**
     * Notification that the preferred Voice Assistant has changed.
     */
    NOTIFICATION_ASSISTANT_CHANGED(Feature.VOICE_UI, 0x00),

    /*
     *        DFU
     */
    /**
     * Connect the upgrade plugin and prepare to receive upgrade data.
     */
    COMMAND_UPGRADE_CONNECT(Feature.DFU, 0x00),

    /**
     * Disconnect the upgrade plugin and abort upgrade.
     */
    COMMAND_UPGRADE_DISCONNECT(Feature.DFU, 0x01),

    /**
     * Send commands and other control messages relating to the upgrade.
     */
    COMMAND_UPGRADE_CONTROL(Feature.DFU, 0x02),

    /**
     * Controls how the data channel is handled.
     */
    COMMAND_SET_DATA_ENDPOINT_MODE(Feature.DFU, 0x04),

    /**
     * Transmit upgrade data.
     */
    NOTIFICATION_UPGRADE_DATA(Feature.DFU, 0x00),

    /*
     * Not implemented.
     */
    NOT_IMPLEMENTED(Feature.NOT_IMPLEMENTED, -1);

    /**
     * Enum constants are created before these static fields, so both arrays can list them. A new
     * constant must be added to one of the arrays, or valueOf will never return it.
     */
    private static final V3Commands[] COMMANDS = getCommands();
    private static final V3Commands[] NOTIFICATIONS = getNotifications();

    /**
     * Ids are only unique within one feature and one group (commands or notifications). ANC 0x01
     * is both COMMAND_GET_ANC_STATE and NOTIFICATION_ANC_MODE_CHANGE.
     */
    private final Feature feature;
    private final int commandId;

    /**
     * Constructor for the commands that is linked to a feature and an identifier.
     *
     * @param feature    feature linked to a command.
     * @param commandId  command ID (integer).
     */
    V3Commands(final Feature feature, final int commandId) {
        this.feature = feature;
        this.commandId = commandId;
    }

    /**
     * Method used to retrieve the ID.
     * @return int - command ID.
     */
    public int getCommandId(){
        return this.commandId;
    }

    /**
     * Method used to retrieve the feature.
     * @return Feature - feature related to the command.
     */
    public Feature getFeature(){
        return this.feature;
    }


    /**
     * <p>Method used to retrieve the command information with a type of packet.</p>
     * @param packetType the type of packet (as a command, notification or error).
     * @param feature the Feature corresponding to the packet received.
     * @param command command as an integer.
     * @return V3Commands - the expected V3 command relating to the packet.
     */
    public static V3Commands valueOf(final PacketType packetType, final Feature feature, final int command) {
         // The group is chosen from the packet type because ids overlap between commands and
         // notifications. Any type other than NOTIFICATION searches the commands. For example, ANC
         // with id 0x01 gives NOTIFICATION_ANC_MODE_CHANGE for a notification and
         // COMMAND_GET_ANC_STATE otherwise.
         final V3Commands[] commands = packetType == PacketType.NOTIFICATION ? NOTIFICATIONS : COMMANDS;
         // Linear search; the first entry that matches both feature and id wins.
         for(final V3Commands commandEnum : commands){
             if(commandEnum.feature == feature && commandEnum.commandId == command){
                 return commandEnum;
             }
         }
         // Unknown pairs are logged and mapped to NOT_IMPLEMENTED instead of failing.
         // NOT_IMPLEMENTED is in neither array, so its id of -1 is never matched.
         VOSManager.w("V3Commands", "[valueOf] Unimplemented command: " + "feature=" + feature +
                 ", value=" + command);
         return NOT_IMPLEMENTED;
    }


    /**
     * Method used to get all commands.
     * @return Array of V3Commands.
     */
    private static V3Commands[] getCommands(){
        // Lists every COMMAND_ constant; this is the search set for all non-notification packet
        // types.
        return new V3Commands[]{
                COMMAND_GET_SUPPORTED_FEATURES, COMMAND_GET_APPLICATION_VERSION,
                COMMAND_UPGRADE_CONNECT, COMMAND_UPGRADE_DISCONNECT, COMMAND_UPGRADE_CONTROL,
                COMMAND_REGISTER_NOTIFICATION, COMMAND_CANCEL_NOTIFICATION,
                COMMAND_GET_SELECTED_ASSISTANT, COMMAND_SET_SELECTED_ASSISTANT,
                COMMAND_GET_SUPPORTED_ASSISTANTS, COMMAND_GET_ANC_STATE, COMMAND_SET_ANC_STATE,
                COMMAND_GET_NUM_ANC_MODES,
                COMMAND_GET_CURRENT_ANC_MODE, COMMAND_SET_ANC_MODE,
                COMMAND_GET_CONFIGURED_LEAKTHROUGH_GAIN, COMMAND_SET_LEAKTHROUGH_GAIN,
                COMMAND_SET_DATA_ENDPOINT_MODE};
    }

    /**
     * Method used to get all notifications.
     * @return Array of V3Commands used for notification.
     */
    private static V3Commands[] getNotifications(){
        // Lists every NOTIFICATION_ constant; this is the search set used only for NOTIFICATION
        // packets.
        return new V3Commands[]{
                NOTIFICATION_UPGRADE_DATA, NOTIFICATION_ASSISTANT_CHANGED,
                NOTIFICATION_ANC_STATE_CHANGE, NOTIFICATION_ANC_MODE_CHANGE,
                NOTIFICATION_ANC_GAIN_CHANGE };
    }
}
