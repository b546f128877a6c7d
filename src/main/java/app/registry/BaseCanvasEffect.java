/*
 * Wraps a drawable layer with a set of animation groups registered by id and played through one
 * AnimationDispatcher, reached via the shared EffectStateHolder. Each play, stop and group-stop
 * call logs, looks up the group, and posts work to the dispatcher's handler. That work runs later
 * on the handler's thread, in the order it was posted. Groups must be added with addGroup before
 * they can be played, and the tick listener and frame rate are set on the same dispatcher.
 */
package app.registry;

import android.content.Context;

import java.util.HashMap;

import toolbar.MessageBuilder;

import app.analytics.DeviceHelper;

import app.animation6.AnimationDispatcher;
import app.animation6.AnimationEntry;
import app.animation6.AnimationGroup;
import app.animation6.DispatchRunnable;
import app.animation6.EffectStateHolder;
import app.animation6.TickListener;

import app.blur.Layer;

import com.vivo.fastrenderengine.effect.SoftwareCanvasEffect;

public abstract class BaseCanvasEffect extends Layer {
    public int activeGroupId = -1;
    /**
     * Holds the group map and the dispatcher that every method here posts to; being final, all
     * calls on one effect share the same queue.
     */
    public final EffectStateHolder dispatcher = new EffectStateHolder(0);
    /**
     * Set by EffectAttacher.attach to the slot code the effect was attached in.
     */
    public int placement;
    public boolean supportsHardware = false;

    public BaseCanvasEffect(Context context) {
        super(context);
    }

    /**
     * Registers a group under an id; play, playTogether and stopGroup find it by that id and do
     * nothing for ids never added.
     */
    public final void addGroup(int i, AnimationEntry animationEntry) {
        this.dispatcher.add(i, animationEntry);
    }

    /**
     * Only one listener per dispatcher is kept, so a new call replaces the previous one;
     * EffectAttacher.attach installs one here.
     */
    public final void setListener(TickListener tickListener) {
        ((AnimationDispatcher) this.dispatcher.animDispatcher).listener = tickListener;
    }

    /** The view's frame-rate level goes to the dispatcher that plays this effect's groups. */
    public void setLevel(int level) {
        ((AnimationDispatcher) this.dispatcher.animDispatcher).setFrameRate(level);
    }

    /**
     * False only for SoftwareCanvasEffect subclasses; EffectDrawable draws an effect that returns
     * true only on hardware-accelerated canvases.
     */
    public boolean supportsHardwareRendering() {
        return !(this instanceof SoftwareCanvasEffect);
    }

    public final void play(int i) {
        DeviceHelper.logDebug("BaseCanvasEffect", MessageBuilder.newBuilder(i, "play groupId:", " id:").append(this.name).toString());
        EffectStateHolder useCase = this.dispatcher;
        // The map is looked up with the boxed id, so an id never added yields null and the whole
        // call is skipped.
        AnimationGroup owner = (AnimationGroup) ((HashMap) useCase.groups).get(i);
        if (owner != null) {
            AnimationDispatcher animDispatcher = (AnimationDispatcher) useCase.animDispatcher;
            // Posts the same holder-wide runnable that stop() posts, before any group is queued.
            animDispatcher.handler.post(new com.vivo.conn.device.usb.DispatchRunnable(animDispatcher, 18, useCase));
            AnimationDispatcher playDispatcher = (AnimationDispatcher) useCase.animDispatcher;
            // Queues a fresh group with the same id, filled from the registered group's animations
            // at this moment, with the registered group kept as origin; the registered group
            // itself is not posted in mode 0.
            AnimationGroup copy = new AnimationGroup(owner.groupId);
            copy.animations.addAll(owner.animations);
            copy.origin = owner;
            // Both posts go through one handler, so this mode-0 dispatch runs after the post
            // above.
            playDispatcher.handler.post(new DispatchRunnable(playDispatcher, copy, 0));
        }
    }

    public final void playTogether(int i) {
        DeviceHelper.logDebug("BaseCanvasEffect", MessageBuilder.newBuilder(i, "playTogether groupId:", " id:").append(this.name).toString());
        EffectStateHolder useCase = this.dispatcher;
        AnimationGroup owner = (AnimationGroup) ((HashMap) useCase.groups).get(i);
        if (owner != null) {
            AnimationDispatcher animDispatcher = (AnimationDispatcher) useCase.animDispatcher;
            // Unlike play, this first post carries only this group, in mode 1, the same post
            // stopGroup makes; the holder-wide post that play makes is not done here.
            animDispatcher.handler.post(new DispatchRunnable(animDispatcher, owner, 1));
            AnimationDispatcher playDispatcher = (AnimationDispatcher) useCase.animDispatcher;
            AnimationGroup copy = new AnimationGroup(owner.groupId);
            copy.animations.addAll(owner.animations);
            copy.origin = owner;
            playDispatcher.handler.post(new DispatchRunnable(playDispatcher, copy, 0));
        }
    }

    /**
     * Posts the holder-wide runnable without consulting the group map, so it is posted even when
     * no group was ever added.
     */
    public void stop() {
        DeviceHelper.logDebug("BaseCanvasEffect", "stop id:" + this.name);
        EffectStateHolder useCase = this.dispatcher;
        AnimationDispatcher animDispatcher = (AnimationDispatcher) useCase.animDispatcher;
        animDispatcher.handler.post(new com.vivo.conn.device.usb.DispatchRunnable(animDispatcher, 18, useCase));
    }

    public final void stopGroup(int i) {
        DeviceHelper.logDebug("BaseCanvasEffect", MessageBuilder.newBuilder(i, "stop groupId:", " id:").append(this.name).toString());
        EffectStateHolder useCase = this.dispatcher;
        AnimationGroup owner = (AnimationGroup) ((HashMap) useCase.groups).get(i);
        // Ids never added post nothing.
        if (owner != null) {
            ((AnimationDispatcher) useCase.animDispatcher).handler.post(new DispatchRunnable((AnimationDispatcher) useCase.animDispatcher, owner, 1));
        }
    }
}
