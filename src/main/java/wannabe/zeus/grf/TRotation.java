package wannabe.zeus.grf;

import javax.vecmath.Matrix4f;

public class TRotation extends Transformd {

  /** rotacion alrededor del eje x (0), y (1) o z (2); angulo en grados */
  public TRotation(int axis, float angle) {
    float rad = (float) Math.toRadians(angle);
    mDir = new Matrix4f();
    mInv = new Matrix4f();
    if (axis == 0) {
      mDir.rotX(rad);
      mInv.rotX(-rad);
    } else if (axis == 1) {
      mDir.rotY(rad);
      mInv.rotY(-rad);
    } else {
      mDir.rotZ(rad);
      mInv.rotZ(-rad);
    }
  }
}
