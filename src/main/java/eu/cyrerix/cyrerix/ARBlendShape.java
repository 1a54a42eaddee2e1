/*
 * Holds a native handle and a full weight fixed at construction; only the weight is exposed,
 * read-only.
 */
package eu.cyrerix.cyrerix;

public class ARBlendShape {

    private int mNativeMem;
    private float mFullWeight;

    // -----Public Methods-----

    public ARBlendShape(int nativeMem, float fullWeight) {
        mNativeMem = nativeMem;
        mFullWeight = fullWeight;
    }

    public float getFullWeight() {
        return mFullWeight;
    }

}
