/*
 * A modal dialog that edits three schedule settings held as strings: an optional start date-time,
 * an optional end date-time and a comma-separated set of weeks numbered 1 to 5. The constructor
 * copies the incoming strings into static fields, builds the combo boxes and check boxes, and
 * calls parseEditParms to preselect the controls from those strings. It then packs and shows the
 * dialog, and show() blocks here because the dialog is modal. On Save, selectedSave rebuilds the
 * three strings from the controls, writes them back to the static fields, sets save to true and
 * disposes the dialog. Cancel only disposes, so the static fields keep their incoming values and
 * save stays false.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Scheduler Box 2.  Popup dialog window to enter scheduled task parameters
 * for additional options
 */
public class SchedulerBox2 extends JDialog implements ActionListener {

    /**
     * The same bundle keys supply the button labels and the strings that actionPerformed compares
     * against.
     */
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton, applyButton;
    JComboBox startYearBox, startMonthBox, startDateBox, startHourBox, startMinuteBox, endYearBox, endMonthBox, endDateBox, endHourBox, endMinuteBox;
    JCheckBox startDateCheck, endDateCheck;
    /**
     * Static, so every instance shares one set of values. They stay readable after the constructor
     * returns, and only selectedSave changes them after construction.
     */
    static String startString, endString, weekString;
    /**
     * Index i holds the check box for week i+1.
     */
    JCheckBox[] weeksBox = new JCheckBox[5];
    /**
     * True only after selectedSave has passed its checks.
     */
    static boolean save = false;

    /**
     * Constructor.  Initialize schedule parameter popup dialog window
     * @param f Parent dialog
     * @param sd Start date / time
     * @param ed End date / time
     * @param w Comma separated list of weeks to run
     */
    public SchedulerBox2(JDialog f, String sd, String ed, String w) {
        super(f, "More Scheduling Options", true);
        // Reset so that a save from an earlier dialog does not carry over to this one.
        save = false;
        startString = sd;
        endString = ed;
        weekString = w;

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // These bounds are only initial: pack() below replaces the size with the preferred size.
        int screenWidth = screenSize.width * 17 / 20;
        int screenHeight = screenSize.height * 8 / 10;
        setBounds(new Rectangle(0, 0, screenWidth, screenHeight));
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout(10, 5));

        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        startMonthBox = new JComboBox();
        startYearBox = new JComboBox();
        startDateBox = new JComboBox();
        startHourBox = new JComboBox();
        startMinuteBox = new JComboBox();
        endMonthBox = new JComboBox();
        endYearBox = new JComboBox();
        endDateBox = new JComboBox();
        endHourBox = new JComboBox();
        endMinuteBox = new JComboBox();
        startDateCheck = new JCheckBox(messages.getString("startDate"), false);
        endDateCheck = new JCheckBox(messages.getString("endDate"), false);

        JComponent weekLabel = new JLabel(messages.getString("runWeeks"));

        // Offers the years 2004 through 2028. A parsed year outside this range does not match any
        // item, so the selection stays on the first year.
        for (int i = 2004; i < 2029; i++) {
            startYearBox.addItem(Integer.toString(i));
            endYearBox.addItem(Integer.toString(i));
        }

        // Month names come from the bundle keys month1 to month12. A list index of 0 to 11 equals
        // Calendar.MONTH, which is how both parsing and saving map months.
        for (int i = 0; i < 12; i++) {
            startMonthBox.addItem(messages.getString("month" + Integer.toString(i + 1)));
            endMonthBox.addItem(messages.getString("month" + Integer.toString(i + 1)));
        }

        // Offers days 1 to 31 in every month. The calendar is lenient, so saving 31 with February
        // rolls the date over into March.
        for (int i = 1; i < 32; i++) {
            startDateBox.addItem(Integer.toString(i));
            endDateBox.addItem(Integer.toString(i));
        }

        // Hours run from 0 to 23, matching the HOUR_OF_DAY field used when parsing and saving.
        for (int i = 0; i < 24; i++) {
            startHourBox.addItem(Integer.toString(i));
            endHourBox.addItem(Integer.toString(i));
        }

        // The items are unpadded, such as "5" rather than "05", so Integer.toString of a Calendar
        // field matches an item exactly.
        for (int i = 0; i < 60; i++) {
            startMinuteBox.addItem(Integer.toString(i));
            endMinuteBox.addItem(Integer.toString(i));
        }

        Container pan0 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        pan0.add(applyButton);
        pan0.add(cancelButton);
        contentPane.add(pan0, BorderLayout.NORTH);

        int spaceBetween = 5;
        int maxWidth;
        // The widest of the three row labels sets a common column for the combo boxes.
        maxWidth = Math.max(startDateCheck.getPreferredSize().width, endDateCheck.getPreferredSize().width);
        maxWidth = Math.max(maxWidth, weekLabel.getPreferredSize().width);

        Container pan1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pan1.add(startDateCheck);
        // Each strut pads its label to maxWidth plus 5, so the rows line up. For example, a label
        // 80 wide with maxWidth 110 gets a strut of 35.
        pan1.add(Box.createHorizontalStrut(spaceBetween - startDateCheck.getPreferredSize().width + maxWidth));
        pan1.add(startMonthBox);
        pan1.add(startDateBox);
        pan1.add(startYearBox);
        pan1.add(Box.createHorizontalStrut(20));
        pan1.add(startHourBox);
        pan1.add(startMinuteBox);

        Container pan2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pan2.add(endDateCheck);
        pan2.add(Box.createHorizontalStrut(spaceBetween - endDateCheck.getPreferredSize().width + maxWidth));
        pan2.add(endMonthBox);
        pan2.add(endDateBox);
        pan2.add(endYearBox);
        pan2.add(Box.createHorizontalStrut(20));
        pan2.add(endHourBox);
        pan2.add(endMinuteBox);

        Container pan3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pan3.add(weekLabel);
        pan3.add(Box.createHorizontalStrut(spaceBetween - weekLabel.getPreferredSize().width + maxWidth));
        for (int i = 0; i < 5; i++) {
            // Every week starts ticked and stays ticked when weekString is empty.
            weeksBox[i] = new JCheckBox(Integer.toString(i + 1), true);
            pan3.add(weeksBox[i]);
        }

        Container pan5 = new JPanel(new GridLayout(3, 1, 5, 0));
        pan5.add(pan1);
        pan5.add(pan2);
        pan5.add(pan3);

        contentPane.add(pan5, BorderLayout.CENTER);

        //add actions to buttons
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        //parse edit parms
        parseEditParms();

        // Packing after parseEditParms sizes the dialog to its final preferred size.
        pack();
        //Put 'em up
        UtilityMethodsGui.centerMe(this);
        // Because the dialog is modal, the lines after this one run only once the dialog has
        // closed.
        show();

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selectedCancel();
            }
        });

    }

    /**
     * Parse edit parameters and set on form
     */
    public void parseEditParms() {
        // One try block covers all three sections. If the start date fails to parse, the end date
        // and the weeks are skipped and keep their defaults; the exception is only logged.
        try {
            // Uses the same default date-time format as selectedSave, so strings written there can
            // be read back here.
            DateFormat df = DateFormat.getDateTimeInstance();
            Date d;

            //startDate
            if (!startString.equals("")) {
                // The check box is ticked before parsing, so it stays ticked even if the string
                // fails to parse.
                startDateCheck.setSelected(true);
                d = df.parse(startString);
                Calendar gc = new GregorianCalendar();
                gc.setTime(d);
                startYearBox.setSelectedItem(Integer.toString(gc.get(Calendar.YEAR)));
                startMonthBox.setSelectedIndex(gc.get(Calendar.MONTH));
                startDateBox.setSelectedItem(Integer.toString(gc.get(Calendar.DATE)));
                startHourBox.setSelectedItem(Integer.toString(gc.get(Calendar.HOUR_OF_DAY)));
                startMinuteBox.setSelectedItem(Integer.toString(gc.get(Calendar.MINUTE)));
            }

            //endDate
            if (!endString.equals("")) {
                endDateCheck.setSelected(true);
                d = df.parse(endString);
                Calendar gc = new GregorianCalendar();
                gc.setTime(d);
                endYearBox.setSelectedItem(Integer.toString(gc.get(Calendar.YEAR)));
                endMonthBox.setSelectedIndex(gc.get(Calendar.MONTH));
                endDateBox.setSelectedItem(Integer.toString(gc.get(Calendar.DATE)));
                endHourBox.setSelectedItem(Integer.toString(gc.get(Calendar.HOUR_OF_DAY)));
                endMinuteBox.setSelectedItem(Integer.toString(gc.get(Calendar.MINUTE)));
            }

            //weeksToRun
            if (weekString.length() > 0) {

                // All boxes are cleared so that only the listed weeks end up ticked. For example,
                // "1,3," ticks weeks 1 and 3. Tokens other than "1" to "5" are ignored, and
                // duplicate tokens are harmless.
                for (int i = 0; i < 5; i++) {
                    weeksBox[i].setSelected(false);
                }

                StringTokenizer st = new StringTokenizer(weekString, ",");
                while (st.hasMoreTokens()) {
                    String week = st.nextToken();
                    for (int i = 0; i < 5; i++) {
                        if (week.equals(Integer.toString(i + 1))) {
                            weeksBox[i].setSelected(true);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.debug(e);
        }

    }

    /**
     * on event action method.  Tells what button was clicked and executes procedure
     * to handle the action
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        try {
            String command = e.getActionCommand();
            // A button's action command defaults to its label text, so comparing it with the
            // bundle strings identifies which button was pressed.
            if (command.equals(messages.getString("cancel"))) {
                selectedCancel();
            } else if (command.equals(messages.getString("save"))) {
                selectedSave();
            }
        } catch (Exception ex) {
            Log.debug(ex);
        }

    }

    /**
     * Selected the cancel button and no changes will be saved
     */
    public void selectedCancel() {
        // Nothing is written, so save stays false and the static fields keep the values the
        // constructor stored.
        dispose();
    }

    /**
     * Selected the save button and changes will be saved
     */
    public void selectedSave() {
        try {
            DateFormat df = DateFormat.getDateTimeInstance();

            //startDate
            String startYear = startYearBox.getSelectedItem().toString();
            // The index 0 to 11 maps directly onto Calendar.MONTH.
            int startMonth = startMonthBox.getSelectedIndex();
            String startDate = startDateBox.getSelectedItem().toString();
            String startHour = startHourBox.getSelectedItem().toString();
            String startMin = startMinuteBox.getSelectedItem().toString();

            //endDate
            String endYear = endYearBox.getSelectedItem().toString();
            int endMonth = endMonthBox.getSelectedIndex();
            String endDate = endDateBox.getSelectedItem().toString();
            String endHour = endHourBox.getSelectedItem().toString();
            String endMin = endMinuteBox.getSelectedItem().toString();

            //set start date
            Calendar sc = new GregorianCalendar();
            // The calendar starts at the current time. The fields set below override it, and
            // SECOND is zeroed so the saved time falls on a whole minute.
            sc.set(Calendar.YEAR, Integer.parseInt(startYear));
            sc.set(Calendar.MONTH, startMonth);
            sc.set(Calendar.DATE, Integer.parseInt(startDate));
            sc.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
            sc.set(Calendar.MINUTE, Integer.parseInt(startMin));
            sc.set(Calendar.SECOND, 0);
            // Both dates are built even when their check boxes are unticked; they are blanked
            // further down.
            String newStart = df.format(sc.getTime());

            //set end date
            Calendar ec = new GregorianCalendar();
            ec.set(Calendar.YEAR, Integer.parseInt(endYear));
            ec.set(Calendar.MONTH, endMonth);
            ec.set(Calendar.DATE, Integer.parseInt(endDate));
            ec.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
            ec.set(Calendar.MINUTE, Integer.parseInt(endMin));
            ec.set(Calendar.SECOND, 0);
            String newEnd = df.format(ec.getTime());

            //weeks to run
            String newWeek = "";
            // Each selected week is followed by a comma, so weeks 2 and 4 give "2,4,". The
            // tokenizer in parseEditParms skips the empty trailing token.
            for (int i = 0; i < 5; i++) {
                if (weeksBox[i].isSelected()) {
                    newWeek += Integer.toString(i + 1) + ",";
                }
            }

            // Returning here leaves the dialog open, the static fields unchanged and save false.
            if (newWeek.equals("")) {
                JOptionPane.showMessageDialog(null, "Atleast 1 week needs to be selected", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            //if start date not selected, set startString to blank
            if (startDateCheck.isSelected() == false) {
                newStart = "";
            }

            //if end date not selected, set endString to blank
            if (endDateCheck.isSelected() == false) {
                newEnd = "";
            }
            // The static fields change only here, after every check has passed.
            startString = newStart;
            endString = newEnd;
            weekString = newWeek;
            save = true;
            dispose();
        } catch (Exception e) {
            // A failure is only logged and the dialog stays open, with save left false.
            Log.debug(e);
        }
    }
}
