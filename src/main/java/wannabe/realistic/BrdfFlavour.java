package wannabe.realistic;

/**
 * Catalogo de BRDFs del editor: una entrada por modelo (el codigo de tipo de zeus.grf.Brdf), que
 * guarda la ultima BRDF de ese modelo cargada, y las casillas de parametros del editor.
 */
public class BrdfFlavour {

   // numero de modelos: codigos de tipo 0..17
   public static int nMODELS = 18;

   public BRDFInfo[] dataBRDF = new BRDFInfo[nMODELS];

   // false mientras se rellenan las casillas una a una (no repintar)
   public boolean doPaint = true;

   // casillas de parametros del editor (Brdf.doAssigment llega a la 34)
   private float[] slots = new float[35];

   // entrada de la ultima BRDF anadida
   private BRDFInfo used;

   public BrdfFlavour() {
      for (int i = 0; i < nMODELS; i++)
         dataBRDF[i] = new BRDFInfo();
   }

   /**
    * La BRDF pasa a ser la de su modelo en el catalogo, sustituyendo a la anterior de ese tipo.
    */
   public void addBrdfInstance(int type, String typeName, String id, wannabe.realistic.brdf.BRDF brdf) {
      used = dataBRDF[type] = new BRDFInfo();
      used.model = brdf;
      used.set(id, "", type, typeName);
   }

   public BRDFInfo getBrdfInfoUsed() {
      return used;
   }

   public void setParameter(int slot, float value) {
      slots[slot] = value;
   }
}
