package eu.cyrerix.cyrerix;

/**
 * A texture that the native engine fills with the frames of a video.
 */
public class ARVideoTexture extends ARTexture2D
{
	public ARVideoTexture(int width, int height)
	{
		super(width, height);
	}
}
