package unnamed;

import android.view.ViewGroup;

/**
 * The search screen's panel above the results: reset clears what the previous search left in it.
 * Also holds the config screen's ads switch, on by default and kept for the process only.
 */
public class LoadingPanel {
    /**
     * Static, so it is on again in every new process.
     */
    private static boolean adsEnabled = true;
    private final ViewGroup layout;

    public LoadingPanel(ViewGroup layout) {
        this.layout = layout;
    }

    public void reset() {
        // Removes every child of the layout.
        layout.removeAllViews();
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }
}
