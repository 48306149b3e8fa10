/*
 * Models one robot on a Canvas: a position, a heading in radians kept with its cosine and sine,
 * and an optional Pen. turnLeft and move animate on the calling thread at one frame per 40 ms,
 * rereading the canvas speed every frame and repainting after each step. While moving, has_tail
 * lets the canvas paint the line so far; at the end the pen commits the segment to the off-screen
 * image. Screen y grows downward, so sine is subtracted from y.
 */
package robot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class Chassis {

    /**
     * cur_color is shared by all instances and wraps after the ninth colour, so the tenth chassis
     * is blue again.
     */
    private static final Color[] COLORS = {
	Color.blue,
	Color.red,
	new Color(0, 190, 0),
	Color.orange,
	Color.magenta,
	Color.black,
	Color.green,
	Color.cyan,
	Color.pink,
    };
    private static int cur_color = 0;

    private static int FRAME_SIZE = 40;
    
    private static double NORMAL_TURN_VEL = 0.1;
    private static double NORMAL_MOVE_ACC = 0.2;
    private static double NORMAL_MOVE_VEL = 4.0;

    private static double FAST_TURN_VEL = 0.2;
    private static double FAST_MOVE_ACC = 0.4;
    private static double FAST_MOVE_VEL = 8.0;

    private Color color;
    private Canvas win;
    private Icon icon;

    private static class FrameRate {

	int duration;
	long last_frame;

	public FrameRate(int d) {
	    duration = d;
	    last_frame = System.currentTimeMillis();
	}

	/**
	 * Keeps a fixed schedule: if a frame used 50 ms of a 40 ms slot, d is -10 and nothing sleeps,
	 * and the next call sleeps only what is left of its own slot.
	 */
	public void next() {
	    last_frame += duration;
	    long now = System.currentTimeMillis();
	    long d = last_frame - now;
	    if (d >= 0) {
		try {
		    Thread.sleep(d);
		} catch (InterruptedException e) {}
	    }
	}

    }

    private class Icon implements javax.swing.Icon {

	public int getIconHeight() { return 20; }
	public int getIconWidth() { return 20; }
	public void paintIcon(Component c, Graphics g, int x, int y) {
	    // Draws the chassis centred in the 20x20 icon at (x, y), facing 45 degrees.
	    Chassis.this.paint(g, x + 10.0, y + 10.0, 0.707, 0.707);
	}

    }

    private Pen pen = null;
    private double x, y;
    private double direction;
    private double cos, sin;

    private boolean has_tail;
    private int tail_x, tail_y;

    public Chassis() {
	color = COLORS[cur_color];
	cur_color++;
	if (cur_color == COLORS.length) cur_color = 0;
	win = null;
	icon = new Icon();
	direction = 0.0;
	cos = 1.0;
	sin = 0.0;
	has_tail = false;
    }

    /**
     * Leaves any previous canvas first; the heading is kept, and the position is set before
     * addChassis repaints.
     */
    public void place(Canvas canvas, double x, double y) {
	if (win != null) win.removeChassis(this);
	win = canvas;
	this.x = x;
	this.y = y;
	win.addChassis(this);
    }

    public void remove() {
	if (win != null) {
	    win.removeChassis(this);
	    win = null;
	}
    }

    public void turnRight(double angle) {
	turnLeft(-angle);
    }

    public void turnLeft(double angle) {
	double radians = angle * Math.PI / 180.0;
	if (radians == 0.0) return;
	// Without a canvas the heading changes at once, with no animation.
	if (win == null) {
	    direction += radians;
	    cos = Math.cos(direction);
	    sin = Math.sin(direction);
	    return;
	}
	double startdir = direction;
	double delta = 0.0;
	FrameRate ticker = new FrameRate(FRAME_SIZE);
	// Each frame adds vel radians; turning 90 degrees (1.5708 rad) at Normal takes fifteen 0.1
	// steps plus one clamped step, 16 frames or about 640 ms.
	while (delta != radians) {
	    double vel;
	    switch (win.getSpeed()) {
	    case Canvas.NORMAL:
	    default:
		vel = NORMAL_TURN_VEL;
		break;
	    case Canvas.FAST:
		vel = FAST_TURN_VEL;
		break;
	    case Canvas.INSTANT:
		vel = Double.MAX_VALUE;
		break;
	    }
	    if (vel == Double.MAX_VALUE) {
		delta = radians;
	    } else if (radians > 0) {
		delta = Math.min(delta + vel, radians);
	    } else {
		delta = Math.max(delta - vel, radians);
	    }
	    direction = startdir + delta;
	    // Folds the heading back once into the range -pi to pi when a step crossed it.
	    if (direction < -Math.PI) {
	    	direction += 2 * Math.PI;
	    }
	    if (direction > Math.PI) {
	    	direction -= 2 * Math.PI;
	    }
	    cos = Math.cos(direction);
	    sin = Math.sin(direction);
	    win.repaint();
	    ticker.next();
	}
    }

    public void move(double distance) {
	if (win == null) return;
	// Start of the segment, rounded to pixels, used by draw() and the final pen stroke.
	tail_x = (int)Math.round(x);
	tail_y = (int)Math.round(y);
	has_tail = true;
	double cx = x;
	double cy = y;
	double cur = 0.0;
	double velocity = 0.0;
	FrameRate ticker = new FrameRate(FRAME_SIZE);
      move:
	while (cur != distance) {
	    double max_vel, acc;
	    switch (win.getSpeed()) {
	    case Canvas.NORMAL:
	    default:
		max_vel = NORMAL_MOVE_VEL;
		acc = NORMAL_MOVE_ACC;
		break;
	    case Canvas.FAST:
		max_vel = FAST_MOVE_VEL;
		acc = FAST_MOVE_ACC;
		break;
	    case Canvas.INSTANT:
		max_vel = Double.MAX_VALUE;
		acc = Double.MAX_VALUE;
		break;
	    }
	    if (max_vel == Double.MAX_VALUE) {
		x = cx + distance * cos;
		y = cy - distance * sin;
		break move;
	    }
	    // Caps the carried velocity when speed is lowered mid-move, from Fast's 8 to Normal's 4.
	    if (velocity > max_vel) velocity = max_vel;
	    double next_vel = Math.min(velocity + acc, max_vel);
	    // distance needed to brake to a stop
	    double brake = Math.min(0.5 * next_vel * next_vel / acc, distance - cur);
	    // brake is the stopping distance v^2/(2a) at next frame's velocity, capped at what
	    // remains, less a 0.1 margin; from rest at Normal it is 0.5*0.04/0.2 = 0.1, so 0.
	    brake -= 0.1;
	    double next;
	    if (cur + brake >= distance) {
		next = cur + (velocity - 0.5 * acc);
		velocity = velocity - acc;
	    } else if (velocity + acc < max_vel) {
		// From rest at Normal, step is 0 + 0.1, so the first frame advances 0.1 and velocity
		// becomes 0.2; top speed 4 comes after 20 frames.
		double step = velocity + 0.5 * acc;
		if (cur + step + brake <= distance) {
		    next = cur + step;
		    velocity = velocity + acc;
		} else {
		    double until_brake = distance - brake - cur;
		    // t is the fraction of the frame spent accelerating, from v*t + a*t^2/2 = until_brake.
		    // The rest of the frame decelerates.
		    double t = Math.max(0.0, Math.min(1.0, (Math.sqrt(velocity * velocity + 2 * acc * until_brake) - velocity) / acc));
		    next = cur + (velocity + 0.5 * acc * t) * t;
		    velocity = velocity + acc * t;
		    next = next + (velocity - 0.5 * acc * (1.0 - t)) * (1.0 - t);
		    velocity = velocity - acc * (1.0 - t);
		}
	    } else if (velocity < max_vel) {
		double t = Math.max(0.0, Math.min(1.0, (max_vel - velocity) / acc));
		double step = velocity * t + 0.5 * acc * t * t + (1.0 - t) * max_vel;
		if (cur + step + brake <= distance) {
		    next = cur + step;
		    velocity = max_vel;
		} else {
		    // u is the fraction of the frame spent at top speed before braking for the rest.
		    double u = (distance - brake - cur) / max_vel;
		    next = cur + (max_vel * u + max_vel * (1.0 - u) - 0.5 * acc * (1.0 - u) * (1.0 - u));
		    velocity = max_vel - acc * (1.0 - u);
		}
	    } else if (cur + velocity + brake <= distance) {
		next = cur + velocity;
	    } else {
		double t = (distance - brake - cur) / velocity;
		next = cur + (velocity * t + velocity * (1.0 - t) - 0.5 * acc * (1.0 - t) * (1.0 - t));
		velocity = velocity - acc * (1.0 - t);
	    }
	    // Stops where the robot is if the arithmetic yields NaN.
	    if (Double.isNaN(next)) break move;
	    // The clamp makes the last cur equal distance exactly, which is what ends the loop.
	    next = Math.min(next + 0.01, distance);
	    x = cx + next * cos;
	    y = cy - next * sin;
	    cur = next;
	    win.repaint();
	    ticker.next();
	}
	// Commits the finished segment to the off-screen image. Clearing has_tail afterwards stops
	// draw() from drawing it again. The last repaint shows the end point, which an Instant move
	// reaches without a frame.
	if (pen != null) {
	    Graphics g = win.getGraphics();
	    pen.drawLine(g, tail_x, tail_y, (int)Math.round(x), (int)Math.round(y));
	    g.dispose();
	}
	has_tail = false;
	win.repaint();
    }

    Canvas getCanvas() {
	return win;
    }

    /**
     * The old pen is detached before the field changes, since its detach can call back into
     * detachPen, which clears the field only while it still holds that pen.
     */
    void attachPen(Pen p) {
	if (pen != p) {
	    if (pen != null) {
		pen.detach();
	    }
	    pen = p;
	}
    }

    void detachPen(Pen p) {
	if (pen == p) {
	    pen = null;
	}
    }

    void drawCursor(Graphics g) {
	paint(g, x, y, cos, sin);
    }

    void draw(Graphics g) {
	if (has_tail && pen != null) {
	    pen.drawLine(g, tail_x, tail_y, (int)Math.round(x), (int)Math.round(y));
	}
    }

    Pen getPen() {
	return pen;
    }

    javax.swing.Icon getIcon() {
	return icon;
    }

    double getX() {
	return x;
    }

    double getY() {
	return y;
    }

    double getDirectionRadians() {
	return direction;
    }

    private void paint(Graphics g, double x, double y, double cos, double sin) {
	int x1 = (int)(x + 0.5);
	int y1 = (int)(y + 0.5);
	int x2 = (int)(x + 5.0 * cos + 0.5);
	int y2 = (int)(y - 5.0 * sin + 0.5);
	g.setColor(color);
	// An 11-pixel disc in the chassis colour with a 7-pixel white hole, plus a 5-pixel dot 5
	// pixels out along the heading.
	g.fillOval(x1 - 5, y1 - 5, 11, 11);
	g.setColor(Color.white);
	g.fillOval(x1 - 3, y1 - 3, 7, 7);
	g.setColor(color);
	g.fillOval(x2 - 2, y2 - 2, 5, 5);
    }

}
