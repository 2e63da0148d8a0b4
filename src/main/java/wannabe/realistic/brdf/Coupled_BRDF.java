package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;

/**
 * Shirley's coupled matte-specular model: a smooth dielectric coat over a matte base of
 * reflectance Rm. The coat is a mirror with Schlick's Fresnel R(t) = Ro + (1-Ro)(1-cos t)^5, and
 * the base gets only what the coat lets through both ways:
 * 21/(20 PI) (1-Ro) Rm (1-(1-cos_in)^5)(1-(1-cos_out)^5).
 * As in Specular_BRDF, the mirror part is its reflectance R, added in the mirror direction only.
 */
public class Coupled_BRDF extends BRDF {

   private float Rm, Ro;

   public Coupled_BRDF(float _Rm, float _Ro){
      Rm = _Rm;
      Ro = _Ro;
   }

   public String getName(){
      return "coupled  Rm="+Rm+" Ro="+Ro;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal), co = out.dot(normal);
      if (ci <= 0.f || co <= 0.f)
         return 0.f;
      float fr = 21.f / (20.f * Util.PI) * (1.f - Ro) * Rm
                 * (1.f - Util.pow(1.f - ci, 5.f)) * (1.f - Util.pow(1.f - co, 5.f));
      if (Math.abs(normal.times(2.f * ci).minus(in).dot(out) - 1.f) < 1e-5)
         fr += Ro + (1.f - Ro) * Util.pow(1.f - ci, 5.f);
      return fr;
   }
}
