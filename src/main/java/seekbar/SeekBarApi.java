/*
 * Seek bar contract: a change listener setter and a toast listener setter, plus toast shown and
 * hidden callbacks that do nothing by default.
 */
package seekbar;

public interface SeekBarApi {
    void setOnSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener);
    
    void setToastListener(ToastAction toastListener);
    
    default void onToastShown(int number) {}
    
    default void onToastHidden() {}
    
}
