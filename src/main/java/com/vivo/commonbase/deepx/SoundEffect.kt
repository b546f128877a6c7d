/*
 * Models one sound effect that can move three ways: as Gson JSON through the SerializedName keys,
 * through Java serialization, or in an Android Parcel. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, so the two have to change together. copy builds a
 * detached duplicate, and equals and hashCode cover the same eight fields, so equal objects hash
 * alike. volume and isInternal appear in JSON and in copy, but they are neither parcelled nor
 * compared.
 */
package com.vivo.commonbase.deepx

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import soundeffect.SoundEffectCreator

class SoundEffect(
    id: Long,
    name: String,
    @SerializedName("cmd")
    val cmd: Int,
    @SerializedName("state")
    var state: Int
) : Parcelable,
    Serializable {
    @SerializedName("id")
    var id: Long = id

    @SerializedName("name")
    var name: String = name

    @SerializedName("param")
    var param: IntArray = intArrayOf()

    @SerializedName("description")
    var description: String = ""

    @SerializedName("is_enabled")
    var isEnabled: Boolean = true

    @SerializedName("operation_type")
    var operationType: Int = 0

    @SerializedName("name_length")
    var nameLength: Int = 0

    @SerializedName("is_empty_sound")
    var isEmptySound: Boolean = false

    @SerializedName("volume")
    var volume: Int = 0

    @SerializedName("is_internal")
    var isInternal: Boolean = false

    // Named arguments are evaluated in the order written, matching the parcel layout
    constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        cmd = parcel.readInt(),
        state = parcel.readInt(),
        name = parcel.readString() ?: ""
    ) {
        // The remaining fields follow writeToParcel's order. volume and isInternal are not in the
        // parcel, so they keep their defaults of 0 and false.
        operationType = parcel.readInt()
        param = parcel.createIntArray() ?: intArrayOf()
        nameLength = parcel.readInt()
        description = parcel.readString() ?: ""
        isEmptySound = parcel.readBoolean()
        isEnabled = parcel.readBoolean()
    }

    /**
     * Copies every property, and duplicates param with copyOf, so changing the copy's array leaves
     * this instance untouched.
     */
    fun copy(): SoundEffect = SoundEffect(
        id,
        name,
        cmd,
        state,
    ).apply {
        operationType = this@SoundEffect.operationType
        param = this@SoundEffect.param.copyOf()
        nameLength = this@SoundEffect.nameLength
        description = this@SoundEffect.description
        isEmptySound = this@SoundEffect.isEmptySound
        isEnabled = this@SoundEffect.isEnabled
        volume = this@SoundEffect.volume
        isInternal = this@SoundEffect.isInternal
    }

    /**
     * Equality uses id, cmd, state, param contents, nameLength, name, isEmptySound and isEnabled;
     * operationType, description, volume and isInternal are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundEffect) return false

        if (id != other.id) return false
        if (cmd != other.cmd) return false
        if (state != other.state) return false
        if (!param.contentEquals(other.param)) return false
        if (nameLength != other.nameLength) return false
        if (name != other.name) return false
        if (isEmptySound != other.isEmptySound) return false
        if (isEnabled != other.isEnabled) return false

        return true
    }

    /**
     * Combines the same fields as equals with the 31 multiplier; param uses contentHashCode, so
     * arrays with equal elements hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + cmd
        result = 31 * result + state
        result = 31 * result + name.hashCode()
        result = 31 * result + param.contentHashCode()
        result = 31 * result + nameLength
        result = 31 * result + isEmptySound.hashCode()
        result = 31 * result + isEnabled.hashCode()
        return result
    }

    override fun toString(): String {
        return "SoundEffect(id=$id, cmd=$cmd, state=$state, " +
                "name='$name', operationType=$operationType, " +
                "param=${param.contentToString()}, nameLength=$nameLength, " +
                "description='$description', isEmptySound=$isEmptySound, " +
                "isEnabled=$isEnabled)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order is the parcel layout that the Parcel constructor reads back; reordering
     * only one side would shift every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(cmd)
        parcel.writeInt(state)
        parcel.writeString(name)
        parcel.writeInt(operationType)
        parcel.writeIntArray(param)
        parcel.writeInt(nameLength)
        parcel.writeString(description)
        parcel.writeBoolean(isEmptySound)
        parcel.writeBoolean(isEnabled)
    }

    companion object {
        /**
         * JvmField exposes this as a static CREATOR field, which the Android Parcelable mechanism
         * looks up to rebuild instances.
         */
        @JvmField
        val CREATOR: SoundEffectCreator = SoundEffectCreator()
    }
}
