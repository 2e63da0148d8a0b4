package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;

/**
 * Blinn-Phong model: kd/PI plus ks cos^n of the angle between the normal and the half vector of
 * in and out.
 */
public class Blinn_BRDF extends BRDF {

   private int n;
   private float kd;

   public Blinn_BRDF(int _n, float _ks, float _kd){
      n = _n;
      ks = _ks;
      kd = _kd;
   }

   public String getName(){
      return "blinn  n="+n+" ks="+ks+" kd="+kd;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      if (in.dot(normal) <= 0.f || out.dot(normal) <= 0.f)
         return 0.f;
      NormalizedVector h = new NormalizedVector(in.minus(out.times(-1.f)));
      return kd * Util.INV_PI + ks * Util.pow(h.dot(normal), (float)n);
   }
}
