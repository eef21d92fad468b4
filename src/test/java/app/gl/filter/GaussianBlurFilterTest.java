/*
 * Each test builds a GlRenderer with the default processor creator, registers a handler that
 * collects RendererExceptions, and loads GaussianBlurFilter. The program appears only after
 * onSurfaceCreated and onDrawFrame are called with a GL10 proxy that answers equals by identity,
 * hashCode with 0, and everything else with null. GLES20 calls go through RecordingGles20, whose
 * maps show which shader sources were linked into which program. One test compares those sources
 * with the raw resources and the names the filter binds. The other makes every compile fail and
 * follows the error path.
 */
package app.gl.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLES20;

import com.landaren.desktopportal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

import app.gl.GlRenderer;
import app.gl.RecordingGles20;
import app.gl.RendererException;
import app.gl.base.DefaultProcessorCreator;
import kotlin.Unit;

/**
 * A filter loaded into the renderer builds its GLES program on the GL thread's next frame, from its
 * GLSL sources in res/raw; the filter binds its data by the names those sources declare.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGles20.class)
public class GaussianBlurFilterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** The GL10 a render thread hands over; GLES20 calls go to the recording stand-in. */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("hashCode") ? 0 : null);
    private final List<RendererException> errors = new ArrayList<>();
    private GlRenderer renderer;

    @Before
    public void setUp() {
        RecordingGles20.reset();
        renderer = new GlRenderer(new DefaultProcessorCreator(context));
        renderer.registerErrorHandler(e -> {
            errors.add(e);
            return Unit.INSTANCE;
        });
        renderer.factory().addFilters(GaussianBlurFilter.class).load();
    }

    @Test
    public void buildsItsProgramFromTheRawShadersItBindsTo() throws IOException {
        renderer.onSurfaceCreated(gl, null);
        renderer.onDrawFrame(gl);

        assertEquals(List.of(), errors);
        // Exactly one link means the filter produced a single program and nothing else was linked
        // in this renderer.
        assertEquals(1, RecordingGles20.linked.size());
        int program = RecordingGles20.linked.get(0);
        String vertex = RecordingGles20.linkedSource(program, GLES20.GL_VERTEX_SHADER);
        String fragment = RecordingGles20.linkedSource(program, GLES20.GL_FRAGMENT_SHADER);
        // Both sides are trimmed, so leading or trailing whitespace in the raw files does not
        // matter.
        assertEquals(raw(R.raw.or_gaussianblur_vertex).trim(), vertex.trim());
        assertEquals(raw(R.raw.or_gaussianblur_frag).trim(), fragment.trim());
        // The names the filter sets its quad, texture, radius and tap offset through.
        for (String name : new String[]{"a_Position", "a_TexCoord"}) {
            // The pattern needs the keyword, one type word, the exact name and a semicolon.
            // "attribute vec4 a_Position;" matches, but an array declaration or a renamed variable
            // does not.
            assertTrue(name, Pattern.compile("attribute\\s+\\w+\\s+" + name + ";").matcher(vertex).find());
        }
        for (String name : new String[]{"u_Texture", "radius", "offset"}) {
            assertTrue(name, Pattern.compile("uniform\\s+\\w+\\s+" + name + ";").matcher(fragment).find());
        }
        // It uploads the centre and right half of its kernel: radius + 1 weights, radius at most 25.
        Matcher weights = Pattern.compile("uniform\\s+float\\s+weights\\[(\\d+)\\];").matcher(fragment);
        assertTrue(weights.find());
        // A radius of 25 needs weights[0] through weights[25], so a declared size of 26 or more
        // passes.
        assertTrue(Integer.parseInt(weights.group(1)) >= 26);
    }

    @Test
    public void rejectedShaderReachesTheRenderersErrorHandler() {
        RecordingGles20.compileStatus = 0;

        renderer.onSurfaceCreated(gl, null);
        renderer.onDrawFrame(gl);

        assertEquals(1, errors.size());
        // The handler receives a RendererException wrapping the compile failure. The cause's
        // message is checked, and the cause's text becomes the assertion message if the check
        // fails.
        assertTrue(String.valueOf(errors.get(0).getCause()), errors.get(0).getCause().getMessage().contains("Error creating shader"));
        // After a rejected compile, no program is linked.
        assertEquals(List.of(), RecordingGles20.linked);
        // As many deletions were recorded as shader names were created, so the failure path
        // deletes each shader it made.
        assertEquals(RecordingGles20.shaderTypes.keySet().size(), RecordingGles20.deletedShaders.size());
    }

    private String raw(int id) throws IOException {
        // try-with-resources closes the raw stream, and the bytes are decoded as UTF-8.
        try (InputStream in = context.getResources().openRawResource(id)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
