/*
 * Maps numeric SDK error codes to short English messages that name the step that failed. Fixed
 * literal codes are handled as switch cases. Codes defined by ErrorCode are compared in the
 * default branch, and an unmatched code yields an empty string.
 */
package com.vivo.videoeditorsdk.utils;

import com.vivo.videoeditorsdk.videoeditor.ErrorCode;

public class ErrorCodeUtils {
    public static String getErrorMsg(int code){

        // Stays empty for any code that nothing below matches, so callers get an empty string
        // rather than null.
        String error = "";
        // Literal cases are tried first, so a code that equals both a case label and an ErrorCode
        // value gets the literal message; default is reached only when no case matches.
        switch (code){
            case -5:
                error = "AVMuxer.stop() error";
                break;

            case 1:
                error = "State machine switching error occurred";
                break;

            case 2:
                error = "AudioCapture error , no errorCode, def code ";
                break;

            case 15 :
                error = "MediaMuxer.setup() failed ";
                break;

            case 23 :
                error = "androidVideoDecoder.createDecoder() failed";
                break;

            case 27 :
                error = "AndroidEncode.onSetUp() failed";
                break;

            case 33:
                error = "videoFile unsupported";
                break;

            case 46:
                error = "mediaSourceVideo encoder create failed";
                break;

            case 51 :
                error = "audioDecode.onSetUp() failed";
                break;

            case 52 :
                error = "androidVideoDecode.createDecoder() failed with dolby";
                break;

            case 85 :
                error = "cameraEffect.setUp() create EGLHolder failed";
                break;

            case 93:
                error = "AndroidDecoder  error.  def code";
                break;

            case 101 :
                error = "androidDecoder.onFlushData() failed ";
                break;

            case 102 :
                error = "extract.setUp() failed";
                break;

            case 150 :
                error = "mediaSourceAudio encoder onError()";
                break;

            // Gives the same text as 102, so these two codes cannot be told apart by message.
            case 200 :
                error = "extract.setUp() failed";
                break;

            case 201 :
                error = "movieEffect.recreate() failed";
                break;

            case 1011:
                error = "androidEncoder.onFlushData() failed";
                break;

            case 1023:
                error = "androidAudioDecoder.onSetUp() decoder failed";
                break;

            case 1046 :
                error = " videoEncode onInputBufferAvailable IllegalStateException";
                break;

            case 1086 :
                error = "androidVideoDecode.create()  create EGLHolder failed";
                break;

            case 1087 :
                error = "movieEffect.setUp() create  EGLHolder failed";
                break;

            // Codes are not contiguous. For example, 3 or 100 fall through to here and return an
            // empty string unless some ErrorCode value equals them.
            default:
                // ErrorCode values come from getValue() at runtime, and a switch case label needs
                // a compile-time constant, so they are checked in an if-else chain. The first
                // equal value wins, so if two entries share a number, only the earlier message is
                // returned.
                if (code == ErrorCode.INVALID_STATE.getValue()){
                    error = "ConvertVideo  encoder dequeueBuffer exception ";

                }else if(code == ErrorCode.FILE_IO_FAILED.getValue()){
                    error = "ReverseRecorder.openYuvFile() failed";

                } else if(code == ErrorCode.FILEWRITER_CREATE_FAIL.getValue()){
                    error = "MediaFilterWriter.startMuxer() failed";

                }else if(code == ErrorCode.UNSUPPORT_FORMAT.getValue()){
                    error = "VideoConverterPreviewer start failed . unsupported format ";

                } else if(code == ErrorCode.UNSUPPORT_FORMAT_DECODER.getValue()){
                    error = "VideoThumbnailDecodThread.initDecoder(). unsupported format  ";

                } else if(code == ErrorCode.CODEC_INIT.getValue()){
                    error = "MediaClipOld VideoDecoder init failed";

                } else if(code == ErrorCode.ADD_CLIP_FAIL.getValue()){
                    error = " FrameAreaRemover.start() Failed";

                }else if(code == ErrorCode.UNSUPPORT_VIDEIO_PROFILE.getValue()){
                    error = "MediaClipOld VideoDecoder  decoder  failed";

                } else if(code == ErrorCode.EXPORT_WRITER_START_FAIL.getValue()){
                    error = "mediaFileWriter.startMuxer failed. no track";

                } else if(code == ErrorCode.EXPORT_VIDEO_ENC_FAIL.getValue()){
                    error = "MediaCodecSource encoder callback Exception";

                } else if(code == ErrorCode.EXPORT_NOT_ENOUGHT_DISK_SPACE.getValue()){
                    error = "mediaFileWriter not enough disk space";

                } else if(code == ErrorCode.UNSUPPORT_AUDIO_PROFILE.getValue()){
                    error = "audioDecoder onError callback exception ";

                } else if(code == ErrorCode.UNSUPPORT_AUDIO_CODEC.getValue()){
                    error = "setUpFileWriter createAudioSource failed";

                } else if(code == ErrorCode.UNSUPPORT_VIDEO_CODEC.getValue()){
                    error = "setUpFileWriter createVideoSource failed";

                } else if(code == ErrorCode.HW_NOT_ENOUGH_MEMORY.getValue()){
                    error = "createEGLHolder failed";

                } else if (code == ErrorCode.CODEC_DECODE.getValue()){
                    error = "MediaClipOld YuvMediaCodecVideoDecoder decoder failed";

                } else if(code == ErrorCode.MediaCodecError.getValue()){
                    error = "Decoder.flush()  failed";

                } else if(code == ErrorCode.LoadEffectTimeOut.getValue()){
                    error = "LoadEffectTimeOut";

                }else if(code == ErrorCode.MediaExtractorError.getValue()){
                    error = "MediaClipOld MediaClipDecoder error";

                }else if(code == ErrorCode.CAMERA_SETUP_ERROR.getValue()){
                    error = "camera setup failed";

                }

                break;
        }


        return error;

    }
}
