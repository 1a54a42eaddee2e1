package eu.cyrerix.cyrerix;

/**
 * A node that is drawn as a mesh with a material.
 */
public class ARMeshNode extends ARNode
{
	private ARMesh mMesh;
	private ARMaterial mMaterial;

	public ARMesh getMesh()
	{
		return mMesh;
	}

	public void setMesh(ARMesh mesh)
	{
		mMesh = mesh;
	}

	public ARMaterial getMaterial()
	{
		return mMaterial;
	}

	public void setMaterial(ARMaterial material)
	{
		mMaterial = material;
	}

	/**
	 * Called by the renderer with the material bound; subclasses add their own draw calls.
	 */
	protected void glDraw()
	{
	}
}
