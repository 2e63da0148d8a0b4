package wannabe.realistic.math;

import java.util.Random;

/**
 * Generador de numeros aleatorios uniformes.
 */
public class Generador {

   private Random random = new Random();

   // numero aleatorio uniforme en [a, b)
   public float uniform(float a, float b){
      return a + (b - a) * random.nextFloat();
   }
}
