package wannabe.zeus.aspect;

/**
 * Square cell of the disk with corner (u, v) and side size. init estimates the integral of the
 * BRDF over the part of the cell inside the unit disk: the disk measure is the projected solid
 * angle, so the cells of the whole disk add up to the reflected fraction for the coder's viewer.
 */
public class Cell {

   private float u, v, size;
   private Hemisphere coder;
   private BRDF brdf;
   private float integral;

   // n × n sample grid per cell
   private static final int n = 10;

   public Cell(float _u, float _v, float _size, Hemisphere _coder, BRDF _brdf){
      u = _u;
      v = _v;
      size = _size;
      coder = _coder;
      brdf = _brdf;
   }

   public void init(){
      float d = size / n;
      float sum = 0.f;
      for (int i = 0; i < n; i++)
         for (int j = 0; j < n; j++){
            // centre of the sample square; points outside the unit disk add 0
            float x = u + (i + 0.5f) * d, y = v + (j + 0.5f) * d;
            if (1.f - x*x - y*y > 0.f)
               sum += brdf.Evaluate(coder.getViewer(), coder.getNormal(), coder.toCartesian(x, y));
         }
      integral = sum * d * d;
   }

   public float getIntegral(){
      return integral;
   }

   public String toString(){
      return "Cell ["+u+","+v+","+size+"]";
   }
}
