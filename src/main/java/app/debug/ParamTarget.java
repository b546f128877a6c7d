package app.debug;

import java.lang.reflect.Field;

/**
 * 单个调试参数的目标。
 *
 * <p>两种变体均不可变：
 * <ul>
 *   <li>存 {@link ParamMember}（accessor 非 null）</li>
 *   <li>存 {@link Field}（field 非 null）</li>
 * </ul>
 */
public final class ParamTarget {
    public final ParamMember accessor;
    public final Field field;

    /** 创建 ParamMember 变体 */
    public ParamTarget(ParamMember accessor) {
        // Exactly one of accessor and field is non-null; the two constructors set the other to
        // null.
        this.accessor = accessor;
        this.field = null;
    }

    /** 创建 Field 变体 */
    public ParamTarget(Field field) {
        this.accessor = null;
        this.field = field;
    }
}
