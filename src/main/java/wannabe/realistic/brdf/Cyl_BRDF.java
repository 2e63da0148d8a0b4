package wannabe.realistic.brdf;

import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;
import wannabe.zeus.base.ReferenceSystem;

/**
 * Poulin-Fournier anisotropic model: the surface is a row of parallel cylinders of radius 1 along
 * the tangent, with their axes h above the base plane (-1 < h < 1) and a gap d of flat plane
 * between neighbours. Each point of the cross-section reflects with Phong (kd/PI + ks cos^n of the
 * angle to the mirror direction) when it is lit and seen, neither shadowed nor hidden by the next
 * cylinders; the BRDF is that light summed over one period and divided by the period's width.
 */
public class Cyl_BRDF extends BRDF {

   private float d, h, n, kd;
   private static final int N = 64;

   public Cyl_BRDF(float _d, float _h, float _n, float _ks, float _kd){
      d = _d;
      h = _h;
      n = _n;
      ks = _ks;
      kd = _kd;
   }

   public String getName(){
      return "poulin-fournier  d="+d+" h="+h+" n="+n+" ks="+ks+" kd="+kd;
   }

   public float eval(Vector3D in, Vector3D normal, Vector3D out){
      float ci = in.dot(normal), co = out.dot(normal);
      if (ci <= 0.f || co <= 0.f)
         return 0.f;
      // local frame: x along the cylinders, (y, z) the cross-section with z up
      ReferenceSystem rs = new ReferenceSystem(new Vector3D(), new NormalizedVector(normal));
      Vector3D i = rs.WorldToLocal(in), o = rs.WorldToLocal(out);
      float P = 2.f + d, e = Util.sqrt(1.f - h * h);
      float top = (float)Math.acos(-h), sum = 0.f;
      // cylinder centred at (0,0), the arc above the plane z = -h
      for (int k = 0; k < N; k++){
         float a = -top + (k + 0.5f) * 2.f * top / N;
         sum += point(i, o, Util.sin(a), Util.cos(a), new Vector3D(0.f, Util.sin(a), Util.cos(a))) * 2.f * top / N;
      }
      // flat plane between this cylinder and the next one
      for (int k = 0; k < N; k++)
         sum += point(i, o, e + (k + 0.5f) * (P - 2.f * e) / N, -h, new Vector3D(0.f, 0.f, 1.f)) * (P - 2.f * e) / N;
      return sum / (P * ci * co);
   }

   // Phong light at cross-section point (y, z) with normal m, times both cosines; 0 when unlit or unseen
   private float point(Vector3D i, Vector3D o, float y, float z, Vector3D m){
      float im = i.dot(m), om = o.dot(m);
      if (im <= 0.f || om <= 0.f || blocked(y, z, i) || blocked(y, z, o))
         return 0.f;
      float ca = m.times(2.f * im).minus(i).dot(o);
      return (kd * Util.INV_PI + ((ca > 0.f) ? ks * Util.pow(ca, n) : 0.f)) * im * om;
   }

   // does the ray from (y, z) towards dir, seen in the cross-section, cross a cylinder?
   private boolean blocked(float y, float z, Vector3D dir){
      float l = Util.sqrt(dir.y() * dir.y() + dir.z() * dir.z());
      for (int c = -1; c <= 1; c++){
         float qy = c * (2.f + d) - y, qz = -z;
         float t = (qy * dir.y() + qz * dir.z()) / l;
         if (t > 0.f && qy * qy + qz * qz - t * t < 1.f - 1e-4f)
            return true;
      }
      return false;
   }
}
