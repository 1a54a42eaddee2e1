package eu.cyrerix.cyrerix;

import java.nio.ShortBuffer;

public class ARMesh
{
	private ARVertexBuffer mVertexBuffer;
	private ShortBuffer mIndexBuffer;

	public ARVertexBuffer getVertexBuffer()
	{
		return mVertexBuffer;
	}

	public void createMeshWithBuffers(ARVertexBuffer vertexBuffer, ShortBuffer indexBuffer)
	{
		mVertexBuffer = vertexBuffer;
		mIndexBuffer = indexBuffer;
	}

	/**
	 * A width x height quad centred on the origin, drawn as a triangle strip. Each vertex is
	 * x, y, z, u, v; u runs from u0 (left) to u1 (right) and v from v0 (bottom) to v1 (top).
	 */
	public void createTestMeshWithUvs(float width, float height, float u0, float u1, float v0, float v1)
	{
		float x = width / 2;
		float y = height / 2;
		ARVertexBuffer vertexBuffer = new ARVertexBuffer(false, true, false, 0);
		vertexBuffer.setVertexData(new float[] {
				-x, -y, 0, u0, v0,
				 x, -y, 0, u1, v0,
				-x,  y, 0, u0, v1,
				 x,  y, 0, u1, v1 });
		createMeshWithBuffers(vertexBuffer, null);
	}
}
