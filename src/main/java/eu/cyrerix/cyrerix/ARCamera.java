/*
 * Scene node carrying a settable projection matrix reference, null until setProjectionMatrix is
 * called.
 */
package eu.cyrerix.cyrerix;

import com.jme3.math.Matrix4f;

public class ARCamera extends ARNode
{

	private Matrix4f mProjectionMatrix;
	
	// -----Public Methods----
	
	public void setProjectionMatrix(Matrix4f mat)
	{
		mProjectionMatrix = mat;
	}
	
	public Matrix4f getProjectionMatrix()
	{
		return mProjectionMatrix;
	}
	
}
