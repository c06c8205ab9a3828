package unnamed;

import android.view.View;
import android.widget.TextView;

import tunix.mzk.R;

/**
 * The search screen's message panel: reset hides the icon and message of the previous search.
 * Also holds the config screen's ads switch, on by default and kept for the process only.
 */
public class LoadingPanel {
    private static boolean adsEnabled = true;
    private final View layout;

    public LoadingPanel(View layout) {
        this.layout = layout;
    }

    public void reset() {
        layout.findViewById(R.id.innerIcon).setVisibility(View.GONE);
        TextView text = (TextView) layout.findViewById(R.id.innerText);
        text.setText("");
        text.setVisibility(View.GONE);
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }
}
