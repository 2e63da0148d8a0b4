package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;
import wannabe.zeus.base.ReferenceSystem;

/**
 * Schlick's inexpensive model: S(u) D(t,v,v',w) with C the reflectance at normal incidence
 * (Fresnel S(u) = C + (1-C)(1-u)^5), r the roughness (0 mirror, 1 Lambertian) and p the isotropy
 * (1 isotropic, towards 0 the highlight stretches along the tangent). A double layer (isDouble)
 * adds a second layer _C _r _p under the first: S(u) D + (1 - S(u)) S'(u) D'.
 */
public class Schlick_BRDF extends BRDF {

   private float C, r, p;
   // second layer
   public float _C, _r, _p;
   public boolean isDouble;

   public Schlick_BRDF(float C, float r, float p){
      this.C = C;
      this.r = r;
      this.p = p;
   }

   public String getName(){
      String nm = "schlick  C="+C+" r="+r+" p="+p;
      return isDouble ? nm+" layer C="+_C+" r="+_r+" p="+_p : nm;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float v = in.dot(normal), vp = out.dot(normal);
      if (v <= 0.f || vp <= 0.f)
         return 0.f;
      ReferenceSystem rs = new ReferenceSystem(new Vector3D(), new NormalizedVector(normal));
      NormalizedVector h = new NormalizedVector(in.minus(out.times(-1.f)));
      Vector3D hl = rs.WorldToLocal(h);
      float t = hl.z(), u = in.dot(h);
      // w^2: squared cosine of the half vector's azimuth from the tangent, -1 when h is the
      // normal and has no azimuth
      float s2 = hl.x() * hl.x() + hl.y() * hl.y();
      float w2 = (s2 > 1e-7f) ? hl.x() * hl.x() / s2 : -1.f;
      float S = C + (1.f - C) * Util.pow(1.f - u, 5.f);
      float fr = S * layer(r, p, t, v, vp, w2);
      if (isDouble)
         fr += (1.f - S) * (_C + (1.f - _C) * Util.pow(1.f - u, 5.f)) * layer(_r, _p, t, v, vp, w2);
      return fr;
   }

   // directional factor D: single reflection on the facets plus the part the geometric
   // attenuation takes away, given back uniformly
   private static float layer(float r, float p, float t, float v, float vp, float w2){
      float gg = v / (r - r * v + v) * vp / (r - r * vp + vp);
      float z = r / Util.sqr(1.f + r * t * t - t * t);
      float a = (w2 < 0.f) ? 1.f : Util.sqrt(p / (p * p - p * p * w2 + w2));
      return gg * z * a / (4.f * Util.PI * v * vp) + (1.f - gg) * Util.INV_PI;
   }
}
