/*
 * Small non-modal helper dialog that lists the known variable names, each wrapped as $%name%$, in
 * an editable combo. It copies the chosen or typed entry to the system clipboard. The constructor
 * builds the buttons and combo, loads the list, fetches the system clipboard and shows the dialog.
 * actionPerformed then sends each button press to cancel, copy or help.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class VariablesHelp extends JDialog implements ActionListener, ClipboardOwner {

  static ResourceBundle messages = Globals.messages;

  JButton      cancelButton;

  JButton      applyButton;

  JButton      helpButton;

  JLabel       variablesLabel;

  JComboBox    variablesCombo;

  /**
   * Used both as the copy button's label and as the command that actionPerformed matches, since
   * the button's command defaults to its text; unlike the other labels it does not come from the
   * bundle.
   */
  String       copyClipboard = "Copy to Clipboard";

  Clipboard    clipboard;

  /**
   * Passes no owner frame or title to the dialog.
   */
  public VariablesHelp() {

    setBounds(new Rectangle(0, 0, 350, 250));
    getContentPane().setLayout(new BorderLayout(5, 5));
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(copyClipboard);
    variablesLabel = new JLabel(messages.getString("variablesLabel"), SwingConstants.RIGHT);
    variablesCombo = new JComboBox();
    variablesCombo.setEditable(true);
    Container buttonBox = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonBox.add(applyButton);
    buttonBox.add(cancelButton);
    buttonBox.add(helpButton);
    getContentPane().add(buttonBox, BorderLayout.NORTH);

    Container variableBox = new JPanel(new FlowLayout(FlowLayout.LEFT));
    variableBox.add(variablesLabel);
    variableBox.add(Box.createHorizontalStrut(15));
    variableBox.add(variablesCombo);

    getContentPane().add(variableBox, BorderLayout.CENTER);

    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    loadVariablesList();
    // Fetched before show, so the clipboard is set by the time the copy button can be pressed.
    clipboard = getToolkit().getSystemClipboard();

    pack();
    UtilityMethodsGui.centerMe(this);
    this.show();
  } // eof constructor

  public void actionPerformed(ActionEvent event) {
    try {
      String command = event.getActionCommand();

      if (command.equals(messages.getString("cancel"))) {
        selectedCancel();
      } else if (command.equals(copyClipboard)) {
        copyToClipboard();
      } else if (command.equals(messages.getString("help"))) {
        HelpFile.helpFile(messages.getString("variables"));
      }
    } catch (Exception e) {
      Log.debug(e);
    }
  } // eof method ActionPerformed

  void selectedCancel() {
    this.dispose();
  } // eof selectedCancel

  /**
   * Left empty; copyToClipboard registers no owner when it sets the contents, so this object is
   * not notified when the clipboard changes.
   */
  public void lostOwnership(Clipboard clip, Transferable trans) {
  }

  void copyToClipboard() {
    try {
      // Takes whatever the editable combo holds, so a hand-typed entry is copied exactly as typed.
      Transferable data = new StringSelection(variablesCombo.getSelectedItem().toString());
      // The dialog closes only after a successful copy; an exception is logged and leaves it open.
      clipboard.setContents(data, null);
      dispose();
    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /*******************************************************************************************
   * loading variables-list for quick-selection
   */
  void loadVariablesList() {
    try {

      ArrayList varList = UtilityMethods.loadVariablesList();
      for (int i = 0; i < varList.size(); i++) {
        // Wraps each name in the $% and %$ markers, where Variables lists bare names; items are
        // appended once per dialog, with no clearing.
        variablesCombo.addItem("$%" + varList.get(i) + "%$");
      }// eof for

    } catch (Exception e) {
      Log.debug(e);
    }
  } // eof method loadVariablesList

} // eof class VariablesHelp
