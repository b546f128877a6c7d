/*
 * Builds one texture per element and registers it on the host effect under its id, instead of
 * handing it to a parent. setAttributes first scans all keys to pick a strategy object (video,
 * text, sequence frames or plain image), then delegates to the inherited setAttributes.
 * setAttribute keeps id itself and forwards every other key to the chosen strategy. The texture is
 * read from the strategy in buildFinish and getResult, and the sequence-frame strategy builds its
 * texture lazily on that first read, after all attributes are in.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.ImageTexture;
import com.vivo.videoeditorsdk.theme.SequenceFrameTexture;
import com.vivo.videoeditorsdk.theme.TextTexture;
import com.vivo.videoeditorsdk.theme.Texture;
import com.vivo.videoeditorsdk.theme.VideoTexture;
import com.vivo.videoeditorsdk.utils.Logger;

public class TextureBuilder extends EffectItemBuilder{

    static String TAG = "TextureBuilder";

    static final String videoTAG = "video";
    static final String srcTAG = "src";
    static final String animatedTAG = "animated";
    static final String idTAG = "id";

    /**
     * Chosen in setAttributes and null until then, so setAttribute must not run before it.
     */
    SetTextureAttribute mSetTextureAttribute;
    /**
     * Key under which buildFinish registers the texture; it is set from the id attribute.
     */
    String mTextureID;

    @Override
    public void setAttribute(String name, String value) {
        switch (name) {
            case idTAG :
                mTextureID = new String(value);
                break;
            default :
                mSetTextureAttribute.setAttribute(name, value);
                break;
        }
    }

    @Override
    public void setAttributes(String[] keys, String[] values) {
        Logger.v(TAG, "setAttributes");
        boolean isVideo = false;
        boolean isText = false;
        boolean isSequenceFrame = false;
        for (int i = 0; i < keys.length; i++) {
            Logger.v(TAG,"setAttributes key: " + keys[i] + " value: " + values[i]);
            if (keys[i].equals(videoTAG)) {
                isVideo = true;
            } else if (keys[i].equals("text")) {
                isText = true;
                mSetTextureAttribute = new TextTextureSetAttribute();
            }

            if (keys[i].equals("type") && values[i].equals("sequence")) {
                isSequenceFrame = true;
            }
        }

        if (isVideo) {
            mSetTextureAttribute = new VideoTextureSetAttribute();
        } else if (isText) {
            mSetTextureAttribute = new TextTextureSetAttribute();
        } else if (isSequenceFrame) {
            mSetTextureAttribute = new SequeceFrameTextureAttribute();
        }else {
            mSetTextureAttribute = new ImageTextureSetAttribute();
        }
        // The strategy is set before delegating, since setAttribute forwards every non-id key to
        // it.
        super.setAttributes(keys, values);
    }

    @Override
    public void addChild(EffectItemBuilder child) {

    }

    @Override
    public void buildFinish() {
        // Registration happens only at the end tag. So '@' references to this id, such as a
        // rectangle's texture attribute, resolve only in elements that start after this one
        // closes.
        getHostEffect().addTexture(mTextureID, mSetTextureAttribute.getTexture());
    }

    @Override
    public Object getResult() {
        return mSetTextureAttribute.getTexture();
    }


    /**
     * Per-kind attribute handler that owns the texture being built and returns it from getTexture.
     */
    public interface SetTextureAttribute {
        public void setAttribute(String name, String value);
        public Texture getTexture();

    }

    public class ImageTextureSetAttribute implements SetTextureAttribute{


        ImageTexture mImageTexture = new ImageTexture();

        @Override
        public void setAttribute(String name ,String value) {
            Logger.v(TAG, "SetTextureAttribute key " + name + " value " + value);
            switch (name) {
                case srcTAG:
                    mImageTexture.setImageSource(value);
                    // The source path is paired with the host effect's texture loader.
                    mImageTexture.setTextureLoader(getHostEffect().getTextureLoader());
                    break;
                case animatedTAG:
                    // Expects three space-separated integers in the order row, column, duration,
                    // e.g. "4 4 100". Fewer tokens throw ArrayIndexOutOfBoundsException, and
                    // non-integers throw NumberFormatException.
                    String[] temp = value.split(" ");
                    int row = Integer.parseInt(temp[0]);
                    int col = Integer.parseInt(temp[1]);
                    int duration = Integer.parseInt(temp[2]);
                    mImageTexture.setTextureLayout(row, col, duration);
                    break;
            }
        }

        @Override
        public Texture getTexture() {
            return mImageTexture;
        }
    }

    public class VideoTextureSetAttribute implements SetTextureAttribute {
        /**
         * Not created here: it is taken from the host effect, and it stays null unless the video
         * attribute is "1" or "2".
         */
        VideoTexture mVideoTexture;
        @Override
        public void setAttribute(String name, String value) {
            switch (name) {
                case TextureBuilder.videoTAG:
                    if (value.equals("1")) {
                        mVideoTexture = getHostEffect().getVideoTexture1();
                    } else if (value.equals("2")) {
                        mVideoTexture = getHostEffect().getVideoTexture2();
                    }
                    break;
            }
        }

        @Override
        public Texture getTexture() {
            return mVideoTexture;
        }
    }

    public class TextTextureSetAttribute implements SetTextureAttribute {
        TextTexture mTextTexture = new TextTexture();

        @Override
        public void setAttribute(String name, String value) {
            switch (name){
                case "text":
                    mTextTexture.setText(value);
                    break;
                // textsize, width and height must be integer text; Integer.parseInt throws
                // otherwise.
                case "textsize":
                    mTextTexture.setTextSize(Integer.parseInt(value));
                    break;
                case "width":
                    mTextTexture.setTextureWidth(Integer.parseInt(value));
                    break;
                case "height":
                    mTextTexture.setTextureHeight(Integer.parseInt(value));
                    break;
                case "textalign":
                    mTextTexture.setTextAlign(value);
                    break;
                case "textvalign":
                    mTextTexture.setTextVAlign(value);
                    break;
                case "srcfield":
                    mTextTexture.setSrcfield(value);
                    break;
            }

        }

        @Override
        public Texture getTexture() {
            return mTextTexture;
        }
    }

    public class SequeceFrameTextureAttribute implements SetTextureAttribute {
        /**
         * Created on the first getTexture call, not at construction, so every attribute has been
         * stored before the frame list is built.
         */
        SequenceFrameTexture mSequenceFrameTexture;
        String mFirstImageSrc;
        String mTimebase;
        /**
         * Defaults are one frame, repeating.
         */
        int nFrameCount = 1;
        boolean mIsRepeat = true;

        @Override
        public void setAttribute(String name, String value) {
            switch (name) {
                case TextureBuilder.srcTAG:
                    mFirstImageSrc = new String(value);
                    break;
                case "timebase":
                    mTimebase = new String(value);
                    break;
                case "count":
                    nFrameCount = Integer.valueOf(value);
                    break;
                case "isrepeat":
                    mIsRepeat = Boolean.parseBoolean(value);
                    break;
                case "id":
                    // Writes the enclosing builder's id, the same field the outer setAttribute
                    // sets.
                    mTextureID = new String(value);
                    break;
            }

        }


        public void buildSequeceTexture(){
            mSequenceFrameTexture = new SequenceFrameTexture();
            mSequenceFrameTexture.setTextureLoader(getHostEffect().getTextureLoader());
            // A timebase attribute is required, since split is called on it. A value such as
            // "1/30" passes 1 and 30 in that order, and any other shape leaves the time base
            // unset.
            String[] values = mTimebase.split("/");
            if (values.length == 2) {
                int numType = Integer.valueOf(values[0]).intValue();
                int numDenominator = Integer.valueOf(values[1]).intValue();
                mSequenceFrameTexture.setTimeBase(numType, numDenominator);
            }

            mSequenceFrameTexture.setFrameCount(nFrameCount);
            mSequenceFrameTexture.setRepeatMode(mIsRepeat);

            // sequenceStart ends up just after the last '_' (0 if there is none)
            int sequenceStart;
            int underscoreIndex = -1;
            int sequenceEnd = -1;
            do {
                sequenceStart = underscoreIndex + 1;
                underscoreIndex = mFirstImageSrc.indexOf("_", sequenceStart);
            } while (underscoreIndex >= 0);


            do {
                // Keeps the position of the last '.', or -1 when there is none; for "img_005.png"
                // that is 7.
                int tempheadEnd = mFirstImageSrc.indexOf(".", sequenceEnd+1);
                if (tempheadEnd < 0) {
                    break;
                }
                sequenceEnd = tempheadEnd;
            } while (true);

            int imageCountLength = sequenceEnd - sequenceStart;
            // sequenceStart 0 means the name has no '_'. A length below 1 means there is no digit
            // span between the last '_' and the last '.'. In both cases the texture keeps its time
            // base, count and repeat settings but gets no frame images.
            if(sequenceStart < 1 || imageCountLength < 1) {
                Logger.e(TAG,"invalid SequeceFrame start " + sequenceStart + " end " + sequenceEnd);
                return;
            }

            // The name splits into prefix, number and extension: "img_005.png" gives "img_", "005"
            // and ".png", with imageCountLength 3. A non-numeric middle part makes Integer.valueOf
            // throw.
            String tTempsequencestring = mFirstImageSrc.substring(0, sequenceStart);
            String tempimageCountString = mFirstImageSrc.substring(sequenceStart, sequenceEnd);
            String tempfileExtension =mFirstImageSrc.substring(sequenceEnd);
            Logger.v(TAG,"sequencestring split to : " + tTempsequencestring +
                    " + " + tempimageCountString + " + " + tempfileExtension + " imageCountLength: " + imageCountLength);

            int imageCount = Integer.valueOf(tempimageCountString).intValue();
            String tpath;
            // Frames count up from the first number with the same zero padding, so a count of 3
            // yields img_005.png, img_006.png and img_007.png. A number of four or more digits is
            // padded to at least four.
            for(int i =0; i < nFrameCount; i++) {
                int index2 = imageCount+i;
                if( 1 == imageCountLength) {
                    tpath = String.format("%s%d%s",tTempsequencestring, index2, tempfileExtension);
                } else if( 2 == imageCountLength) {
                    tpath = String.format("%s%02d%s",tTempsequencestring, index2, tempfileExtension);
                } else if( 3== imageCountLength) {
                    tpath = String.format("%s%03d%s",tTempsequencestring, index2, tempfileExtension);
                } else {
                    tpath = String.format("%s%04d%s",tTempsequencestring, index2, tempfileExtension);
                }
                mSequenceFrameTexture.addFrameImage(tpath);
            }

        }

        @Override
        public Texture getTexture() {
            // Built once; later calls, from buildFinish and getResult alike, return the same
            // object.
            if (mSequenceFrameTexture == null) {
                 buildSequeceTexture();
            }
            return mSequenceFrameTexture;
        }
    }

}
