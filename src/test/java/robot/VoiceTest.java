/*
 * Drives a Voice's dialogs end to end. start runs the call on its own thread, dialog polls every
 * window for the one showing a label, and type and answer fill its text field and press its button
 * on the event thread. Each test then reads the call's result within five seconds.
 */
package robot;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each call blocks in its modal dialog on a second thread while the test answers the dialog as a
 * user would.
 */
public class VoiceTest {

    private Voice voice;

    @Before
    public void setUp() {
	Chassis chassis = new Chassis();
	chassis.place(new Canvas(), 100, 100);
	voice = new Voice();
	voice.attach(chassis);
    }

    private static FutureTask start(Callable call) {
	// The raw FutureTask lets a test read any result type, and a failure in the call surfaces at
	// get as an ExecutionException.
	FutureTask task = new FutureTask(call);
	new Thread(task).start();
	return task;
    }

    /**
     * Waits for the showing dialog that has a label with this text.
     */
    private static JDialog dialog(String text) throws Exception {
	// A one-element array lets the lambda hand back the match, as locals it captures must be
	// effectively final.
	JDialog[] found = new JDialog[1];
	Gui.waitFor(() -> {
	    for (Window w : Window.getWindows()) {
		// Only showing dialogs count, so one closed earlier with the same label is not matched.
		if (w instanceof JDialog && w.isShowing() && find(w, JLabel.class, text) != null) {
		    found[0] = (JDialog)w;
		    return true;
		}
	    }
	    return false;
	});
	return found[0];
    }

    private static Component find(Component c, Class type, String text) {
	// Matching text casts to JLabel, so a non-null text suits only the JLabel type; null takes the
	// first component of the type in depth-first order.
	if (type.isInstance(c) && (text == null || text.equals(((JLabel)c).getText()))) return c;
	if (c instanceof Container) {
	    for (Component child : ((Container)c).getComponents()) {
		Component f = find(child, type, text);
		if (f != null) return f;
	    }
	}
	return null;
    }

    private static void type(JDialog dialog, String text) throws Exception {
	// The first text field in depth-first order is the one filled.
	JTextField field = (JTextField)find(dialog, JTextField.class, null);
	SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    /**
     * Types the text if there is a field, then clicks the button later, as the click may open
     * another modal dialog.
     */
    private static void answer(JDialog dialog, String text) throws Exception {
	if (text != null) type(dialog, text);
	JButton button = (JButton)find(dialog, JButton.class, null);
	SwingUtilities.invokeLater(() -> button.doClick());
    }

    @Test
    public void testNotify() throws Exception {
	FutureTask task = start(() -> { voice.notify("Hello, Ada!"); return "returned"; });
	JDialog dialog = dialog("Hello, Ada!");
	assertEquals("Notification", dialog.getTitle());
	answer(dialog, null);
	assertEquals("returned", task.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void testRequestNumbers() throws Exception {
	FutureTask task = start(() -> voice.requestInt());
	// With no prompt the request shows a default label.
	JDialog dialog = dialog("Please type an integer.");
	assertEquals("Integer Request", dialog.getTitle());
	// 4.5 is not an integer, so an error message opens while the request stays open.
	answer(dialog, "4.5");
	JDialog message = dialog("You must type a valid integer.");
	answer(message, null);
	Gui.waitFor(() -> !message.isShowing());
	// Dismissing the message returns to the same request dialog rather than ending the call.
	assertTrue(dialog.isShowing());
	answer(dialog, "42");
	assertEquals(42, task.get(5, TimeUnit.SECONDS));

	task = start(() -> voice.requestDouble("How long is a side?"));
	JDialog other = dialog("How long is a side?");
	assertEquals("Number Request", other.getTitle());
	answer(other, "2.5");
	// The double comes back boxed, so assertEquals compares objects: 2.5 equals 2.5.
	assertEquals(2.5, task.get(5, TimeUnit.SECONDS));

	// Closed with text that does not parse, the request returns 0.
	task = start(() -> voice.requestInt("Sides?"));
	JDialog closed = dialog("Sides?");
	type(closed, "six");
	SwingUtilities.invokeLater(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
	assertEquals(0, task.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void testRequestStringAsTyped() throws Exception {
	FutureTask task = start(() -> voice.requestString());
	answer(dialog("Please type a string."), " two  words ");
	// Spaces are kept as typed, not trimmed, and an empty answer comes back empty.
	assertEquals(" two  words ", task.get(5, TimeUnit.SECONDS));
	task = start(() -> voice.requestString("Name?"));
	answer(dialog("Name?"), "");
	assertEquals("", task.get(5, TimeUnit.SECONDS));
    }

}
