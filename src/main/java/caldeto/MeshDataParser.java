package caldeto;

/**
 * 网格数据解析器抽象类
 */
public abstract class MeshDataParser {

    /**
     * 网格头部信息
     */
    public MeshHeader header;

    /**
     * 网格数据字节数组
     */
    public byte[] data;

    /**
     * X 方向缩放
     */
    public float scaleX = 1.0f;

    /**
     * Y 方向缩放
     */
    public float scaleY = 1.0f;

    /**
     * 每帧坐标数量（顶点数 * 2）
     */
    public int vertexCount;

    /**
     * Subclasses set header, data and vertexCount in parse(). scaleX and scaleY start at 1.0, so
     * output equals the stored coordinates until they are changed.
     */
    public MeshDataParser() {
    }

    /**
     * 解析网格数据
     *
     * @param header 网格头部信息
     * @param data 网格数据字节数组
     */
    public abstract void parse(MeshHeader header, byte[] data);

    /**
     * 插值计算
     *
     * @param vertices 输出顶点坐标数组
     * @param factor 插值因子（0.0~1.0）
     */
    public abstract void interpolate(float[] vertices, float factor);
}
