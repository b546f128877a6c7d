/*
 * Immutable value holding a resource file's name, model number and size. The constructor takes
 * model first, and toString prints, for example, ResFileProperty{name='a.bin', model=3,
 * size=1024}.
 */
package app.download2;

public class ResFileProperty {
    public final String name;

    public final int model;

    public final long size;


    public ResFileProperty(int model, String name, long size) {
        this.name = name;
        this.model = model;
        this.size = size;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ResFileProperty{");
        sb.append("name='").append(name).append('\'');
        sb.append(", model=").append(model);
        sb.append(", size=").append(size);
        sb.append('}');
        return sb.toString();
    }
}
