package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;
import wannabe.zeus.base.ReferenceSystem;

/**
 * Ashikhmin-Shirley anisotropic Phong: a specular lobe with exponents nu along the tangent and nv
 * across it and Schlick's Fresnel from Rs, over a diffuse layer Rd that only takes the energy the
 * specular layer lets through.
 */
public class Ashikhmin_BRDF extends BRDF {

   private int nu, nv;
   private float Rs, Rd;

   public Ashikhmin_BRDF(int _nu, int _nv, float _Rs, float _Rd){
      nu = _nu;
      nv = _nv;
      Rs = _Rs;
      Rd = _Rd;
   }

   public String getName(){
      return "ashikhmin  nu="+nu+" nv="+nv+" Rs="+Rs+" Rd="+Rd;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal), co = out.dot(normal);
      if (ci <= 0.f || co <= 0.f)
         return 0.f;
      ReferenceSystem rs = new ReferenceSystem(new Vector3D(), new NormalizedVector(normal));
      NormalizedVector hw = new NormalizedVector(in.minus(out.times(-1.f)));
      Vector3D h = rs.WorldToLocal(hw);
      float kh = in.dot(hw);
      float s2 = 1.f - h.z() * h.z();
      float e = (s2 > 1e-7f) ? (nu * h.x() * h.x() + nv * h.y() * h.y()) / s2 : 0.f;
      float fresnel = Rs + (1.f - Rs) * Util.pow(1.f - kh, 5.f);
      float spec = Util.sqrt((nu + 1.f) * (nv + 1.f)) / (8.f * Util.PI) * Util.pow(h.z(), e)
                   / (kh * Util.max(ci, co)) * fresnel;
      float diff = 28.f * Rd / (23.f * Util.PI) * (1.f - Rs)
                   * (1.f - Util.pow(1.f - ci / 2.f, 5.f)) * (1.f - Util.pow(1.f - co / 2.f, 5.f));
      return spec + diff;
   }
}
