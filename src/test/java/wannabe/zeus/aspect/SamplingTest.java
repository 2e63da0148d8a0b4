/*
 * Exercises the sampling side of BRDF: the SampleQuadtree demo, Reflect and ReflectRay,
 * getReflectance, and region selection in a built SampleQuadtree. A Phong model (n 10, ks .5, kd
 * .4) with a normal tilted toward y serves most cases. The checks are geometric (unit length,
 * above the surface, mirror direction) or statistical.
 */
package wannabe.zeus.aspect;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import wannabe.realistic.brdf.Phong_BRDF;
import wannabe.realistic.brdf.Specular_BRDF;
import wannabe.zeus.base.NormalizedVector;
import wannabe.zeus.base.ZColor;

public class SamplingTest {

   /**
    * The demo only prints, so standard output is captured and restored in finally even if main
    * throws. The direction is read from after "Finalmente (", whose 12 characters the offset
    * skips, up to the last closing parenthesis.
    */
   @Test public void demoPrintsASampledDirectionAboveTheSurface(){
      PrintStream old = System.out;
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buf));
      try { SampleQuadtree.main(new String[0]); } finally { System.setOut(old); }
      String s = buf.toString();
      String[] c = s.substring(s.indexOf("Finalmente (") + 12, s.lastIndexOf(')')).split(", ");
      float x = Float.parseFloat(c[0]), y = Float.parseFloat(c[1]), z = Float.parseFloat(c[2]);
      assertTrue(s.contains("Inform: Node[1,"));
      assertEquals(1, x * x + y * y + z * z, 1e-4);
      // The printed direction must lie above the surface with normal (0.208864, 0.954728,
      // 0.211828).
      assertTrue(0.208864f * x + 0.954728f * y + 0.211828f * z > 0);
   }

   @Test public void reflectSamplesAboveTheSurfaceAndReflectanceIsTheInverseAlbedo(){
      NormalizedVector n = new NormalizedVector(0, .6f, .8f), in = new NormalizedVector(.3f, .5f, .8f);
      BRDF phong = new BRDF(new Phong_BRDF(10, .5f, .4f));
      // Sampling is random, so each of five draws must be unit length and on the normal's side.
      for (int i = 0; i < 5; i++){
         NormalizedVector out = phong.Reflect(in, new ZColor(1, 1, 1), n, new ZColor(0, 0, 0));
         assertEquals(1, out.len(), 1e-5);
         assertTrue(out.dot(n) > 0);
      }
      ZColor seen = new ZColor(0, 0, 0);
      NormalizedVector mirror = new BRDF(new Specular_BRDF()).Reflect(in, new ZColor(1, .5f, .2f), n, seen);
      // A dot product of 1 with the unit vector 2(in·n)n - in means Reflect returned exactly the
      // mirror direction.
      assertEquals(1, mirror.dot(n.times(2 * in.dot(n)).minus(in)), 1e-5);
      // The colour written into seen carries the 0.5 green passed in.
      assertEquals(.5f, seen.g, 0);
      // normal incidence: albedo kd + ks 2PI/(n+2)
      NormalizedVector z = new NormalizedVector(0, 0, 1);
      // With kd .4, ks .5 and n 10, the albedo is .4 + .5*2PI/12, about .662, so the reflectance
      // must be about 1.511.
      assertEquals(1 / (.4 + .5 * 2 * Math.PI / 12), phong.getReflectance(z, z), 5e-3);
   }

   @Test public void reflectWritesDirectionAndColourIntoTheCallersObjects(){
      NormalizedVector n = new NormalizedVector(0, .6f, .8f), in = new NormalizedVector(.3f, .5f, .8f);
      BRDF phong = new BRDF(new Phong_BRDF(10, .5f, .4f));
      ZColor cin = new ZColor(1, 1, 1), cout = new ZColor(0, 0, 0);
      NormalizedVector out = phong.Reflect(in, cin, n, cout);
      // With white light coming in, the colour written is the BRDF value for the sampled
      // direction.
      assertEquals(phong.Evaluate(in, n, out), cout.g, 1e-6);
      // o starts below the surface, and this overload overwrites it in place.
      NormalizedVector o = new NormalizedVector(0, 0, -1);
      cout = new ZColor(0, 0, 0);
      assertTrue(phong.Reflect(in, cin, n, o, cout));
      assertTrue(o.dot(n) > 0);
      assertEquals(phong.Evaluate(in, n, o), cout.b, 1e-6);
      // The incoming colour object keeps its value.
      assertEquals(1, cin.r, 0);
      // a ray arriving along -in leaves a mirror along the reflection of in
      NormalizedVector ray = new NormalizedVector(-in.x(), -in.y(), -in.z());
      // ReflectRay is given the direction of travel, -in, and must yield the mirror direction that
      // Reflect gives for in.
      assertTrue(new BRDF(new Specular_BRDF()).ReflectRay(ray, cin, n, o, cout));
      assertEquals(1, o.dot(n.times(2 * in.dot(n)).minus(in)), 1e-5);
   }

   /**
    * Over 4000 draws, each region's observed share must lie within .04 of the probability it
    * reports.
    */
   @Test public void selectedRegionReportsItsShareOfTheWholeTree(){
      SampleQuadtree qt = new SampleQuadtree(new BRDF(new Phong_BRDF(10, .5f, .4f)), new Hemisphere());
      qt.build(new NormalizedVector(.3f, .5f, .8f), new NormalizedVector(0, .6f, .8f));
      java.util.Map<SampleQuadtreeNode, Integer> seen = new java.util.HashMap<>();
      java.util.Map<SampleQuadtreeNode, Float> prob = new java.util.HashMap<>();
      int draws = 4000;
      for (int i = 0; i < draws; i++){
         SampleQuadtreeNode r = qt.seleccionaRegion();
         // merge counts draws per node; the probability kept for a node is the last one it
         // reported.
         seen.merge(r, 1, Integer::sum);
         prob.put(r, r.getProbSeleccion());
      }
      assertTrue(seen.size() > 1);
      for (SampleQuadtreeNode r : seen.keySet())
         assertEquals(seen.get(r) / (double) draws, prob.get(r), .04);
   }
}
