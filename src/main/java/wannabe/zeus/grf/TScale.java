/*
 * Builds a scale transform as a diagonal matrix, with the reciprocal factors giving its inverse.
 */
package wannabe.zeus.grf;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

public class TScale extends Transformd {

  /** argument Vector3D(s.x,s.y,s.z)  */
  public TScale(Vector3f _s) {
    // A zero component only prints a warning, and construction goes on.
    if( _s.x ==0.0f || _s.y == 0.0f || _s.z ==0.0f) {
	System.out.println("Invalid parameter in call to TScale (a component is cero)");
    }
    mDir = new Matrix4f(_s.x, 0.0f, 0.0f, 0.0f,
			0.0f, _s.y, 0.0f, 0.0f, 
			0.0f, 0.0f, _s.z, 0.0f, 
			0.0f, 0.0f, 0.0f, 1.0f);
    mInv = new Matrix4f(1.0f/_s.x, 0.0f, 0.0f, 0.0f,
			0.0f, 1.0f/_s.y, 0.0f, 0.0f, 
			0.0f, 0.0f, 1.0f/_s.z, 0.0f, 
			0.0f, 0.0f, 0.0f, 1.0f);
  }
}
