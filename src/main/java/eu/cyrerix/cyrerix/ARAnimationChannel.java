/*
 * Binds a scene node to a native channel handle; updateTransform hands the node and a frame number
 * to native code and returns its result.
 */
package eu.cyrerix.cyrerix;

public class ARAnimationChannel
{

	private ARNode mNode;
	private int mNativeMem;
	

	// -----Public Methods-----

	public ARAnimationChannel( ARNode node, int nativeMem )
	{
		mNode = node;
		mNativeMem = nativeMem;
	}

	public boolean updateTransform( int frameNum )
	{
		return updateTransformN( this.mNode, frameNum );
	}

	
	// -----Private Methods-----
	
	private native boolean updateTransformN( ARNode node, int frameNum );

}
