package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;
import wannabe.zeus.base.ReferenceSystem;

/**
 * Lafortune's generalised cosine lobe: kp (Cx ix ox + Cy iy oy + Cz iz oz)^n in the frame of the
 * normal (x the tangent, z the normal). Cx = Cy = -1, Cz = 1 is a Phong lobe around the mirror
 * direction; Cx != Cy makes it anisotropic, Cx > 0 turns it into retro-reflection.
 */
public class Lafortune_BRDF extends BRDF {

   private float Cx, Cy, Cz, kp;
   private int n;

   public Lafortune_BRDF(float _Cx, float _Cy, float _Cz, int _n, float _kp){
      Cx = _Cx;
      Cy = _Cy;
      Cz = _Cz;
      n = _n;
      kp = _kp;
   }

   public String getName(){
      return "lafortune  Cx="+Cx+" Cy="+Cy+" Cz="+Cz+" n="+n+" kp="+kp;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      if (in.dot(normal) <= 0.f || out.dot(normal) <= 0.f)
         return 0.f;
      ReferenceSystem rs = new ReferenceSystem(new Vector3D(), new NormalizedVector(normal));
      Vector3D i = rs.WorldToLocal(in), o = rs.WorldToLocal(out);
      float lobe = Cx * i.x() * o.x() + Cy * i.y() * o.y() + Cz * i.z() * o.z();
      return (lobe > 0.f) ? kp * Util.pow(lobe, (float)n) : 0.f;
   }
}
