package app.deserial;

/**
 * Creates a new OptionItem for each instance and exposes it as the builtIns field.
 */
public final class DescriptorBuiltIns implements kotlin.reflect.jvm.internal.impl.builtins.c_2 {
   public final OptionItem builtIns;

   public DescriptorBuiltIns() {
      this.builtIns = new OptionItem();
   }
}
