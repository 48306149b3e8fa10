/*
 * Feeds synthetic mouse moves to a real canvas panel and checks the angle and distance a tracker
 * reports from its chassis, including after removal and detach.
 */
package robot;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MouseTrackerTest {

    private static void moveMouse(Canvas canvas, int x, int y) throws Exception {
	JPanel panel = Gui.panel(canvas);
	// invokeAndWait lets the tracker see the move before the asserts run.
	SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
	    new MouseEvent(panel, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false)));
    }

    @Test
    public void testAngleAndDistanceToMouse() throws Exception {
	Canvas canvas = new Canvas();
	Chassis chassis = new Chassis();
	chassis.place(canvas, 100, 100);
	MouseTracker tracker = new MouseTracker();
	tracker.attach(chassis);
	moveMouse(canvas, 100, 150);
	// Straight below the chassis, which faces +x, reads 90 degrees, a right turn.
	assertEquals(90.0, tracker.getAngle(), 1e-9);
	moveMouse(canvas, 130, 140);
	double right = Math.toDegrees(Math.atan2(40, 30));
	assertEquals(right, tracker.getAngle(), 1e-9);
	// Offset (30, 40) is 53.13 degrees and 50 px away.
	assertEquals(50.0, tracker.getDistance(), 1e-9);
	// The panel is 200 px wide, so x = 200 is outside it.
	moveMouse(canvas, 200, 100);
	// The last reading inside the panel is kept.
	assertEquals(50.0, tracker.getDistance(), 1e-9);
	chassis.remove();
	// Off the canvas both readings are 0.
	assertEquals(0.0, tracker.getAngle(), 0.0);
	assertEquals(0.0, tracker.getDistance(), 0.0);
	// Facing 135 degrees, the mouse is 171.87 degrees to the left, not 188.13 to the right.
	chassis.turnLeft(135);
	chassis.place(canvas, 100, 100);
	assertEquals(135 + right - 360, tracker.getAngle(), 1e-9);
	tracker.detach();
	assertEquals(0.0, tracker.getAngle(), 0.0);
	assertEquals(0.0, tracker.getDistance(), 0.0);
    }

}
