/*
 * Bundles several unrelated single-argument functions in one class, with kind choosing which one
 * apply runs. They create address wrappers, read bond entity fields, hash files, cast, stream
 * lists, extract timestamps and create empty collections.
 */
package app.device;

import android.content.ContentProviderOperation;
import android.os.Parcelable;

import app.jovi.FileUtils2;
import com.vivo.videoeditorsdk.business.motionphoto.YuvMetaPacket;
import com.vivo.videoeditorsdk.business.motionphoto.YuvMetaParser;
import thirdapp.BondDeviceEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class FunctionFactory implements Function {

    public final int kind;

    public FunctionFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // Kinds 0 to 10 are listed, and every other kind falls to the default branch, so kind 11
        // also yields a new ConcurrentHashMap. The casts throw ClassCastException when the
        // argument has another type.
        switch (this.kind) {
            case 0:
                String address = (String) obj;
                return new DeviceWrapper(address);
            case 1:
                return ((BondDeviceEntity) obj).leftBattery;
            case 2:
                return ((BondDeviceEntity) obj).rightBattery;
            case 3:
                return ((BondDeviceEntity) obj).boxBattery;
            case 4:
                // Kind 4 inverts the flag, so a connected entity maps to false.
                return Boolean.valueOf(!((BondDeviceEntity) obj).connected);
            case 5:
                return FileUtils2.getFileSha256(((File) obj).getAbsolutePath());
            case 6:
                return (ContentProviderOperation) (Parcelable) obj;
            case 7:
                return ((List) obj).stream();
            case 8:
                return YuvMetaParser.getTimeStamp((YuvMetaPacket) obj);
            case 9:
                String listKey = (String) obj;
                return new ArrayList();
            case 10:
                return new ConcurrentHashMap();
            default:
                String mapKey = (String) obj;
                return new ConcurrentHashMap();
        }
    }
}
