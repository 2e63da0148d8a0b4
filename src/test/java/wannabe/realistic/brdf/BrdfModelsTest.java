/*
 * Writes a GRF scene whose def block declares one BRDF of each kind, loads it through ModeloGRF
 * and checks each model's Evaluate against hand-worked values in T. Those values are indexed into
 * the direction table V, with the normal along z. Rows of T follow the order of the def entries,
 * and the test reads the models back in that same order. Each model must also give exactly zero
 * when either direction is below the surface, and a finite, non-negative value along a tilted
 * normal. A second test covers two math helpers.
 */
package wannabe.realistic.brdf;

import static java.lang.Math.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import wannabe.j3d.loaders.grf.ModeloGRF;
import wannabe.zeus.aspect.BRDF;
import wannabe.zeus.base.NormalizedVector;

/** Every BRDF kind of a GRF def block, evaluated against values worked out by hand (normal z). */
public class BrdfModelsTest {

   /**
    * A fresh folder per test holds the GRF file the loader reads.
    */
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Unit directions: A, the z axis, is passed as the normal in every Evaluate call. Bm and Cm
    * mirror B and C about it, T60 and G85 lie 60 and 85 degrees from it in the xz plane, and BELOW
    * points under the surface.
    */
   static final NormalizedVector[] V = {
      new NormalizedVector(0, 0, 1), new NormalizedVector(.6f, 0, .8f), new NormalizedVector(-.6f, 0, .8f),
      new NormalizedVector(0, .6f, .8f), new NormalizedVector(0, -.6f, .8f), new NormalizedVector(.8f, 0, .6f),
      new NormalizedVector((float)sin(PI/3), 0, .5f), new NormalizedVector(.6f, 0, -.8f),
      new NormalizedVector((float)sin(PI*85/180), 0, (float)cos(PI*85/180))};
   static final NormalizedVector TILTED = new NormalizedVector(0.208864f, 0.954728f, 0.211828f);
   /**
    * Indices into V, stored in T as doubles and cast back to int.
    */
   static final int A = 0, B = 1, Bm = 2, C = 3, Cm = 4, B2 = 5, T60 = 6, BELOW = 7, G85 = 8;

   /**
    * Nineteen entries, a to s. q and r differ in the layer flag and in r's second set of C, r, p,
    * while o and s differ only in sigma.
    */
   static final String GRF = "def\n"
      + " a = brdf diffuse kd 0.5\n b = brdf phong n 10 ks 0.5 kd 0.4\n c = brdf blinn n 10 ks 0.5 kd 0.4\n"
      + " d = brdf lewis n 10 ks 0.5 kd 0.4\n e = brdf oren sigma 0.5 r 0.8\n f = brdf minnaert k 0.5 kd 0.6\n"
      + " g = brdf specular ks 0.7\n h = brdf coupled Rm 0.6\n i = brdf strauss s 0.5 m 0.4 ks 0.7 kd 0.6\n"
      + " j = brdf ward sx 0.2 sy 0.4 ks 0.5 kd 0.3\n k = brdf ashikhmin nu 10 nv 100 Rs 0.3 Rd 0.5\n"
      + " l = brdf lafortune Cx -1 Cy -0.5 Cz 1 n 10 kp 0.5\n m = brdf poulin d 1 h 0 n 1 ks 0.5 kd 0.4\n"
      + " n = brdf torrance rough 0.3 nreal 1.5 nimag 0 ks 0.8 kd 0.2\n o = brdf he sigma 0.05 tau 1 lambda 0.55\n"
      + " p = brdf beardmaxwell omega 0.3 tau 0.5 Rs 0.05 Rd 0.1 Rv 0.05 a 0 b 0\n"
      + " q = brdf schlick C 0.5 r 0.3 p 0.2 layer false\n"
      + " r = brdf schlick C 0.5 r 0.3 p 0.2 layer true C 0.1 r 0.2 p 0.3\n"
      + " s = brdf he sigma 0.8 tau 1 lambda 0.55\nbegin end\n";

   /**
    * cyl enters only the Poulin row. onA and onB are the Oren-Nayar A and B for sigma 0.5 (sigma
    * squared .25: A = 1 - .5*.25/.58, B = .45*.25/.34). In the Lafortune row the lobe for B into
    * Bm is -1*.6*-.6 + 1*.8*.8 = 1, giving kp = .5, and for C into Cm it is -.5*.6*-.6 + .64 =
    * .82. The Torrance row's .04 is ((1.5-1)/(1.5+1))^2.
    */
   static final double cyl = .5 * (1 + PI / 4) + 1, onA = 1 - .125 / .58, onB = .1125 / .34;
   // per model: in, out, value, in, out, value
   static final double[][] T = {
      {A, A, .5 / PI, B, C, .5 / PI},
      {B, Bm, .4 / PI + .5, A, B, .4 / PI + .5 * pow(.8, 10)},
      {B, Bm, .4 / PI + .5, A, B, .4 / PI + .5 * pow(.9, 5)},                // (n·h)^2 = 0.9
      {B, Bm, .4 / PI + 3 / PI, A, B, .4 / PI + 3 / PI * pow(.8, 10)},        // (n+2)/2PI = 6/PI
      {A, A, .8 / PI * onA, B, B2, .8 / PI * (onA + onB * .8 * .75)},         // sin(a) tan(b)
      {A, A, .9 / (2 * PI), B, C, .9 / (2 * PI) / .8},                         // (.8*.8)^-0.5
      {B, Bm, .7, A, B, 0},
      {A, A, .63 / PI, B, C, .63 / PI * pow(1 - pow(.2, 5), 2)},                // 21/20 Rm
      {A, A, .6 * .8 * .875 / PI + .7 * .125, B, B2, .6 * .8 * .875 / PI},     // rs = s^3 at normal
      {A, B, .3 / PI + .5 * exp(-1 / .36) / (.32 * PI * sqrt(.8)),             // tan^2 = 1/9 along x
         A, C, .3 / PI + .5 * exp(-1 / 1.44) / (.32 * PI * sqrt(.8))},
      {A, A, sqrt(1111) / (8 * PI) * .3 + 14 / (23 * PI) * .7 * pow(31 / 32., 2),
         A, B, sqrt(1111) / (8 * PI) * pow(.9, 5) / sqrt(.9) * (.3 + .7 * pow(1 - sqrt(.9), 5))
               + 14 / (23 * PI) * .7 * 31 / 32 * (1 - pow(.6, 5))},
      {B, Bm, .5, C, Cm, .5 * pow(.82, 10)},
      {A, A, (.4 / PI * (PI / 2 + 1) + .5 * cyl) / 3, A, T60, (.4 / PI * (PI / 2 + 1) + .25 * cyl) / 3},
      {A, A, .2 / PI + .8 * .04 / (.36 * PI), B, Bm, .2 / PI + .8 * .0438943 / (.36 * PI * .64)},
      // |F|^2 exp(-g) S / (2 PI (1 - cos step)) = 261.0053 plus F G S D / PI = 4.9084; at 85 degrees
      // z0 = .02229, sigma0 = .04567, g = .2142, S = .8561, G = 1.1323, F = .9058, D = .014944
      {A, A, 265.9137, G85, Bm, .0599028},
      {A, A, .05 / (.36 * PI) + .15, A, B, .16797},
      {A, A, .5 / (1.2 * PI), A, B, .05644521},
      {A, A, .5 / (1.2 * PI) + .05 / (.8 * PI), A, B, .06382155},
      // g = 334.1 and 270.3, past the 32 terms: D = PI^2 / (4 lambda^2) exp(-k^2 vxy / 4g) / g
      {A, A, .0286335, A, B, .0355371}};

   /**
    * Row m of T checks the m-th model, and Evaluate takes the first direction of a triple, the
    * normal, then the second direction.
    */
   @Test public void everyGrfBrdfKindEvaluatesItsModel() throws Exception {
      File f = tmp.newFile("all.grf");
      Files.write(f.toPath(), GRF.getBytes());
      // The loader takes a folder prefix ending in a separator plus a file name, and returns the
      // models in a raw Vector.
      Vector models = new ModeloGRF(tmp.getRoot() + "/", "all.grf").getAspectBrdfModel();
      // An entry skipped or added by the loader fails here rather than showing up as a shifted
      // row.
      assertEquals(T.length, models.size());
      for (int m = 0; m < T.length; m++){
         BRDF fr = (BRDF) models.get(m);
         // k takes 0 and 3, the two triples of a row. The tolerance is 0.1 percent of the expected
         // value, so the Specular row's zero off the mirror direction must come out exactly zero.
         for (int k = 0; k < 6; k += 3)
            assertEquals(fr.getName(), T[m][k + 2], fr.Evaluate(V[(int)T[m][k]], V[A], V[(int)T[m][k + 1]]), 1e-3 * T[m][k + 2]);
         // A direction below the surface, outgoing here or incoming on the next line, must give
         // exactly zero.
         assertEquals(fr.getName(), 0, fr.Evaluate(V[A], V[A], V[BELOW]), 0);
         assertEquals(fr.getName(), 0, fr.Evaluate(V[BELOW], V[A], V[B]), 0);
         // SampleQuadtree.main's tilted normal seen along itself: its cosine rounds above 1
         float tilted = fr.Evaluate(TILTED, TILTED, TILTED);
         // NaN fails as well, since every comparison with NaN is false.
         assertTrue(fr.getName() + " " + tilted, tilted >= 0 && tilted < Float.POSITIVE_INFINITY);
      }
   }

   /**
    * normalize(3,0,4) gives (.6,0,.8). between_to_circle(3,4) must give a point strictly inside
    * the unit circle yet just short of (.6,.8), the direction of (3,4).
    */
   @Test public void utilNormalizesAndMovesPointsIntoTheCircle(){
      assertEquals(.8f, wannabe.realistic.math.Util.normalize(3, 0, 4).z(), 1e-6);
      wannabe.realistic.math.Vector2D p = wannabe.realistic.math.Util.between_to_circle(3, 4);
      assertTrue(p.u * p.u + p.v * p.v < 1 && p.u > .59f && p.v > .79f);
   }
}
