package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;

/**
 * He-Torrance physical optics model for a rough conductor: surface height deviation sigma,
 * autocorrelation length tau, wavelength lambda (same length unit) and complex index ior + i ioe.
 * Specular part |F|^2 exp(-g) S, spread over a cone of half angle step around the mirror
 * direction, plus the directional diffuse part |F|^2 G S D / (PI cos_in cos_out), D summed over
 * the first terms orders (or its large-g form where they cannot reach). g uses the effective
 * roughness, which shrinks towards grazing angles.
 */
public class He_BRDF extends BRDF {

   private float lambda, ior, ioe, sigma, tau, step;
   private int terms;

   public He_BRDF(float _lambda, int _terms, float _ior, float _ioe){
      lambda = _lambda;
      terms = _terms;
      ior = _ior;
      ioe = _ioe;
   }

   public void setParam(float _lambda, float _sigma, float _tau, float _step){
      lambda = _lambda;
      sigma = _sigma;
      tau = _tau;
      step = _step;
   }

   public String getName(){
      return "he-torrance  sigma="+sigma+" tau="+tau+" lambda="+lambda+" n="+ior+" k="+ioe;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal), co = out.dot(normal);
      if (ci <= 0.f || co <= 0.f)
         return 0.f;
      Vector3D v = in.minus(out.times(-1.f));   // k_out - k_in, in units of 2 PI / lambda
      float vz = v.dot(normal), vv = v.dot(v), vxy = vv - vz * vz;
      float k = 2.f * Util.PI / lambda;
      float s0 = effectiveRoughness(ci, co);
      float g = Util.sqr(k * s0 * vz);
      float S = shadow(ci) * shadow(co);
      // D: Poisson-weighted sum, t = g^m exp(-g) / m!; where the terms cannot reach, the weights
      // gather at m near g and the sum is about exp(-tau^2 k^2 vxy / (4 g)) / g
      float t = Util.exp(-g), sum = 0.f;
      if (g > terms / 2.f)
         sum = Util.exp(-tau * tau * k * k * vxy / (4.f * g)) / g;
      else for (int m = 1; m <= terms; m++){
         t *= g / m;
         sum += t / m * Util.exp(-tau * tau * k * k * vxy / (4.f * m));
      }
      float D = Util.PI * Util.PI * tau * tau / (4.f * lambda * lambda) * sum;
      float G = Util.sqr(vv / vz);
      float fr = TS_BRDF.fresnel(Util.sqrt(vv) * 0.5f, ior, ioe) * G * S * D / (Util.PI * ci * co);
      // specular spike: the mirror cone of half angle step
      if (normal.times(2.f * ci).minus(in).dot(out) > Util.cos(step))
         fr += TS_BRDF.fresnel(ci, ior, ioe) * Util.exp(-g) * S / (ci * 2.f * Util.PI * (1.f - Util.cos(step)));
      return fr;
   }

   // Smith shadowing of a Gaussian surface of slope 2 sigma / tau for a direction of cosine c
   private float shadow(float c){
      c = Util.min(c, 1.f);   // against rounding above 1
      float cot = c / Util.sqrt(1.f - c * c);
      float a = tau * cot / (2.f * sigma);
      float e = erfc(a);
      float L = (a > 20.f) ? 0.f : 0.5f * (Util.exp(-a * a) / (a * Util.sqrt(Util.PI)) - e);
      return (1.f - 0.5f * e) / (L + 1.f);
   }

   /**
    * sigma0 = sigma (1 + z0^2/sigma^2)^(-1/2), z0 the root of
    * sqrt(PI/2) z0 = sigma/4 (K_in + K_out) exp(-z0^2 / (2 sigma^2)), K = tan erfc(tau cot / (2 sigma)).
    */
   private float effectiveRoughness(float ci, float co){
      float K = 0.f;
      for (float c : new float[]{Util.min(ci, 1.f), Util.min(co, 1.f)}){
         float tan = Util.sqrt(1.f - c * c) / c;
         K += (tan > 0.f) ? tan * erfc(tau / (2.f * sigma * tan)) : 0.f;
      }
      float lo = 0.f, hi = sigma * K / 4.f;
      for (int i = 0; i < 40; i++){
         float z = 0.5f * (lo + hi);
         if (Util.sqrt(Util.PIMED) * z < sigma / 4.f * K * Util.exp(-z * z / (2.f * sigma * sigma)))
            lo = z;
         else
            hi = z;
      }
      return sigma / Util.sqrt(1.f + Util.sqr(lo / sigma));
   }

   // complementary error function for x >= 0 (Abramowitz-Stegun 7.1.26, error below 1.5e-7)
   private static float erfc(float x){
      float t = 1.f / (1.f + 0.3275911f * x);
      return t * (0.254829592f + t * (-0.284496736f + t * (1.421413741f + t * (-1.453152027f
             + t * 1.061405429f)))) * Util.exp(-x * x);
   }
}
