/*
 * Provides a Swing number spinner whose up and down step is the place value of the digit at the
 * text caret, so arrows change whichever digit the caret sits on. The editor text field gets a
 * caret whose change events pass its mark to setDecade, which uses calculateDecade to derive a
 * power of ten and stores it in the model's step. The model's next and previous values use that
 * step and clamp to zero and the largest number of the given digit count. The editor restores the
 * caret position after each reformat so the chosen digit stays selected, and two buttons jump to
 * the bounds.
 */
package pspinner;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Caret;

/**
 <b>PSpinner</b> Number Spinner with varying powered Steps
*/
@SuppressWarnings({"serial","unchecked"})
public class PSpinner {
    static Logger logger = Logger.getLogger(PSpinner.class.getName());

    private JSpinner spinner;
    private JPanel mainPanel;
    private JButton minBut;
    private JButton maxBut;

    // Anonymous subclass built in the constructor; its step comes from the caret, not from the
    // constructor's step argument.
    SpinnerNumberModel model;

    /**
     * Calculate the step magnitude
     * @param txt entire text string of representing numeric value
     * @param mark integer point to calculate the magnitude of the number
     * @return decade as an integer to give magnitude
     */

    static int calculateDecade(String txt, int mark) {
        char[] chars= txt.toCharArray();
        // Zero means "no step change" to setDecade; it results from a mark outside the text or one
        // resting on a comma.
        if ((mark < 0) || (mark >= chars.length)) return 0;
        if (chars[mark] == ',') return 0;
        int decade=1;
        // Multiplies by ten once per non-comma character right of mark, e.g. "12,345" with mark 1
        // counts 5, 4 and 3, giving 1000, the place value of '2'.
        for (int lsb=chars.length; --lsb>mark;) {
            try {
                if (chars[lsb]!=',') {decade*=10;}
            } catch (ArrayIndexOutOfBoundsException e) {
                logger.severe("OOB"+e);
            }
        }
        return decade;
    }
    /**
     * Set the new step size to be relative to the new caret location
     */
    void setDecade(int mark) {
        JComponent edcomp = spinner.getEditor();
        if (edcomp instanceof JSpinner.NumberEditor) {
            JSpinner.NumberEditor editor =  (JSpinner.NumberEditor) edcomp;
            String txt = editor.getTextField().getText();
            int decade = calculateDecade(txt, mark);
            // A zero decade leaves the previous step in place.
            if (decade > 0) model.setStepSize(new Integer(decade));
            logger.fine("value:"+model.getValue()+
                         " mark:"+mark+
                         " txt:"+txt+
                         " len:"+txt.length());

        }
    }
    // Shared by addCaret, the editor's stateChanged override and the constructor's final setDot,
    // so all of them move and read the same caret.
    final Caret caret = new FancyCaret();
    JSpinner.NumberEditor editor;

    private void addCaret() {

        JComponent edcomp = spinner.getEditor();
        if (edcomp instanceof JSpinner.NumberEditor) {
            JSpinner.NumberEditor editor = (JSpinner.NumberEditor) edcomp;
            caret.addChangeListener( new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        // Every caret move, including clicks and arrow keys in the field,
                        // recomputes the step from the caret's mark.
                        setDecade(caret.getMark());
                    }
                });
            editor.getTextField().setCaret(caret);
            caret.setVisible(true);
        }
    }

    public PSpinner(int digits) {
        setupUI();
        // Bounds follow the digit count, e.g. digits 8 gives initial value 10,000,000 and maximum
        // 99,999,999.
        model = new SpinnerNumberModel( Math.pow(10, digits-1),
                                        0.,
                                        (Math.pow(10, digits)-1) ,
                                        1.) {
                // Replaces the base class step; setStepSize below stores only here, so the base
                // step remains 1.
                long  my_step = 1;

                public Object getNextValue() {
                    // Works in long, dropping any fraction of the current value, then returns the
                    // maximum whenever the sum reaches or passes it.
                    long     v = getNumber().longValue() + my_step;
                    Double next = new Double(v);
                    if (getMaximum().compareTo(next)>0) return next;
                    else return getMaximum();
                }

                public Object getPreviousValue() {
                    logger.fine("");
                    long v = getNumber().longValue()-my_step;
                    Double prev = new Double(v);
                    // Returns the minimum whenever the difference reaches or falls below it.
                    if (getMinimum().compareTo(prev)<0) return prev;
                    else return getMinimum();
                }

                public void setStepSize(Number stepSize) {
                    my_step = stepSize.longValue();
                }

                public void setValue(Object value)
                {
                    logger.fine(""+value);
                    super.setValue(value);
                }

            };

        spinner.setModel(model);
        StringBuffer fmt = new StringBuffer();
        // An all-zero pattern pads to a fixed width, e.g. digits 3 shows 5 as "005", so each caret
        // position keeps the same place value.
        for (int i=0; i<digits; i++) fmt.append("0");
        spinner.setEditor(editor = new JSpinner.NumberEditor(spinner, fmt.toString()){

                public void stateChanged(ChangeEvent e) {
                    // Replacing the text on a value change moves the caret; saving and restoring
                    // the dot keeps the step on the same digit.
                    int dot = caret.getDot();
                    super.stateChanged(e);
                    caret.setDot(dot);
                }
            });
        addCaret();

        minBut.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e){
            model.setValue(model.getMinimum());
        }});
        maxBut.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e){
            model.setValue(model.getMaximum());
        }});
        model.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e){
            }});

        // Setting the dot before the last character makes the mark that index, leaving nothing to
        // its right, so the starting step is 1.
        caret.setDot(editor.getTextField().getText().length()-1);
    }

    /**
     * @param args ignored
     */
    public static void main(String[] args) {
        // Eight digits give a range of 0 to 99,999,999.
        PSpinner sp = new PSpinner(8);

        JFrame frame = new JFrame("PSpinner");
        frame.setContentPane(sp.mainPanel);
        frame.addWindowListener(
                                new WindowAdapter() {
                                    public void windowClosing(WindowEvent event) {
                                        // Ends the process when the window closes, since no other
                                        // shutdown path is set up.
                                        System.exit(0);
                                    }
                                }
                                );
        frame.pack();
        frame.show();

    }
    
	private void setupUI() {
		mainPanel = new JPanel();
		// Three rows and three columns: the spinner spans row 0, the buttons sit in row 1 at
		// columns 2 and 0, and a spacer fills row 2.
		mainPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0),
						-1, -1));
		spinner = new JSpinner();
		mainPanel.add(spinner, new GridConstraints(0, 0, 1, 3,
				GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
				GridConstraints.SIZEPOLICY_WANT_GROW,
				GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
		minBut = new JButton();
		minBut.setText(">>");
		mainPanel.add(minBut, new GridConstraints(1, 2, 1, 1,
				GridConstraints.ANCHOR_WEST,
				GridConstraints.FILL_NONE,
				GridConstraints.SIZEPOLICY_CAN_SHRINK,
				GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
		maxBut = new JButton();
		maxBut.setText("<<");
		mainPanel.add(maxBut, new GridConstraints(1, 0, 1, 1,
				GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
				GridConstraints.SIZEPOLICY_CAN_SHRINK,
				GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
		final Spacer spacer1 = new Spacer();
		mainPanel.add(spacer1, new GridConstraints(2, 1, 1, 1,
				GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW,
				GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
	}

	/** @noinspection ALL */
	public JComponent $$$getRootComponent$$$() {
		// Gives access to the layout's top panel for embedding elsewhere.
		return mainPanel;
	}

}
