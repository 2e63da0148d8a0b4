package wannabe.zeus.aspect;

import wannabe.realistic.brdf.Specular_BRDF;
import wannabe.zeus.base.NormalizedVector;
import wannabe.zeus.base.ZColor;

/**
 * Pairs a reflection model with quadtree importance sampling of outgoing directions over the
 * projected hemisphere disk.
 */
public class BRDF {

   public wannabe.realistic.brdf.BRDF instance;
   private Cell[][] zone;
   private Hemisphere dirCoder;
   private final int resol = 20;
   private float reflectance;

   private SampleQuadtree qt; 
   private SampleQuadtreeNode region;
   private float lastProbabilityRegionSampling;

   public BRDF(wannabe.realistic.brdf.BRDF actual){
      instance = actual;
      zone = new Cell[resol][resol];
      dirCoder = new Hemisphere();
      qt = new SampleQuadtree(this, dirCoder);
   }

   public boolean ReflectRay(NormalizedVector in, ZColor c_in, NormalizedVector normal, 
                             NormalizedVector out, ZColor c_out){
      // Ray directions point toward the surface, while the model expects in pointing away, so the
      // vector is negated first.
      NormalizedVector reversed_in = new NormalizedVector(-in.x(),-in.y(),-in.z());
      return Reflect(reversed_in, c_in, normal, out, c_out);
   }

   public float EvaluateRay(NormalizedVector in, NormalizedVector normal, NormalizedVector out){
      NormalizedVector reversed_in = new NormalizedVector(-in.x(),-in.y(),-in.z());
      return Evaluate(reversed_in, normal, out);
   }

   public float Evaluate(NormalizedVector in, NormalizedVector normal, NormalizedVector out){

      // real call to the BRDF's eval method
      float fr = instance.eval(in, normal, out);
      return fr;
   }

   public NormalizedVector Reflect(NormalizedVector in, ZColor c_in, NormalizedVector normal, ZColor c_out){
      // Mirror models bypass the quadtree. They are nonzero in only one direction, which region
      // sampling would almost never hit.
      if (instance instanceof Specular_BRDF)
         return ((Specular_BRDF)instance).reflect(in, c_in, normal, c_out);

   // build the quadtree with the world framed directions
   qt.build(in, normal);

   // select a region
   region = qt.seleccionaRegion();

   if (region==null)
      return null;

   // get the region's sample probability before sampling
   lastProbabilityRegionSampling = region.getProbSeleccion();

   // sample inside the region and obtain an arbitrary sample direction
   NormalizedVector out = region.muestrear();

   if (out==null)
      return null;

   // c_out = c_in * fr(in,normal,out), escrito en el color del llamador
   c_out.r = c_in.r; c_out.g = c_in.g; c_out.b = c_in.b;
   // The colour is scaled by fr at the sampled direction. The selection probability is kept apart
   // and read through getProbSeleccion.
   c_out.multEq(Evaluate(in, normal, out));
   return out;
   }

   public boolean Reflect(NormalizedVector in, ZColor c_in, NormalizedVector normal, NormalizedVector Out, ZColor c_out){
      // Mirror models bypass the quadtree, as in the four-argument Reflect. A null direction means
      // the ray was absorbed.
      if (instance instanceof Specular_BRDF){
         NormalizedVector mirror = ((Specular_BRDF)instance).reflect(in, c_in, normal, c_out);
         if (mirror==null)
            return false;
         Out.set(mirror);
         return true;
      }

      // build the quadtree with the world framed directions
      qt.build(in, normal);

      // select a region
      region = qt.seleccionaRegion();

      if (region==null)
         return false;

      // get the region's sample probability before sampling
      lastProbabilityRegionSampling = region.getProbSeleccion();

      // sample inside the region and obtain an arbitrary sample direction
      NormalizedVector vout = region.muestrear();

      if (vout==null)
         return false;

      // c_out = c_in * fr(in,normal,out); direccion y color se escriben en los objetos del llamador
      Out.set(vout);
      c_out.r = c_in.r; c_out.g = c_in.g; c_out.b = c_in.b;
      c_out.multEq(Evaluate(in, normal, Out));
      return true;
   }


   public String getName(){
      return instance.getName();
   }

   /**
    * Covers [-1,1]² with a resol × resol grid. With resol=20 each cell has side 2/20 = 0.1.
    * Returns the inverse of the summed cell integrals, which is infinity if the sum is zero.
    */
   private float integralBrdf(){
      float integral = 0.0f;
      float sz = 2.f/resol;

      for (int i = 0; i < resol; i++)
         for (int j = 0; j < resol; j++){
            zone[i][j] = new Cell( i*sz - 1.f, j*sz - 1.f, sz, dirCoder, this);
            zone[i][j].init();
            float ni = zone[i][j].getIntegral();
            integral += ni;
            System.out.println(zone[i][j] + " integral " + ni);
         }
      System.out.println(""+integral +" integral inv "+ 1.0f/integral);
      return 1.0f / integral;
   }

   public float getReflectance(NormalizedVector in, NormalizedVector normal){
      // integralBrdf hands dirCoder to every Cell, so it must hold this viewer and normal first.
      dirCoder.setViewer(in);
      dirCoder.setNormal(normal);

      // This is 1/integral, not the integral itself.
      reflectance  = integralBrdf();
      return reflectance;
   }

   public float getProbSeleccion(){
      // This is the value from the last Reflect call that reached region selection. It is 0 before
      // any such call.
      return lastProbabilityRegionSampling;
   }
}
