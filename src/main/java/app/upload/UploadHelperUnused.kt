/*
 * Builds and re-creates UploadHelper instances that hold deserialization context in their fields.
 * The constructor stores the components, name resolver, containing declaration, type table,
 * version requirement table, metadata version and container source. It then derives a debug name
 * and a container name and builds config and state from this. copy makes a new UploadHelper that
 * reuses this helper's transport, container source and config, while taking a new descriptor,
 * parameters, resolver, type table and metadata version. copyWith fills copy's arguments from an
 * existing helper.
 */
package app.upload

import androidx.compose.ui.node.GaiaClient
import app.abort.AbortListener
import common.ByteWriter
import app.chunk.ChunkSizeHolder
import app.device.DeviceManagerHolder
import app.delegate.ActionDispatcher
import app.dispatch.ParamMessage
import android.support.v4.media.session.PacketFactory
import app.delegate.EarbudDataHandler
import app.handlers.UploadCallback
import app.holder.DispatchHelper
import app.webview.TaggedHolder
import app.executor.UpgradeManager
import app.messages.TaggedMessage
import app.metadata.MetadataVersion
import app.metadata.NameResolver
import app.metadata.VersionRequirementTable
import app.session.Session
import app.sizes.PayloadSizes
import app.status.UpgradeStatus
import app.upgrade.ConnectionSubscriber
import app.tables.TypeTable
import app.transport.UploadTransport
import logutil.TwsLogUtils
import pool.Pair2
import java.util.Objects
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.jvm.internal.impl.descriptors.impl.s_2
import kotlin.reflect.jvm.internal.impl.descriptors.j_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.J_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.u_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.w_2
import upgrade.ConnectionState
import upgrade.UpgradeErrorInfo
import upgrade.UpgradeEvent
import upgrade.UpgradeStep
import upgrade.UploadEventType

// Branches of UploadHelper that no file reaches: the kotlin-reflect deserializer constructor and its copy/copyWith,
// which no file calls; they need classes the tree lacks. Kept out of the build (left-out).
object UploadHelperUnused {
    /**
     * Storage follows this mapping: transport holds the components, resetFlags the name resolver,
     * requestQueue the containing declaration, uploadInProgress the type table, idleFlag the
     * version requirement table, sizeTracker the metadata version and sessionHolder the container
     * source. copy and copyWith read the values back under these names with casts.
     */
    private fun constructorKotlinDeserializer(
        components: kotlin.reflect.jvm.internal.impl.serialization.deserialization.ReconnectionDelegate,
        nameResolver: NameResolver,
        containingDeclaration: j_2,
        typeTable: TypeTable?,
        versionRequirementTable: VersionRequirementTable,
        metadataVersion: MetadataVersion,
        containerSource: u_2?,
        parentDeserializer: J_2?,
        parameters: List<*>,
    ) {
        this.transport = components
        this.resetFlags = nameResolver
        this.requestQueue = containingDeclaration
        this.uploadInProgress = typeTable
        this.idleFlag = versionRequirementTable
        this.sizeTracker = metadataVersion
        this.sessionHolder = containerSource
        // The debug name quotes the declaration's name, so a declaration named Foo gives
        // Deserializer for "Foo". The container name falls back to "[container not found]" when
        // containerSource is null or its k() returns null.
        val debugName = "Deserializer for \"" + containingDeclaration.name + "\""
        val containerName = containerSource?.k() ?: "[container not found]"
        // Both objects are given this, so they are built last, after every other field is
        // assigned.
        this.config = J_2(this, parentDeserializer, parameters, debugName, containerName)
        this.state = w_2(this)
    }

    /**
     * Creates a new instance from the given arguments; the remaining values are taken from this object.
     */
    private fun copy(
        descriptor: j_2,
        parameters: List<*>,
        nameResolver: NameResolver,
        typeTable: TypeTable?,
        versionRequirementTable: VersionRequirementTable,
        metadataVersion: MetadataVersion,
    ): UploadHelper =
        UploadHelper(
            transport as kotlin.reflect.jvm.internal.impl.serialization.deserialization.ReconnectionDelegate,
            nameResolver,
            descriptor,
            typeTable,
            // Versions before 1.4 keep the current version requirement table.
            if (metadataVersion.major < 1 || (metadataVersion.major == 1 && metadataVersion.minor < 4)) {
                // Also reached for major version 0.
                idleFlag as VersionRequirementTable
            } else {
                // The passed table is used from 1.4 on. Version 1.4 lands here because minor 4 is
                // not below 4, and 2.1 lands here because only major 1 checks the minor, while 1.3
                // keeps idleFlag.
                versionRequirementTable
            },
            metadataVersion,
            sessionHolder as u_2?,
            config as J_2?,
            parameters,
        )

        /**
         * Recreates the instance with the given descriptor and parameters; all other values are taken from [helper].
         */
        @JvmStatic
        private fun copyWith(
            helper: UploadHelper,
            descriptor: s_2,
            parameters: List<*>,
        ): UploadHelper =
            helper.copy(
                descriptor,
                parameters,
                helper.resetFlags as NameResolver,
                helper.uploadInProgress as TypeTable?,
                helper.idleFlag as VersionRequirementTable,
                helper.sizeTracker as MetadataVersion,
            )
}
