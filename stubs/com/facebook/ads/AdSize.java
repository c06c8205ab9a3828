// Stand-in for the second ad network's banner sizes: only the one the app asks for.
package com.facebook.ads;

public final class AdSize {
    /** Full width, 50dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightDp() {
        return heightDp;
    }
}
