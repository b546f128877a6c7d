package res;

import com.vivo.weldezo.R;

public abstract class ColorRes {
    public static final int black = R.color.black;
}
