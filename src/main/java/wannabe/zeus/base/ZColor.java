/*
 * Mutable RGB triple; multEq scales all three channels in place without clamping, so (1, 0.5, 0)
 * times 2 becomes (2, 1, 0).
 */
package wannabe.zeus.base;

/**
 * Color RGB.
 */
public class ZColor {

   public float r, g, b;

   public ZColor(float _r, float _g, float _b){
      r = _r;
      g = _g;
      b = _b;
   }

   // escala el color
   public void multEq(float f){
      r *= f;
      g *= f;
      b *= f;
   }

   public String toString(){
      return "rgb(" + r + ", " + g + ", " + b + ")";
   }
}
