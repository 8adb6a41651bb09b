/*
 * Builds the form KeyGen reads: a grid of labelled fields, combo boxes and two browse buttons,
 * with getters that return the chosen values. Choosing an action in the first combo re-runs
 * setEnabledFields, so only the fields that action uses stay editable. The browse buttons fill the
 * input or output path from a file chooser.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The input form of KeyGen: what to do (0 generate, 1 change passphrase, 2 and 3 convert), the
 * key files, the passphrases and the key type, size and file format. The key work stays in KeyGen.
 */
class KeyGenPanel extends JPanel implements ActionListener {

  /**
   * The order of these labels is the action code returned by getAction, so reordering them changes
   * what KeyGen does.
   */
  static final String[] actions = {"Generate new key pair", "Change passphrase",
                                   "Convert key to OpenSSH", "Convert key to SECSH"};
  static final String[] types = {"RSA", "DSA"};
  /**
   * These strings are parsed back to ints by getBits.
   */
  static final String[] bitSizes = {"1024", "2048", "3072", "4096"};
  static final String[] formats = {"OpenSSH", "SECSH", "SSH1"};

  JComboBox actionCombo = new JComboBox(actions);
  JTextField inputText = new JTextField(25);
  JButton inputBrowse = new JButton("Browse");
  JTextField outputText = new JTextField(25);
  JButton outputBrowse = new JButton("Browse");
  JPasswordField oldPassphraseText = new JPasswordField(25);
  JPasswordField newPassphraseText = new JPasswordField(25);
  JComboBox typeCombo = new JComboBox(types);
  JComboBox bitsCombo = new JComboBox(bitSizes);
  JComboBox formatCombo = new JComboBox(formats);

  public KeyGenPanel() {
    super(new GridBagLayout());
    // 2048 is preselected before the rows are built.
    bitsCombo.setSelectedItem("2048");
    // The row counter gives each addRow call the next grid line, in display order.
    int row = 0;
    addRow(row++, "Action", actionCombo, null);
    addRow(row++, "Input file", inputText, inputBrowse);
    addRow(row++, "Output file", outputText, outputBrowse);
    addRow(row++, "Old passphrase", oldPassphraseText, null);
    addRow(row++, "New passphrase", newPassphraseText, null);
    addRow(row++, "Key type", typeCombo, null);
    addRow(row++, "Key size (bits)", bitsCombo, null);
    addRow(row++, "Key file format", formatCombo, null);
    actionCombo.addActionListener(this);
    inputBrowse.addActionListener(this);
    outputBrowse.addActionListener(this);
    // This sets the initial enabled state for the default action 0, before any selection event
    // fires.
    setEnabledFields();
  }

  // label in column 0, field in column 1, optional browse button in column 2
  private void addRow(int row, String label, java.awt.Component field, JButton button) {
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 4, 2, 4);
    c.anchor = GridBagConstraints.WEST;
    c.gridy = row;
    c.gridx = 0;
    add(new JLabel(label), c);
    c.gridx = 1;
    // Weight 1.0 gives column 1 all the extra width when the panel is resized.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    add(field, c);
    if (button != null) {
      c.gridx = 2;
      // Fill and weight are reset because the same constraints object is reused for the button.
      c.fill = GridBagConstraints.NONE;
      c.weightx = 0;
      add(button, c);
    }
  }

  // Only the fields the chosen action reads can be edited.
  private void setEnabledFields() {
    int action = getAction();
    // For example, action 2 (convert) enables only the input and output fields. Passphrases, type,
    // size and format are greyed out.
    inputText.setEnabled(action != 0);
    inputBrowse.setEnabled(action != 0);
    outputText.setEnabled(action != 1);
    outputBrowse.setEnabled(action != 1);
    oldPassphraseText.setEnabled(action == 1);
    newPassphraseText.setEnabled(action == 0 || action == 1);
    typeCombo.setEnabled(action == 0 || action == 1);
    bitsCombo.setEnabled(action == 0 || action == 1);
    formatCombo.setEnabled(action == 0 || action == 1);
  }

  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == actionCombo) {
        setEnabledFields();
      }
      else {
        // Any event not from the action combo is a browse click. Anything other than inputBrowse
        // fills the output field.
        JTextField target = (e.getSource() == inputBrowse) ? inputText : outputText;
        JFileChooser fc = new JFileChooser();
        // The input uses an open dialog and the output a save dialog, so a new output file name
        // can be typed in.
        int choice = (e.getSource() == inputBrowse) ? fc.showOpenDialog(this) : fc.showSaveDialog(this);
        if (choice == JFileChooser.APPROVE_OPTION)
          target.setText(fc.getSelectedFile().getPath());
      }
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
  }

  public int getAction() {
    return actionCombo.getSelectedIndex();
  }

  public String getInputFilename() {
    return inputText.getText().trim();
  }

  public String getOutputFilename() {
    return outputText.getText().trim();
  }

  public char[] getOldPassphrase() {
    // The passphrase is returned as a char array, not a String.
    return oldPassphraseText.getPassword();
  }

  public char[] getNewPassphrase() {
    return newPassphraseText.getPassword();
  }

  public String getType() {
    return (String) typeCombo.getSelectedItem();
  }

  public int getBits() {
    // The items are the fixed numeric strings in bitSizes, so the parse always succeeds.
    return Integer.parseInt((String) bitsCombo.getSelectedItem());
  }

  public String getFormat() {
    return (String) formatCombo.getSelectedItem();
  }
}
