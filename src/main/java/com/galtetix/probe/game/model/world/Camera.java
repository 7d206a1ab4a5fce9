/*
 * Keeps the matrices a shader needs to draw from this viewpoint: a perspective projection built
 * from field of view, aspect and clip planes; a look-at view built from the view vectors inherited
 * from ViewingPoint; and a model matrix with a save-and-restore stack. Every setter stores its
 * input, rebuilds only the matrices that depend on it, then calls recomputeHelperMatrices last so
 * the combined matrix and the optional inverse 3x3 matrices stay in step. uploadMatrixUniforms
 * copies whichever of these a MaterialStyle declares into uniforms of the bound GL program, using
 * two reusable native buffers.
 */
package com.galtetix.probe.game.model.world;

import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.view.ViewingPoint;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.GeomUtil;
import com.galtetix.probe.util.MiscUtil;
import com.galtetix.util.IDString;

import java.nio.FloatBuffer;
import java.util.Stack;

import javax.vecmath.Matrix3f;
import javax.vecmath.Matrix4f;
import javax.vecmath.SingularMatrixException;
import javax.vecmath.Tuple4f;
import javax.vecmath.Vector3f;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL20;

public class Camera extends ViewingPoint {

    // ******************************************************* Statics Members *
    private static final String WARNING_SINGULAR_MV = "Couldn't invert MV matrices:\n %s\n%s";

    /**
     * Uniform names looked up in a MaterialStyle; a style that lacks one gets no upload for it.
     */
    public static final IDString UNIFORM_NAME_MATRIX_PROJECTION = new IDString("matrix_projection");
    public static final IDString UNIFORM_NAME_MATRIX_VIEW = new IDString("matrix_view");
    public static final IDString UNIFORM_NAME_MATRIX_MODEL = new IDString("matrix_model");
    public static final IDString UNIFORM_NAME_MATRIX_MVP = new IDString("matrix_mvp");

    /**
     * These two names receive the inverse 3x3 matrices, uploaded with the transpose flag set.
     */
    public static final IDString UNIFORM_NAME_MATRIX_IT_M = new IDString("matrix_it_m");
    public static final IDString UNIFORM_NAME_MATRIX_IT_MV = new IDString("matrix_it_mv");

    /**
     * Defaults used by the constructor: square aspect, 90 degree vertical view, and clip planes at
     * 1 and 10000.
     */
    public static final float DEFAULT_CAMERA_ASPECT = 1.0f;
    public static final float DEFAULT_CAMERA_FOV = 90.0f;
    public static final float DEFAULT_CAMERA_NEAR_CLIP_PLANE = 1.0f;
    public static final float DEFAULT_CAMERA_FAR_CLIP_PLANE = 10000.0f;

    // ***************************************************** Instances Members *
    private boolean computeMVInverses;

    /** Vertical field of view, in degrees. */
    private float fovYDegrees;
    private float aspectRatio;
    /**
     * Near and far distances are passed unchanged to the projection builder; only the field of
     * view is clamped.
     */
    private float nearClip;
    private float farClip;

    /** Transforms camera space to clip space. */
    private final Matrix4f projectionMatrix = new Matrix4f();

    /** Transforms world space to camera space. */
    private final Matrix4f viewMatrix = new Matrix4f();

    /**
     * Saved copies of the model matrix. Each push stores a new copy, so later edits to modelMatrix
     * do not alter it. Pops must match pushes, because popping an empty Stack throws
     * EmptyStackException.
     */
    private final Stack<Matrix4f> modelMatrixStack = new Stack<>();

    /** Transforms object space to world space. */
    private final Matrix4f modelMatrix = GeomUtil.newIdentityMatrix4f();

    /** Transform taking object space directly to clip space. */
    private final Matrix4f mvpMatrix = new Matrix4f();

    /** Inverse of the upper 3x3 of the model matrix; uploaded transposed as the normal matrix. */
    private final Matrix3f inverseModelMatrix = new Matrix3f();

    /** Model-view inverse of above, used for view dependant calculations. */
    private final Matrix3f inverseModelViewMatrix = new Matrix3f();

    // buffer for uploading matrix data
    private final FloatBuffer upload16Buffer = BufferUtils.createFloatBuffer(16);
    /**
     * Both direct buffers are shared by every upload: each matrix is written and sent before the
     * next one overwrites the contents.
     */
    private final FloatBuffer upload9Buffer = BufferUtils.createFloatBuffer(9);

    // ***************************************************** Constructors *

    /**
     * Constructs a default camera.
     */
    public Camera() {
        // Defaults are stored before the recompute calls because the projection builder reads
        // these fields. computeMVInverses starts false, so the inverse matrices begin as identity.
        this.fovYDegrees = DEFAULT_CAMERA_FOV;
        this.aspectRatio = DEFAULT_CAMERA_ASPECT;
        this.nearClip = DEFAULT_CAMERA_NEAR_CLIP_PLANE;
        this.farClip = DEFAULT_CAMERA_FAR_CLIP_PLANE;

        // Projection and view are rebuilt just below; the model matrix stays identity until a
        // setter changes it.
        projectionMatrix.setIdentity();
        viewMatrix.setIdentity();
        modelMatrix.setIdentity();

        recomputeProjectionMatrix();
        recomputeViewMatrix();
        recomputeHelperMatrices();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public float getFarClip() {
        return farClip;
    }

    /**
     * @return the vertical field of view in degrees
     */
    public float getFovYDegrees() {
        return fovYDegrees;
    }

    public void getModelMatrix(Matrix4f dest) {
        dest.set(modelMatrix);
    }

    /**
     * @param dest
     *            receives the mvpMatrix
     */
    public void getMvpMatrix(Matrix4f dest) {
        dest.set(mvpMatrix);
    }

    public float getNearClip() {
        return nearClip;
    }

    /**
     * @param dest
     *            receives the projectionMatrix
     */
    public void getProjectionMatrix(Matrix4f dest) {
        dest.set(projectionMatrix);
    }

    /**
     * @param dest
     *            receives the viewMatrix
     */
    public void getViewMatrix(Matrix4f dest) {
        dest.set(viewMatrix);
    }

    /**
     * The target is never read, and a zero radius still counts as visible.
     */
    public boolean isVisible(Vector3f target, float radius) {
        // no frustum test; only negative radii are rejected
        if (radius < 0) {
            return false;
        }

        return true;
    }

    public void popModelMatrix() {
        // Restores the last pushed matrix and rebuilds the combined matrices from it.
        setModelMatrix(modelMatrixStack.pop());
    }

    public void pushModelMatrix() {
        modelMatrixStack.push(new Matrix4f(modelMatrix));
    }

    protected void recomputeHelperMatrices() {
        // Multiplied in the order projection, view, model, so a vertex goes through the model
        // matrix first, then view, then projection.
        mvpMatrix.setIdentity();
        mvpMatrix.mul(projectionMatrix);
        mvpMatrix.mul(viewMatrix);
        mvpMatrix.mul(modelMatrix);

        if (computeMVInverses) {
            // The model 3x3 is multiplied into the model-view product before either matrix is
            // inverted. That product is therefore view 3x3 times model 3x3 until it is inverted
            // itself.
            GeomUtil.subMatrix(modelMatrix, inverseModelMatrix);

            // modelview
            GeomUtil.subMatrix(viewMatrix, inverseModelViewMatrix);
            inverseModelViewMatrix.mul(inverseModelMatrix);

            // these can go singular, so try to invert

            try {
                // A model matrix with a zero scale axis, for example scale (1, 0, 1), makes
                // inversion fail; both matrices then fall back to identity after a warning.
                inverseModelMatrix.invert();
                inverseModelViewMatrix.invert();
            } catch (SingularMatrixException e) {
                Game.messageWarning(WARNING_SINGULAR_MV, this.inverseModelMatrix, inverseModelViewMatrix);
                inverseModelMatrix.setIdentity();
                inverseModelViewMatrix.setIdentity();
            }
        } else {
            // With the inverses turned off they are held at identity, and that is what
            // uploadMatrixUniforms sends.
            inverseModelMatrix.setIdentity();
            inverseModelViewMatrix.setIdentity();
        }
    }

    protected void recomputeProjectionMatrix() {
        // Uses the stored field of view, aspect and clip values. Callers must follow with
        // recomputeHelperMatrices for the combined matrix to change.
        GeomUtil.glhPerspective(projectionMatrix, fovYDegrees, aspectRatio, nearClip, farClip);
    }

    protected void recomputeViewMatrix() {
        // Reads the view vectors held by ViewingPoint, so it must run after any superclass setter
        // has stored them.
        GeomUtil.glhLookAt(viewMatrix, viewFrom, viewTo, viewUp);
    }

    public void resetModelMatrix() {
        modelMatrix.setIdentity();
        recomputeHelperMatrices();
    }

    public void set(Vector3f viewFrom, Vector3f viewTo, Vector3f viewUp, float fovYDegrees) {
        super.setView(viewFrom, viewTo, viewUp);
        // Clamped to [0, 180], so 200 becomes 180 and -10 becomes 0; this overload leaves the clip
        // planes unchanged.
        this.fovYDegrees = MiscUtil.clamp(fovYDegrees, 0, 180);
        // Projection and view are rebuilt before the helper matrices because the combined matrix
        // reads both.
        recomputeProjectionMatrix();
        recomputeViewMatrix();
        recomputeHelperMatrices();
    }

    public void set(Vector3f viewFrom, Vector3f viewTo, Vector3f viewUp, float fovYDegrees, float nearClip, float farClip) {
        super.setView(viewFrom, viewTo, viewUp);

        this.fovYDegrees = MiscUtil.clamp(fovYDegrees, 0, 180);
        this.nearClip = nearClip;
        this.farClip = farClip;

        recomputeProjectionMatrix();
        recomputeViewMatrix();
        recomputeHelperMatrices();
    }

    /**
     * Changing the aspect touches only the projection; the view stays as it is.
     */
    public void setAspectRatio(float aspect) {
        aspectRatio = aspect;
        recomputeProjectionMatrix();
        recomputeHelperMatrices();
    }

    public void setClip(float nearClip, float farClip) {
        // Stores both planes before a single projection rebuild, where setNearClip followed by
        // setFarClip would rebuild twice.
        this.nearClip = nearClip;
        this.farClip = farClip;
        recomputeProjectionMatrix();
        recomputeHelperMatrices();
    }

    public void setFarClip(float farClip) {
        this.farClip = farClip;
        recomputeProjectionMatrix();
        recomputeHelperMatrices();
    }

    /**
     * @param fovYDegrees
     *            the vertical field of view in degrees, clamped to [0, 180]
     */
    public void setFovYDegrees(float fovYDegrees) {
        this.fovYDegrees = MiscUtil.clamp(fovYDegrees, 0f, 180f);
        recomputeProjectionMatrix();
        recomputeHelperMatrices();
    }

    public void setModelMatrix(ExTransform matrix) {
        // ExTransform writes its matrix straight into modelMatrix, replacing it rather than
        // combining with it.
        matrix.getMatrix(modelMatrix);
        recomputeHelperMatrices();
    }

    public void setModelMatrix(Matrix4f matrix) {
        // Copies the values in, so the caller's matrix can be reused afterwards; popModelMatrix
        // also goes through here.
        modelMatrix.set(matrix);
        recomputeHelperMatrices();
    }

    public void setNearClip(float nearClip) {
        this.nearClip = nearClip;
        recomputeProjectionMatrix();
        recomputeHelperMatrices();
    }

    @Override
    public void setView(Vector3f viewFrom, Vector3f viewTo, Vector3f viewUp) {
        // Each view setter override follows this pattern: store through ViewingPoint, rebuild the
        // view matrix, then the combined matrices. The projection is left alone.
        super.setView(viewFrom, viewTo, viewUp);
        recomputeViewMatrix();
        recomputeHelperMatrices();
    }

    @Override
    public void setViewAtNormalized(Vector3f viewAtNormalized) {
        super.setViewAtNormalized(viewAtNormalized);
        recomputeViewMatrix();
        recomputeHelperMatrices();
    }

    @Override
    public void setViewFrom(Vector3f viewFrom) {
        super.setViewFrom(viewFrom);
        recomputeViewMatrix();
        recomputeHelperMatrices();
    }

    @Override
    public void setViewTo(Vector3f viewTo) {
        super.setViewTo(viewTo);
        recomputeViewMatrix();
        recomputeHelperMatrices();
    }

    @Override
    public void setViewUp(Vector3f viewUp) {
        super.setViewUp(viewUp);
        recomputeViewMatrix();
        recomputeHelperMatrices();
    }

    public void uploadMatrixUniforms(MaterialStyle style) {

        // matrix uniforms
        int uniformIndexModel = style.getUniformIndex(UNIFORM_NAME_MATRIX_MODEL);
        int uniformIndexView = style.getUniformIndex(UNIFORM_NAME_MATRIX_VIEW);
        int uniformIndexProjection = style.getUniformIndex(UNIFORM_NAME_MATRIX_PROJECTION);
        int uniformIndexMvp = style.getUniformIndex(UNIFORM_NAME_MATRIX_MVP);

        // A negative index means the style has no such uniform, and that matrix is skipped.
        if (uniformIndexModel >= 0) {
            GeomUtil.matrix4fToFloatBuffer(this.modelMatrix, this.upload16Buffer);
            // 4x4 matrices are sent with transpose false, so the buffer layout from
            // matrix4fToFloatBuffer is used as is.
            GL20.glUniformMatrix4(uniformIndexModel, false, this.upload16Buffer);
        }
        if (uniformIndexView >= 0) {
            GeomUtil.matrix4fToFloatBuffer(this.viewMatrix, this.upload16Buffer);
            GL20.glUniformMatrix4(uniformIndexView, false, this.upload16Buffer);
        }
        if (uniformIndexProjection >= 0) {
            GeomUtil.matrix4fToFloatBuffer(this.projectionMatrix, this.upload16Buffer);
            GL20.glUniformMatrix4(uniformIndexProjection, false, this.upload16Buffer);
        }
        if (uniformIndexMvp >= 0) {
            GeomUtil.matrix4fToFloatBuffer(this.mvpMatrix, this.upload16Buffer);
            GL20.glUniformMatrix4(uniformIndexMvp, false, this.upload16Buffer);
        }

        int uniformIndexItM = style.getUniformIndex(UNIFORM_NAME_MATRIX_IT_M);
        int uniformIndexItMv = style.getUniformIndex(UNIFORM_NAME_MATRIX_IT_MV);

        if (uniformIndexItM >= 0) {
            GeomUtil.matrix3fToFloatBuffer(this.inverseModelMatrix, this.upload9Buffer);
            // The 3x3 inverses are sent with transpose true, so the shader receives the transpose
            // of each inverse, the usual form for transforming normals.
            GL20.glUniformMatrix3(uniformIndexItM, true, this.upload9Buffer);
        }
        if (uniformIndexItMv >= 0) {
            GeomUtil.matrix3fToFloatBuffer(this.inverseModelViewMatrix, this.upload9Buffer);
            GL20.glUniformMatrix3(uniformIndexItMv, true, this.upload9Buffer);
        }
    }

    // ********************************************************** Properties *

    /**
     * @return the computeMVInverses
     */
    public boolean isComputeMVInverses() {
        return computeMVInverses;
    }

    /**
     * @param computeMVInverses
     *            the computeMVInverses to set
     */
    public void setComputeMVInverses(boolean computeMVInverses) {
        // Turning the flag on recomputes at once so the inverses are current. Turning it off keeps
        // the old inverse values until the next recompute resets them to identity.
        this.computeMVInverses = computeMVInverses;
        if (this.computeMVInverses) {
            recomputeHelperMatrices();
        }
    }

    public void viewTransform(Tuple4f v) {

        // Transforms in place, from world space to camera space.
        viewMatrix.transform(v);
    }

    public void modelViewTransform(Tuple4f v) {
        // The model matrix is applied before the view matrix, matching the order inside mvpMatrix.
        modelMatrix.transform(v);
        viewMatrix.transform(v);
    }

    public void mvpTransform(Tuple4f v) {
        // The result is in clip space with w not divided, so callers that need normalized
        // coordinates divide by w themselves.
        mvpMatrix.transform(v);
    }

    // *************************************************************** Methods *

    public void applyToAl() {
        // the camera does not position the audio listener
    }

}
