package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;

/**
 * Lambertian model: the same value kd/PI for every pair of directions above the surface, so the
 * reflected fraction is kd.
 */
public class Diffuse_BRDF extends BRDF {

   private float kd;

   public Diffuse_BRDF(float _kd){
      kd = _kd;
   }

   public String getName(){
      return "diffuse  kd="+kd;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      if (in.dot(normal) <= 0.f || out.dot(normal) <= 0.f)
         return 0.f;
      return kd * Util.INV_PI;
   }
}
