/*
 * Holds descriptive metadata for one effect: the id, type and source are fixed at construction,
 * while label, description, category, version and vendor start as empty strings and priority
 * starts at -1.
 */
package app.debug;

/**
 * 效果描述符。
 */
public final class EffectDescriptor {

    /** 唯一标识 */
    public final String id;
    /** 类型 */
    public final String type;
    /** 源码标识 */
    public final String source;
    /** 显示名称 */
    public String label = "";
    /** 描述 */
    public String description = "";
    /** 分组 */
    public String category = "";
    public String version = "";
    public final String[] options = new String[0];
    public String vendor = "";
    /** 优先级，默认 -1 */
    public int priority = -1;

    /** @param id 唯一标识 */
    public EffectDescriptor(String id, String type, String source) {
        this.id = id;
        this.type = type;
        this.source = source;
    }
}
