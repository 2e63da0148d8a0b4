/*
 * Translation transform: mDir moves a point by t and mInv moves it back by −t.
 */
package wannabe.zeus.grf;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

public class TTranslation extends Transformd {

  /** argument Vector3f(t.x,t.y,t.z)  */
  public TTranslation(Vector3f _t) {
    // Matrix4f takes its values row by row, so t fills the fourth column and (p, 1) maps to (p +
    // t, 1).
    mDir = new Matrix4f(1.0f, 0.0f, 0.0f, _t.x,
			0.0f, 1.0f, 0.0f, _t.y,
			0.0f, 0.0f, 1.0f, _t.z,
			0.0f, 0.0f, 0.0f, 1.0f);
    mInv = new Matrix4f(1.0f, 0.0f, 0.0f, -_t.x,
			0.0f, 1.0f, 0.0f, -_t.y,
			0.0f, 0.0f, 1.0f, -_t.z,
			0.0f, 0.0f, 0.0f, 1.0f);
  }
}
