package eu.cyrerix.cyrerix;

/**
 * Draws each vertex as a point of the given size, textured with the point texture.
 */
public class ARPointMaterial extends ARMaterial
{
	private ARTexture2D mTexture;
	private float mPointSize;

	public ARPointMaterial(ARTexture2D texture)
	{
		mTexture = texture;
	}

	public float getPointSize()
	{
		return mPointSize;
	}

	public void setPointSize(float pointSize)
	{
		mPointSize = pointSize;
	}
}
