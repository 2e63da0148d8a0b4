package wannabe.zeus.aspect;

import wannabe.realistic.math.Generador;
import wannabe.zeus.base.NormalizedVector;

/**
 * Square region of the disk with corner (u, v) and side size. Holds the BRDF mass estimate v1, box
 * volume v2, maximum M and fill ratio.
 */
public class SampleQuadtreeNode {
   private float u, v;     // esquina sup izq del cuadrado
   private float size;              // el tamaño del lado

   private SampleQuadtreeNode father;
   private SampleQuadtreeNode[] children;

   private Region info;

   private Hemisphere rcoder;
//tools for sampling the brdf 
   private BRDF brdf; 
 
   public int level,num;
   private Generador rand;

   private boolean debug = true;

   // the prob of sampling inside the current region
   static float probSelecRegion = 0.f; 

   public SampleQuadtreeNode(float _u, float _v, float _size, 
                      SampleQuadtreeNode _father, Hemisphere _rcoder, BRDF _fr){
      u = _u;
      v = _v;
      size = _size;
      father = _father;
      children = null;
      rcoder = _rcoder;
      brdf = _fr; 

      info = new Region();
      info.node = this;
      info.probability = 0.0f;

      rand = new Generador();
   }

   public void getInformed(){
      System.out.println("Inform: Node["+level+","+num+"] ["+u+","+v+","+size+"] with "+info.probability + " and M="+info.M);
   }

   public void particionar () {
      float max=0.f;
      info.v1 = 0.f;

      // 10 × 10 sample grid per node. The root of side 2 gets dxy = 0.2. Float steps may add an
      // eleventh row or column.
      float dxy = size / 10.f;// sampling resolution
      NormalizedVector normal = rcoder.getNormal();
      NormalizedVector in = rcoder.getViewer();
        
      // cell sampling for estimating the reflectance
      for (float x = 0.f; x<size; x += dxy ){
         for (float y = 0.f; y<size; y += dxy ){
            // Points outside the unit disk match no direction and contribute zero.
            float incircle = 1.f - (u+x)*(u+x) - (v+y)*(v+y);
            float fr;
            if (incircle > 0.f){
               // the direction from our location towards sampling direction
               NormalizedVector local = rcoder.toCartesian(u+x, v+y);
               fr = brdf.Evaluate(in, normal, local);
               // Negative values are clamped so region weights stay non-negative.
               fr = (fr < 0.f) ? 0.f : fr;
               if ( fr  > max)
                  max = fr;
            }
            else 
               fr = 0.f;
            info.v1 +=  fr;
         }
      }

      // v1 = 0 gives infinity here. The value is only printed.
      float posReflectance = 1.f / info.v1;

      if (debug)   System.out.println("dxy " +dxy+ " max " +max+" acum "+ info.v1 + " posRho "+ posReflectance);
      // Multiplying the sum by the cell area gives the integral estimate over the square. For the
      // root, dxy² = 0.04.
      info.v1 *= dxy * dxy;
 
      info.v2 = size*size*max;
      info.M = max;

      if (max <= 0.f){
         info.probability = 0.f;
      } else 
         info.probability = info.v1 / info.v2;       

      if (debug) getInformed();

      // stoppping criteria   
      if (info.probability < 0.5 && level < 4){
         /* split in 4 and explore */
         info.node.subdivide();
         for (int i = 0; i < 4; i++)
             children[i].particionar();
      }
   }


   public void subdivide(){
      // Child order: 0 at (u,v), 1 shifted in u, 2 shifted in v, 3 shifted in both.
      float childrensize = 0.5f*size;
      children = new SampleQuadtreeNode[4];
      children[0] = new SampleQuadtreeNode(u,      v,      childrensize, this, rcoder, brdf);
      children[1] = new SampleQuadtreeNode(u+childrensize, v,      childrensize, this, rcoder, brdf);
      children[2] = new SampleQuadtreeNode(u,      v+childrensize, childrensize, this, rcoder, brdf);
      children[3] = new SampleQuadtreeNode(u+childrensize, v+childrensize, childrensize, this, rcoder, brdf);
      for (int i = 0; i < 4; i++){
         children[i].level = this.level+1;
         children[i].num = i;
     }
   }
   

   public SampleQuadtreeNode seleccionaRegion(){
      // Solo la raiz reinicia la probabilidad; los hijos la multiplican por su parte.
      if (father == null)
         probSelecRegion = 1.f;

      if (children == null) return this;

      SampleQuadtreeNode reg = null;
      // Descends by picking child i with probability v1_i / S. If S is 0 the shares are NaN, no
      // child matches, and this node is returned. r = 0 also matches no child.
      float r   = rand.uniform(0.f, 1.f);
      float S   = 0.f;
      for (int i=0;i<4;i++)
          S+=children[i].info.v1;

      float F   = 0.f;
      float next = 0.f;

      for (int i=0;i<4;i++) {
         reg  = children[i];
         // normalizar el peso de cada hijo
         next = (reg.info.v1 / S);
         if (F < r && r <= (F + next)){
            // The leaf's probability is the product of the shares along the path from the root.
            probSelecRegion *= next;
            return reg.seleccionaRegion();
         }
         F += next;
      }
      // no deberiamos llegar aqui
      System.out.println("no deberiamos llegar aqui, no crees? r="+r+" F="+F+" and S="+S);
 
      return this;
   }

   public float getProbSeleccion(){
      return probSelecRegion;
   }


   public NormalizedVector muestrear(){
      float x, y, z, fr = 0.f;
      // world framed normal and viewer vectors                     
      NormalizedVector normal = rcoder.getNormal(); 
      NormalizedVector in = rcoder.getViewer();
      
      NormalizedVector out = null;
      int c=0;
      // rejection sampling against the region's maximum M
      do {
         x = u + size * (float)(Math.random());
         y = v + size * (float)(Math.random());
         z = info.M * (float)(Math.random());
         float incircle = 1.f - x*x - y*y;
         // The 1e-6 margin keeps the sqrt argument in toCartesian positive.
         if ( incircle > 1e-6 ){ 
            out = rcoder.toCartesian(x,y);
            fr = brdf.Evaluate(in, normal, out);
         } else { 
            fr=0.f;
         }
      }
      while ( fr < z );
      return out;
   }
}
