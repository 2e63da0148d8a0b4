package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;

/**
 * Torrance-Sparrow microfacet model: kd/PI + ks F D G / (4 cos_in cos_out). D is the Gaussian
 * (Beckmann) slope distribution of rms slope rough, G the V-groove masking and shadowing term and
 * F the Fresnel reflectance of a conductor of complex index nreal + i nimag.
 */
public class TS_BRDF extends BRDF {

   private float rough, nreal, nimag, kd;

   public TS_BRDF(float _rough, float _nreal, float _nimag, float _ks, float _kd){
      rough = _rough;
      nreal = _nreal;
      nimag = _nimag;
      ks = _ks;
      kd = _kd;
   }

   public String getName(){
      return "torrance  rough="+rough+" nreal="+nreal+" nimag="+nimag+" ks="+ks+" kd="+kd;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal), co = out.dot(normal);
      if (ci <= 0.f || co <= 0.f)
         return 0.f;
      NormalizedVector h = new NormalizedVector(in.minus(out.times(-1.f)));
      float nh = h.dot(normal), ih = in.dot(h);
      float c2 = nh * nh, m2 = rough * rough;
      float d = Util.exp((c2 - 1.f) / (c2 * m2)) / (Util.PI * m2 * c2 * c2);
      float g = Util.min(1.f, Util.min(2.f * nh * co / ih, 2.f * nh * ci / ih));
      return kd * Util.INV_PI + ks * fresnel(ih, nreal, nimag) * d * g / (4.f * ci * co);
   }

   /**
    * Unpolarised Fresnel reflectance for light coming from air onto a conductor of index n + ik,
    * c the cosine of the incidence angle. k = 0 gives the dielectric; c = 1 gives
    * ((n-1)^2 + k^2) / ((n+1)^2 + k^2).
    */
   static float fresnel(float c, float n, float k){
      float s2 = 1.f - c * c;
      float t0 = n * n - k * k - s2;
      float ab = Util.sqrt(t0 * t0 + 4.f * n * n * k * k);   // a^2 + b^2
      float a = Util.sqrt(Util.max(0.f, (ab + t0) * 0.5f));
      float rs = (ab - 2.f * a * c + c * c) / (ab + 2.f * a * c + c * c);
      float rp = rs * (ab * c * c - 2.f * a * c * s2 + s2 * s2) / (ab * c * c + 2.f * a * c * s2 + s2 * s2);
      return 0.5f * (rs + rp);
   }
}
