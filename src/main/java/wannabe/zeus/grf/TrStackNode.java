/*
 * Linked stack node holding one transform, identity at creation, plus the next node.
 */
package wannabe.zeus.grf;

public class TrStackNode {
	public Transformd  transform;
	public TrStackNode next;
	
	public TrStackNode() {
		transform=new Transformd();
	}

}
