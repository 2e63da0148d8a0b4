package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;

/**
 * Lewis' physically plausible Phong: kd/PI + ks (n+2)/(2 PI) cos^n of the angle between the
 * outgoing direction and the mirror one. The (n+2)/(2 PI) factor keeps the lobe's reflected
 * fraction at most ks, and the model is reciprocal.
 */
public class Lewis_BRDF extends BRDF {

   private int n;
   private float kd;

   public Lewis_BRDF(int _n, float _ks, float _kd){
      n = _n;
      ks = _ks;
      kd = _kd;
   }

   public String getName(){
      return "lewis  n="+n+" ks="+ks+" kd="+kd;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal);
      if (ci <= 0.f || out.dot(normal) <= 0.f)
         return 0.f;
      float ca = normal.times(2.f * ci).minus(in).dot(out);
      float spec = (ca > 0.f) ? ks * (n + 2.f) * 0.5f * Util.INV_PI * Util.pow(ca, (float)n) : 0.f;
      return kd * Util.INV_PI + spec;
   }
}
