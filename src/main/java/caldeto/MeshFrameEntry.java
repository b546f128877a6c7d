package caldeto;

/**
 * 网格帧条目类
 */
public final class MeshFrameEntry {

    /**
     * 帧类型（2=短整型差分, 4=索引差分, 其他=浮点完整数据）
     */
    public short type;

    /**
     * 数据项数量
     */
    public short count;

    /**
     * 帧数据相对数据区起始的偏移量
     */
    public int offset;
}
