package example;

import robot.Canvas;
import robot.Chassis;
import robot.MouseTracker;
import robot.Pen;
import robot.Voice;

/**
 * A beginner's program: one chassis draws a figure and the polygon that the user asks for, the other
 * follows the mouse until File > Quit or the window is closed.
 */
public class Example {

    public static void main(String[] args) {
	Canvas canvas = new Canvas();
	Chassis drawer = new Chassis();
	Chassis follower = new Chassis();
	drawer.place(canvas, 20, 180);
	follower.place(canvas, 150, 50);

	// Two steps of a staircase in red, with the second tread left out.
	Pen pen = new Pen();
	pen.attach(drawer);
	pen.setColor(255, 0, 0);
	drawer.move(20);
	drawer.turnLeft(90);
	drawer.move(20);
	drawer.turnRight(90);
	pen.lift();
	drawer.move(20);
	pen.drop();
	drawer.turnLeft(90);
	drawer.move(20);
	drawer.turnRight(90);

	Voice voice = new Voice();
	voice.attach(drawer);
	int sides = voice.requestInt("How many sides?");
	double length = voice.requestDouble("How long is a side?");
	String name = voice.requestString("What is your name?");
	pen.setColor(0, 0, 255);
	for (int i = 0; i < sides; i++) {
	    drawer.move(length);
	    drawer.turnLeft(360.0 / sides);
	}
	voice.notify("Hello, " + name + "!");

	// Canvas ends the program on File > Quit or when the window is closed.
	MouseTracker tracker = new MouseTracker();
	tracker.attach(follower);
	while (true) {
	    follower.turnRight(tracker.getAngle());
	    follower.move(Math.min(10.0, tracker.getDistance()));
	}
    }

}
