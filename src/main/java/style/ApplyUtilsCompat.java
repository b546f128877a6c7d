package style;

/**
 * Tells the widgets whether the androidx style applies: true when the androidx appcompat
 * library is present. The answer is looked up once and kept.
 */
public final class ApplyUtilsCompat {
    private static Boolean androidxStyleApply;

    private ApplyUtilsCompat() {
    }

    public static boolean androidxStyleApplyEn() {
        if (androidxStyleApply == null) {
            boolean present;
            try {
                Class.forName("androidx.appcompat.app.AppCompatActivity");
                present = true;
            } catch (ClassNotFoundException e) {
                present = false;
            }
            androidxStyleApply = present;
        }
        return androidxStyleApply;
    }
}
