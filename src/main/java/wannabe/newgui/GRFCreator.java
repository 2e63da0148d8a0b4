/*
 * Accumulates GRF export data in static fields and writes it out at the end. putBox and putComp
 * fill per-shape slots and counters, while putMaterial, putTexture and putTransform queue define
 * lines and count open blocks in putBoxWith. placeSubObj writes the include line and defines,
 * hands off to the application's exporters, then closes every counted block and clears the
 * buffers. The constructor and include reset this shared state, so it is process-wide, not per
 * instance.
 */
package wannabe.newgui;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.Bounds;
import javax.media.j3d.Material;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import wannabe.Amazing;
import wannabe.realistic.BRDFInfo;
import wannabe.realistic.BrdfFlavour;

public class GRFCreator {
                           
  /**
   * Though an instance constructor, it resets only static state: 350 empty shape slots, a
   * zero-size box, compInfo and both counters; the define buffers and putBoxWith are left as they
   * are.
   */
  public GRFCreator() {
    vertBuf = new StringBuffer[maxShapes];
    faceBuf = new StringBuffer[maxShapes];
    shapeInfo = new String[maxShapes]; //info por objecto para el Windows GRF
    shapeUses = new String[maxShapes];
    caja = new BoundingBox(new Point3d(0,0,0),new Point3d(0,0,0));
    for(int k=0; k < maxShapes; k++) {
      faceBuf[k] = new StringBuffer(512);
      vertBuf[k] = new StringBuffer(512);
      shapeInfo[k] = "";
      shapeUses[k] = "";
    }
    compInfo ="";
    nModels = 0;
    DataUtils.nComponent = 0;
    doInclude = false;
  }

  void readSubObj (InputStreamReader reader) throws IOException {
  }

  public void setProp(int sobreTexturizar, Object object) {
  }
  /**
   *  putComp: mete un texto por completo sumado a las demas compInfo[]
   **/
  public static void putComp(String texto) {
    compInfo += texto;
    DataUtils.nComponent++;
    System.out.println(" **** putBox : Component");
  }

  public static void putBox (String str) {
   nModels++;
   compInfo += str;
  }

  public static void putBox (String sRGB, StringBuffer sb_faces, StringBuffer sb_verts, Bounds dim) { //necesita el stringbuffer del objeto
   // Writes the slot nModels before advancing it, so more than maxShapes (350) shapes since the
   // last reset throw ArrayIndexOutOfBoundsException.
   shapeInfo[nModels] = sRGB;
   faceBuf[nModels] = sb_faces;
   vertBuf[nModels] = sb_verts;
   caja.combine(dim);
   nModels++;
   DataUtils.nComponent++;
   System.out.println(" **** putBox : DEPRECATED");
  }

  public static void putBox (String refMat, String def) { 
   compInfo += refMat; //-para componente: QUEDA OBSOLETO
   shapeUses[nModels] = def;
   nModels++;
   if (debug) 
      System.out.println(" **** putBox : USES");
  }

  public static void setModeNormals (boolean howHandleNormals) {
   promediar = howHandleNormals;
   if (debug) 
      System.out.println("Sobre normales: promediar = "+promediar);
  }

  public static boolean getModeNormals() { return promediar; }

  /**  todo: ajustar a los nuevos parametros..  **/
  public static String makeStats() {
    // Returns null only when nothing was recorded; otherwise the count is the sum, e.g. 2
    // components and 3 models give 5.
    if ( (DataUtils.nComponent < 1) && (nModels < 1) ) return null;
    String resumen = "     Numero de mallas generadas : "+(DataUtils.nComponent+nModels)+"\n";
    resumen += compInfo + "\n\n ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ \n";
		if (compInfo!=null)
      resumen += compInfo + "\n\n ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ \n";
    return resumen;
  }

  
  //  RGB globales segun comand-line
  public static void putMaterial(Material material, String defname) {
	if (debug)
		System.out.println(">> defRGB << "+defname);
	Color3f sc = new Color3f();
	// Only the specular color is exported: a specular of (1,0.5,0) queues def name =
	// rgb(1.0,0.5,0.0).
	material.getSpecularColor(sc);
	rgbBuf.addElement( "def "+defname+" = rgb("+sc.x+","+sc.y+","+sc.z+")\n" );
	space += " ";
  }
  //  TEX globales segun comand-line
  public static void putTexture(String fullpath, String defname) {
	System.out.println("Wavefront ya no lo usa - vrml tampoco");
	texBuf.addElement( "def "+defname+" = texture \""+fullpath+"\"\n" );
	if (debug)
		System.out.println (">> def Textures << "+defname);
	// Marks the current shape slot without advancing nModels, and counts one more block for
	// closeBloqueDef to end.
	shapeUses[nModels] = "texture "+defname;
	space += " ";
	putBoxWith++;
  }

  public static void fixPaths(String refpath, String modelname) {
	String barra = System.getProperty("file.separator");
	String baseModelpath, aux, auxname;
	// With a slash separator, the entry def t = texture "/img/a.png" plus newline splits after the
	// quote, the image name is a.png, and for model m the entry is rewritten to point at
	// m_files/a.png.
	for(int i=0; i < texBuf.size(); i++) {
	  aux = (String)texBuf.elementAt(i);
	  int k = aux.indexOf('"')+1; // la ruta empieza tras la comilla, tenga o no carpeta
	  if (k > 0)
		baseModelpath = aux.substring(0, k);
	  else
		baseModelpath = "";
	  aux = aux.substring(k, aux.length());
	  k = aux.lastIndexOf(barra);
	  auxname = aux.substring(k+1, aux.length());
	  // Dropping the last two characters strips the closing quote and newline, leaving the bare
	  // source path and file name.
	  makeFolder(refpath, modelname, aux.substring(0, aux.length()-2), auxname.substring(0, auxname.length()-2));
	  auxname = modelname+"_files"+barra+auxname;
	  baseModelpath += auxname;
	  texBuf.set(i, baseModelpath);
	}
  }
  
  /**  Copia la imagen a la carpeta <modelname>_files dentro de grfdir  **/
  private static void makeFolder(String grfdir, String modelname, String imagepath, String imagename) {
    // mkdir creates only this last folder, so grfdir must already exist.
    File filesDir = new File(grfdir, modelname+"_files"); //define dir for aux images
    if (!filesDir.exists())
    	filesDir.mkdir();
    File image = new File(imagepath);
    File localimg = new File(filesDir, imagename);
     
//todo:      PONER THREAD AQUI  ?
	ESUtils.copyFile(image, localimg);
  }

  /**
   * Color and transform defines are only printed to the console; texture and BRDF defines are
   * written, each followed by a begin whose end comes from closeBloqueDef.
   */
  public static void placeDefines(OutputStreamWriter writer) throws IOException {
    for (Enumeration enu = rgbBuf.elements(); enu.hasMoreElements(); ) {
      System.out.print(":: grf :: "+enu.nextElement());
    }
    for (Enumeration enu = texBuf.elements(); enu.hasMoreElements(); ) {
      writer.write((String)enu.nextElement());
      writer.write("begin\n");      //utiliza mas tarde end    userEndw..
    }

    for (Enumeration enu = transBuf.elements(); enu.hasMoreElements(); ) {
      System.out.print(":: grf :: "+enu.nextElement());
    }
    
	for (Enumeration enu = brdfBuf.elements(); enu.hasMoreElements(); ) {
      writer.write((String)enu.nextElement());
      writer.write("begin\n");
    }

  }
  
  private static void closeBloqueDef(OutputStreamWriter writer) throws IOException {
  	// Writes one end per block counted in putBoxWith, then clears the rgb, texture, transform and
  	// BRDF buffers so the next export starts empty.
  	for (int i=0; i<putBoxWith; writer.write("end\n"), i++);
  	int ntex = texBuf.size();
	ntex += wannabe.Amazing.texCollection.getNumberTextures();
  	System.out.println("Definiciones en el modelo: "+rgbBuf.size()+" rgb //"
  	                                +transBuf.size()+" transforms //"
  	                                +ntex+" texturas //"+brdfBuf.size()+" BRDFs");
    // Resetting putBoxWith and space too makes the next export count its blocks from zero.
    putBoxWith = 0;
    rgbBuf = new Vector();
    texBuf = new Vector();
    transBuf = new Vector();
    brdfBuf = new Vector();
    space = "";
  }
  
  /**
   * Resets the shape slots, box, counters and the rgb, texture and transform buffers, but leaves
   * shapeUses, brdfBuf and putBoxWith untouched; ".grf" is appended to the name.
   */
  public static void include(String grfname) {
  	doInclude = true;
    grfincluded = grfname + ".grf";
    vertBuf = new StringBuffer[maxShapes];
    faceBuf = new StringBuffer[maxShapes];
    shapeInfo = new String[maxShapes]; //info por objecto para el Windows GRF
    caja = new BoundingBox(new Point3d(0,0,0),new Point3d(0,0,0));
    rgbBuf = new Vector();
    texBuf = new Vector();
    transBuf = new Vector();
    for(int k=0; k < maxShapes; k++) {
      faceBuf[k] = new StringBuffer(512);
      vertBuf[k] = new StringBuffer(512);
      shapeInfo[k] = "";
    }
    compInfo ="";
    nModels = 0;
    DataUtils.nComponent = 0;
  }

  public static void putTransform(Vector3d scale, Vector3f trans, Vector3d rot) {
	putBoxWith++;
	space += " ";
	// For instance, scale (1,1,1) alone gives transform scale (1.0, 1.0, 1.0) and a newline.
	String export = "transform ";
	if (scale != null)
		export += "scale " + scale.toString();
	if (trans != null)
		export += "translation " + trans.toString();
	if (rot != null)
		export += "rotate " + rot.toString();
	transBuf.addElement(export+"\n");
	System.out.println("putTransform "+transBuf.size());
  }
  
  /**
   * Queues the parameters of each used slot among BrdfFlavour.nMODELS as its own block, counted in
   * putBoxWith.
   */
  private static void exportAllBrdfInstances () {
  	int num = BrdfFlavour.nMODELS;
	for (int i=0; i < num; i++) {
		BRDFInfo data = wannabe.Amazing.editor.frManager.dataBRDF[i];
		if (data.used()) {
			brdfBuf.addElement( "\n"+data.readAllParams()+"\n" );
			putBoxWith++;
		}
	}
  }
  
  /**
   *  call AFTER finish all export data (materials, etc).
   * Writes the close block with the well-formed number of 'end'
   */
  // TODO:    MIRAR SI PONER GUION SEPARADOR
  public static void placeSubObj(OutputStreamWriter writer) throws IOException {
    if (doInclude)  //importar maximo una grf?
      writer.write("include \""+grfincluded+"\"\n");
  	
  	// BRDF blocks must be queued before placeDefines, or closeBloqueDef would clear them without
  	// their ever being written.
  	exportAllBrdfInstances();
  	placeDefines(writer);
    boolean close = wannabe.Amazing.texCollection.export(writer);
    wannabe.Amazing.export(writer);
    if (close && putBoxWith==0)
    	writer.write("end\n"); //caso de una image dada pero no usada: comprobar y usar el end antes del #Geometry...
    // Runs last because it writes one end per counted block and then resets the counters.
    closeBloqueDef(writer);
  }
  
  
  /* VARIABLES */
  private static int maxShapes = 350;
  private static StringBuffer[] faceBuf, vertBuf;
  private static String[] shapeInfo;  //obsolete
  private static String[] shapeUses;
  private static String compInfo;
  private static boolean debug = false;
  private static boolean promediar = false; //computar mapa de normales o face_normal
  /**
   * Union of the bounds passed to the four-argument putBox, starting as a zero-size box at the
   * origin.
   */
  public static BoundingBox caja;
  private static Vector rgbBuf = new Vector();
  private static Vector texBuf = new Vector();
  private static Vector transBuf = new Vector();
  private static Vector brdfBuf = new Vector();
  
  public static int nModels = 0;
  public static  boolean doInclude;
  private static  String grfincluded;
  /**
   * Number of open blocks; closeBloqueDef writes that many end lines.
   */
  public static int putBoxWith = 0;
  public static String space = "";
  
}
