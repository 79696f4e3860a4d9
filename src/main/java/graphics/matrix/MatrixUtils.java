package graphics.matrix;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;

public final class MatrixUtils {

  /**
   * Every call overwrites and returns this same Matrix, so a returned value changes on the next
   * call.
   */
  public static Camera camera = new Camera();
  public static Matrix matrix = new Matrix();

  public static Matrix createRotationMatrix(Context context, float rotateX, float rotateY, float rotateZ, float pillarboxOffset, float letterboxOffset) {
    camera.save();
    camera.rotate(rotateX, rotateY, rotateZ);
    matrix.reset();
    camera.getMatrix(matrix);
    camera.restore();
    float density = context.getResources().getDisplayMetrics().density;
    float[] values = new float[9];
    matrix.getValues(values);
    // Dividing the perspective terms by density scales the camera's depth
    // effect to screen density.
    values[Matrix.MPERSP_0] = values[Matrix.MPERSP_0] / density;
    values[Matrix.MPERSP_1] = values[Matrix.MPERSP_1] / density;
    matrix.setValues(values);
    // The pre- and post-translate move the rotation pivot from the origin to (pillarboxOffset,
    // letterboxOffset).
    matrix.preTranslate(-pillarboxOffset, -letterboxOffset);
    matrix.postTranslate(pillarboxOffset, letterboxOffset);
    return matrix;
  }
}
