package wannabe.zeus.grf;

import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Vector;

/**
   ObjectReader es el objeto usado para cargar datos del GRF */
  
public class ObjectReader
{
  /** clase que se usa para leer constantes de un archivo
      Implementa un pushback a nivel TOKEN osea 5 39 "hola" son 3 tokens */
  StreamTokenizer st=null;
  /** si get encuentra una palabra aqui la almacena */
  public String buffer;
  public float value;
  public ObjectReader(Reader rd)
  {init(rd);}
  /**
   * The new tokenizer drops any token that was pushed back.
   */
  public void setReader(Reader rd)
  /** CAMBIAR LA CLASE READER estando en uso: destruira las pushback tokens */
  {
    st=null;
    init(rd);
  }
  public boolean advance()
  {
    try {st.nextToken();}
    catch (Exception e) {System.out.println(e); return false;}
    return true;
    
  }
  public boolean eof()
  {
    if (st.ttype == StreamTokenizer.TT_EOF) return true;
    else return false;
  }
  public boolean eol()
  {
    if (st.ttype == StreamTokenizer.TT_EOL) return true;
    else return false;
  }
  /**
   * At most one end of line is skipped before the number.
   */
  public float getFloat() throws NumberFormatException
  { // returns a float may pass an eol 
    if (!advance()) throw new NumberFormatException("expected float value");
    if (eol()) 
      if (!advance()) throw new NumberFormatException("expected float value");
    if (st.ttype != StreamTokenizer.TT_NUMBER)
      throw new NumberFormatException("expected float value. Found "+st.sval);
    return (float)st.nval;
  }
  /**
   * Reads numbers up to the end of line, which stays the current token. If the current token is
   * already an end of line, the result is empty. A non-number throws.
   */
  public int[] getIntArray() throws NumberFormatException
  { // returns an array of int numbers
    Vector val = new Vector();
    while (!eol()) {
      if (advance() && st.ttype == StreamTokenizer.TT_NUMBER)
	;
      else if (eol()) ; else {
	
	throw new NumberFormatException("expected float value"); 
      }
      if (!eol()) val.addElement(new Integer((int)st.nval));
    }			
    int[] ret = new int[val.size()];
    int i = 0;
    for (Enumeration e = val.elements(); e.hasMoreElements(); i++) {
      ret[i] = ((Integer)e.nextElement()).intValue();
    }		
    return ret;
  }
  
  /**
   * Numbers come back as doubles, so "2" adds "2.0 ". Each token is followed by a space. The end
   * of input also ends the line.
   */
  public String getLine()
  {
    String rtn="";
    while (!eol())
      {
	if (!advance() || eof()) return rtn;
	if (!eol()) 
	  if (st.ttype==StreamTokenizer.TT_WORD) 
	    rtn+=st.sval+" ";
	  else
	    rtn+=st.nval+" ";
      }
    return rtn;
  }
  public String getWord()
  {
    if (!advance()) return null;
    if ((st.ttype==StreamTokenizer.TT_WORD)||eol())
      {
	if (!eol())
	  return st.sval;
	return null;
      }
    else return null;
  }			
  /**
   * Tokens are joined without separators, so "a 1" gives "a1.0". A read failure returns " ". The
   * end of input also ends the line.
   */
  public String getWordWithNumbers()
  {
    String rtn="";
    while (!eol())
      {
	if (!advance()) return " ";
	if (eof()) return rtn;
	if (!eol()) 
	  if (st.ttype==StreamTokenizer.TT_WORD) 
	    rtn=rtn+st.sval;
	  else
	    rtn=rtn+(new Float(st.nval)).toString();
      }
    return rtn;
  }
  
  public void init(Reader rd)
  // Inicializa el StreamTokenizer
  {
    // Every byte is first a word character, then '(' is made a single token and control chars
    // through '!', plus ',' and '=', become separators. parseNumbers splits "2)" into the number 2
    // and the word ")". It splits "1.5e3" into 1.5 and the word "e3", which checkExpon then
    // applies.
    st=new StreamTokenizer(rd);
    st.resetSyntax();
    st.wordChars(0,255);
    st.ordinaryChar('(');
    st.whitespaceChars(0, '!');
    st.whitespaceChars(',', ',');	
    st.whitespaceChars('=', '=');			
    st.eolIsSignificant(true);
    st.slashSlashComments(true);
    st.commentChar('/');
    st.parseNumbers();
  }
  /**
   * Each component may be followed by an exponent word, so "1.5 e3" reads as 1500. Any syntax
   * error prints the line and returns null.
   */
  public float[] readVector3()
  { // returns a vector3 may cross EOLs 
    float d[]=new float[3];
    if (!advance()) return null;
    if (eol()) 
      if (!advance()) return null;
    if (st.ttype != StreamTokenizer.TT_NUMBER)
      { System.out.println(st.sval+"readPoint1 syntax error on line "+st.lineno()+"  "+st.sval); return null;}
    d[0]=(float)st.nval * checkExpon();
    if (!advance()) return null;
    d[0] = d[0] * checkExpon();
    if (st.ttype != StreamTokenizer.TT_NUMBER)
      { System.out.println(st.sval+" readPoint2 syntax error on line "+st.lineno()); return null;}
    d[1]=(float)st.nval;
    if (!advance()) return null;
    d[1] = d[1] * checkExpon();
    if (st.ttype != StreamTokenizer.TT_NUMBER)
      { System.out.println(st.sval+" readPoint3 syntax error on line "+st.lineno()+" type is not -2, is "+st.ttype); return null;}
    d[2]=(float)st.nval;
    if (!advance()) return null;
    d[2] = d[2] * checkExpon();
    return d;
  }
  public float[] readVector2()
  { // returns a vector2 may cross EOLs 
    float d[]=new float[2];
    if (!advance()) return null;
    if (eol()) 
      if (!advance()) return null;
    if (st.ttype != StreamTokenizer.TT_NUMBER)
      { System.out.println("readPoint1 syntax error on line "+st.lineno()); return null;}
    d[0]=(float)st.nval;
    if (!advance()) return null;
    d[0] = d[0] * checkExpon();
    if (st.ttype != StreamTokenizer.TT_NUMBER)
      { System.out.println("readPoint2 syntax error on line "+st.lineno()); return null;}
    d[1]=(float)st.nval;
    advance();
    d[1] = d[1] * checkExpon();
    return d;
  }
  
  public void pushBack() {st.pushBack();}

  /**
   * End-of-line tokens are skipped. A number 5 sets buffer to "5.0" and returns '5'.
   */
  public char get()
  { // returns a character 
    do {
      advance();
    } while (eol());
    if (st.ttype==StreamTokenizer.TT_WORD) buffer=st.sval;
    else 
      buffer=(new Float(st.nval)).toString();
    return buffer.charAt(0);
  }
  public boolean isdigit(char which) {return Character.isDigit(which);}
  public boolean isspace(char which) {return Character.isWhitespace(which);}
  
  /**
   * A word such as "e-2" gives factor 0.01. "e3)" gives 1000, and its ")" is pushed back to be
   * read again. Any other word, "end" included, is pushed back with factor 1. A number leaves sval
   * null, so it gets factor 1 and stays current.
   */
  private float checkExpon() {
    float fac = 1;
    if (st.sval == null) return fac;
    if(st.sval.matches("[Ee][-+]?[0-9]+\\)?")) {
      int value;
      int end = st.sval.length();
      if (st.sval.endsWith(")")) {
	value = (new Integer(st.sval.substring(1,end-1))).intValue();
	st.sval = ")";
	pushBack();
      } else {
	value = (new Integer(st.sval.substring(1,end))).intValue();
	advance();
      }
      fac = (float)Math.pow(10.0,value);
    } else pushBack();
    return fac;
  }
}
