package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;

/**
 * Beard-Maxwell model of painted surfaces: a first-surface facet term, a Lambertian term Rd and a
 * volume term 2 Rv / (cos_in + cos_out). The facet term is R(b) D(tN) SO / (4 cos_in cos_out),
 * with tN the angle between the facet (half vector) and the normal, b the angle between in and the
 * facet, R Schlick's Fresnel from the normal reflectance Rs, D a Gaussian facet distribution of
 * angular width omega and SO Beard-Maxwell's shadowing and obscuration
 * (1 + (tN/omega) exp(-2 b/tau)) / (1 + tN/omega).
 */
public class BeardMaxwell_BRDF extends BRDF {

   private float omega, tau, Rs, Rd, Rv;

   public BeardMaxwell_BRDF(float _omega, float _tau, float _Rs, float _Rd, float _Rv){
      omega = _omega;
      tau = _tau;
      Rs = _Rs;
      Rd = _Rd;
      Rv = _Rv;
   }

   public String getName(){
      return "beard-maxwell  omega="+omega+" tau="+tau+" Rs="+Rs+" Rd="+Rd+" Rv="+Rv;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal), co = out.dot(normal);
      if (ci <= 0.f || co <= 0.f)
         return 0.f;
      NormalizedVector h = new NormalizedVector(in.minus(out.times(-1.f)));
      float cn = h.dot(normal), cb = in.dot(h);
      float tn = (float)Math.acos(Util.min(1.f, cn)), b = (float)Math.acos(Util.min(1.f, cb));
      float c2 = cn * cn, w2 = omega * omega;
      float D = Util.exp((c2 - 1.f) / (c2 * w2)) / (Util.PI * w2 * c2 * c2);
      float R = Rs + (1.f - Rs) * Util.pow(1.f - cb, 5.f);
      float SO = (1.f + tn / omega * Util.exp(-2.f * b / tau)) / (1.f + tn / omega);
      return R * D * SO / (4.f * ci * co) + Rd + 2.f * Rv / (ci + co);
   }
}
