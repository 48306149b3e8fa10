package robot;

import java.awt.Color;
import java.awt.Graphics;

/**
   A pen is a robot attachment that makes move operations on the
   host chassis leave a trace on the canvas. Although each chassis
   can only attach one pen at a time, a pen can drive successfully
   several chassis, one at a time.
*/
public class Pen {

    private Chassis chassis = null;

    private Color color = Color.black;
    private boolean is_on = true;

    /**
     * Attaches this Pen to the specified chassis, unless that
     * chassis already has a pen.
     */
    public void attach(Chassis chassis) {
	// Does nothing if the target chassis already has any pen. Otherwise the pen leaves its
	// previous chassis before both sides are linked. A null chassis throws.
	if (chassis == this.chassis) return;
	if (chassis.getPen() != null) {
	    return;
	}
	if (this.chassis != null) {
	    this.chassis.detachPen(this);
	}
	this.chassis = chassis;
	// The target has no pen, so attachPen triggers no detach callback here.
	chassis.attachPen(this);
    }

    /**
     * Detaches this pen from the chassis it is
     * currently attached to.
     * If no chassis is currently attached, does nothing.
     */
    public void detach() {
	if (chassis != null) {
	    // detachPen clears the chassis field only if it still holds this pen.
	    chassis.detachPen(this);
	    chassis = null;
	}
    }

    /**
     * Drops the Pen down onto the canvas.
     * When the pen is down, the host chassis draws lines
     * behind it when it moves.
     */
    public void drop() {
	is_on = true;
    }

    /**
     * Pulls the pen away from the canvas, so that
     * now the chassis moves without leaving a trace
     * behind it.
     */
    public void lift() {
	is_on = false;
    }

    /**
     * Changes the color the pen draws with.
     * 
     * @param r The relative amount of red in the new color, from 0 to 255.
     * @param g The relative amount of green in the new color, from 0 to 255.
     * @param b The relative amount of blue in the new color, from 0 to 255.
     */
    public void setColor(int r, int g, int b) {
	// Color throws IllegalArgumentException for components outside 0 to 255.
	color = new Color(r, g, b);
    }

    /**
     * is_on is checked when a line is drawn. A move's segment is committed when the move ends, so
     * lifting the pen during a move drops the whole segment.
     */
    void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
	if (is_on) {
	    g.setColor(color);
	    g.drawLine(x1, y1, x2, y2);
	}
    }

}
