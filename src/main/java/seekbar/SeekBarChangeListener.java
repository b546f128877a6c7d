package seekbar;

// Interface to listen for changes in SeekBar progress

public interface SeekBarChangeListener {
    
    // Called when progress changes
    void onProgressChanged(final int progress, final boolean b);
    
    // Called when user starts touching SeekBar
    void onStartTrackingTouch();
    
    // Called when user stops touching SeekBar
    void onStopTrackingTouch();
    
}
