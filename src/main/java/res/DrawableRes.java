package res;

import com.vivo.weldezo.R;

public abstract class DrawableRes {
    public static final int minelin_btn_normal_background = R.drawable.minelin_btn_normal_background;
}
