/*
 * Tests ARPointNode and ARAlphaVideoNode with GLES20 replaced by RecordingGLES20, which records
 * each draw and buffer upload as a string in a static list that setUp clears. The point test
 * checks the point-size setting and then expects exactly one upload for one setPoints call,
 * followed by one draw per glDraw. The video test checks the quad built for a 1280 by 720 frame
 * and the transparent material attached to the node.
 */
package eu.cyrerix.cyrerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ARNodeTest.RecordingGLES20.class)
public class ARNodeTest {

    /** Stands in for the GPU: records the draw and upload calls it is given. */
    @Implements(GLES20.class)
    public static class RecordingGLES20 {
        /**
         * The list is static and shared by all tests, so setUp must clear it, or calls from an
         * earlier test would leak into later assertions.
         */
        static List<String> calls = new ArrayList<String>();

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            // Only the mode and count are recorded; first is ignored.
            calls.add("draw " + mode + " " + count);
        }

        @Implementation
        protected static void glBufferData(int target, int size, Buffer data, int usage) {
            // The size is recorded in bytes.
            calls.add("upload " + size);
        }
    }

    @Before
    public void setUp() {
        RecordingGLES20.calls.clear();
    }

    @Test
    public void pointNodeDrawsItsPointsAndUploadsThemOncePerChange() {
        ARPointNode node = new ARPointNode(new ARTexture2D(16, 16));
        assertEquals(16f, node.getPointSize(), 0f);
        node.setPointSize(4f);
        assertEquals(4f, ((ARPointMaterial) node.getMaterial()).getPointSize(), 0f);

        // Nine floats make three x, y, z points. The upload is therefore 9 times 4 bytes, or 36,
        // and each draw has a count of 3.
        node.setPoints(new float[] { 0, 0, 0, 1, 1, 1, 2, 2, 2 });
        node.glDraw();
        // The second draw follows no change to the points, so it must not upload them again.
        node.glDraw();

        List<String> expected = new ArrayList<String>();
        expected.add("upload 36");
        expected.add("draw " + GLES20.GL_POINTS + " 3");
        expected.add("draw " + GLES20.GL_POINTS + " 3");
        assertEquals(expected, RecordingGLES20.calls);
    }

    @Test
    public void alphaVideoNodeShowsTheLeftHalfOfEachFrame() {
        ARAlphaVideoNode node = new ARAlphaVideoNode(new ARVideoTexture(1280, 720));

        float[] quad = node.getMesh().getVertexBuffer().getVertexData();
        // Each vertex is x, y, z, u, v. The quad is 640 wide, half the 1280 frame, and 720 high,
        // centred on the origin. Its u runs from 0 to 0.5, so only the left half of each frame is
        // sampled.
        assertArrayEquals(new float[] {
                -320, -360, 0, 0f, 0,
                 320, -360, 0, 0.5f, 0,
                -320,  360, 0, 0f, 1,
                 320,  360, 0, 0.5f, 1 }, quad, 0f);
        assertTrue(node.getMaterial() instanceof ARAlphaVideoTextureMaterial);
        assertTrue(node.getMaterial().isTransparent());
    }
}
