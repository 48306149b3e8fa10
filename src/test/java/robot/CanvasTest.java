package robot;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CanvasTest {

    private static final int WHITE = Color.white.getRGB();

    @Test
    public void testOpensWindowWithMenus() throws Exception {
	JFrame frame = Gui.frame(new Canvas());
	assertTrue(frame.isShowing());
	assertEquals("Robot Window", frame.getTitle());
	JMenuBar bar = frame.getJMenuBar();
	assertEquals("File", bar.getMenu(0).getText());
	assertEquals("Quit", bar.getMenu(0).getItem(0).getText());
	JMenu speed = bar.getMenu(1);
	assertEquals("Speed", speed.getText());
	String[] names = {"Normal", "Fast", "Instant"};
	for (int i = 0; i < names.length; i++) {
	    assertEquals(names[i], speed.getItem(i).getText());
	    assertEquals(i == 0, speed.getItem(i).isSelected());
	}
    }

    /**
     * Run in a child JVM by testQuit: opens a canvas and quits it by the menu or by closing the
     * window, as args[0] says. Exit status 3 means that the program went on.
     */
    public static void main(String[] args) throws Exception {
	Canvas canvas = new Canvas();
	JFrame frame = Gui.frame(canvas);
	if (args[0].equals("menu")) {
	    Gui.choose(canvas, "Quit");
	} else {
	    SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
	}
	Thread.sleep(10000);
	System.exit(3);
    }

    @Test
    public void testQuit() throws Exception {
	for (String how : new String[] {"menu", "close"}) {
	    Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
		System.getProperty("java.class.path"), CanvasTest.class.getName(), how).inheritIO().start();
	    assertTrue(child.waitFor(30, TimeUnit.SECONDS));
	    assertEquals(how, 0, child.exitValue());
	}
    }

    /**
     * Records where the chassis is at each frame of a move, then switches the speed in mid-move:
     * Fast lets a frame go further than Normal's 4 px, Instant ends the move at the next frame.
     */
    @Test
    public void testSpeedChangesMidMove() throws Exception {
	Canvas canvas = new Canvas();
	Chassis chassis = new Chassis();
	chassis.place(canvas, 25, 100);
	List xs = Collections.synchronizedList(new ArrayList());
	xs.add(25.0);
	Thread mover = new Thread(() -> chassis.move(150));
	RepaintManager.setCurrentManager(new RepaintManager() {
	    public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
		if (Thread.currentThread() == mover) xs.add(chassis.getX());
		super.addDirtyRegion(c, x, y, w, h);
	    }
	});
	try {
	    mover.start();
	    Gui.waitFor(() -> xs.size() > 3);
	    Gui.choose(canvas, "Fast");
	    assertTrue(maxStep(xs) < 4.1);
	    Gui.waitFor(() -> maxStep(xs) > 4.1);
	    Gui.choose(canvas, "Instant");
	    int frames = xs.size();
	    mover.join(5000);
	    assertFalse(mover.isAlive());
	    assertTrue(xs.size() <= frames + 2);
	    assertEquals(175.0, chassis.getX(), 0.0);
	} finally {
	    RepaintManager.setCurrentManager(null);
	}
    }

    private static double maxStep(List xs) {
	double max = 0.0;
	synchronized (xs) {
	    for (int i = 1; i < xs.size(); i++) {
		max = Math.max(max, (Double)xs.get(i) - (Double)xs.get(i - 1));
	    }
	}
	return max;
    }

    /**
     * At Instant a move has no frames of its own: the screen must still show where it ended.
     */
    @Test
    public void testInstantMoveShowsItsEnd() throws Exception {
	Canvas canvas = new Canvas();
	Gui.choose(canvas, "Instant");
	Chassis chassis = new Chassis();
	new Pen().attach(chassis);
	chassis.place(canvas, 100, 100);
	chassis.move(50);
	chassis.turnLeft(90);
	chassis.move(50);
	// (154, 50) is on the chassis's ring, (150, 75) on the trace of the last move.
	int ring = Gui.pixel(canvas, 154, 50);
	assertNotEquals(WHITE, ring);
	assertEquals(Color.black.getRGB(), Gui.pixel(canvas, 150, 75));
	java.awt.Robot screen = new java.awt.Robot();
	Point origin = Gui.panel(canvas).getLocationOnScreen();
	Gui.waitFor(() -> screen.getPixelColor(origin.x + 154, origin.y + 50).getRGB() == ring
		&& screen.getPixelColor(origin.x + 150, origin.y + 75).equals(Color.black));
    }

    /**
     * Ten chassis in a row: nine colours in turn, then the first again.
     */
    @Test
    public void testPlaceAndRemove() throws Exception {
	Canvas canvas = new Canvas();
	Chassis[] all = new Chassis[10];
	int[] colors = new int[10];
	for (int i = 0; i < 10; i++) {
	    all[i] = new Chassis();
	    all[i].place(canvas, 10 + 20 * i, 30);
	    colors[i] = Gui.pixel(canvas, 14 + 20 * i, 30);
	    assertNotEquals(WHITE, colors[i]);
	    for (int j = 0; j < i && i < 9; j++) assertNotEquals(colors[j], colors[i]);
	}
	assertEquals(colors[0], colors[9]);
	all[1].remove();
	assertEquals(WHITE, Gui.pixel(canvas, 34, 30));
	Canvas other = new Canvas();
	all[2].place(other, 100, 100);
	assertEquals(WHITE, Gui.pixel(canvas, 54, 30));
	assertEquals(colors[2], Gui.pixel(other, 104, 100));
    }

}
