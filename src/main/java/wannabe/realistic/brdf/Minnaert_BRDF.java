package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;

/**
 * Minnaert's limb darkening law: kd (k+1)/(2 PI) (cos_in cos_out)^(k-1). k = 1 is Lambert (kd/PI);
 * k < 1 brightens grazing directions, as on the Moon, and k > 1 darkens them.
 */
public class Minnaert_BRDF extends BRDF {

   private float k, kd;

   public Minnaert_BRDF(float _k, float _kd){
      k = _k;
      kd = _kd;
   }

   public String getName(){
      return "minnaert  k="+k+" kd="+kd;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal), co = out.dot(normal);
      if (ci <= 0.f || co <= 0.f)
         return 0.f;
      return kd * (k + 1.f) * 0.5f * Util.INV_PI * Util.pow(ci * co, k - 1.f);
   }
}
