/*
 * Rebuilds Parcelable objects from a Parcel, with one creator class serving many types: the int
 * kind chosen at construction selects, in both createFromParcel and newArray, which type is read
 * and which array type is made. Most kinds are filled field by field here, so each read sequence
 * must match, field for field and type for type, the order in which that type writes itself; the
 * other kinds hand off to the type's own constructor or CREATOR. Any kind outside 1 to 28 falls
 * through to ResultReceiver.
 */
package parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.os.ResultReceiver;

import androidx.media3.container.MdtaMetadataEntry;
import androidx.media3.container.Mp4LocationData;
import androidx.media3.container.Mp4OrientationData;
import androidx.media3.container.Mp4TimestampData;
import androidx.media3.container.XmpData;
import androidx.preference.Preference;

import com.vivo.connbase.connectcenter.bean.BoundDeviceInfo;
import com.vivo.connbase.connectcenter.bean.BrDeviceInfo;
import com.vivo.connbase.connectcenter.bean.CloudDevice;
import com.vivo.connbase.connectcenter.bean.CloudDeviceInfo;
import com.vivo.connbase.connectcenter.bean.ConnSwitch;
import com.vivo.connbase.connectcenter.bean.ConnectCenterVersion;
import com.vivo.connbase.connectcenter.bean.ConnectInfo;
import com.vivo.connbase.connectcenter.bean.DeviceInfo;
import com.vivo.connbase.connectcenter.bean.DeviceStateMap;
import com.vivo.connbase.connectcenter.bean.DeviceSwitch;
import com.vivo.connbase.connectcenter.bean.DynamicName;
import com.vivo.connbase.connectcenter.bean.InetInfo;
import com.vivo.connbase.connectcenter.bean.ScanDevice;
import com.vivo.connbase.connectcenter.bean.SwitchInfo;
import com.vivo.connbase.connectcenter.bean.UsingState;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.connbase.nfc.Scene;
import com.vivo.pcsuite.pcconnect.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Selects the type for every call on this instance; being final, one instance always builds
     * the same type.
     */
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int type = this.kind;
        switch (type) {
            case 1:
                // BoundDeviceInfo here and NfcTouchedInfo in case 16 read themselves through a
                // Parcel constructor, so their field order is defined in those classes.
                return new BoundDeviceInfo(parcel);
            case 2:
                BrDeviceInfo brDeviceInfo = new BrDeviceInfo();
                brDeviceInfo.address = parcel.readString();
                brDeviceInfo.name = parcel.readString();
                brDeviceInfo.alias = parcel.readString();
                // Booleans travel as one byte: any non-zero byte reads as true, zero as false.
                brDeviceInfo.connected = parcel.readByte() != 0;
                return brDeviceInfo;
            case 3:
                CloudDevice cloudDevice = new CloudDevice();
                cloudDevice.deviceId = parcel.readString();
                cloudDevice.deviceName = parcel.readString();
                cloudDevice.deviceType = parcel.readString();
                cloudDevice.model = parcel.readString();
                cloudDevice.account = parcel.readString();
                cloudDevice.btAddress = parcel.readString();
                cloudDevice.wifiAddress = parcel.readString();
                cloudDevice.extra = parcel.readString();
                // Nested objects are read with their own type's class loader so the Parcel can
                // resolve that class; inetInfo must come before connSwitch, after the eight
                // strings, as written.
                cloudDevice.inetInfo = (InetInfo) parcel.readParcelable(InetInfo.class.getClassLoader());
                cloudDevice.connSwitch = (ConnSwitch) parcel.readParcelable(ConnSwitch.class.getClassLoader());
                return cloudDevice;
            case 4:
                CloudDeviceInfo cloudDeviceInfo = new CloudDeviceInfo();
                cloudDeviceInfo.deviceId = parcel.readString();
                cloudDeviceInfo.deviceName = parcel.readString();
                cloudDeviceInfo.deviceType = parcel.readString();
                // online sits between deviceType and model, so moving it in the writer would shift
                // every later field.
                cloudDeviceInfo.online = parcel.readByte() != 0;
                cloudDeviceInfo.model = parcel.readString();
                cloudDeviceInfo.btAddress = parcel.readString();
                cloudDeviceInfo.wifiAddress = parcel.readString();
                cloudDeviceInfo.status = parcel.readInt();
                cloudDeviceInfo.connectState = parcel.readInt();
                cloudDeviceInfo.battery = parcel.readInt();
                cloudDeviceInfo.version = parcel.readInt();
                cloudDeviceInfo.extra = parcel.readString();
                return cloudDeviceInfo;
            case 5:
                ConnSwitch connSwitch = new ConnSwitch();
                connSwitch.wifiState = parcel.readInt();
                connSwitch.bluetoothState = parcel.readInt();
                return connSwitch;
            case 6:
                ConnectCenterVersion connectCenterVersion = new ConnectCenterVersion();
                connectCenterVersion.packageName = parcel.readString();
                // versionCode, majorVersion and minorVersion are three ints read back to back, so
                // a writer that swapped them would mix the values without any error.
                connectCenterVersion.versionCode = parcel.readInt();
                connectCenterVersion.majorVersion = parcel.readInt();
                connectCenterVersion.minorVersion = parcel.readInt();
                connectCenterVersion.versionName = parcel.readString();
                return connectCenterVersion;
            case 7:
                ConnectInfo connectInfo = new ConnectInfo();
                connectInfo.deviceId = parcel.readString();
                connectInfo.address = parcel.readString();
                // connectType is the one int among five strings and is read third.
                connectInfo.connectType = parcel.readInt();
                connectInfo.serviceId = parcel.readString();
                connectInfo.packageName = parcel.readString();
                connectInfo.extra = parcel.readString();
                return connectInfo;
            case 8:
                DeviceInfo deviceInfo = new DeviceInfo();
                // These defaults are set before reading: deviceType is overwritten and
                // connectInfos filled below, while services and tag are never read from the Parcel
                // and keep the empty list and empty string.
                deviceInfo.deviceType = -1;
                deviceInfo.connectInfos = new ArrayList<>();
                deviceInfo.services = new ArrayList<>();
                deviceInfo.tag = "";
                deviceInfo.deviceId = parcel.readString();
                deviceInfo.deviceName = parcel.readString();
                deviceInfo.deviceType = parcel.readInt();
                deviceInfo.state = parcel.readInt();
                // readTypedList adds entries to the list created above using ConnectInfo.CREATOR,
                // which is why connectInfos is set before this call.
                parcel.readTypedList(deviceInfo.connectInfos, ConnectInfo.CREATOR);
                deviceInfo.model = parcel.readString();
                deviceInfo.extra = parcel.readString();
                deviceInfo.version = parcel.readInt();
                return deviceInfo;
            case 9:
                DeviceStateMap deviceStateMap = new DeviceStateMap();
                // The map is created first because readMap adds entries into an existing map; keys
                // and values are loaded with the class loader of Map.
                deviceStateMap.stateMap = new HashMap();
                parcel.readMap(deviceStateMap.stateMap, Map.class.getClassLoader());
                return deviceStateMap;
            case 10:
                DeviceSwitch deviceSwitch = new DeviceSwitch();
                // Each of these six defaults is replaced by a read below, in the order string,
                // four bytes, int, byte.
                deviceSwitch.bluetooth = true;
                deviceSwitch.wifi = true;
                deviceSwitch.nfc = true;
                deviceSwitch.nfcRead = true;
                deviceSwitch.nfcState = 0;
                deviceSwitch.nfcTag = true;
                deviceSwitch.deviceId = parcel.readString();
                deviceSwitch.bluetooth = parcel.readByte() != 0;
                deviceSwitch.wifi = parcel.readByte() != 0;
                deviceSwitch.nfc = parcel.readByte() != 0;
                deviceSwitch.nfcRead = parcel.readByte() != 0;
                // nfcState is an int placed between byte-encoded flags, so it must be read with
                // readInt at exactly this point.
                deviceSwitch.nfcState = parcel.readInt();
                deviceSwitch.nfcTag = parcel.readByte() != 0;
                return deviceSwitch;
            case 11:
                DynamicName dynamicName = new DynamicName();
                dynamicName.deviceId = parcel.readString();
                dynamicName.packageName = parcel.readString();
                dynamicName.resourceId = parcel.readInt();
                return dynamicName;
            case 12:
                InetInfo inetInfo = new InetInfo();
                inetInfo.ip = parcel.readString();
                inetInfo.mac = parcel.readString();
                inetInfo.ssid = parcel.readString();
                inetInfo.bssid = parcel.readString();
                return inetInfo;
            case 13:
                ScanDevice scanDevice = new ScanDevice();
                scanDevice.deviceId = parcel.readString();
                scanDevice.deviceName = parcel.readString();
                scanDevice.deviceType = parcel.readString();
                scanDevice.address = parcel.readString();
                scanDevice.model = parcel.readString();
                scanDevice.packageName = parcel.readString();
                scanDevice.serviceId = parcel.readString();
                scanDevice.extra = parcel.readString();
                // rssi is the one int and is read last, after eight strings.
                scanDevice.rssi = parcel.readInt();
                return scanDevice;
            case 14:
                SwitchInfo switchInfo = new SwitchInfo();
                switchInfo.deviceId = parcel.readString();
                switchInfo.switchName = parcel.readString();
                switchInfo.state = parcel.readInt();
                return switchInfo;
            case 15:
                UsingState usingState = new UsingState();
                usingState.serviceId = parcel.readString();
                usingState.state = parcel.readInt();
                return usingState;
            case 16:
                return new NfcTouchedInfo(parcel);
            case 17:
                Scene scene = new Scene();
                scene.packageName = parcel.readString();
                // isTransferScene is a byte between two strings.
                scene.isTransferScene = parcel.readByte() != 0;
                scene.extra = parcel.readString();
                return scene;
            case 18:
                // Kinds 18 to 22 delegate to the media3 container types' own CREATOR fields, so
                // their layout is defined there.
                return MdtaMetadataEntry.CREATOR.createFromParcel(parcel);
            case 19:
                return Mp4LocationData.CREATOR.createFromParcel(parcel);
            case 20:
                return Mp4OrientationData.CREATOR.createFromParcel(parcel);
            case 21:
                return Mp4TimestampData.CREATOR.createFromParcel(parcel);
            case 22:
                return XmpData.CREATOR.createFromParcel(parcel);
            case 23:
                Device device = new Device();
                // deviceType starts at 4 but is replaced by the int read after mac, so the default
                // never survives a full read.
                device.deviceType = 4;
                device.address = parcel.readString();
                device.deviceName = parcel.readString();
                device.isOd = parcel.readByte() != 0;
                device.signal = parcel.readInt();
                device.version = parcel.readInt();
                device.band = parcel.readInt();
                device.userName = parcel.readString();
                device.mac = parcel.readString();
                device.deviceType = parcel.readInt();
                device.serialNumber = parcel.readString();
                return device;
            case 24:
                // Kinds 24 to 27 delegate to the support media types' own CREATOR fields.
                return MediaBrowserCompat.MediaItem.CREATOR.createFromParcel(parcel);
            case 26:
                return MediaMetadataCompat.CREATOR.createFromParcel(parcel);
            case 27:
                // The int is read before the float, matching the written order.
                return RatingCompat.CREATOR.createFromParcel(parcel);
            case 28:
                // Kind 28 builds a Preference.BaseSavedState through its Parcel constructor.
                return new Preference.BaseSavedState(parcel);
            // Case 25 sits after 28 only in text; a switch matches by value, so this order has no
            // effect.
            case 25:
                return MediaDescriptionCompat.CREATOR.createFromParcel(parcel);
            default:
                // Every other kind, including 0 and negatives, reads a ResultReceiver.
                return ResultReceiver.CREATOR.createFromParcel(parcel);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Must use the same kind-to-type mapping as createFromParcel, so adding a kind means
        // editing both switches; a negative i throws NegativeArraySizeException.
        switch (this.kind) {
            case 1:
                return new BoundDeviceInfo[i];
            case 2:
                return new BrDeviceInfo[i];
            case 3:
                return new CloudDevice[i];
            case 4:
                return new CloudDeviceInfo[i];
            case 5:
                return new ConnSwitch[i];
            case 6:
                return new ConnectCenterVersion[i];
            case 7:
                return new ConnectInfo[i];
            case 8:
                return new DeviceInfo[i];
            case 9:
                return new DeviceStateMap[i];
            case 10:
                return new DeviceSwitch[i];
            case 11:
                return new DynamicName[i];
            case 12:
                return new InetInfo[i];
            case 13:
                return new ScanDevice[i];
            case 14:
                return new SwitchInfo[i];
            case 15:
                return new UsingState[i];
            case 16:
                return new NfcTouchedInfo[i];
            case 17:
                return new Scene[i];
            case 18:
                return new MdtaMetadataEntry[i];
            case 19:
                return new Mp4LocationData[i];
            case 20:
                return new Mp4OrientationData[i];
            case 21:
                return new Mp4TimestampData[i];
            case 22:
                return new XmpData[i];
            case 23:
                return new Device[i];
            case 24:
                return new MediaBrowserCompat.MediaItem[i];
            case 25:
                return new MediaDescriptionCompat[i];
            case 26:
                return new MediaMetadataCompat[i];
            case 27:
                return new RatingCompat[i];
            case 28:
                return new Preference.BaseSavedState[i];
            default:
                // Mirrors the fallback in createFromParcel, so an unlisted kind still yields
                // arrays of the type it reads.
                return new ResultReceiver[i];
        }
    }
}
