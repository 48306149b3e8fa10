package robot;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import static org.junit.Assert.fail;

/**
 * Reaches a real Canvas's window the way a user would: its menu bar and its drawing panel.
 */
class Gui {

    static JFrame frame(Canvas canvas) {
	return (JFrame)canvas.getComponent();
    }

    static JPanel panel(Canvas canvas) {
	return (JPanel)frame(canvas).getContentPane().getComponent(0);
    }

    /**
     * Clicks the menu item with this text on the event thread and returns once its action has run.
     */
    static void choose(Canvas canvas, String text) throws Exception {
	JMenuBar bar = frame(canvas).getJMenuBar();
	for (int i = 0; i < bar.getMenuCount(); i++) {
	    JMenu menu = bar.getMenu(i);
	    for (int j = 0; j < menu.getItemCount(); j++) {
		JMenuItem item = menu.getItem(j);
		if (item.getText().equals(text)) {
		    SwingUtilities.invokeAndWait(() -> item.doClick());
		    return;
		}
	    }
	}
	fail("no menu item " + text);
    }

    /**
     * The colour at (x, y) of the panel as it paints now, off screen. The panel clears with the
     * graphics' background, which on screen is the frame's.
     */
    static int pixel(Canvas canvas, int x, int y) throws Exception {
	BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
	Graphics2D g = image.createGraphics();
	g.setBackground(frame(canvas).getBackground());
	SwingUtilities.invokeAndWait(() -> panel(canvas).paint(g));
	return image.getRGB(x, y);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
	long end = System.currentTimeMillis() + 5000;
	while (!condition.getAsBoolean()) {
	    if (System.currentTimeMillis() > end) fail("timed out");
	    Thread.sleep(10);
	}
    }

}
