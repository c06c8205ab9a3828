// Stand-in for the second ad network's banner sizes: only the one the app asks for.
package unnamed;

public final class AdSizes {
    /** Full width, 50dp high. */
    public static final AdSizes BANNER = new AdSizes(50);

    private final int heightDp;

    private AdSizes(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightDp() {
        return heightDp;
    }
}
