/*
 * Abstract base for message runners, with a factory that picks the subclass from an integer type
 * code. Subclasses supply the handler, start and stop, and scheduling and removal of messages.
 */
package com.vivo.videoeditorsdk.base;

public abstract class TaskRunner {
   protected String mName;
   protected Object mOwner;
   protected boolean mRunning;
   protected int mType;


   /**
    * Code 0 gives a LocalRunner, 1 a ThreadRunner, 2 a LoopRunner and 3 a LocalLoopRunner; any
    * other code returns null.
    */
   public static TaskRunner create(String name, int type) {
      TaskRunner runner = null;
      if(type == 1) {
         runner = new ThreadRunner(name);
      } else if(type == 0) {
         runner = new LocalRunner(name);
      } else if(type == 2) {
         runner = new LoopRunner(name);
      } else if(type == 3) {
         runner = new LocalLoopRunner(name);
      }

      if(runner != null) {
         // The type is recorded here rather than in the subclass constructors, which is what
         // type() returns.
         runner.mType = type;
      }

      return runner;
   }

   public abstract Object Handler();

   public void lock() {
   }

   public abstract void removeMessages(int what);

   public abstract void removeMessages(Message message);

   public abstract int schedule(Message message, boolean flag, long delay, long time);

   public void setOwner(Object owner) {
      this.mOwner = owner;
   }

   public abstract int start();

   public abstract int stop();

   public int type() {
      return this.mType;
   }

   public abstract void triggerMessages(int what, boolean flag);

   public void unlock() {
   }
}
