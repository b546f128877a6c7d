/*
 * Decodes one audio track of a media file with MediaCodec in asynchronous mode and turns it into
 * timed PCM frames in an AudioQueue. start() launches a looper thread that opens the extractor,
 * reads the track format, builds the codec, the AudioEditor format converter and, for non-unit
 * speed, an AudioSonic stretcher, then runs the loop. Codec callbacks feed extractor samples in
 * and convert decoded output, shifting timestamps to the clip start, adding loop offsets and
 * dividing by speed. seekTo, resume and stop post messages to the same looper; mCodecLock keeps
 * flush/restart apart from output handling, and callers block in waitEventHandler until the
 * handler exists.
 */
package com.vivo.videoeditorsdk.media;

import logging.LogHelper;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.layer.MediaCodecFrame;
import com.vivo.videoeditorsdk.utils.CodecErrorCode;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.DataDump;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MediaUtils;
import com.vivo.videoeditorsdk.videoeditor.ErrorCode;
import com.vivo.videoeditorsdk.videoeditor.MediaFrame;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import toolbar.MessageBuilder;

/*
 * Audio decoder with MediaCodec
 *
 */
public class MediaCodecAudioDecoder extends AudioDecoder {
	
	static String TAG = "MediaCodecAudioDecoder";
	
	// track info
	MediaExtractor mTrackExtractor;
	/**
	 * Track to select in the extractor, given by the constructor.
	 */
	int nAudioTrackIndex = -1;
  	
	// media format
	String mMimeType;
	
	// playback speed processing
	AudioSonic mAudioSonic;
	
	/**
	 * Created in the constructor but only started by start(); its run() owns the codec, extractor
	 * and handler lifetimes.
	 */
	AudioDecoderThread mAudioDecoderThread = null;
	
	/**
	 * Null until the decoder thread has prepared its looper, and null again after the loop ends;
	 * waitEventHandler blocks on this.
	 */
	EventHandler mEventHanlder;
	
	// pending seek time, -1 when no seek is in progress
	long nCodecSeekTimeMs = -1;
	
	/**
	 * Message codes handled by EventHandler; StartCodecEvent is only posted internally after a
	 * flush.
	 */
	final int StopEvent = 3;
	final int OnError = 4;
	final int ResumeDecoder = 5;
	final int FlushSeekEvent = 7;
	final int StartCodecEvent = 8;
	
	/**
	 * True from a flush until StartCodecEvent restarts the codec; callbacks arriving in between
	 * are ignored.
	 */
	boolean bFlushed = false;
	
	// decoder state
	boolean bInputEos = false;
	/**
	 * Set when the end-of-stream output buffer is handled; cleared by a seek or a codec restart.
	 */
	boolean bOutputEos = false;
	/**
	 * Once set by a codec or input error, both callbacks stop working and FlushSeekEvent skips the
	 * flush.
	 */
	boolean bErrorState = false;
	/**
	 * True once any input buffer has been queued since the last flush, so a seek only flushes a
	 * codec that holds data.
	 */
	boolean bBufferQueued = false;
	/**
	 * Microseconds added to clip-relative timestamps for earlier loop passes; set by a looping
	 * seek and grown each time looped output wraps around.
	 */
	long nTimeOffset = 0;
	/**
	 * Last clip-relative output timestamp; a smaller next value reveals that looped playback has
	 * wrapped.
	 */
	long nLastPresentationTimeUs = 0;
	
	/**
	 * Cleared when a seek or restart begins and set again by the first kept frame or end of
	 * stream.
	 */
	boolean isCodecReady = false;
	
	/**
	 * Makes OnError report to the listener only once.
	 */
	boolean isNotifyError = false;
	
	DataDump mOutputDump = null;
	/**
	 * When true before the thread runs, every decoded raw buffer is also written to a PCM dump
	 * file.
	 */
	boolean isDumpData = false;
	
	/**
	 * Owned by the decoder thread; released by release() and set to null there.
	 */
	MediaCodec mDecoder;
	
	// cached decoder frame
    Vector<MediaCodecFrame> mCodecFrameList = new Vector<>();
    
    /**
     * Held by the output callback and by the flush and restart events, so buffer handling never
     * overlaps a flush or restart.
     */
    Lock mCodecLock = new ReentrantLock();
    
    /**
     * Guards creation of mEventHanlder; mHandlerCondition is signalled once it exists.
     */
    Lock mHandlerLock = new ReentrantLock();
    
    Condition mHandlerCondition = mHandlerLock.newCondition();
    
	/**
	 * Only stores the inputs and builds the thread; nothing is opened until start().
	 */
	public MediaCodecAudioDecoder(String filePath, int audioIndex) {
		mFilePath = filePath;
		nAudioTrackIndex = audioIndex;
		mAudioQueue = new AudioQueue();
		
		mAudioDecoderThread = new AudioDecoderThread();
	    
	}
	
	/**
	 * Only logs when the codec was never released; it frees nothing itself.
	 */
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		if(mDecoder != null) {
			Logger.e(TAG, "mediacodec resource not release");
		}
	}
	
    /**
     * Forwards a codec error code to the listener, if one is set.
     */
    public void onCodecError(int errorCode) {
        LogJoiner.s(errorCode, "onCodecError audio error code ", TAG);
        if(mOnDecoderListener != null) {
        	mOnDecoderListener.onError(errorCode, this);
        }
    }

	/**
	 * Looper thread that sets up extraction and decoding, runs the message loop, then frees the
	 * extractor, editor and stretcher after the loop quits.
	 */
	public class AudioDecoderThread extends Thread{
		Looper mLooper = null;
		
		public void quit() {
			mLooper.quit();
		}
	    public void run() {
	    	Logger.i(TAG, "loop start " + hashCode());
	        this.setName("AudioDecoderThread");
	    	// The looper must exist before the handler is built from it, and the handler before
	    	// signalAll wakes callers blocked in waitEventHandler.
	    	Looper.prepare();
	    	mLooper = Looper.myLooper();
	        try {
	        	mHandlerLock.lock();
	        	mEventHanlder = new EventHandler(mLooper);
	        	mHandlerCondition.signalAll();
	        }finally {
	        	mHandlerLock.unlock();
	        }
	        // create media extractor
	        mTrackExtractor = MediaUtils.createExtractor(mFilePath);
	        // On extractor failure the listener is told and run() returns before any codec exists
	        // or the loop starts.
	        if(mTrackExtractor == null) {
	        	if(mOnDecoderListener != null) {
                	mOnDecoderListener.onError(ErrorCode.MediaExtractorError.getValue(), MediaCodecAudioDecoder.this);
                }
	        	return;
	        }

            MediaFormat mediaFormat;
            try {
                mediaFormat = mTrackExtractor.getTrackFormat(nAudioTrackIndex);
                mTrackExtractor.selectTrack(nAudioTrackIndex);
                // A positive clip start places the extractor at the sync sample at or before it,
                // so decoding starts near the clip.
                if(nStartTimeMs > 0) {
        			mTrackExtractor.seekTo(nStartTimeMs*1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        		}
            }catch (Exception e) {
            	LogJoiner.k("AudioDecoderThread read file failed ", TAG, e);
            	if(mOnDecoderListener != null) {
            		mOnDecoderListener.onError(ErrorCode.MediaExtractorError.getValue(), MediaCodecAudioDecoder.this);
            	}
            	mTrackExtractor.release();
            	mTrackExtractor = null;
            	return;
            }
            // get audio media properties
	    	mMimeType = mediaFormat.getString(MediaFormat.KEY_MIME);

            // Source sample rate and channel count describe the raw codec output;
            // onOutputFormatChanged may replace them later.
            nOriginalSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            nOriginalChannelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            // The bit depth is taken from this format key only when present and positive;
            // otherwise nBitsPerSample keeps the value it already had.
            if(mediaFormat.containsKey("v-bits-per-sample")) {
                int bits = mediaFormat.getInteger("v-bits-per-sample");
                LogHelper.logIntBuilder(nBitsPerSample, new StringBuilder("bits per sample "), TAG);
                if(bits > 0) {
                    nBitsPerSample = bits;
                }
            }
            
            // The stretcher is built only for non-unit speed, the same test the output callback
            // uses before calling it.
            if(nSpeed != 1.0f) {
            	mAudioSonic = new AudioSonic(nSampleRate, nChannelCount, nSpeed);
            }
            
            if(isDumpData) {
            	String outputdumpfile = "/sdcard/VideoEditor/audio_output_dump_"+System.currentTimeMillis()+".pcm";
            	LogHelper.logText("audio output dump file ", outputdumpfile, TAG);
            	mOutputDump = new DataDump(outputdumpfile);
            }
            
            
			try {
				// Decoder is picked by the track's MIME type; on failure the listener gets
				// CODEC_INIT and the thread ends without looping.
				mDecoder = MediaCodec.createDecoderByType(mMimeType);
			} catch (Exception e) {
				LogJoiner.k("createDecoderByType exception ", TAG, e);
				if(mOnDecoderListener != null) {
            		mOnDecoderListener.onError(ErrorCode.CODEC_INIT.getValue(), MediaCodecAudioDecoder.this);
            	}
				mTrackExtractor.release();
				mTrackExtractor = null;
				return;
			}
			// create audio editor
            mAudioEditor = new AudioEditor(VideoEditorConfig.getAudioSampleRate());
        	// The editor converts from the source rate, channels and bit depth to the target rate
        	// and channels at 16 bits per sample.
        	mAudioEditor.configInputParam(nOriginalSampleRate, nOriginalChannelCount, nBitsPerSample);
        	mAudioEditor.configOutputParam(nSampleRate, nChannelCount, 16);

        	PreviewAudioBufferCallback previewAudioBufferCallback = new PreviewAudioBufferCallback();

        	LogHelper.logIntBuilder(nDurationMs, new StringBuilder("start codec ").append(mMimeType)
        		.append(" starttime ").append(nStartTimeMs)
        		.append(" endtime ").append(nEndTimeMs)
        		.append(" speed ").append(nSpeed)
        		.append(" duration "), TAG);

        	try {
                // The callback is set before configure, so the codec runs in asynchronous mode.
                mDecoder.setCallback(previewAudioBufferCallback, mEventHanlder);
				mDecoder.configure(mediaFormat, null, null, 0);
                mDecoder.start();
			} catch (Exception e) {
				LogJoiner.k("configure failed: ", TAG, e);
				// release the codec on failure
				CodecUtils.releaseCodec(mDecoder);

				// A configure or start failure is posted as OnError so it is handled once the loop
				// below is running.
				mEventHanlder.sendMessage(mEventHanlder.obtainMessage(OnError, ErrorCode.CODEC_INIT.getValue(), 0));
			}
	    	// Blocks until StopEvent quits the looper; the cleanup below runs only after that.
	    	Looper.loop();

	    	mTrackExtractor.release();
	    	mTrackExtractor = null;
	    	if(mAudioEditor!=null) {
	    		mAudioEditor.release();
	    		mAudioEditor = null;
	    	}
	    	
	    	if(mAudioSonic != null) {
	    		mAudioSonic.release();
	    		mAudioSonic = null;
	    	}
	    	
	    	mOutputDump = null;

	    	LogHelper.logValue(new StringBuilder("loop end "), mMimeType, TAG);
			// Clearing the handler means a later waitEventHandler would block again.
			mEventHanlder = null;
	    }
	}
	
	/**
	 * Async codec callbacks: input comes from the extractor, output is trimmed to the clip,
	 * retimed, converted and queued.
	 */
	public class PreviewAudioBufferCallback extends MediaCodec.Callback {
		@Override
		public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {	
			LogHelper.logLong(new StringBuilder("handleAudioOutputBuffer size ").append(info.size)
					.append(" pts ").append(info.presentationTimeUs)
					.append(" index ").append(index)
					.append(" flags ").append(info.flags)
					.append(" nTimeOffset "), TAG, nTimeOffset);
			mCodecLock.lock();
			try {
				// Output that arrives after a flush, an error or release belongs to no current
				// stream and is ignored.
				if(bFlushed || bErrorState || mDecoder==null) {
					return;
				}
                
                boolean isFrameQueued = false;
                if(info.size > 0) {
                    boolean isFileEnd = false;
                    // Clip bounds in microseconds; with no end time set, the end falls back to the
                    // file duration.
                    int startTimeMs = nStartTimeMs>0?nStartTimeMs:0;
                    int fileEndTimeMs = nEndTimeMs>0?nEndTimeMs:nFileDurationMs;
                    long fileStartTimeUs = (long) startTimeMs*1000;
                    long fileEndTimeUs = (long) fileEndTimeMs*1000;
                    // Still the pending seek in milliseconds here; the branches below turn it into
                    // a file position in microseconds.
                    long seekTimeUs = nCodecSeekTimeMs;
                    if(seekTimeUs > 0) {
                    	if(bMediaLoop) {
                    		// Loop case: the speed-scaled seek is wrapped into the clip. Seek
                    		// 25000 ms, speed 1, clip 2000..12000 ms gives 25,000,000 % 10,000,000
                    		// + 2,000,000 = 7,000,000 µs.
                    		float msCrossIn = seekTimeUs*nSpeed*1000f;
							seekTimeUs = (long) (msCrossIn%(fileEndTimeUs-fileStartTimeUs)+fileStartTimeUs);
                    	}else {
                    		seekTimeUs = (long) MessageBuilder.interpolate((float)seekTimeUs, nSpeed, 1000f, (float)fileStartTimeUs);
                    	}
                    }else {
                    	// With no seek pending, output before the clip start is dropped.
                    	seekTimeUs = fileStartTimeUs;
                    }
                    
                    
                    // Playing time of this buffer at the current speed. 4096 bytes of 44100 Hz
                    // stereo 16-bit at speed 1 gives 4096*1e6/176400 = 23219 µs.
                    long decodePtsUs = (long)(info.size*1000000L/(float)(nOriginalSampleRate*nSpeed*(nOriginalChannelCount*(nBitsPerSample/8))));
                    
                    // check if drop the frame
                    boolean isDropFrame = false;
                    // A buffer is dropped when it ends before the seek target, or marked as file
                    // end when it starts past the clip end.
                    if(seekTimeUs>0 && (info.presentationTimeUs + decodePtsUs < seekTimeUs)) {
                        isDropFrame = true;
                    }else if(nEndTimeMs > 0 && (info.presentationTimeUs > nEndTimeMs*1000L)) {
                        isFileEnd = true;
                        isDropFrame = true;
                    }
                    
					if (isDropFrame) {
						if (isFileEnd) {
							Logger.i(TAG, "drop end audio " + info.presentationTimeUs);
							if (!bMediaLoop) {
								// Without looping, a buffer past the clip end is turned into end
								// of stream so the EOS handling below runs.
								info.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
							}
						} else {
							Logger.i(TAG, "start seek drop audio frame frame pts " + info.presentationTimeUs
	                                + " nStartTimeMs " + nStartTimeMs + " seek time " + nCodecSeekTimeMs);
						}
					} else {
                        // process frame
                        info.presentationTimeUs = info.presentationTimeUs - fileStartTimeUs;

                        Logger.i(TAG, "handleAudioFrame size " + info.size+" pts "+info.presentationTimeUs
                                +" index "+index+" flags "+info.flags+" nTimeOffset "+nTimeOffset);

                        // for bMediaLoop not the first loop
                        if(bMediaLoop && nCodecSeekTimeMs<0 && info.presentationTimeUs < nLastPresentationTimeUs) {
                            nTimeOffset = nTimeOffset + (fileEndTimeUs - fileStartTimeUs);  // one loop offset
                            
                            Logger.i(TAG, "handleAudioOutputBuffer loop audio nTimeOffset " +nTimeOffset);
                        }
                        nLastPresentationTimeUs = info.presentationTimeUs;

                        // add previous audio pts and time offset
                        info.presentationTimeUs = nTimeOffset + nLastPresentationTimeUs;
                        // adjust the pts by speed
                        info.presentationTimeUs = (long) (info.presentationTimeUs/nSpeed);

                        // mark previous audio decoder initialized
                        isCodecReady = true;

                        // check if seek to the specified frame done
                        if(nCodecSeekTimeMs != -1) {
                            nCodecSeekTimeMs = -1;

                            Logger.i(TAG, "audio seek done");

                            // notify seek done when this decoder initialized done
                            handleSeekDone(MediaCodecAudioDecoder.this);
                        }

						ByteBuffer audiobuf = codec.getOutputBuffer(index);
						if(mOutputDump != null && info.size>0) {
							byte[] outputdata = new byte[info.size];
							// Position is reset before and after the copy so the editor still
							// reads the buffer from its start.
							audiobuf.position(0);
							audiobuf.get(outputdata);
							mOutputDump.writeData(outputdata, info.size);
							audiobuf.position(0);
						}
                        // process the frame with the audio editor
						byte[] audioData = null;
						// Sample frames per channel: 4096 bytes / 2 bytes / 2 channels = 1024.
						int samples = info.size / (nBitsPerSample/8) / nOriginalChannelCount;
						ByteBuffer retbuf = mAudioEditor.processFrame(audiobuf, info.size, nOriginalSampleRate, samples);

                        if(nSpeed != 1.0f) {
                            audioData = new byte[retbuf.remaining()];
                            retbuf.get(audioData);
                            // Converted PCM is copied out and time-stretched; a null result keeps
                            // the unstretched buffer.
                            byte[] effectData = mAudioSonic.doAudioSonic(audioData, audioData.length/4);
                            if(effectData != null) {
                                retbuf = ByteBuffer.allocateDirect(effectData.length);
                                retbuf.order(ByteOrder.nativeOrder());
                                retbuf.put(effectData, 0, effectData.length);
                                retbuf.position(0);
                            }
                        }
                        // With no converted buffer nothing is queued, and the codec buffer is
                        // released below.
                        if (retbuf != null) {
                            MediaFrame audioFrame = new MediaFrame(retbuf, MediaFrame.FrameType.AudioPCM);
                            audioFrame.set(0, retbuf.remaining(), info.presentationTimeUs, info.flags);
                            audioFrame.setAudioInfo(mAudioEditor.getOutputSampleRate(), mAudioEditor.getnOutputChannelCount(), mAudioEditor.getnOutputBitsPerSampe());

                            long audioFramePts = audioFrame.presentationTimeUs;
                            // Frame position in output samples; 500,000 µs at 44100 Hz is 22050.
                            long framePtsSamples = audioFramePts*nSampleRate/1000000L;
                            long fadeMaxSamples = (long) nAudioFadeOutTimeMs * nSampleRate/1000;
                            // Fade-in applies only without looping, while the frame starts within
                            // the fade length measured from the clip start.
                            if (bNeedFadeIn && !bMediaLoop && framePtsSamples < fadeMaxSamples) {
                                Logger.v(TAG, "fadein index " + framePtsSamples + " pts " + audioFrame.presentationTimeUs);
                                audioData = ((ByteBuffer) audioFrame.mediaBuffer).array();
                                AudioEditor.fadein(audioData, audioFrame.sampleCount * 4, fadeMaxSamples, framePtsSamples);
                            }

                            long fileTotalPtsSamples = (long) nDurationMs * nSampleRate/1000;
                            // Fade-out applies when the frame ends within the fade length of the
                            // total duration. Duration 10 s at 44100 Hz is 441000 samples; fade
                            // 1000 ms is 44100; a frame at 420000 gets index 44100 - 21000 =
                            // 23100.
                            if (bNeedFadeOut && !bMediaLoop && fileTotalPtsSamples - (framePtsSamples + audioFrame.sampleCount) < fadeMaxSamples) {
                                int fadeIndex = (int) (fadeMaxSamples - (fileTotalPtsSamples - framePtsSamples));
                                Logger.v(TAG, "fadeout index " + fadeIndex + " pts " + audioFrame.presentationTimeUs);
                                audioData = ((ByteBuffer) audioFrame.mediaBuffer).array();
                                AudioEditor.fadeout(audioData, audioFrame.sampleCount * 4, fadeMaxSamples, fadeIndex);
                            }
                            
							// Whether the queue took the frame decides below if the codec buffer
							// index is held or released at once.
							isFrameQueued = mAudioQueue.writeFrame(audioFrame);
						}

                    }

                }

				// End of stream also finishes any pending seek, so a seek past the end still
				// completes.
				if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 ) {
					Logger.i(TAG, "Audio decode end");
					// mark audio eos
					if(nCodecSeekTimeMs != -1) {
                        nCodecSeekTimeMs = -1;
                        handleSeekDone(MediaCodecAudioDecoder.this);
                    }
                	// A null frame marks the end of data for the queue's reader.
                	mAudioQueue.writeFrame(null);
                	bOutputEos = true;
                	isCodecReady = true;
				}
				// A buffer whose frame was queued stays owned by this decoder in mCodecFrameList
				// until ResumeDecoder returns it to the codec.
				if(isFrameQueued) {
					mCodecFrameList.add(new MediaCodecFrame(index, info));
				}else {
					codec.releaseOutputBuffer(index, false);
				}
			}finally {
				mCodecLock.unlock();
			}
		}
		
		@Override
		public void onInputBufferAvailable(MediaCodec codec, int index) {
			LogJoiner.A(index, "onInputBufferAvailable Audio index ", TAG);
			// Input is not fed while flushed, after input EOS, after an error or once released.
			if(bFlushed || bInputEos || bErrorState || mDecoder == null) {
				return;
			}
			try {
				ByteBuffer byteBuffer = codec.getInputBuffer(index);
                int nSampleSize = mTrackExtractor.readSampleData(byteBuffer, 0);

                // Input ends when the extractor has no more samples or the next sample lies past
                // the clip end in microseconds.
                if(nSampleSize < 0 || (nEndTimeMs != -1 && mTrackExtractor.getSampleTime() > nEndTimeMs*1000l)) {
                    if(bMediaLoop) {
                        Logger.i(TAG, "bMediaLoop is true, loop the video's audio decoder, and seek the extractor!");

                        // if loop video, seek the extractor to the specified start time
						mTrackExtractor.seekTo(nStartTimeMs>0?nStartTimeMs * 1000l:0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        nSampleSize = mTrackExtractor.readSampleData(byteBuffer, 0);
                        Logger.v(TAG, "bMediaLoop true queueInputBuffer audio pts " + mTrackExtractor.getSampleTime() + " size " + nSampleSize);
                        codec.queueInputBuffer(index, 0, nSampleSize, mTrackExtractor.getSampleTime(), mTrackExtractor.getSampleFlags());
                        mTrackExtractor.advance();
                    }else {
                    	Logger.i(TAG, "audio track read end!");
                    	// Without looping, an empty buffer carrying the end-of-stream flag is
                    	// queued and input feeding stops.
                    	codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    	bInputEos = true;
					}
                }else {
                	// read audio end
                    if((mTrackExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.i(TAG, "audio track read end! clip end time reached");
                        if(!bMediaLoop) {
                        	bInputEos = true;
                        }
                    }
                    Logger.i(TAG, "queueInputBuffer audio pts " + mTrackExtractor.getSampleTime() + " size "
                            + nSampleSize+" nStartTimeMs " + nStartTimeMs + " nEndTimeMs " + nEndTimeMs);
                	codec.queueInputBuffer(index, 0, nSampleSize, mTrackExtractor.getSampleTime(), mTrackExtractor.getSampleFlags());
	                mTrackExtractor.advance();
                }
                bBufferQueued = true;
			}catch(Exception e) {
				// Any input-side exception is reported as an unsupported audio codec through the
				// handler.
				ErrorCode errorCode = ErrorCode.UNSUPPORT_AUDIO_CODEC;
				bErrorState = true;
            	mEventHanlder.sendMessage(mEventHanlder.obtainMessage(OnError, errorCode.getValue(), 0));
				LogJoiner.k("onInputBufferAvailable audio decoder error ", TAG, e);
			}
		}
		
		@Override
		public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
			Logger.i(TAG, "onOutputFormatChanged audio. format "+format);
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

			// An unchanged rate and channel count keep the current editor; any change rebuilds it
			// for the new source format.
			if(nOriginalSampleRate == sampleRate && channelCount == nOriginalChannelCount){
				return;
			}
			
			nOriginalSampleRate = sampleRate;
			nOriginalChannelCount = channelCount;
			
			if(mAudioEditor!=null) {
	    		mAudioEditor.release();
	    		mAudioEditor = null;
	    	}
			
			mAudioEditor = new AudioEditor(VideoEditorConfig.getAudioSampleRate());
        	mAudioEditor.configInputParam(nOriginalSampleRate, nOriginalChannelCount, nBitsPerSample);
        	mAudioEditor.configOutputParam(nSampleRate, nChannelCount, 16);
		}
		
		@Override
		public void onError(MediaCodec codec, MediaCodec.CodecException e) {
			int errorcode = e.getErrorCode();
			Logger.e(TAG, "onError "+Integer.toHexString(errorcode)+" "+e);
			ErrorCode errorCode;
			// The bad-parameter error is reported as an unsupported profile; every other code as a
			// decode error.
			if(CodecErrorCode.OMX_ErrorBadParameter == errorcode) {
				errorCode = ErrorCode.UNSUPPORT_AUDIO_PROFILE;
			}else {
				errorCode = ErrorCode.CODEC_DECODE;
			}
			bErrorState = true;
        	// Errors go through the handler, so OnError releases the codec and notifies the
        	// listener once.
        	mEventHanlder.sendMessage(mEventHanlder.obtainMessage(OnError, errorCode.getValue(), 0));
		}
	} 

	/**
	 * Runs on the decoder thread and carries out restart, buffer return, stop, flush-seek and
	 * error handling in message order.
	 */
	public class EventHandler extends Handler {
	    public EventHandler(Looper looper) {
	    	super(looper);
	    }
	    
	    @Override     
	    public void handleMessage(Message msg) { 
	    	switch (msg.what) {
	    	
	    	// Restarts the codec after a flush; in asynchronous mode a flushed codec only raises
	    	// callbacks again after start().
	    	case StartCodecEvent:{
	    		mCodecLock.lock();
	    		try {
		    		Logger.i(TAG, "EventHandler start codec starttime "+nStartTimeMs+" endtime "
		            		+nEndTimeMs+" speed " + nSpeed + " duration " + nDurationMs + " nCodecSeekTimeMs "+nCodecSeekTimeMs);
		    		// set ready flag
		    		isCodecReady = false;
		    		// clear codec buffer list
					mCodecFrameList.clear();
					// re-start decoder
					bInputEos = false;
					bOutputEos = false;
					
					mDecoder.start();
		    		
					bFlushed = false;
	    		}finally {
	    			mCodecLock.unlock();
	    		}
				
				break;
	        }
	    	// Returns every held output buffer to the codec so decoding can continue; a failed
	    	// release is only logged.
	    	case ResumeDecoder:{
	    		// release all output frame buffer
	    		for(int i=0; i<mCodecFrameList.size();i++) {
	                MediaCodecFrame codecFrame = mCodecFrameList.get(i);
	                try {
						mDecoder.releaseOutputBuffer(codecFrame.bufferIndex, false);
					} catch (Exception e) {
						LogJoiner.k("ResumeDecoder exception ", TAG, e);
					}
	            }
	    		mCodecFrameList.clear();
	    		break;
	        }
	    	// Releases the codec and queue, drops pending messages and quits the looper, which
	    	// lets run() clean up and end.
	    	case StopEvent:{
	    		LogHelper.logValue(new StringBuilder("handle StopEvent "), mMimeType, TAG);
				release();
				removeCallbacksAndMessages(null);
				if(mAudioDecoderThread != null) {
					mAudioDecoderThread.quit();
				}
				break;
	        }
	    	
	    	// Flushes the codec if it holds data, clears cached output and repositions the
	    	// extractor for the new seek time.
	    	case FlushSeekEvent:{
				LogHelper.logIntBuilder(msg.arg1, new StringBuilder("handle FlushSeekEvent hash code ").append(hashCode()).append(" bErrorState ").append(bErrorState).append(" SeekTime "), TAG);

                mCodecLock.lock();
                try {
                    if(!bErrorState) {
                        if(bBufferQueued) {
                            try {
                                mDecoder.flush();
                            }catch (Exception e) {
                                Logger.e(TAG, "flush decoder failed! "+e);
                                mEventHanlder.sendMessage(mEventHanlder.obtainMessage(OnError, ErrorCode.MediaCodecError.getValue(), 0));
                                // Returning here skips the seek itself, and the finally block
                                // still unlocks; the error is handled by the posted OnError.
                                return;
                            }
                            bFlushed = true;
                            bBufferQueued = false;
                            Logger.i(TAG, "FlushSeekEvent decoder flushed");
                            // start codec when flush done
                            sendMessageDelayed(obtainMessage(StartCodecEvent), 1);
                        }
                    }

                    // reset ready flag
                    isCodecReady = false;
                    // clear cached frame
                    mCodecFrameList.clear();

                    // Pending seek stays set until the output callback sees the first frame at or
                    // past the target, or end of stream.
                    nCodecSeekTimeMs = msg.arg1;
                    // clear all output buffer when start seeking
                    if(mAudioQueue != null) {
                        mAudioQueue.clear();
                    }
                    // Timeline milliseconds become file microseconds by speed: 3000 ms at speed 2
                    // is 6,000,000 µs.
                    long seekTimeUs = (long) (nCodecSeekTimeMs*nSpeed*1000);
                    int fileStartTimeMs = nStartTimeMs>0?nStartTimeMs:0;
                    int fileEndTimeMs = nEndTimeMs>0?nEndTimeMs:nFileDurationMs;
                    long fileStartTimeUs = (long) fileStartTimeMs * 1000;
                    long fileEndTimeUs = (long) fileEndTimeMs * 1000;
                    Logger.d(TAG, "seekTimeUs " + seekTimeUs+" clipStartTimeUs "+fileStartTimeUs+" clipEndTimeUs "+fileEndTimeUs);

                    // if loop video/audio, calculate the time offset
                    if(bMediaLoop) {
                        // For looping, whole clip passes go to nTimeOffset and the rest to the
                        // seek. 25,000,000 µs on a 10,000,000 µs clip gives offset 20,000,000 and
                        // remainder 5,000,000, plus a 2,000,000 start gives 7,000,000.
                        long loopCount = seekTimeUs/(fileEndTimeUs-fileStartTimeUs);
                        nTimeOffset = loopCount * (fileEndTimeUs-fileStartTimeUs); // add loop offset
                        seekTimeUs = seekTimeUs % (fileEndTimeUs-fileStartTimeUs);
                    }

                    seekTimeUs = seekTimeUs + fileStartTimeUs;

                    // seek audio extractor
                    bInputEos = false;
                    bOutputEos = false; // reset output status

                    // reset cached last timestamp
                    nLastPresentationTimeUs = 0;

                    // seek to
                    mTrackExtractor.seekTo(seekTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    Logger.i(TAG, "FlushSeekEvent file seek complete " +seekTimeUs);
                }finally {
                    mCodecLock.unlock();
                }
	    		
	    		break;
	    	}
	    	// The first error stops any pending restart, releases the codec, ends a pending seek
	    	// and notifies the listener; later errors are ignored.
	    	case OnError:{
	    		Logger.i(TAG, "codec error");
				if(!isNotifyError) {
					removeMessages(StartCodecEvent);
					release();
					if(nCodecSeekTimeMs != -1) { // check if seeking
	                    Logger.d(TAG, "seeking error");
	                    nCodecSeekTimeMs = -1;
	                    handleSeekDone(MediaCodecAudioDecoder.this);
					}
					onCodecError(msg.arg1);
					isNotifyError = true;
				}
	    		break;
	    	}
	    	}
	    }
	}

    /**
     * Must come before seekTo or stop, which wait for the handler this thread creates.
     */
    @Override
    public void start() {
        if (mAudioDecoderThread != null) {
            mAudioDecoderThread.start();
        }
    }

    /**
     * Frees the codec and clears and drops the queue; runs on the decoder thread from StopEvent
     * and OnError.
     */
    @Override
    public void release() {
    	LogHelper.logValue(new StringBuilder("release "), mMimeType, TAG);
        if(mDecoder != null) {
	        mDecoder.release();
	        mDecoder = null;
        }

        if(mAudioQueue != null) {
			mAudioQueue.clear();
			mAudioQueue = null;
		}
    }

	/**
	 * Waits for the handler, asks the thread to stop and joins it, so the extractor and editor are
	 * freed when this returns.
	 */
	@Override
	public void stop() {
		if(mAudioDecoderThread != null) {
			waitEventHandler();
			Logger.i(TAG, "stop");
	    	mEventHanlder.sendEmptyMessage(StopEvent);
			try {
				mAudioDecoderThread.join();
			}catch (InterruptedException ex) {
				Logger.e(TAG, "stop mVideoDecoderThread.join exception "+ex);
			}
		}
	}

	/**
	 * Does nothing before the handler exists.
	 */
	@Override
	public void resume() {
		if(mEventHanlder != null) {
			mEventHanlder.sendEmptyMessage(ResumeDecoder);
		}
	}

	/**
	 * Blocks until the decoder thread has built its handler, then posts the seek time in
	 * milliseconds.
	 */
	@Override
	public void seekTo(int timeMs) {
		waitEventHandler();
		Logger.i(TAG, "seekTo decoder hash code "+hashCode()+" seekTimeMs "+timeMs);
		mEventHanlder.sendMessage(mEventHanlder.obtainMessage(FlushSeekEvent, timeMs, 0));
	}

	/**
	 * Waits on mHandlerCondition while the handler is null; run() signals it right after creating
	 * the handler.
	 */
	public void waitEventHandler() {
		try {
			mHandlerLock.lock();
			if(mEventHanlder == null) {
				Logger.i(TAG, "waitEventHandler "+" hashcode "+hashCode());
				mHandlerCondition.await();
			}
		} catch (InterruptedException e) {
			Logger.e(TAG, "waitEventHandler exception "+e);
		} finally {
			mHandlerLock.unlock();
		}
	}

}
