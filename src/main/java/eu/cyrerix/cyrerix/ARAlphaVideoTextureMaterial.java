package eu.cyrerix.cyrerix;

/**
 * Draws a video texture whose frames carry their alpha beside the colour.
 */
public class ARAlphaVideoTextureMaterial extends ARMaterial
{
	private ARVideoTexture mVideoTexture;

	public ARAlphaVideoTextureMaterial(ARVideoTexture videoTexture)
	{
		mVideoTexture = videoTexture;
	}
}
