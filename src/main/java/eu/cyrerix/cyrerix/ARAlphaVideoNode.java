/*
 * Scene node that shows a video texture on a mesh sized from it, with a transparent material
 * wrapping the same texture.
 */
package eu.cyrerix.cyrerix;

public class ARAlphaVideoNode extends ARMeshNode
{

	private ARVideoTexture mVideoTexture;

	public ARVideoTexture getVideoTexture()
	{
		return mVideoTexture;
	}

	/**
	 * Replaces only the stored reference; the mesh and material made in the constructor are not
	 * rebuilt.
	 */
	public void setVideoTexture(ARVideoTexture videoTexture)
	{
		mVideoTexture = videoTexture;
	}
	
	public ARAlphaVideoNode(ARVideoTexture videoTexture)
	{
		mVideoTexture = videoTexture;

        ARMesh mesh = new ARMesh();
        // Passes half the texture width and the full height, with ranges 0 to 0.5 and 0 to 1; a
        // 1280 by 720 texture gives 640 by 720.
        mesh.createTestMeshWithUvs(videoTexture.getWidth()/2, videoTexture.getHeight(), 0.0f, 0.5f, 0.0f, 1.0f);
        this.setMesh(mesh);

        ARAlphaVideoTextureMaterial material = new ARAlphaVideoTextureMaterial(videoTexture);
		this.setMaterial(material);
        material.setTransparent(true);
	}

}
