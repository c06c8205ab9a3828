// Stand-in for Google Play services' AdSize: only the size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full screen width, height chosen by the view (here: wrap content). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "AdSize(" + width + "x" + height + ")";
    }
}
