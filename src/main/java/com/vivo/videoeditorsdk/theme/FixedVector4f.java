/*
 * A constant four-component value, red, green, blue and alpha, starting at (0, 0, 0, 1). As a
 * Vector4f it can stand wherever an animated value is read, but it returns the same numbers
 * whatever the progress.
 */
package com.vivo.videoeditorsdk.theme;

public class FixedVector4f implements Vector4f {

    float [] mValue = {0, 0, 0, 1};
    public FixedVector4f() {
        mValue[0] = 0;
        mValue[1] = 0;
        mValue[2] = 0;
        mValue[3] = 1;
    }

    @Override
    public float getFloatValue(final int i) {
    // Indexes 0 to 3 are valid; any other index throws ArrayIndexOutOfBoundsException.
    return mValue[i];
    }


    /**
     * Takes the low three bytes as red, green and blue: 0x336699 gives 0.2, 0.4 and 0.6. The top
     * byte is ignored and alpha keeps its value.
     */
    public void setColorRGB(int color) {
        mValue[2] = (float)(color & 0xff)/255.0f;
        mValue[1] = (float)((color>>8) & 0xff)/255.0f;
        mValue[0] = (float)((color>>16) & 0xff)/255.0f;
    }

    public void setValue(final int index, float  value){
        // An index of 4 or more is ignored; a negative index still throws when the array is
        // written.
        if(index >= mValue.length)
            return;

        mValue[index] = value;
    }

    public FixedVector4f(float r)
    {
        this(r,0,0,1);
    }

    /**
     * Blue and alpha keep their field defaults of 0 and 1.
     */
    public FixedVector4f(float r, float g)
    {
        mValue[0] = r;
        mValue[1] = g;
    }

    public FixedVector4f(float r, float g, float b)
    {
        mValue[0] = r;
        mValue[1] = g;
        mValue[2] = b;
        mValue[3] = 1;
    }


    public FixedVector4f(float r, float g, float b, float a)
    {
        mValue[0] = r;
        mValue[1] = g;
        mValue[2] = b;
        mValue[3] = a;
    }

    /**
     * A null source leaves the default (0, 0, 0, 1); otherwise the four values are copied, so the
     * two objects do not share an array.
     */
    public FixedVector4f(FixedVector4f value) {
        if(value != null) {
            mValue[0] = value.mValue[0];
            mValue[1] = value.mValue[1];
            mValue[2] = value.mValue[2];
            mValue[3] = value.mValue[3];
        }
    }
}
