package wannabe.newgui.tree;
// ESQUELETO: compila, falta su comportamiento real
import javax.media.j3d.BranchGroup;
import javax.swing.JPanel;
public class FancyPanel extends JPanel {
	public void updateTree(BranchGroup bg) {}
}
