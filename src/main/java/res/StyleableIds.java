/*
 * Lists the attribute ids a DownloadProgressButton reads, plus the index of each in that array,
 * for use with obtainStyledAttributes and the TypedArray getters.
 */
package res;

import com.vivo.weldezo.R;

public abstract class StyleableIds {
    /**
     * Attributes of DownloadProgressButton; the constants below are their indices.
     */
    public static final int[] DownloadProgressButton = {
            R.attr.progress_btn_background_color, R.attr.progress_btn_background_second_color,
            R.attr.progress_btn_background_first_end_color, R.attr.progress_btn_text_color,
            R.attr.progress_btn_text_size, R.attr.progress_btn_stroke_enable,
            R.attr.progress_btn_stoke_width, R.attr.progress_btn_stoke_color
    };
    /**
     * Each index equals the attribute's position in the array above; for example, the text color
     * is index 3, the fourth entry. Reordering the array without updating these constants would
     * read the wrong attribute.
     */
    public static final int DownloadProgressButton_progress_btn_background_color = 0;
    public static final int DownloadProgressButton_progress_btn_background_second_color = 1;
    public static final int DownloadProgressButton_progress_btn_background_first_end_color = 2;
    public static final int DownloadProgressButton_progress_btn_text_color = 3;
    public static final int DownloadProgressButton_progress_btn_text_size = 4;
    public static final int DownloadProgressButton_progress_btn_stroke_enable = 5;
    public static final int DownloadProgressButton_progress_btn_stoke_width = 6;
    public static final int DownloadProgressButton_progress_btn_stoke_color = 7;
}
