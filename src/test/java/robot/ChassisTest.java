/*
 * Checks that turns are in degrees, left being counterclockwise on a screen whose y grows down,
 * and that a move ends exactly along the heading, even one turned off the canvas.
 */
package robot;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ChassisTest {

    @Test
    public void testTurnIsInDegreesCounterClockwise() throws Exception {
	Canvas canvas = new Canvas();
	Chassis chassis = new Chassis();
	chassis.place(canvas, 100, 100);
	chassis.turnLeft(90);
	// Starting along +x, the left turn points up, so y drops from 100 to 80.
	chassis.move(20);
	assertEquals(100.0, chassis.getX(), 1e-9);
	assertEquals(80.0, chassis.getY(), 1e-9);
	// Off the canvas the turn applies at once: the next move runs facing down.
	chassis.remove();
	chassis.turnRight(180);
	chassis.place(canvas, 100, 100);
	Gui.choose(canvas, "Instant");
	chassis.move(20);
	assertEquals(100.0, chassis.getX(), 1e-9);
	assertEquals(120.0, chassis.getY(), 1e-9);
    }

    @Test
    public void testMoveEndsExactlyAlongHeading() throws Exception {
	Chassis chassis = new Chassis();
	chassis.move(10);
	assertEquals(0.0, chassis.getX(), 0.0);
	assertEquals(0.0, chassis.getY(), 0.0);
	chassis.turnRight(30);
	chassis.place(new Canvas(), 100, 100);
	chassis.move(15);
	// Right 30 degrees points down-right: x 112.99, y 107.5.
	assertEquals(100 + 15 * Math.cos(Math.PI / 6), chassis.getX(), 1e-9);
	assertEquals(100 + 15 * Math.sin(Math.PI / 6), chassis.getY(), 1e-9);
    }

}
