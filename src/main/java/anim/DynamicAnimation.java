/*
 * Drives a set of spring animations over one target object: one AnimationValue per Property in
 * animators, plus an optional root animation used when no property is given and the target is a
 * FloatValueHolder2. animateWithType3 and animateWithType5 create or reconfigure each spring and
 * record its end value, in targetValues per property or in rootValue for the root. startAnimations
 * then starts every animation toward that value plus any offset, after the shared startDelay plus
 * any per-property delay. Listeners, start velocities and values are attached by looking up an
 * existing animation the same way, so they do nothing until an animate call has created it.
 * cancelAll stops everything and empties the per-run state.
 */
package anim;

import anim.util.VAnimationLog;
import app.grid.GridSystemFactory;

import android.util.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DynamicAnimation {
   public GridSystemFactory frameClock;
   /**
    * End listener registered on every animation that the animate methods create.
    */
   public AnimationEndListener handler;
   /**
    * Shared delay added to each per-property delay at the next startAnimations, which resets it to
    * zero afterward.
    */
   public long startDelay;
   /**
    * Maps each Property to its AnimationValue; the root animation is kept separately in
    * rootAnimation.
    */
   public ConcurrentHashMap animators;
   public Object target;
   /**
    * Per-property extra start delays (Long values) read by startAnimations and cleared by
    * cancelAll.
    */
   public HashMap startDelays;
   /**
    * End value for the root animation, set by the animate methods when they are called without a
    * property.
    */
   public float rootValue;
   /**
    * Per-property end values (Float) that startAnimations reads for each animator.
    */
   public HashMap targetValues;
   /**
    * Per-property Float amounts added to the end value at start; the animate methods reset an
    * existing entry to zero but never add one.
    */
   public HashMap offsets;
   /**
    * Animation over the FloatValueHolder2 target, used whenever a method gets a null property.
    */
   public AnimationValue rootAnimation;
    /**
     * With a property, adds the listener to that property's animation whether or not it is
     * running; without one, adds it to the root only while the root is idle. An unknown property
     * or a missing root leaves the call without effect. checkTarget runs first, so a null target,
     * or a null property on a non-FloatValueHolder2 target, throws.
     */
    public final void addEndListener(Property property, AnimationEndListener listener) {
      this.checkTarget(property);
      if(property != null) {
         AnimationValue animation = (AnimationValue)this.animators.get(property);
         if(animation != null) {
            animation.addEndListener(listener);
         }
      } else {
         AnimationValue root = this.rootAnimation;
         if(root != null && !root.running) {
            root.addEndListener(listener);
            return;
         }
      }

   }
  /**
   * Adds the listener to the property's or the root's update list only while that animation is not
   * running. A listener already in the list is skipped, so each is registered once; in every other
   * case the call does nothing.
   */
  public final void addUpdateListener(Property property, AnimationUpdateListener listener) {
      this.checkTarget(property);
      if(property != null) {
         AnimationValue animation = (AnimationValue)this.animators.get(property);
         if(animation != null) {
            boolean running = animation.running;
            if(!running) {
               ArrayList listeners = animation.updateListeners;
               if(running) {
                  throw new UnsupportedOperationException("Error: Update listeners must be added beforethe vspringanimation.");
               }

               if(!listeners.contains(listener)) {
                  listeners.add(listener);
                  return;
               }
            }
         }
      } else {
         AnimationValue root = this.rootAnimation;
         if(root != null) {
            boolean rootRunning = root.running;
            if(!rootRunning) {
               ArrayList rootListeners = root.updateListeners;
               if(rootRunning) {
                  throw new UnsupportedOperationException("Error: Update listeners must be added beforethe vspringanimation.");
               }

               if(!rootListeners.contains(listener)) {
                  rootListeners.add(listener);
               }
            }
         }
      }

   }
  /**
   * Records the target and creates or reconfigures the spring from param1, its duration (the
   * response, in seconds), and param2, its bounce. The target is stored before any early return,
   * so the next startAnimations still uses it.
   */
  public final void animateWithType3(Property property, float targetValue, float param1, float param2) {
      AnimationEndListener handler = this.handler;
      Object target = this.target;
      HashMap offsets = this.offsets;
      ConcurrentHashMap animators = this.animators;
      AnimationValue anim = null;
      VAnimationLog.info("g", "animWithType() called with: property = [" + property + "], targetValue = [" + targetValue + "], param1 = [" + param1 + "], param2 = [" + param2 + "], type = [1]");
      this.checkTarget(property);
      // A property's animation is looked up in animators; a null property uses rootAnimation
      // instead.
      if (property != null) {
         anim = (AnimationValue)animators.get(property);
         targetValues.put(property, targetValue);
         // An existing offset is reset to zero so the new target is not shifted at start; a
         // property without an offset stays without one.
         if (offsets.get(property) != null) {
            offsets.put(property, 0.0F);
         }

         // First call for this property: build the animation with a fresh spring and register the
         // shared end listener, so its completion reaches handler.
         if (anim == null) {
            anim = new AnimationValue(target, property);
            SpringForce2 spring = new SpringForce2();
            spring.setDurationAndBounce(param1, param2);
            anim.spring = spring;
            animators.put(property, anim);
            anim.addEndListener(handler);
         } else {
            SpringForce2 spring = anim.spring;
            // When the current spring has type 1 and fullConfig unset, the spring is left
            // unchanged and the method ends here.
            if (spring.type == 1 && !spring.fullConfig) {
               return;
            }

            spring = anim.spring;
            spring.setDurationAndBounce(param1, param2);
         }
      } else {
         anim = this.rootAnimation;
         if (anim == null) {
            anim = this.rootAnimation = new AnimationValue((FloatValueHolder2) target);
            SpringForce2 spring = new SpringForce2();
            spring.setDurationAndBounce(param1, param2);
            anim.spring = spring;
            this.rootAnimation.addEndListener(handler);
         } else {
            SpringForce2 spring = anim.spring;
            // Same rule for the root: the spring is reconfigured unless it has type 1 without
            // fullConfig, and rootValue is set either way.
            if (spring.type != 1 || spring.fullConfig) {
               spring = anim.spring;
               spring.setDurationAndBounce(param1, param2);
            }
         }

         this.rootValue = targetValue;
      }

   }
   /**
    * Same flow as animateWithType3, but the spring is configured through configure4 with four
    * parameters, and the skip rule is reversed: an existing spring of type 1 with fullConfig set
    * is left unchanged.
    */
   public final void animateWithType5(Property property, float targetValue, float param1, float param2, float param3, float param4) {
      AnimationEndListener handler = this.handler;
      Object target = this.target;
      HashMap offsets = this.offsets;
      ConcurrentHashMap animators = this.animators;
      StringBuilder message = (new StringBuilder("animWithType() called with: property = [")).append(property).append("], targetValue = [").append(targetValue).append("], param1 = [");
      VAnimationLog.info("g", message.append(param1).append("], param2 = [").append(param2).append("], param3 = [").append(param3).append("], param4 = [").append(param4).append("], type = [1]").toString());
      AnimationValue anim = null;
      this.checkTarget(property);
      if(property != null) {
         anim = (AnimationValue)animators.get(property);
         targetValues.put(property, targetValue);
         if(offsets.get(property) != null) {
            offsets.put(property, 0.0F);
         }

         if(anim == null) {
            anim = new AnimationValue(target, property);
            SpringForce2 spring = new SpringForce2();
            spring.configure4(param1, param2, param3, param4);
            anim.spring = spring;
            animators.put(property, anim);
            anim.addEndListener(handler);
         } else {
            SpringForce2 spring = anim.spring;
            if(spring.type == 1 && spring.fullConfig) {
               return;
            }

            spring = anim.spring;
            spring.configure4(param1, param2, param3, param4);
         }
      } else {
         anim = this.rootAnimation;
         if(anim == null) {
            anim = this.rootAnimation = new AnimationValue((FloatValueHolder2) target);
            SpringForce2 rootSpring = new SpringForce2();
            rootSpring.configure4(param1, param2, param3, param4);
            anim.spring = rootSpring;
            this.rootAnimation.addEndListener(handler);
         } else {
            SpringForce2 rootSpring = anim.spring;
            // The root follows the same reversed rule, and rootValue below is updated even when
            // the spring is kept.
            if(rootSpring.type != 1 || !rootSpring.fullConfig) {
               rootSpring = anim.spring;
               rootSpring.configure4(param1, param2, param3, param4);
            }
         }

         this.rootValue = targetValue;
      }

   }
   // Without a property, the target itself must hold the animated value.
   public final void checkTarget(Property property) {
      if (this.target == null) {
         throw new IllegalArgumentException("DynamicAnimation must have a target");
      } else if (property == null && !(this.target instanceof FloatValueHolder2)) {
         throw new IllegalArgumentException("Target here must be FloatValueHolder");
      }
   }
    /**
     * Cancels the root first and drops it, so the next root-level animate call builds a new one.
     * It then cancels every property animation, empties animators, offsets and startDelays, and
     * zeroes the shared startDelay.
     */
    public final void cancelAll() {
      ConcurrentHashMap animators = this.animators;
      AnimationValue root = this.rootAnimation;
      if(root != null) {
         root.cancel();
         this.rootAnimation = null;
      }

      Iterator iterator = animators.entrySet().iterator();

      while(iterator.hasNext()) {
         AnimationValue result = (AnimationValue)((Map.Entry)iterator.next()).getValue();
         if(result != null) {
            result.cancel();
         }
      }

      animators.clear();
      this.offsets.clear();
      this.startDelay = 0L;
      this.startDelays.clear();
   }
   /**
    * True when any property animation or the root is running; with no animations at all it returns
    * false.
    */
   public final boolean isRunning() {
      boolean running = false;
      Iterator iterator = this.animators.values().iterator();

      while(iterator.hasNext()) {
         running |= ((AnimationValue)iterator.next()).running;
      }

      AnimationValue root = this.rootAnimation;
      return root != null?(running | root.running):running;
   }
   /**
    * Calls advance with the same fixed argument on every property animation and then on the root,
    * skipping missing entries.
    */
   public final void settleAll() {
      Iterator iterator = this.animators.values().iterator();

      while(iterator.hasNext()) {
         AnimationValue result = (AnimationValue)iterator.next();
         if(result != null) {
            result.advance(0.001F);
         }
      }

      AnimationValue root = this.rootAnimation;
      if(root != null) {
         root.advance(0.001F);
      }
   }
   /**
    * Passes the value to the root animation's advance; with no root it does nothing, and property
    * animations are not touched.
    */
   public final void setRootVelocity(float velocity) {
      AnimationValue rootAnim = this.rootAnimation;
      if(rootAnim != null) {
         rootAnim.advance(velocity);
      }
   }
   /**
    * Stores the velocity and sets hasStartVelocity on the chosen animation so its next start can
    * use it; does nothing when that animation does not exist.
    */
   public final void setStartVelocity(Property property, float velocity) {
      if(property != null) {
         AnimationValue animation = (AnimationValue)this.animators.get(property);
         if(animation != null) {
            animation.startVelocity = velocity;
            animation.hasStartVelocity = true;
         }
      } else {
         AnimationValue root = this.rootAnimation;
         if(root != null) {
            root.startVelocity = velocity;
            root.hasStartVelocity = true;
         }
      }

   }
   /**
    * Sets every animation's value, root included, to zero and marks it dirty, whereas setValue
    * clears the dirty flag.
    */
   public final void resetValues() {
      Iterator iterator = this.animators.values().iterator();

      while(iterator.hasNext()) {
         AnimationValue result = (AnimationValue)iterator.next();
         if(result != null) {
            result.value = 0.0F;
            result.valueDirty = true;
         }
      }

      AnimationValue root = this.rootAnimation;
      if(root != null) {
         root.value = 0.0F;
         root.valueDirty = true;
      }
   }
   /**
    * Writes an explicit current value and marks it not dirty on the property's animation, or on
    * the root when property is null; missing animations are ignored.
    */
   public final void setValue(Property property, float value) {
      if(property != null) {
         AnimationValue animation = (AnimationValue)this.animators.get(property);
         if(animation != null) {
            animation.value = value;
            animation.valueDirty = false;
         }
      } else {
         AnimationValue root = this.rootAnimation;
         if(root != null) {
            root.value = value;
            root.valueDirty = false;
         }
      }

   }
   public final void startAnimations() {
      Iterator iterator = this.animators.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         Property key = (Property)entry.getKey();
         // The offset may be null; the end value is expected to exist because the animate methods
         // record it for each animator they create.
         Float offset = (java.lang.Float)this.offsets.get(key);
         Float targetValue = (java.lang.Float)this.targetValues.get(key);
         AnimationValue animation = (AnimationValue)entry.getValue();
         long storedDelay = 0L;
         long propertyDelay;
         if(key != null) {
            Long delay = (java.lang.Long)this.startDelays.get(key);
            if(delay != null) {
               storedDelay = delay.longValue();
            }

            propertyDelay = storedDelay;
         } else {
            propertyDelay = 0L;
         }

         // the shared start delay plus the property's own delay
         long totalDelay = this.startDelay + propertyDelay;
         // Example: a shared startDelay of 100 and a per-property delay of 50 give 150; a negative
         // sum throws before this animation starts.
         if(totalDelay < 0L) {
            animation.getClass();
            throw new IllegalArgumentException("startDelay must be >= 0, but got: " + totalDelay);
         }

         animation.startDelay = totalDelay;
         // Example: an end value of 1.0 with an offset of 0.25 starts toward 1.25.
         if(offset != null) {
            float target = targetValue.floatValue();
            animation.start(target + offset.floatValue());
         } else {
            animation.start(targetValue.floatValue());
         }
      }

      // The root ignores per-property delays and offsets, and starts toward rootValue after the
      // shared delay alone.
      AnimationValue root = this.rootAnimation;
      if(root != null) {
         long rootDelay = this.startDelay;
         if(rootDelay < 0L) {
            throw new IllegalArgumentException("startDelay must be >= 0, but got: " + rootDelay);
         }

         root.startDelay = rootDelay;
         root.start(this.rootValue + 0.0F);
      }

      // The shared delay is used up by this run, while entries in startDelays stay in place for
      // later runs until cancelAll.
      this.startDelay = 0L;
   }
}
