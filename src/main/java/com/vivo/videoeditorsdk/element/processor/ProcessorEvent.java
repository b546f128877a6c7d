/*
 * Defines the integer codes processors exchange: a message block from 100 to 107 and a parameter
 * block from 500 to 519. The message codes are matched against Message.what() by handlers such as
 * the base input and output processors. The two blocks don't overlap, so a new code should take an
 * unused value inside its own block.
 */
package com.vivo.videoeditorsdk.element.processor;

/**
 * Processor 之间消息传递
 */

final public class ProcessorEvent {
    /**
     * The base input and output processors act only on 100, 101 and 102. Messages with the other
     * codes in this block go straight to the base MessageHandler there.
     */
    public final static int MSG_PORT_CONNECT = 100;
    public final static int MSG_SETUP = 101;
    public final static int MSG_RELEASE = 102;
    public final static int MSG_NOTIFY_TRACK_INFO = 103;
    public final static int MSG_SEND_OUTPUT_WITHOUT_CAMERA = 104;
    public final static int MSG_STOP_TRACK = 105;
    public final static int MSG_UPDATE_EOS_INFO = 106;
    public final static int MSG_UPDATE_TRACK_PARAM = 107;

    /**
     * Parameter codes start at 500, leaving the range between the two blocks free for further
     * message codes without clashing.
     */
    public final static int MSG_PARAM_CAMERA = 500;
    public final static int MSG_PARAM_OUT_PORT = 501;
    public final static int MSG_PARAM_BASE_MEDIA_FORMAT = 502;
    public final static int MSG_PARAM_TRACK_INFO_TIMESTAMP = 503;
    public final static int MSG_PARAM_TRACK_INFO_STATUS = 504;
    public final static int MSG_PARAM_REFRESH_TYPE = 505;
    public final static int MSG_PARAM_INPUT_EOS = 506;
    public final static int MSG_PARAM_EOS_TIMESTAMP = 507;
    public final static int MSG_PARAM_TRACKING_MODE = 508;
    public final static int MSG_PARAM_TRACKING_END_TIME = 509;
    public final static int MSG_PARAM_TRACKING_COUNT = 510;
    public final static int MSG_PARAM_BASE_DATA = 511;
    public final static int MSG_PARAM_SEG_DATA = 512;
    public final static int MSG_PARAM_UV_SEQUENCE = 513;
    public final static int MSG_PARAM_BASE_SIZE = 514;
    public final static int MSG_PARAM_EDIT_SEGMENT = 515;
    public final static int MSG_PARAM_SHAREHOLDER = 516;
    public final static int MSG_PARAM_SKIN_SEG_DATA = 517;
    public final static int MSG_PARAM_INPUT_PROCESSOR = 518;
    public final static int MSG_PARAM_OUTPUT_PROCESSOR = 519;

}
