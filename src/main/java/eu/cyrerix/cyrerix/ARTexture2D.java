/*
 * Holds a texture's width and height, fixed at construction; ARVideoTexture passes its own size
 * through.
 */
package eu.cyrerix.cyrerix;

public class ARTexture2D
{
	private int mWidth;
	private int mHeight;

	public ARTexture2D(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	public int getWidth()
	{
		return mWidth;
	}

	public int getHeight()
	{
		return mHeight;
	}
}
