/*
 * Rebuilds SoundEffect objects from a Parcel through SoundEffect's Parcel constructor and creates
 * nullable SoundEffect arrays of a given size.
 */
package soundeffect

import android.os.Parcel
import android.os.Parcelable
import com.vivo.commonbase.deepx.SoundEffect

class SoundEffectCreator : Parcelable.Creator<SoundEffect?> {
    /**
     * 从parcel中读取SoundEffect的变量，并创建SoundEffect
     */
    override fun createFromParcel(`in`: Parcel): SoundEffect {
        return SoundEffect(`in`)
    }

    override fun newArray(size: Int): Array<SoundEffect?> {
        return arrayOfNulls(size)
    }
}
