package eu.cyrerix.cyrerix;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex data and the GL buffer it is uploaded to. Each vertex is its position, followed by a
 * normal, texture coordinates and a colour where the constructor says so.
 */
public class ARVertexBuffer
{
	private boolean mHasNormals;
	private boolean mHasUvs;
	private boolean mHasColors;
	private float[] mVertexData;
	private int mBufferId;

	public ARVertexBuffer(boolean hasNormals, boolean hasUvs, boolean hasColors, int dataSize)
	{
		mHasNormals = hasNormals;
		mHasUvs = hasUvs;
		mHasColors = hasColors;
		mVertexData = new float[dataSize];
	}

	public float[] getVertexData()
	{
		return mVertexData;
	}

	public void setVertexData(float[] vertexData)
	{
		mVertexData = vertexData;
	}

	/**
	 * Uploads the vertex data to the GL buffer, creating the buffer on the first call.
	 */
	public void updateData()
	{
		if (mBufferId == 0)
		{
			int[] ids = new int[1];
			GLES20.glGenBuffers(1, ids, 0);
			mBufferId = ids[0];
		}
		FloatBuffer data = ByteBuffer.allocateDirect(mVertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		data.put(mVertexData).position(0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBufferId);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertexData.length * 4, data, GLES20.GL_DYNAMIC_DRAW);
	}
}
