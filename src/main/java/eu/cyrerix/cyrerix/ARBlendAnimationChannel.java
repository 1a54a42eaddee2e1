/*
 * Links a native animation channel to a blend shape channel that receives its per-frame influence.
 */
package eu.cyrerix.cyrerix;

public class ARBlendAnimationChannel {

    private int mNativeMem;
    private ARBlendShapeChannel mShapeChannel;

    // -----Public Methods-----

    public ARBlendAnimationChannel(ARBlendShapeChannel shapeChannel, int nativeMem) {
        mNativeMem = nativeMem;
        mShapeChannel = shapeChannel;
    }

    /**
     * Each call asks native code for the influence at frameNum and writes it straight to the shape
     * channel.
     */
    public void update(int frameNum) {
        float influence = getInfluenceN(frameNum);
        mShapeChannel.setInfluence(influence);
    }

    private native float getInfluenceN(int frameNum);

}
