package app.debug;

/**
 * One debug parameter of an effect, made from its finished descriptor: key, label, value type,
 * default value, group, range (min, max, step), the choices for a list value, and the effect
 * operation that a changed value is sent with. Empty strings mean "not set".
 */
public final class ParamMember {
    public final String key;
    public final String label;
    public final String type;
    public final String defaultValue;
    public final String group;
    public final String min;
    public final String max;
    public final String step;
    public final String[] options;
    public final int effectOpId;

    /**
     * The descriptor's id, type and source give key, type and default value; its label, category,
     * version, vendor and description give label, group, min, max and step; its priority is the
     * operation id.
     */
    public ParamMember(EffectDescriptor descriptor) {
        this.key = descriptor.id;
        this.type = descriptor.type;
        this.defaultValue = descriptor.source;
        this.label = descriptor.label;
        this.group = descriptor.category;
        this.min = descriptor.version;
        this.max = descriptor.vendor;
        this.step = descriptor.description;
        this.options = descriptor.options;
        this.effectOpId = descriptor.priority;
    }
}
