package robot;

/**
   A special kind of robot attachment that uses the position
   of the mouse in the canvas of its chassis to report an angle
   or a distance.
   <p>
   A MouseTracker is a virtual robot attachment. That is, it does
   not show up graphically on screen.
*/
public class MouseTracker {

    private Chassis chassis = null;

    /**
     * Attaches this MouseTracker to the specified chassis.
     */
    public void attach(Chassis chassis) {
	// Only stores the chassis. Nothing is registered with the chassis, and any number of trackers
	// may share one.
	if (chassis == this.chassis) return;
	this.chassis = chassis;
    }

    /**
     * Detaches this MouseTracker from the chassis it is
     * currently attached to.
     * If no chassis is currently attached, does nothing.
     */
    public void detach() {
	this.chassis = null;
    }

    /**
       Returns the angle that the mouse cursor forms with the
       direction that its chassis is facing.
       The angle is returned as degrees, or 0 if no chassis is currently
       attached or the chassis is not on a canvas.
    */
    public double getAngle() {
	// The short sleep lets a loop that polls the tracker pause instead of spinning.
	try {
	    Thread.sleep(1);
	} catch (InterruptedException e) {}
	if (chassis != null && chassis.getCanvas() != null) {
	    Canvas canvas = chassis.getCanvas();
	    double x = canvas.getMouseX() - chassis.getX();
	    double y = canvas.getMouseY() - chassis.getY();
	    // Negated because screen y grows downward, which matches the chassis convention of
	    // counter-clockwise positive.
	    double angle = -Math.atan2(y, x);
	    double delta = chassis.getDirectionRadians() - angle;
	    // Reduces delta to [0, 2pi) and then to (-pi, pi]. A positive value means the mouse is to
	    // the right. Facing 0 with the mouse straight below gives 90, so turnRight(90) faces the
	    // mouse.
	    delta -= Math.floor(delta / (2 * Math.PI)) * 2 * Math.PI;
	    if (delta > Math.PI) delta -= 2 * Math.PI;
	    return 180.0 * delta / Math.PI;
	} else {
	    return 0;
	}
    }

    /**
       Returns the distance from the host chassis to the mouse cursor,
       or 0 if no chassis is currently attached or the chassis is not
       on a canvas.
    */
    public double getDistance() {
	try {
	    Thread.sleep(1);
	} catch (InterruptedException e) {}
	if (chassis != null && chassis.getCanvas() != null) {
	    Canvas canvas = chassis.getCanvas();
	    double y = canvas.getMouseY() - chassis.getY();
	    double x = canvas.getMouseX() - chassis.getX();
	    return Math.sqrt(x * x + y * y);
	} else {
	    return 0;
	}
    }

}
