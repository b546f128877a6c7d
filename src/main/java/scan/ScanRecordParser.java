/*
 * Reads the earbuds' advertisement from a BLE scan record's raw bytes. It finds the vendor block
 * by trying ad type 3 and then 255, each with two ids, and reads the type, BLE type, version and
 * flag bytes from that block to choose a ParserType. The shared instance keeps one Parser per
 * type, built by reflection on first use under a lock, and gives it the block's start index, the
 * device and the record. No bytes, no block, a block that is too short, an unknown combination or
 * a failed build each give null.
 */
package scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

import java.util.EnumMap;

import app.caltavo.parse.Parser;
import app.caltavo.parse.ParserType;
import app.database.EarphoneRepository;
import bluetooth.packet.PacketSource;
import logutil.TwsLogUtils;

/**
 * Reads the earbuds' advertisement out of a BLE scan record: finds the vendor block, picks the
 * parser for its type and version, and returns what that parser reads, or null.
 */
public final class ScanRecordParser {
    /**
     * The only instance, since the constructor is private, so every scan shares one parser cache.
     */
    public static final ScanRecordParser instance = new ScanRecordParser();

    // One parser instance per parser type, made on first use.
    private final EnumMap<ParserType, Parser> parsers = new EnumMap<>(ParserType.class);

    private ScanRecordParser() {
    }

    public PacketSource parse(BluetoothDevice device, ScanRecord scanRecord) {
        byte[] bytes = scanRecord.getBytes();
        if (bytes == null) {
            TwsLogUtils.error("ParserMaker", "parse data is invalid !");
            return null;
        }
        int start;
        try {
            // Type 3 is tried with both ids before type 255, so the first hit wins.
            int indexOf = EarphoneRepository.getTargetAdvertisingDataStart(bytes, 3, 14088);
            // A result below 1 counts as a miss, so a match at index 0 is treated as not found; a
            // match at 7 gives start 6.
            if (indexOf < 1) {
                indexOf = EarphoneRepository.getTargetAdvertisingDataStart(bytes, 3, 34436);
            }
            if (indexOf < 1) {
                indexOf = EarphoneRepository.getTargetAdvertisingDataStart(bytes, 255, 14088);
                if (indexOf < 1) {
                    indexOf = EarphoneRepository.getTargetAdvertisingDataStart(bytes, 255, 34436);
                }
            }
            // One byte back to the length field before the pattern.
            start = indexOf >= 1 ? indexOf - 1 : -1;
        } catch (Exception e) {
            // A failed search is handled like a miss and ends in null below.
            TwsLogUtils.exception("ParserMaker", "getParser: ", e);
            start = -1;
        }
        if (start < 0) {
            return null;
        }
        // The byte after the length field; 0xFF reads as -1 because Java bytes are signed.
        byte adType = bytes[start + 1];
        byte bleType;
        byte version;
        byte advertiseFlag;
        if (adType == -1) {
            // The BLE type and version sit at start+4 and start+5, so a shorter array cannot be
            // parsed.
            if (start + 5 >= bytes.length) {
                return null;
            }
            bleType = bytes[start + 4];
            version = bytes[start + 5];
            int flagIndex = start + 38;
            // The flag is 1 only when byte start+38 exists and is 0xFF; a shorter record just gets
            // flag 0.
            advertiseFlag = (byte) (flagIndex < bytes.length && bytes[flagIndex] == -1 ? 1 : 0);
        } else {
            // Other ad types carry no version fields, so they can only map to PARSER_V0 or
            // INVALID.
            bleType = -1;
            version = 0;
            advertiseFlag = 0;
        }
        ParserType parserType;
        if (adType != -1) {
            parserType = adType == 3 ? ParserType.PARSER_V0 : ParserType.INVALID;
        } else if (bleType == 8 && version == 1) {
            parserType = ParserType.TWS_PARSER_V1;
        } else if (bleType == 8 && version == 2 && advertiseFlag != 0) {
            // Ahead of the plain version-2 branch: only the flag tells them apart.
            parserType = ParserType.TWS_PARSER_ADVERTISE;
        } else if (bleType == 8 && version == 2) {
            parserType = ParserType.TWS_PARSER_V2;
        } else if (bleType == 9 && version == 1) {
            parserType = ParserType.WIRELESS_SPORT_PARSER_V1;
        } else if (bleType == 9 && version == 2) {
            parserType = ParserType.SINGLE_PARSER_V2;
        } else {
            parserType = ParserType.INVALID;
        }
        TwsLogUtils.info("ParserMaker", "device:" + device + ",set:" + start + ",ad:" + adType
            + ",ble:" + bleType + ",Ver:" + version + ",enum:" + parserType);
        Parser parser = parserFor(parserType);
        if (parser == null) {
            TwsLogUtils.error("ParserMaker", "parse parser is invalid !");
            return null;
        }
        return parser.parse(start, device, scanRecord);
    }

    /**
     * Synchronized because concurrent scans could otherwise build two parsers for one type and
     * change the unsynchronized EnumMap at the same time.
     */
    private synchronized Parser parserFor(ParserType parserType) {
        if (parserType == ParserType.INVALID) {
            return null;
        }
        Parser parser = parsers.get(parserType);
        if (parser == null) {
            try {
                // Needs an accessible no-argument constructor; a failure returns null and caches
                // nothing, so the next call tries again.
                parser = (Parser) Class.forName(parserType.getClazzName()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                TwsLogUtils.exception("ParserMaker", "create parser: ", e);
                return null;
            }
            parsers.put(parserType, parser);
        }
        return parser;
    }
}
