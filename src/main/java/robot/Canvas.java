/*
 * Shows a fixed-size, non-resizable window whose panel paints a persistent off-screen image, then
 * the trail of each chassis move in progress, then each chassis marker. The Speed menu writes the
 * speed field and mouse motion over the panel writes cur_x and cur_y, and chassis code reads both
 * back through the getters while it animates. Choosing Quit or closing the window disposes the
 * frame and ends the whole program.
 */
package robot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

/**
 * Owns one fixed 200x200 window. drawing_items holds the Chassis objects that are repainted on top
 * of a persistent off-screen image. The program's thread places and removes them while the event
 * thread paints, so each paint walks a snapshot of the list.
 */
public class Canvas {

    private static final String TITLE = "Robot Canvas";

    /**
     * Speed levels shared with Chassis, which switches on them every animation frame; SpeedItem
     * gives each of these three values a label.
     */
    static final int NORMAL = 0;
    static final int FAST = 1;
    static final int INSTANT = 2;

    private JFrame frame;
    private MyPanel panel;
    /**
     * The constructor makes this a CopyOnWriteArrayList, so a chassis added or removed during a
     * paint cannot disturb the loops in paintComponent.
     */
    private List drawing_items;

    private static class MyPanel extends JPanel {

	private static final int WIDTH = 200;
	private static final int HEIGHT = 200;

	Image image;
	private final Canvas canvas;
    
	MyPanel(Canvas canvas) {
	    this.canvas = canvas;
	    this.image = null;
	    this.setBackground(Color.white);
	    Dimension d = new Dimension(WIDTH, HEIGHT);
	    this.setPreferredSize(d);
	    this.setMinimumSize(d);
	    this.setMaximumSize(d);
	}

	/**
	 * Creates the image on first use and fills it white, so later lines land on a blank
	 * background; createImage gives null while the panel is not displayable, which becomes an
	 * exception here.
	 */
	Image getImage() {
	    if (image == null) {
		image = this.createImage(WIDTH, HEIGHT);
		if (image == null) throw new NullPointerException("could not create image");
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.dispose();
	    }
	    return image;
	}

	/**
	 * The image is drawn first, so lines already committed to it stay beneath the trails and
	 * markers drawn after it.
	 */
	public void paintComponent(Graphics g) {
	    super.paintComponent(g);
	    g.setColor(Color.white);
	    g.clearRect(0, 0, this.getWidth(), this.getHeight());
	    if (image != null) {
		g.drawImage(image, 0, 0, this);
	    }
	    for (Iterator i = canvas.drawing_items.iterator(); i.hasNext();) {
		Chassis chassis = (Chassis)i.next();
		chassis.draw(g);
	    }
	    // A second pass, so that no trail is drawn over another chassis's marker.
	    for (Iterator i = canvas.drawing_items.iterator(); i.hasNext();) {
		Chassis chassis = (Chassis)i.next();
		chassis.drawCursor(g);
	    }
	    g.setColor(Color.white);
	}

    }

    private static class SpeedItem extends JRadioButtonMenuItem implements ActionListener {

	int value;
	private final Canvas canvas;

	public SpeedItem(Canvas canvas, int v) {
	    this.canvas = canvas;
	    value = v;
	    switch (v) {
	    case NORMAL:
		this.setText("Normal");
		break;
	    case FAST:
		this.setText("Fast");
		break;
	    case INSTANT:
		this.setText("Instant");
		break;
	    }
	    // Starts with the item for the current speed selected, Normal on a new canvas; the
	    // ButtonGroup in the constructor then keeps one item selected at a time.
	    this.setSelected(canvas.speed == v);
	    this.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
	    canvas.speed = value;
	}

    }

    private static class MyListener extends WindowAdapter implements ActionListener, MouseMotionListener {

	private final Canvas canvas;

	private MyListener(Canvas canvas) {
	    this.canvas = canvas;
	}

	public void windowClosing(WindowEvent e) {
	    canvas.dispose();
	}

	public void actionPerformed(ActionEvent e) {
	    canvas.dispose();
	}

	public void mouseMoved(MouseEvent e) {
	    int x = e.getX();
	    int y = e.getY();
	    // Positions outside the 200x200 area are ignored, so the stored point stays the last one
	    // inside the panel.
	    if (x < 0 || x >= MyPanel.WIDTH || y < 0 || y >= MyPanel.HEIGHT) return;
	    canvas.cur_x = x;
	    canvas.cur_y = y;
	}

	/**
	 * Dragging updates the position the same way plain movement does.
	 */
	public void mouseDragged(MouseEvent e) {
	    mouseMoved(e);
	}

    }

    private int speed = NORMAL;
    private int cur_x;
    private int cur_y;

    public Canvas() {
	drawing_items = new CopyOnWriteArrayList();
	MyListener listener = new MyListener(this);
	frame = new JFrame("Robot Window");
	frame.addWindowListener(listener);
	frame.setTitle("Robot Window");
	frame.setBackground(Color.white);

	JMenuBar mbar = new JMenuBar();
	JMenu menu;
	JMenuItem item;
	menu = new JMenu("File");
	item = new JMenuItem("Quit");
	item.addActionListener(listener);
	menu.add(item);
	mbar.add(menu);
	menu = new JMenu("Speed");
	ButtonGroup group = new ButtonGroup();
	item = new SpeedItem(this, NORMAL);
	menu.add(item);
	group.add(item);
	item = new SpeedItem(this, FAST);
	menu.add(item);
	group.add(item);
	item = new SpeedItem(this, INSTANT);
	menu.add(item);
	group.add(item);
	mbar.add(menu);
	frame.setJMenuBar(mbar);

	panel = new MyPanel(this);
	// Added to the panel, not the frame, so coordinates are relative to the drawing area below the
	// menu bar.
	panel.addMouseMotionListener(listener);
	frame.getContentPane().add(panel);
	frame.pack();
	frame.setResizable(false);
	frame.show();
    }

    /**
     * Repaints straight away so the window shows the new set of chassis.
     */
    void addChassis(Chassis chassis) {
	drawing_items.add(chassis);
	repaint();
    }

    void removeChassis(Chassis chassis) {
	drawing_items.remove(chassis);
	repaint();
    }

    /**
     * Ends the whole JVM, not just this window.
     */
    void dispose() {
	frame.dispose();
	System.exit(0);
    }

    void repaint() {
	panel.repaint();
    }

    /**
     * Callers use this as the parent for dialogs so they appear in front of this window.
     */
    Component getComponent() {
	return frame;
    }

    /**
     * Each call returns a new Graphics on the off-screen image, which the caller disposes. Lines
     * drawn through it survive later repaints.
     */
    Graphics getGraphics() {
	return panel.getImage().getGraphics();
    }

    int getSpeed() {
	return speed;
    }

    int getMouseX() {
	return cur_x;
    }

    int getMouseY() {
	return cur_y;
    }

}
