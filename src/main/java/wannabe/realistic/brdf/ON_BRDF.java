package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;

/**
 * Oren-Nayar rough diffuse model (qualitative form): r/PI (A + B max(0, cos(phi_in - phi_out))
 * sin(alpha) tan(beta)), alpha the larger and beta the smaller polar angle, sigma the standard
 * deviation of the facet slope angle in radians. sigma = 0 is Lambert.
 */
public class ON_BRDF extends BRDF {

   private float sigma, r, A, B;

   public ON_BRDF(float _sigma, float _r){
      sigma = _sigma;
      r = _r;
      float s2 = sigma * sigma;
      A = 1.f - 0.5f * s2 / (s2 + 0.33f);
      B = 0.45f * s2 / (s2 + 0.09f);
   }

   public String getName(){
      return "oren-nayar  sigma="+sigma+" r="+r;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal), co = out.dot(normal);
      if (ci <= 0.f || co <= 0.f)
         return 0.f;
      // projections on the tangent plane give the azimuth difference
      Vector3D ti = in.minus(normal.times(ci)), to = out.minus(normal.times(co));
      float l = ti.len() * to.len();
      float cphi = (l > 1e-6f) ? ti.dot(to) / l : 0.f;
      // sin(alpha) tan(beta): alpha has the smaller cosine (kept at most 1 against rounding)
      float cmin = Util.min(Util.min(ci, co), 1.f), cmax = Util.min(Util.max(ci, co), 1.f);
      float st = Util.sqrt(1.f - cmin * cmin) * Util.sqrt(1.f - cmax * cmax) / cmax;
      return r * Util.INV_PI * (A + B * Util.max(0.f, cphi) * st);
   }
}
