/*
 * One Parcelable.Creator serves many metadata and data types, and the type code given at
 * construction selects which type both methods produce. createFromParcel mostly delegates to each
 * type's own CREATOR. It builds three types by hand: a text-information frame, a splice-null
 * command and a ResourceContent. newArray maps each code to an array of the same type, so the two
 * switches must stay in step. Code 18, and any code outside 0 to 28, falls to the default, which
 * reads and allocates StreamKey.
 */
package parcel.metadata;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import androidx.media3.common.DrmInitData;
import androidx.media3.common.Metadata;
import androidx.media3.common.StreamKey;
import androidx.media3.extractor.metadata.emsg.EventMessage;
import androidx.media3.extractor.metadata.flac.PictureFrame;
import androidx.media3.extractor.metadata.flac.VorbisComment;
import androidx.media3.extractor.metadata.icy.IcyHeaders;
import androidx.media3.extractor.metadata.icy.IcyInfo;
import androidx.media3.extractor.metadata.id3.ApicFrame;
import androidx.media3.extractor.metadata.id3.BinaryFrame;
import androidx.media3.extractor.metadata.id3.ChapterFrame;
import androidx.media3.extractor.metadata.id3.ChapterTocFrame;
import androidx.media3.extractor.metadata.id3.CommentFrame;
import androidx.media3.extractor.metadata.id3.GeobFrame;
import androidx.media3.extractor.metadata.id3.InternalFrame;
import androidx.media3.extractor.metadata.id3.MlltFrame;
import androidx.media3.extractor.metadata.id3.PrivFrame;
import androidx.media3.extractor.metadata.id3.TextInformationFrame;
import androidx.media3.extractor.metadata.id3.UrlLinkFrame;
import androidx.media3.extractor.metadata.mp4.MotionPhotoMetadata;
import androidx.media3.extractor.metadata.mp4.SmtaMetadataEntry;
import androidx.media3.extractor.metadata.scte35.PrivateCommand;
import androidx.media3.extractor.metadata.scte35.SpliceInsertCommand;
import androidx.media3.extractor.metadata.scte35.SpliceNullCommand;
import androidx.media3.extractor.metadata.scte35.SpliceScheduleCommand;
import androidx.media3.extractor.metadata.scte35.TimeSignalCommand;

import com.google.common.collect.ImmutableList;
import com.tencent.mmkv.ParcelableMMKV;
import com.vivo.ai.gptlinksdk.client.bean.ResourceContent;

public final class ParcelableCreator implements Parcelable.Creator {
    /**
     * The same code must choose both the parcel reader and the array type.
     */
    public final int type;

    public ParcelableCreator(int i) {
        this.type = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Parcels are read sequentially, so each case must read fields in the exact order they
        // were written; one mismatch shifts every later read.
        switch (this.type) {
            case 0:
                return EventMessage.CREATOR.createFromParcel(parcel);
            case 1:
                return PictureFrame.CREATOR.createFromParcel(parcel);
            case 2:
                return VorbisComment.CREATOR.createFromParcel(parcel);
            case 3:
                return IcyHeaders.CREATOR.createFromParcel(parcel);
            case 4:
                return IcyInfo.CREATOR.createFromParcel(parcel);
            case 5:
                return ApicFrame.CREATOR.createFromParcel(parcel);
            case 6:
                return BinaryFrame.CREATOR.createFromParcel(parcel);
            case 7:
                return ChapterFrame.CREATOR.createFromParcel(parcel);
            case 8:
                return ChapterTocFrame.CREATOR.createFromParcel(parcel);
            case 9:
                return CommentFrame.CREATOR.createFromParcel(parcel);
            case 10:
                return GeobFrame.CREATOR.createFromParcel(parcel);
            case 11:
                return InternalFrame.CREATOR.createFromParcel(parcel);
            case 12:
                return MlltFrame.CREATOR.createFromParcel(parcel);
            case 13:
                return PrivFrame.CREATOR.createFromParcel(parcel);
            case 14:
                // Reads id, description and the values array in that order. The id and the array
                // are null-checked through getClass, but the description may be null.
                String readString = parcel.readString();
                readString.getClass();
                String readString2 = parcel.readString();
                String[] createStringArray = parcel.createStringArray();
                createStringArray.getClass();
                // ImmutableList.copyOf copies the array and throws on any null element.
                return new TextInformationFrame(readString, readString2, ImmutableList.copyOf(createStringArray));
            case 15:
                return UrlLinkFrame.CREATOR.createFromParcel(parcel);
            case 16:
                return MotionPhotoMetadata.CREATOR.createFromParcel(parcel);
            case 17:
                return SmtaMetadataEntry.CREATOR.createFromParcel(parcel);
            case 19:
                return PrivateCommand.CREATOR.createFromParcel(parcel);
            case 20:
                return SpliceInsertCommand.CREATOR.createFromParcel(parcel);
            case 21:
                // Nothing is read from the parcel for this command, so no fields may have been
                // written for it.
                return new SpliceNullCommand();
            case 22:
                return SpliceScheduleCommand.CREATOR.createFromParcel(parcel);
            case 23:
                // Two longs, read in order by the command's own creator.
                return TimeSignalCommand.CREATOR.createFromParcel(parcel);
            case 24:
                // Unlike code 2, which uses the flac VorbisComment imported above, code 24 uses
                // the vorbis package's VorbisComment.
                return androidx.media3.extractor.metadata.vorbis.VorbisComment.CREATOR.createFromParcel(parcel);
            case 25:
                return ParcelableMMKV.CREATOR.createFromParcel(parcel);
            case 26:
                // Fields a, b and c are read in that order, as three strings that may each be
                // null.
                ResourceContent resourceContent = new ResourceContent();
                resourceContent.a = parcel.readString();
                resourceContent.b = parcel.readString();
                resourceContent.c = parcel.readString();
                return resourceContent;
            case 27:
                return DrmInitData.CREATOR.createFromParcel(parcel);
            case 28:
                return Metadata.CREATOR.createFromParcel(parcel);
            // Code 18 also lands here because no case handles it.
            default:
                return StreamKey.CREATOR.createFromParcel(parcel);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new EventMessage[i];
            case 1:
                return new PictureFrame[i];
            case 2:
                return new VorbisComment[i];
            case 3:
                return new IcyHeaders[i];
            case 4:
                return new IcyInfo[i];
            case 5:
                return new ApicFrame[i];
            case 6:
                return new BinaryFrame[i];
            case 7:
                return new ChapterFrame[i];
            case 8:
                return new ChapterTocFrame[i];
            case 9:
                return new CommentFrame[i];
            case 10:
                return new GeobFrame[i];
            case 11:
                return new InternalFrame[i];
            case 12:
                return new MlltFrame[i];
            case 13:
                return new PrivFrame[i];
            case 14:
                return new TextInformationFrame[i];
            case 15:
                return new UrlLinkFrame[i];
            case 16:
                return new MotionPhotoMetadata[i];
            case 17:
                return new SmtaMetadataEntry[i];
            case 19:
                return new PrivateCommand[i];
            case 20:
                return new SpliceInsertCommand[i];
            case 21:
                return new SpliceNullCommand[i];
            case 22:
                return new SpliceScheduleCommand[i];
            case 23:
                return new TimeSignalCommand[i];
            case 24:
                return new androidx.media3.extractor.metadata.vorbis.VorbisComment[i];
            case 25:
                return new ParcelableMMKV[i];
            case 26:
                return new ResourceContent[i];
            case 27:
                return new DrmInitData[i];
            case 28:
                return new Metadata[i];
            // Matches the default in createFromParcel, so code 18 also yields StreamKey arrays.
            default:
                return new StreamKey[i];
        }
    }
}
