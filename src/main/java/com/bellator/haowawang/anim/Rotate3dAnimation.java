/*
 * Builds each frame's matrix by interpolating the angle linearly and turning an
 * android.graphics.Camera around the chosen axis while moving it along Z. It then shifts the
 * result so that the given center is the pivot. The Camera is created in initialize, which the
 * framework calls before applyTransformation.
 */
package com.bellator.haowawang.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 X/Y/Z 轴的3D旋转动画：从 fromDegrees 转到 toDegrees，围绕 (centerX, centerY)，
 * 同时沿Z轴移动 depthZ（reverse 为 true 时由近及远，否则由远及近）
 */
public class Rotate3dAnimation extends Animation {

    public static final int ROTATE_X_AXIS = 0;
    public static final int ROTATE_Y_AXIS = 1;
    public static final int ROTATE_Z_AXIS = 2;

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final int mRotateAxis;
    private final boolean mReverse;
    /**
     * Created in initialize rather than in the constructor; applyTransformation reads it without a
     * null check.
     */
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, int rotateAxis, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mRotateAxis = rotateAxis;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear between the two angles: from 0 to 90 at interpolatedTime 0.25 gives 22.5 degrees.
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        Camera camera = mCamera;
        Matrix matrix = t.getMatrix();

        // save and restore bracket the translate and rotate, so each frame starts from an
        // untransformed camera instead of adding to the previous frame.
        camera.save();
        // With depthZ 300 at interpolatedTime 0.25, reverse moves to Z 75, rising to 300 at the
        // end. Otherwise it moves to 225, falling to 0 at the end.
        if (mReverse) {
            camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        // Any axis value other than ROTATE_X_AXIS or ROTATE_Z_AXIS turns around Y.
        switch (mRotateAxis) {
            case ROTATE_X_AXIS:
                camera.rotateX(degrees);
                break;
            case ROTATE_Z_AXIS:
                camera.rotateZ(degrees);
                break;
            case ROTATE_Y_AXIS:
            default:
                camera.rotateY(degrees);
                break;
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Translating by minus the center before and back after makes the center the pivot.
        // Without both steps the view turns around its top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
