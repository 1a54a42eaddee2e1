package eu.cyrerix.cyrerix;

/**
 * Base of the materials: how a mesh node's surface is drawn.
 */
public class ARMaterial
{
	private boolean mTransparent;

	public boolean isTransparent()
	{
		return mTransparent;
	}

	public void setTransparent(boolean transparent)
	{
		mTransparent = transparent;
	}
}
