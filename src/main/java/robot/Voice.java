package robot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
   A voice is a robot attachment that allows a robot to communicate
   with humans and conversely, humans to communicate with robots.
   Method names describe themselves.
*/
public class Voice {

    /**
     * The same parser runs twice: once in FieldListener to decide whether the dialog may close,
     * and once after it closes to produce the returned value.
     */
    private static interface Parser {
	Object parse(String s);
    }

    private static class IntParser implements Parser {
	public Object parse(String s) {
	    return Integer.valueOf(s);
	}
    }

    private static class DoubleParser implements Parser {
	public Object parse(String s) {
	    return Double.valueOf(s);
	}
    }

    private static class StringParser implements Parser {
	public Object parse(String s) {
	    return s;
	}
    }

    private static class FieldListener implements ActionListener {
	JDialog dlog;
	JTextField field;
	Parser parser;
	FieldListener(JDialog d, JTextField f, Parser p) {
	    dlog = d;
	    field = f;
	    parser = p;
	}
	/**
	 * The dialog closes only when the text parses. Otherwise a message is shown and the dialog
	 * stays open. StringParser never throws, so any text closes it.
	 */
	public void actionPerformed(ActionEvent e) {
	    try {
		parser.parse(field.getText());
		dlog.dispose();
	    } catch (NumberFormatException e2) {
		JOptionPane.showMessageDialog(dlog, "You must type a valid integer.");
	    }
	}
    }

    /**
     * Used only to pick the dialog icon and the parent window.
     */
    private Chassis robot;

    /**
     * Attaches this Voice to the specified chassis.
     */
    public void attach(Chassis robot) {
	this.robot = robot;
    }

    /**
     * Detaches this voice from the chassis it is
     * currently attached to.
     * If no chassis is currently attached, does nothing.
     */
    public void detach() {
	robot = null;
    }

    /**
     * Shows the user a message in a modal dialog window.
     * If a robot is attached to the voice, and that
     * robot is occupying a canvas, then the dialog
     * appears in front of that canvas. If the voice has no
     * attached robot or that robot is not attached
     * to a canvas, then the dialog window has no parent.
     * <p>
     * This method blocks pending user acknowledgement of
     * the message.
     */
    public void notify(String message) {
	Component parent = null;
	Icon icon = null;
	if (robot != null) {
	    icon = robot.getIcon();
	    Canvas canvas = robot.getCanvas();
	    if (canvas != null) {
		parent = canvas.getComponent();
	    }
	}
	JButton button = new JButton("OK");
	JPanel panel = new JPanel();
	panel.setLayout(new BorderLayout());
	JPanel p2 = new JPanel();
	p2.add(button);
	panel.add(p2, BorderLayout.SOUTH);
	// Passing the panel as the only option replaces JOptionPane's own buttons, so the dialog
	// closes only through the listener or the window's close control.
	JOptionPane pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, icon, new Object[] {panel});
	JDialog dlog = pane.createDialog(parent, "Notification");
	class CloseListener implements ActionListener {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		dlog.dispose();
	    }
	}
	button.addActionListener(new CloseListener());
	// Dialogs made by createDialog are modal, so this blocks until the dialog is disposed.
	dlog.show();
    }

    /**
       Asks the user to input an int value, by typing it into
       a dialog box that is rendered in front of whatever canvas
       the host chassis is currently occupying. The prompt message
       "Please type an integer." appears in the box next to the input field.
       If no robot is currently attached, then the dialog box has no parent.
       The method blocks until the user enters a valid value or closes the dialog.
       If the input cannot be parsed into an integer number, the
       user is shown a message and asked to try again. If the dialog is
       closed without a valid input, this method returns zero.
    */
    public int requestInt() {
	Integer value = (Integer)doRequest("Please type an integer.", "Integer Request", new IntParser());
	return value == null ? 0 : value.intValue();
    }

    /**
       As described in the no-argument version, but the prompt message is set to
       the specified value.
    */
    public int requestInt(String message) {
	Integer value = (Integer)doRequest(message, "Integer Request", new IntParser());
	return value == null ? 0 : value.intValue();
    }

    /**
       Asks the user to input a number, by typing it into
       a dialog box that is rendered in front of whatever canvas
       the host chassis is currently occupying. The prompt message
       appears in the box next to the input field.
       If no robot is currently attached, then the dialog box has no parent.
       The method blocks until the user enters a valid value or closes the dialog.
       If the input cannot be parsed into a number, the
       user is shown a message and asked to try again. If the dialog is
       closed without a valid input, this method returns zero.
    */
    public double requestDouble() {
	Double value = (Double)doRequest("Please type a number.", "Number Request", new DoubleParser());
	return value == null ? 0.0 : value.doubleValue();
    }

    public double requestDouble(String message) {
	Double value = (Double)doRequest(message, "Number Request", new DoubleParser());
	return value == null ? 0.0 : value.doubleValue();
    }

    /**
     * Returns the text exactly as typed, possibly empty. This method never returns null.
     */
    public String requestString() {
	return (String)doRequest("Please type a string.", "String Request", new StringParser());
    }

    public String requestString(String message) {
	return (String)doRequest(message, "String Request", new StringParser());
    }

    private Object doRequest(String message, String title, Parser parser) {
	Component parent = null;
	Icon icon = null;
	if (robot != null) {
	    icon = robot.getIcon();
	    Canvas canvas = robot.getCanvas();
	    if (canvas != null) {
		parent = canvas.getComponent();
	    }
	}
	JTextField field = new JTextField(8);
	JButton button = new JButton("OK");
	JPanel panel = new JPanel();
	panel.setLayout(new BorderLayout());
	JPanel p2 = new JPanel();
	p2.add(field);
	panel.add(p2, BorderLayout.NORTH);
	JPanel p3 = new JPanel();
	p3.add(button);
	panel.add(p3, BorderLayout.SOUTH);
	JOptionPane pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, icon, new Object[] {panel});
	JDialog dlog = pane.createDialog(parent, title);
	FieldListener listener = new FieldListener(dlog, field, parser);
	field.addActionListener(listener);
	button.addActionListener(listener);
	// Asks for focus before the dialog is shown, so Enter in the field submits through the
	// listener.
	field.grabFocus();
	dlog.show();
	// This point is reached after OK with valid text or after the window is closed. Closing it
	// with text that does not parse returns null, which the numeric callers turn into 0.
	String text = field.getText();
	try {
	    return parser.parse(text);
	} catch (NumberFormatException e) {
	    return null;
	}
    }

}
