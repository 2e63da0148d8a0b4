package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;

/**
 * Phong model as a BRDF: a Lambertian part kd/PI plus ks cos^n of the angle between the outgoing
 * direction and the mirror of the incoming one.
 */
public class Phong_BRDF extends BRDF {

   private int n;
   private float kd;

   public Phong_BRDF(){
      this(10, 0.5f, 0.4f);
   }

   public Phong_BRDF(int _n, float _ks, float _kd){
      n = _n;
      ks = _ks;
      kd = _kd;
   }

   public String getName(){
      return "phong  n="+n+" ks="+ks+" kd="+kd;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal);
      if (ci <= 0.f || out.dot(normal) <= 0.f)
         return 0.f;
      // cosine between out and the mirror direction 2(in·n)n - in
      float ca = normal.times(2.f * ci).minus(in).dot(out);
      return kd * Util.INV_PI + ((ca > 0.f) ? ks * Util.pow(ca, (float)n) : 0.f);
   }
}
