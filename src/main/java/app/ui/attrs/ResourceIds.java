/*
 * Holds two fixed int arrays of raw attribute resource ids, kept in a set order.
 */
package app.ui.attrs;

// Raw attribute resource ids.
public abstract class ResourceIds {

    /**
     * Two theme ids.
     */
    public static final int[] themeIds = new int[]{
            2130969077,
            2130969422
    };

    /**
     * Seven styleable ids.
     */
    public static final int[] styleableIds = new int[]{
            16842931,
            2130969086,
            2130969087,
            2130969088,
            2130969133,
            2130969142,
            2130969143
    };
}
