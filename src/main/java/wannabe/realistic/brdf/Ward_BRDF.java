package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;
import wannabe.zeus.base.ReferenceSystem;

/**
 * Ward's anisotropic elliptical Gaussian: kd/PI + ks exp(-tan^2(d)(cos^2(f)/sx^2 + sin^2(f)/sy^2))
 * / (4 PI sx sy sqrt(cos_in cos_out)), d and f the polar and azimuth angles of the half vector, sx
 * the slope deviation along the tangent and sy across it.
 */
public class Ward_BRDF extends BRDF {

   private float sx, sy, kd;

   public Ward_BRDF(float _sx, float _sy, float _ks, float _kd){
      sx = _sx;
      sy = _sy;
      ks = _ks;
      kd = _kd;
   }

   public String getName(){
      return "ward  sx="+sx+" sy="+sy+" ks="+ks+" kd="+kd;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal), co = out.dot(normal);
      if (ci <= 0.f || co <= 0.f)
         return 0.f;
      ReferenceSystem rs = new ReferenceSystem(new Vector3D(), new NormalizedVector(normal));
      Vector3D h = rs.WorldToLocal(new NormalizedVector(in.minus(out.times(-1.f))));
      float e = (Util.sqr(h.x() / sx) + Util.sqr(h.y() / sy)) / Util.sqr(h.z());
      return kd * Util.INV_PI + ks * Util.exp(-e) / (4.f * Util.PI * sx * sy * Util.sqrt(ci * co));
   }
}
