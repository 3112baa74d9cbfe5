package pspinner;

import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;

/**
 <b>FancyCaret</b> Caret that keeps its digit when the spinner's text field takes the focus
*/
@SuppressWarnings("serial")
class FancyCaret extends DefaultCaret {

    public void focusGained(FocusEvent e) {
        final int dot = getDot();
        super.focusGained(e);
        // The formatted text field installs its formatter again after the focus listeners ran,
        // which moves the caret to 0, so the dot is set again once that is done.
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            setDot(dot);
        }});
    }
}
