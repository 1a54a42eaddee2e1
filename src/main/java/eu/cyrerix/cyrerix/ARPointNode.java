package eu.cyrerix.cyrerix;

import android.opengl.GLES20;

/**
 * A mesh node that renders a set of textured points.
 */
public class ARPointNode extends ARMeshNode
{
    private int mNumberOfPoints;
    private boolean mShouldUpdate;

    /**
     * The constructor.
     * @param pointTexture Custom texture for point.
     */
    public ARPointNode(ARTexture2D pointTexture)
    {
        ARMesh mesh = new ARMesh();
        ARVertexBuffer vertBuffer = new ARVertexBuffer(false, false, false, 0);
        mesh.createMeshWithBuffers(vertBuffer, null);
        // Starts with no vertices; mNumberOfPoints is 0, so nothing draws until setPoints.
        vertBuffer.setVertexData(new float[0]);
        setMesh(mesh);

        ARPointMaterial material = new ARPointMaterial(pointTexture);
        material.setPointSize(pointTexture.getWidth());
        setMaterial(material);
    }

    /**
     * Set the position of all the points. Format is three values per point (x,y,z).
     * @param vertices The vertex coordinates.
     */
    public void setPoints(float[] vertices)
    {
        getMesh().getVertexBuffer().setVertexData(vertices);
        // Integer division drops leftover values, so 10 floats give 3 points and the tenth value
        // is never drawn.
        mNumberOfPoints = vertices.length/3;
        mShouldUpdate = true;
    }

    public float getPointSize()
    {
        // Throws ClassCastException if the material was replaced by a non-ARPointMaterial.
        ARPointMaterial material = (ARPointMaterial)getMaterial();
        return material.getPointSize();
    }

    public void setPointSize(float pointSize)
    {
        ARPointMaterial material = (ARPointMaterial)getMaterial();
        material.setPointSize(pointSize);
    }

    @Override
    protected void glDraw()
    {
        // The new vertex data is uploaded here, once per setPoints call, instead of inside
        // setPoints.
        if (mShouldUpdate)
        {
            getMesh().getVertexBuffer().updateData();
            mShouldUpdate = false;
        }

        // Enable alpha transparency
        GLES20.glEnable(GLES20.GL_BLEND);

        // Disable depthtesting
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mNumberOfPoints);
    }
}
