package wannabe.zeus.aspect;

import wannabe.realistic.brdf.Phong_BRDF;
import wannabe.realistic.math.Util;
import wannabe.realistic.math.Vector3D;
import wannabe.zeus.base.NormalizedVector;

/**
 * Adaptive quadtree over the disk square [-1,1]². Its leaves are regions chosen with probability
 * proportional to their estimated BRDF mass.
 */
public class SampleQuadtree{

   private SampleQuadtreeNode root;
   private Hemisphere dirsCoder; 
   private BRDF brdf;

   public SampleQuadtree(BRDF _brdf, Hemisphere coder){
      brdf = _brdf;
      dirsCoder  = coder;
   }

   public void build(NormalizedVector _in, NormalizedVector _normal){

      // particionar reads normal and viewer from the coder, so both must be set before the root is
      // split.
      dirsCoder.setNormal(_normal);
      dirsCoder.setViewer(_in);

      // the root of the quadtree covers the whole disk
      root = new SampleQuadtreeNode(-1.0f, -1.0f, 2.0f, null, dirsCoder, brdf);
      root.level = 0;
      root.num = 0;

      // start recursive partitioning
      root.particionar ();
   }

   public SampleQuadtreeNode seleccionaRegion(){
      // Before build, root is null and this throws NullPointerException.
      return root.seleccionaRegion();
   }

   public static void main(String[] args){
      // Direccion de vista
      float viewer_theta = 1.0471976f;  // PI/3
      float viewer_phi   = 0.5235988f;  // PI/6

      // Vector normal al punto
      NormalizedVector normal = new NormalizedVector( 0.208864f, 0.954728f, 0.211828f);

      //tools for surface information   
      Vector3D v = new Vector3D(Util.sin(viewer_theta)*Util.cos(viewer_phi),
                                Util.sin(viewer_theta)*Util.sin(viewer_phi),
                                Util.cos(viewer_theta));
      // The viewer at theta=PI/3, phi=PI/6 is about (0.75, 0.433, 0.5).
      NormalizedVector observer = new NormalizedVector( v );

      // instantiate a generic brdf
      Phong_BRDF phong = new Phong_BRDF();
      BRDF model = new BRDF(phong);

      // The model builds its own quadtree with a plain Hemisphere. This demo uses a separate one
      // framed by DirCoder.
      SampleQuadtree qt = new SampleQuadtree(model, new DirCoder(normal, observer)); 

      // partition the hemisphere
      qt.build(observer, normal);

      // sampling region
      SampleQuadtreeNode mostImportantNd = qt.seleccionaRegion();

      // sample a direction inside it
      NormalizedVector out = mostImportantNd.muestrear();

      System.out.println("Finalmente "+out);
   }
}
