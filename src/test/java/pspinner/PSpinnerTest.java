/*
 * Tests that drive a PSpinner the way its user does, through its model, caret, text field and
 * buttons, then read back the text field after each change. Some tests show the spinner in a frame
 * and wait for focus changes to settle, because the caret restores its digit in a task queued on
 * the event thread. Each test builds its own spinner, and any frame it shows is disposed
 * afterwards.
 */
package pspinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 <b>PSpinnerTest</b> One test a job, driving the spinner as its user does
*/
public class PSpinnerTest {
    JFrame frame;

    @After
    public void close() {
        if (frame != null) frame.dispose();
    }

    /**
     * This reads the formatted text field, so it returns the padded text the user sees rather than
     * the model's number.
     */
    static String text(PSpinner sp) {
        return sp.editor.getTextField().getText();
    }

    /**
     * This acts like pressing an arrow: the model takes its own next or previous value.
     */
    static String step(PSpinner sp, boolean up) {
        sp.model.setValue(up ? sp.model.getNextValue() : sp.model.getPreviousValue());
        return text(sp);
    }

    static JButton button(PSpinner sp, String label) {
        // Only direct children of the root component are searched, and the label is the failure
        // message.
        for (Component c : sp.$$$getRootComponent$$$().getComponents())
            if (c instanceof JButton && label.equals(((JButton) c).getText())) return (JButton) c;
        throw new AssertionError(label);
    }

    /** Gives c the focus, then waits for what the focus change queued on the event thread */
    static void focus(final Component c) throws Exception {
        c.requestFocusInWindow();
        final boolean[] has = new boolean[1];
        // This polls at most 100 times, 50 ms apart, which is about five seconds, and reads
        // hasFocus on the event thread.
        for (int i = 0; i < 100 && !has[0]; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { has[0] = c.hasFocus(); }});
        }
        assertTrue(has[0]);
        // The empty task runs after anything queued earlier, such as FancyCaret's setDot.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {}});
    }

    PSpinner shown(int digits) throws Exception {
        PSpinner sp = new PSpinner(digits);
        frame = new JFrame("PSpinner");
        frame.setContentPane(sp.$$$getRootComponent$$$());
        frame.pack();
        frame.setVisible(true);
        focus(sp.editor.getTextField());
        return sp;
    }

    @Test
    public void startStepsTheLastDigit() throws Exception {
        PSpinner sp = shown(8);
        assertEquals("10000000", text(sp));
        assertEquals("10000001", step(sp, true));
    }

    @Test
    public void caretDigitIsTheStep() throws Exception {
        PSpinner sp = new PSpinner(8);
        // With eight digits, dot 3 selects 10^4, so 10000000 steps to 10010000.
        sp.caret.setDot(3);
        assertEquals("10010000", step(sp, true));
        step(sp, false);
        // The value is padded to eight digits, and the dot stays put.
        assertEquals("09990000", step(sp, false));
        assertEquals(3, sp.caret.getDot());

        sp = shown(8);
        // Moving the focus away and back checks that the caret keeps its digit when the field
        // gains focus.
        focus(button(sp, "<<"));
        sp.caret.setDot(3);
        focus(sp.editor.getTextField());
        assertEquals("10010000", step(sp, true));
    }

    @Test
    public void stepsStopAtTheRangeEnds() {
        PSpinner sp = new PSpinner(8);
        sp.caret.setDot(0);
        // 95000000 plus 10^7 would need nine digits, so the value stays at 99999999.
        sp.model.setValue(95000000.);
        assertEquals("99999999", step(sp, true));
        assertEquals("99999999", step(sp, true));
        sp.model.setValue(0.);
        assertEquals("00000000", step(sp, false));
    }

    @Test
    public void buttonsJumpToTheEnds() {
        PSpinner sp = new PSpinner(8);
        button(sp, ">>").doClick();
        assertEquals("00000000", text(sp));
        button(sp, "<<").doClick();
        assertEquals("99999999", text(sp));
    }

    @Test
    public void typedNumberIsTakenPadded() throws Exception {
        PSpinner sp = new PSpinner(8);
        JFormattedTextField field = sp.editor.getTextField();
        field.setText("12345");
        // The commit parses 12345, and the field formats it again as eight digits. Text that isn't
        // a number throws ParseException and leaves the model unchanged.
        field.commitEdit();
        assertEquals(12345., ((Number) sp.model.getValue()).doubleValue(), 0);
        assertEquals("00012345", field.getText());
        field.setText("abc");
        try {
            field.commitEdit();
            fail();
        } catch (ParseException e) {
            assertEquals(12345., ((Number) sp.model.getValue()).doubleValue(), 0);
        }
    }

    @Test
    public void embeddedWithFourDigits() throws Exception {
        PSpinner sp = shown(4);
        assertEquals("1000", text(sp));
        sp.caret.setDot(0);
        // The value goes from 1000 to 9000 in eight steps, and the ninth step stops at 9999
        // instead of reaching 10000.
        for (int i = 0; i < 8; i++) step(sp, true);
        assertEquals("9999", step(sp, true));
    }

    @Test
    public void decadeRules() {
        // A dot outside the text gives 0, and so does a dot on a comma.
        assertEquals(0, PSpinner.calculateDecade("10000000", -1));
        assertEquals(0, PSpinner.calculateDecade("10000000", 8));
        assertEquals(0, PSpinner.calculateDecade("1,000,000", 1));
        assertEquals(1000000, PSpinner.calculateDecade("1,000,000", 0));
        PSpinner sp = new PSpinner(8);
        sp.caret.setDot(3);
        // A dot at the end of the text gives decade 0, but the step still moves the digit chosen
        // at dot 3.
        sp.caret.setDot(8);
        assertEquals("10010000", step(sp, true));
    }
}
