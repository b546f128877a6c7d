package reflect;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Both the primitive TYPE and the wrapper class are keys, so a lookup by either form finds the
 * same default. Types not listed, such as short, byte and char, have no entry and get returns
 * null.
 */
public abstract class PrimitiveDefaults { // Static utility class for default values of primitive types
    public static final ConcurrentHashMap primitiveDefaults; // Registry mapping types to their default values

    static { // Static initializer to populate the primitive defaults map
        // Initialize the concurrent hash map for thread-safe access
        primitiveDefaults = new ConcurrentHashMap(); // Create a new thread-safe map

        // Register default value -1 for integer types
        primitiveDefaults.put(Integer.TYPE, Integer.valueOf(-1)); // Store -1 for primitive int
        // Numeric defaults are -1 rather than zero, so a returned -1 cannot be told apart from a
        // real -1.
        primitiveDefaults.put(Integer.class, Integer.valueOf(-1)); // Store -1 for Integer class

        // Register default value -1.0f for float types
        primitiveDefaults.put(Float.TYPE, Float.valueOf(-1.0f)); // Store -1.0f for primitive float
        primitiveDefaults.put(Float.class, Float.valueOf(-1.0f)); // Store -1.0f for Float class

        // Register default value -1 for long types
        primitiveDefaults.put(Long.TYPE, Long.valueOf(-1L)); // Store -1L for primitive long
        primitiveDefaults.put(Long.class, Long.valueOf(-1L)); // Store -1L for Long class

        // Register default value -1.0 for double types
        primitiveDefaults.put(Double.TYPE, Double.valueOf(-1.0d)); // Store -1.0 for primitive double
        primitiveDefaults.put(Double.class, Double.valueOf(-1.0d)); // Store -1.0 for Double class

        // Register default value false for boolean types
        primitiveDefaults.put(Boolean.TYPE, Boolean.FALSE); // Store false for primitive boolean
        primitiveDefaults.put(Boolean.class, Boolean.FALSE); // Store false for Boolean class

        // Register default value empty string for String type
        primitiveDefaults.put(String.class, ""); // Store empty string for String class
    }
}
