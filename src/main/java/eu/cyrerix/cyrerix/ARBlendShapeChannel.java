package eu.cyrerix.cyrerix;

/**
 * How strongly a blend shape acts on its mesh, set by ARBlendAnimationChannel each frame.
 */
public class ARBlendShapeChannel
{
	private float mInfluence;

	public void setInfluence(float influence)
	{
		mInfluence = influence;
	}
}
