package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;

/**
 * Strauss' model for animators, with smoothness s and metalness m in [0,1] (no transparency):
 * diffuse kd (1 - m s)(1 - s^3)/PI, and a highlight ks rs cos^(3/(1-s)) of the angle between out
 * and the mirror direction, where rs grows from s^3 towards 1 at grazing angles through Strauss'
 * Fresnel F and shadow G approximations.
 */
public class Strauss_BRDF extends BRDF {

   private float s, m, kd;

   public Strauss_BRDF(float _s, float _m, float _ks, float _kd){
      s = _s;
      m = _m;
      ks = _ks;
      kd = _kd;
   }

   public String getName(){
      return "strauss  s="+s+" m="+m+" ks="+ks+" kd="+kd;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal), co = out.dot(normal);
      if (ci <= 0.f || co <= 0.f)
         return 0.f;
      float rd = 1.f - s * s * s;
      float rn = 1.f - rd;
      // angles scaled to [0,1] (0 normal, 1 grazing); cosines kept at most 1 against rounding
      float a = (float)Math.acos(Util.min(ci, 1.f)) * Util.INV_HALF_PI;
      float g = (float)Math.acos(Util.min(co, 1.f)) * Util.INV_HALF_PI;
      float j = fresnel(a) * shadow(a) * shadow(g);
      float rs = Util.min(1.f, rn + (rn + 0.1f) * j);
      float ca = normal.times(2.f * ci).minus(in).dot(out);
      float spec = (ca > 0.f) ? ks * rs * Util.pow(ca, 3.f / (1.f - s)) : 0.f;
      return kd * (1.f - m * s) * rd * Util.INV_PI + spec;
   }

   private static float fresnel(float x){
      final float k = 1.12f;
      return (1.f / Util.sqr(x - k) - 1.f / (k * k)) / (1.f / Util.sqr(1.f - k) - 1.f / (k * k));
   }

   private static float shadow(float x){
      final float k = 1.01f;
      return (1.f / Util.sqr(1.f - k) - 1.f / Util.sqr(x - k)) / (1.f / Util.sqr(1.f - k) - 1.f / (k * k));
   }
}
