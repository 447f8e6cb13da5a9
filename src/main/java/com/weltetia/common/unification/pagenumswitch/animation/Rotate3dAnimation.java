/*
 * Animation that turns a view about the X, Y or Z axis through a linearly interpolated angle while
 * moving it along the camera's depth axis, with the pivot at (centerX, centerY). initialize
 * creates the Camera that applyTransformation uses on every frame, so initialize must run before
 * the first frame.
 */
package com.weltetia.common.unification.pagenumswitch.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3维旋转动画
 */
public class Rotate3dAnimation extends Animation {

    public final static Byte AXIS_X = (byte) 0;
    public final static Byte AXIS_Y = (byte) 1;
    public final static Byte AXIS_Z = (byte) 2;

    public Camera camera;
    public final float fromDegrees;
    public final float toDegrees;
    public final float centerX;
    public final float centerY;
    public final float depth;
    public final boolean reverse;
    public Byte axis;


    /**
     * 3维旋转动画
     *
     * @param fromDegrees 初始旋转度数
     * @param toDegrees   结束旋转度数
     * @param centerX     旋转中心x值
     * @param centerY     旋转中心y值
     * @param depth       z轴0点
     * @param axis        旋转轴，参见AXIS_X，AXIS_Y，AXIS_Z
     * @param reverse     翻转动画效果
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, Byte axis, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;

        this.centerX = centerX;
        this.centerY = centerY;

        this.depth = depth;
        this.axis = axis;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();

    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        // Linear between the two angles as interpolatedTime goes from 0 to 1; for 90 to 0 at 0.5
        // this gives 45.
        final float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final Matrix matrix = t.getMatrix();
        // save and restore keep each frame's translate and rotate from piling onto the previous
        // frame's.
        camera.save();

        // With reverse the depth offset grows from 0 to depth; otherwise it shrinks from depth to
        // 0. A depth of 0 gives no offset either way.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }

        // Byte.equals compares values; any axis other than X or Y, null included, rotates about Z.
        if (AXIS_X.equals(axis)) {//根据参数关系旋转三位中的任意一个轴
            camera.rotateX(degrees);
        } else if (AXIS_Y.equals(axis)) {
            camera.rotateY(degrees);
        } else {
            camera.rotateZ(degrees);
        }

        camera.getMatrix(matrix);
        camera.restore();

        //将旋转中心移动到(0,0)点，
        matrix.preTranslate(-centerX, -centerY);
        //将整个动画内容移回原来旋转中心点
        matrix.postTranslate(centerX, centerY);
    }
}
