/*
 * Holds a version record read from byte positions 0, 1 and 2 of an array: protocol, API major and
 * API minor. gaiaVersion is not read on its own but copies the major value, so the two always
 * match.
 */
package version;

import androidx.activity.StringConcatHelpers;

import app.util2.CommonUtils;

public final class ApiVersion {
    public final int apiVersionMajor;
    public final int apiVersionMinor;
    public final int gaiaVersion;
    /**
     * Held as a long, unlike the three int fields.
     */
    public final long protocolVersion;

    public ApiVersion(byte[] bArr) {
        this.protocolVersion = CommonUtils.getUnsignedByte(0, bArr);
        this.apiVersionMajor = CommonUtils.getUnsignedByte(1, bArr);
        this.apiVersionMinor = CommonUtils.getUnsignedByte(2, bArr);
        this.gaiaVersion = this.apiVersionMajor;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("V2ApiVersion{gaiaVersion=");
        sb.append(this.gaiaVersion);
        sb.append(", protocolVersion=");
        sb.append(this.protocolVersion);
        sb.append(", apiVersionMajor=");
        sb.append(this.apiVersionMajor);
        sb.append(", apiVersionMinor=");
        return StringConcatHelpers.r(sb, this.apiVersionMinor, '}');
    }
}
