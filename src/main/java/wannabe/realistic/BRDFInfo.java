package wannabe.realistic;

import java.math.BigDecimal;

import wannabe.realistic.brdf.Schlick_BRDF;
import wannabe.zeus.grf.Brdf;

/**
 * Entrada del catalogo de BRDFs: identificador, modelo y parametros de una BRDF cargada, y su
 * definicion GRF para exportarla.
 */
public class BRDFInfo {

   // palabra GRF y nombres de los parametros de cada modelo, por codigo de tipo, en el orden y
   // numero que lee Parser.readBrdfDefinition
   private static final String[][] GRF = {
      {"blinn", "n", "ks", "kd"}, {"combine"}, {"diffuse", "kd"}, {"he", "sigma", "tau", "lambda"},
      {"lafortune", "Cx", "Cy", "Cz", "n", "kp"}, {"lewis", "n", "ks", "kd"}, {"oren", "sigma", "r"},
      {"phong", "n", "ks", "kd"}, {"poulin", "d", "h", "n", "ks", "kd"}, {"schlick", "C", "r", "p"},
      {"strauss", "s", "m", "ks", "kd"}, {"specular", "ks"},
      {"torrance", "rough", "nreal", "nimag", "ks", "kd"}, {"ward", "sx", "sy", "ks", "kd"},
      {"coupled", "Rm"}, {"minnaert", "k", "kd"},
      {"beardmaxwell", "omega", "tau", "Rs", "Rd", "Rv", "a", "b"}, {"ashikhmin", "nu", "nv", "Rs", "Rd"}
   };

   private String id, typeName;
   private int type = -1;
   private float[] params;
   // la BRDF construida (la Schlick dice si es de dos capas)
   wannabe.realistic.brdf.BRDF model;

   /**
    * file es el fichero de una BRDF leida de fichero; el catalogo solo recibe las definidas por
    * parametros (file vacio).
    */
   public void set(String id, String file, int type, String typeName) {
      this.id = id;
      this.type = type;
      this.typeName = typeName;
   }

   public void setParams(float[] p) {
      params = p;
   }

   // hay una BRDF cargada de este modelo
   public boolean used() {
      return type != -1;
   }

   /**
    * La definicion GRF: "def id = brdf modelo nombre valor ...", precedida de un comentario con
    * el nombre del modelo. Los valores van sin exponente, que Parser no lee en los parametros.
    */
   public String readAllParams() {
      String[] grf = GRF[type];
      String def = "// " + typeName + "\ndef " + id + " = brdf " + grf[0];
      for (int i = 1; i < grf.length; i++)
         def += " " + grf[i] + " " + plain(params[i - 1]);
      if (type == Brdf.typeSchlick) {
         boolean two = ((Schlick_BRDF) model).isDouble;
         def += " capa " + two;
         for (int i = 3; two && i < 6; i++)
            def += " " + grf[i - 2] + "2 " + plain(params[i]);
      }
      return def;
   }

   private static String plain(float v) {
      return new BigDecimal(Float.toString(v)).stripTrailingZeros().toPlainString();
   }
}
